package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * 
 * Listener to dismiss the seed dialog when the window is closed
 */
class SeedWindowListener extends WindowAdapter {
	
	private final SeedDialog dialog;
	
	/**
	 * constructor
	 * @param md the dialog
	 */
	SeedWindowListener(SeedDialog md) {
		dialog = md;
	}

	/**
	 * this is called when the dialog is closed
	 * @param e the Window event 
	 */
	
	public void windowClosing(WindowEvent e) 
	{
		// Closing the window counts as Cancel, so the seed stays as it was.
		dialog.dismiss(false);
	}
	
}
