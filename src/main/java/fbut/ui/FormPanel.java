/*
 * Shows up to MAX_FIELDS read-only captioned text fields in one GridBagLayout row, kept in a fixed
 * slot array whose index sets the column order. Fields are found by caption; addField fills the
 * first or last free slot and removeField empties one, and both rebuild the layout. pushState and
 * popState save and restore the texts of all slots on a stack, matched by slot index.
 */
package fbut.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.SystemColor;
import java.util.Stack;

import org.log4j.Category;

public class FormPanel extends Panel {
    public static final int POSITION_FIRST = 0;
    public static final int POSITION_LAST = 1;

    public static final int MAX_FIELDS = 16;
    private CaptionTextField[] fields;
    private GridBagLayout layout;
    private GridBagConstraints constraints;

    /**
     * Stack of String arrays with one entry per slot; it is created on the first pushState.
     */
    private Stack history;
    /**
     * Shared by all instances and named after the runtime class of the first FormPanel built,
     * which may be a subclass.
     */
    private static Category LOG;
    
    /**
     * Scans every slot and skips empty ones; a null name throws NullPointerException once a filled
     * slot is reached.
     */
    public boolean hasField(String name) {
        for ( int i = 0; i < MAX_FIELDS; i++ ) {
            if ( fields[i] != null && name.equals(fields[i].caption) )
                return(true);
        }
        return(false);
    }

    public FormPanel() {
        if ( LOG == null )
            LOG = Category.getInstance(getClass().getName());

        fields = new CaptionTextField[MAX_FIELDS];
    }

    /**
     * Save current state of the form (content of fields) in a stack
     * where we can pop it and restore state at a different moment...
     */
    public void pushState() {
        LOG.debug("push");
        String[] state;
        if ( history == null )
            history = new Stack();

        state = new String[MAX_FIELDS];
        // Empty slots stay null in the snapshot, so popState leaves them untouched.
        for ( int i = 0; i < MAX_FIELDS; i++ ) {
            if ( fields[i] != null )
                state[i] = fields[i].getText();
        }
        history.push(state);
    }

    /**
     * Restore the current form state to the last pushed form
     * state.
     */
    public void popState() {
        String[] state;
        LOG.debug("pop");

        if ( history == null || history.isEmpty() ) {
            LOG.error("pop with empty/null stack");
            return;
        }

        state = (String[])history.pop();
        // Only slots filled both at push time and now get their text back; a field added after the
        // push keeps its current text, and a slot emptied since is skipped.
        for ( int i = 0; i < MAX_FIELDS; i++ ) {
            if ( state[i] != null && fields[i] != null )
                fields[i].setText(state[i]);
        }
    }

    /**
     * Builds a fresh layout each time. Columns go to non-empty slots in slot order, so with slots
     * 0, 3 and 15 filled they take gridx 0, 1 and 2. One constraints object is reused for every
     * field, which works because setConstraints stores a copy.
     */
    private void relayout() {
        layout = new GridBagLayout();
        setLayout(layout);

        constraints = new GridBagConstraints();
        constraints.weighty = 1.0;
        constraints.insets = new Insets(2, 2, 2, 2);

        constraints.gridy = 0;
        constraints.gridx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;

       	for ( int i = 0; i < MAX_FIELDS; i++ ) {
      	    if ( fields[i] != null ) {
                constraints.weightx = fields[i].scale;
                layout.setConstraints(fields[i], constraints);
                constraints.gridx++;
            }
        }
    }

    public boolean addField(String caption, int position, double scale) {
        CaptionTextField f = null;

        // POSITION_FIRST scans upward from slot 0; any other value scans down from slot 15, so a
        // field added last lands in slot 15 when that is free and becomes the rightmost column.
        int from = POSITION_FIRST, stop = MAX_FIELDS, inc = 1;
        if ( position != POSITION_FIRST ) {
            from = MAX_FIELDS - 1;
            stop = -1;
            inc = -1;
        }

        // An existing caption counts as success and leaves that field, its slot and its scale
        // unchanged.
        if ( hasField(caption) )
            return(true);

        for ( int gc = from; gc != stop; gc += inc ) {
            if ( fields[gc] != null )
                continue;

            f = new CaptionTextField(caption, position, scale);
            f.setEditable(false);
            f.setBackground(SystemColor.control);
            fields[gc] = f;
            add(f);
            break;
        }
        // Runs even when every slot is full; f then stays null and false is returned.
        relayout();
        return(f != null);
    }

    public boolean addField(String caption, int position) {
        return(addField(caption, position, 1.0));
    }

    public boolean addField(String caption, double scale) {
        return(addField(caption, POSITION_FIRST, scale));
    }

    public boolean addField(String caption) {
        return(addField(caption, POSITION_FIRST, 1.0));
    }

    public boolean setFieldText(String caption, String newText) {
        for ( int i = 0; i < MAX_FIELDS; i++ ) {
            if ( fields[i] != null && caption.equals(fields[i].caption) ) {
                fields[i].setText(newText);
                return(true);
            }
        }
        return(false);
    }

    public boolean removeField(String caption) {
        for ( int i = 0; i < MAX_FIELDS; i++ ) {
            if ( fields[i] != null && caption.equals(fields[i].caption) ) {
                CaptionTextField f = fields[i];
                fields[i] = null;
                remove(f);
                relayout();
                return(true);
            }
        }
        return(false);
    }

    public void clearFields() {
       	for ( int i = 0; i < MAX_FIELDS; i++ ) {
      	    if ( fields[i] != null )
                fields[i].setText("");
        }
    }
}
