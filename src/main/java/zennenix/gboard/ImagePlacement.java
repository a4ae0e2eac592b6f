/*
 * Holds a sprite and its offset. draw paints the sprite's image at offsetX and offsetY, with the
 * board controller's component as image observer.
 */
package zennenix.gboard;

import java.awt.Graphics;

/** Places a sprite image on the board.
 */
class ImagePlacement
{
    ImagePlacement(SpriteImage img)
    {   this.sprite = img;
    }

    void draw(Graphics g)
    {
	g.drawImage(sprite.image, offsetX, offsetY,
		    BoardController.getInstance().getComponent());
    }

    void setPosition(int x, int y)
    {	offsetX = x;
	offsetY = y;
    }

    void setPosition3(int x, int y, int z)
    {	offsetX = x;
	offsetY = y;
	offsetZ = z;
    }

    boolean visible;
    int offsetX;
    int offsetY;
    int offsetZ;
    SpriteImage sprite;
}
