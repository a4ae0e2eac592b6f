/*
 * Base type for board images: subclasses keep their picture in image and must implement update as
 * an Observer. The static sprite coordinates are shared by all instances.
 */
package zennenix.gboard;

import java.awt.Image;
import java.util.Observable;
import java.util.Observer;

import org.log4j.Category;

/** Superclass of all images on the board.
 */
abstract class SpriteImage implements Observer
{
    protected static Category log = Category.getInstance ("SpriteImage 'n Co");

    static final int SPRITE_WIDTH=10;
    static final int SPRITE_HEIGHT=35;

    static int spriteX;
    static int spriteY;
    static int spriteZ;

    Image image;

    public abstract void update(Observable o, Object arg);
}
