/*
 * Forwards a window-closing request on a PerformanceDialog to its dismiss method, passing false.
 */
package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Listener for the PerformanceDialog closing */
class PerformanceWindowListener extends WindowAdapter {
	private final PerformanceDialog dialog;

	PerformanceWindowListener(PerformanceDialog dialog) {
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent we) {
		dialog.dismiss(false);
	}
}
