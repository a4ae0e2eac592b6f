/*
 * Wraps an image as a square sprite: a 400-pixel-wide image gives spriteX and spriteY 400 and
 * spriteZ 40.
 */
package zennenix.gboard;

import java.awt.Image;
import java.awt.Label;
import java.util.Observable;

/**
 * Konkrete Hintergrundgrafik
 */
public class BoardBackground extends SpriteImage {
    public BoardBackground(Image i) {
        image = i;
        int w = i.getWidth(new Label(""));
        spriteZ = w/10;
        spriteX=w;
        spriteY = spriteX;
    }
    public void update(Observable o, Object arg) {}
    
}
