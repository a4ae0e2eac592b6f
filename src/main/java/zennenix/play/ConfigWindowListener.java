package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * 
 * Listener to dismiss the dialog when the window is closed.
 */

class ConfigWindowListener extends WindowAdapter {
	
	private final ConfigDialog dialog;
	
	/**
	 * constructor
	 * @param mdd the dialog to dismiss
	 */
	
	ConfigWindowListener(ConfigDialog mdd) {
		dialog = mdd;
	}

    /**
     * called when the dialog window is closed; dismiss the window.
     * @param e the event
     */	
	public void windowClosing(WindowEvent e) 
	{
		// Closing the window skips the OK path, so no settings are applied or saved.
		dialog.dismiss(false);
	}
	
}
