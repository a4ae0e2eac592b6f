/*
 * Closing an AcceptDialog window calls dismiss(false), which hides and disposes it and notifies
 * its caller without setting a result.
 */
package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AcceptDialogWindowListener extends WindowAdapter {

    private final AcceptDialog dialog;
    
    AcceptDialogWindowListener(AcceptDialog dialog) {
        this.dialog = dialog;
    }
    
    public void windowClosing( WindowEvent we ) {
        dialog.dismiss(false);
    }

}
