package fbut.ui;

import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

/**
 * TextField with a history of entered values that can be recalled
 * by pressing the up- and down-cursor keys.
 */
public class HistoryTextField
extends TextField
implements ActionListener {
    private static final int MAX_HISTORY = 25;
    private Vector history; // stores entered values
    private int cursor; // history cursor
    /**
     * size counts stored entries and never exceeds MAX_HISTORY. nextIndex is only used once the
     * history is full.
     */
    private int size; // current history size
    private int nextIndex; // current write pointer

    public HistoryTextField() {
        super();
        history = new Vector();
        addListeners();
    }

    public HistoryTextField(String text) {
        super(text);
        history = new Vector();
        addListeners();
    }

    public HistoryTextField(int columns) {
        super(columns);
        history = new Vector();
        addListeners();
    }

    public HistoryTextField(String text, int columns) {
        super(text, columns);
        history = new Vector();
        addListeners();
    }
    /**
     * Called on every return key, puts the input text into a list.
     */
    public void actionPerformed(ActionEvent e) {
        String s;

        // don't store the same entry twice
        s = this.getText();
        // Surrounding spaces are dropped, so " a" and "a" are the same entry. An empty line is
        // stored once as well.
        s = s.trim();
        for (int i=0;i<size;i++) {
            if (s.equals((String)history.elementAt(i))) {
                return;
            }
        }
        // Below 25 entries new text is appended. After that, the slots are overwritten in order,
        // and nextIndex wraps back to 0.
        if (size < this.MAX_HISTORY) {
            size++;
            history.addElement(s);
        }
        else {
            // if history is full begin cycling
            history.setElementAt(s, nextIndex++);
            if ( nextIndex == size ) {nextIndex = 0;}
        }
    }

    private void addListeners() {
        addKeyListener( new HistoryKeyListener(this) );
        addActionListener(this);
    }

    /**
     * Handle up- and down-cursor key events.
     */
    static class HistoryKeyListener
    extends KeyAdapter {
        /**
         * The listener holds the field explicitly and reads its private cursor, size and history.
         */
        private final HistoryTextField outer;

        HistoryKeyListener(final HistoryTextField outer) {
            super();
            this.outer = outer;
        }

        public void keyPressed(KeyEvent e) {
            // scroll through the history
            int tmpIdx =-1;

            // Up shows the entry at cursor, then advances it, wrapping to 0 at size.
            if (e.getKeyCode() == KeyEvent.VK_UP) {
                tmpIdx=outer.cursor++;
                if (outer.cursor >= outer.size) {
                    outer.cursor=0;
                }
            }

            if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                tmpIdx=outer.cursor--;
                if (outer.cursor < 0) {
                    outer.cursor=outer.size - 1;
                }
            }

            // tmpIdx stays -1 for any other key. The size check avoids reading an empty history.
            if (tmpIdx != -1 && outer.size > 0) {
                // do nothing if history is empty
                outer.setText((String)outer.history.elementAt(tmpIdx));
            }
        }

    }

}
