/*
 * Closing the recorder window takes the same dismiss path as its Close button, which first saves
 * any changed games.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RecorderWindowListener extends WindowAdapter {
	public RecorderWindowListener(RecorderFrame rec) {
		this.rec = rec;
	}

	public void windowClosing(WindowEvent e) {
		rec.dismiss(false);
	}
	private final RecorderFrame rec;
}
