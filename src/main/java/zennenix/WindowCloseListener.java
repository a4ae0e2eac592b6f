package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    private final DoublingStrategyDialog dialog;

    WindowCloseListener(DoublingStrategyDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Closing the window goes through dismiss, which may exit the JVM.
     */
    public void windowClosing(WindowEvent e) {
        dialog.dismiss(false);
    }
}
