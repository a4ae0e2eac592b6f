/*
 * Shows a position on the main board that BoardController shares, with a text area and a button
 * that switches between question and solution. The constructor saves the controller's state before
 * the first showPart draws the question. dismiss restores that state, so the main board returns to
 * what it showed before the dialog opened.
 */
package zennenix;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import fbut.ui.EscapeDialog;
import zennenix.gboard.BoardController;

/**
 * Shows a position of the position database as a question on the main board, and on request
 * its solution (the answer board, if it has one, and the solution text).
 */
public class PositionShowDialog extends EscapeDialog implements ActionListener {
    private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");
    private Position position;
    private TextArea text;
    private Button toggle, ok;
    private boolean solution;

    public PositionShowDialog(Frame parent, Position position) {
        super(parent, messages.getString("Zennenix_Show_Position"), false);
        this.position = position;
        add(new Label(position.title + "  " + position.category), BorderLayout.NORTH);
        text = new TextArea(10, 50);
        text.setEditable(false);
        add(text, BorderLayout.CENTER);
        Panel buttons = new Panel();
        toggle = new Button();
        ok = new Button(messages.getString("OK1"));
        toggle.addActionListener(this);
        ok.addActionListener(this);
        buttons.add(toggle);
        buttons.add(ok);
        add(buttons, BorderLayout.SOUTH);
        // Saved before showPart changes the board, so that dismiss can put it back.
        BoardController.getInstance().saveState();
        showPart(false);
        pack();
    }

    /** The question, or the solution, on the board and in the text. */
    void showPart(boolean solution) {
        this.solution = solution;
        // The button is labelled with the other part, the one a press switches to.
        toggle.setLabel(messages.getString(solution ? "Show_Question" : "Show_Solution"));
        // The question text gets the localized "Question" label in front; the solution text is
        // shown as it is.
        text.setText(solution ? position.solution : messages.getString("Question") + " " + position.question);
        // The answer board is used only in the solution view and only if the position has one;
        // otherwise the question board stays.
        Board b = solution && position.result != null ? position.result : position.board;
        BoardController board = BoardController.getInstance();
        board.setBoard(b);
        board.setNames(position.nameGreen, position.nameRed);
        board.repaint();
    }

    public void actionPerformed(ActionEvent e) {
        // Any other source is the OK button.
        if (e.getSource() == toggle)
            showPart(!solution);
        else
            dismiss(true);
    }

    protected void dismiss(boolean accepted) {
        BoardController.getInstance().restoreState();
        dispose();
    }
}
