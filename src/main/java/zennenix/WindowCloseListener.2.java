package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 * make the CloseButton behave
 * as if the Cancel-Button was
 * pressed
 *
 */
class WindowCloseListener
    extends WindowAdapter
    {
	private final MiscSettingsDialog aD;
	WindowCloseListener(MiscSettingsDialog aD) {
	    this.aD = aD;
	}
	public void windowClosing( WindowEvent e)
	    {
		// Closing the window counts as Cancel: nothing is saved, but the dialog caller is still
		// notified.
		aD.dismiss(false);
	    }
    }
