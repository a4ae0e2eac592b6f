package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Treats closing the window like Cancel, so the result becomes -1.
 */
class DialogCloseListener extends WindowAdapter {
	private final ChoiceDialog owner;

	DialogCloseListener(ChoiceDialog owner) {
		this.owner = owner;
	}

	public void windowClosing(WindowEvent e) {
		owner.dismiss(false);
	}
}
