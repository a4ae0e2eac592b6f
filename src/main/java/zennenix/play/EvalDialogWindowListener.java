/*
 * Closing an EvalDialog window calls dismiss(false), which saves the window bounds to the settings
 * before hiding and disposing it.
 */
package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class EvalDialogWindowListener extends WindowAdapter {
    
    private final EvalDialog dialog;
    
    EvalDialogWindowListener(EvalDialog dialog) {
        this.dialog = dialog;
    }
    
    public void windowClosing( WindowEvent we ) {
        dialog.dismiss(false);
    }
    
}
