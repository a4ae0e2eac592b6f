package zennenix.bebop;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A class to react when somebody presses the close-button
 * of the window.
 */
class CloseListener extends WindowAdapter {

    /**
     * The <dialog> that shall be closed.
     */
    private final BuildDialog dialog;

    /**
     * Constructs a new CloseListener for the given <dialog>.
     *
     * @param dia The <dialog> that shall be closed.
     */
    CloseListener(BuildDialog dia) {
        dialog=dia;
    }

    /**
     * Overrides WindowAdapter.windowClosing.
     */
    public void windowClosing(WindowEvent we) {
        // Same path as the Close button: exits or saves the bounds, depending on exitOnClose.
        dialog.dismiss(false);
    }
}
