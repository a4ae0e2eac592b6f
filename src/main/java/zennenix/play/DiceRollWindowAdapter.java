package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window does nothing; the dialog is left only through OK.
 */
class DiceRollWindowAdapter
        extends WindowAdapter {
    /**
     * Window is closing. The request is ignored;
     * the dialog is left with the OK button.
     *
     * @param event window event
     */
    public void windowClosing(WindowEvent event) {
    }
} // DiceRollWindowAdapter
