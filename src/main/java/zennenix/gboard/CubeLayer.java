package zennenix.gboard;

import java.awt.Graphics;

/**
 *	Point sprite for the green points
 */
class CubeLayer extends PointSprite {

	CubeLayer(BoardController bc) {
		super(bc);
		// Same key the color dialog edits for green points.
		key = "POINTGREEN";
	}

	void paintLayer(Graphics g) {
		super.paint(g,false);
	}
}
