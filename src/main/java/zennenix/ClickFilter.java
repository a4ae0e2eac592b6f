/*
 * Records where the mouse was pressed and, on release, appends the release event to the shared
 * vector only when the pointer moved less than 5 pixels, so drags are dropped.
 */
package zennenix;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/** 
 *  wrapper class to filter out click vs. drag
 *
 */ 
public class ClickFilter extends MouseAdapter {

	int pressX, pressY;
	Vector listeners;
	
	
	public ClickFilter(Vector listeners) {
		this.listeners = listeners;
		
	}
	public void mousePressed(MouseEvent e) {

		pressX = e.getX();
		pressY = e.getY();
	}
	
	public void mouseReleased(MouseEvent e) {
		
		int dx = e.getX() - pressX;
		int dy = e.getY() - pressY;
		// Distance is truncated to an int, so a move of 3 by 4 gives exactly 5 and is rejected,
		// while 3 by 3 gives 4 and counts as a click.
		int delta = (int)Math.sqrt((dx*dx) + (dy*dy));
		if (delta < 5) {
			listeners.addElement(e);
		}
	}
	
}
// end of ClickFilter.java
