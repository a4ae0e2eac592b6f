/*
 * Closes the match selection dialog through dismiss(false) when Escape is released in any
 * component this listener was added to.
 */
package zennenix;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class MatchSelectKeyListener extends	KeyAdapter
	{	private final MatchSelectDialog dialog;
		MatchSelectKeyListener(MatchSelectDialog dialog)
			{	this.dialog=dialog;
			}
		public void keyReleased(KeyEvent ev)
			{	if (ev.getKeyCode()==KeyEvent.VK_ESCAPE)
					dialog.dismiss(false);
			}
	}
