package zennenix.gboard;

import java.awt.Graphics;

/**
 *	Point sprite for the red points
 */
class PointRedPainter extends PointSprite {

	PointRedPainter(BoardController bc) {
		super(bc);
		// Same key the color dialog edits for red points.
		key = "POINTRED";
	}

	void paintPointRed(Graphics g) {
		super.paint(g,true);
	}
}
