/*
 * Disposes the customize dialog when its window is closed, without reading or saving its values.
 */
package zennenix.gboard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter {
    private final CustomizeDialog dialog;

    WindowCloseListener(CustomizeDialog d) {
        dialog = d;
    }

    public void windowClosing(WindowEvent windowevent) {
        dialog.dispose();
    }

}
