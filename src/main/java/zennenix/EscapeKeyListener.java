/*
 * Closes a match selection dialog when Escape is released, by calling its dismiss method with
 * false.
 */
package zennenix;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EscapeKeyListener extends KeyAdapter {
    private final SelectMatchDialog dialog;

    EscapeKeyListener(SelectMatchDialog dialog)
    {
        this.dialog = dialog;
    }

    public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            dialog.dismiss(false);
    }
}
