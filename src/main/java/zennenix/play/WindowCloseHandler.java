/*
 * Makes closing the new-match dialog's window act like Cancel: dismiss(false) hides and disposes
 * the dialog without validating or saving input.
 */
package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Handler for window close events
 */
class WindowCloseHandler extends WindowAdapter {
    private final NewMatchDialog dialog;

    WindowCloseHandler(NewMatchDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent e) {
        dialog.dismiss(false);
    }
}
