/*
 * Turns the close box of a QuitDialog into dismiss(false), so closing acts like No.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseAdapter extends WindowAdapter {
	
	private final QuitDialog owner;
	
	WindowCloseAdapter(QuitDialog owner) {
		this.owner = owner;
	}
	
	public void windowClosing (WindowEvent event) {
		owner.dismiss (false);
	}
	
}
