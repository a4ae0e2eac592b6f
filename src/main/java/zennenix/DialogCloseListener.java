/*
 * Turns a window-closing request into a cancel: whichever of the two dialogs it was built with is
 * dismissed with false, exactly as Cancel does.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogCloseListener extends WindowAdapter {
	

	private final ModalDialog dialog;
	private final ChoiceDialog owner;
	
	DialogCloseListener(ModalDialog dialog) {
		this.dialog = dialog;
		this.owner = null;
	}

	DialogCloseListener(ChoiceDialog owner) {
		this.owner = owner;
		this.dialog = null;
	}
	
	public void windowClosing(WindowEvent e) {
		if (dialog != null)
		dialog.dismiss(false);
		if (owner != null)
		owner.dismiss(false);
	}
	
}
// end of DialogCloseListener.java
