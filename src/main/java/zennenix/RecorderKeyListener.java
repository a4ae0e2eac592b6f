/*
 * Copies the recorder's board panel text to the clipboard when a released key has character 3;
 * every key release is also printed to standard output.
 */
package zennenix;

import fbut.ui.AwtUtil;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class RecorderKeyListener extends KeyAdapter {
	public RecorderKeyListener(RecorderFrame rec) {
		this.rec = rec;
	}

	public void keyReleased(KeyEvent e) {
		char c = e.getKeyChar();
		if (c == 3) {
			// Copies only when the frame has a board panel and that panel holds a board.
			if (rec.boardPanel != null && rec.boardPanel.getBoard() != null) {
				String brd = rec.boardPanel.getBoardText();
				RecorderFrame.log.debug("brd != null!");
				AwtUtil.setClipboardText(brd);
			}
		}
		System.out.println("event:" + e);
	}
	private final RecorderFrame rec;
}
