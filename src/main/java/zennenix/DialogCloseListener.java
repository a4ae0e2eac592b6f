package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Treats closing the window like Cancel, so result becomes -1.
 */
class DialogCloseListener extends WindowAdapter {
	

	private final ModalDialog dialog;
	
	DialogCloseListener(ModalDialog dialog) {
		this.dialog = dialog;
	}
	
	public void windowClosing(WindowEvent e) {
		dialog.dismiss(false);
	}
	
}
// end of DialogCloseListener.java
