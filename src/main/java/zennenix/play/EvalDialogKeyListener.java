/*
 * Attached to the EvalDialog buttons, this listener copies the evaluation text to the clipboard
 * when a released key carries character code 3.
 */
package zennenix.play;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class EvalDialogKeyListener extends KeyAdapter {
    
    private final EvalDialog dialog;
    
    EvalDialogKeyListener(EvalDialog dialog) {
        this.dialog = dialog;
    }

    public void keyReleased(KeyEvent ke) {
        // Ctrl+C
        if (ke.getKeyChar() == 3) {
            dialog.copyToClipboard();
        }
    }
}
