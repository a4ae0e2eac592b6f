/*
 * Draws dice faces from theme images, either one image per color and value or one strip of six
 * faces per color. Die positions come from the theme's x values when they are positive, with the
 * two sides swapped on a flipped board.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

/**
 * Dice drawn from the images of a theme
 */
public class BitmapDice extends DieRenderer
{
    private static Label imageObserver = new Label("");
    private Theme theme;


    public BitmapDice(BoardController helper, Theme theme)
    {
        super(helper);
        this.theme = theme;
    }

    protected int computeCenter(int dieNumber)
    {
        // When flipped, left and right swap, so die -1 takes the theme's left x and die 1 its
        // right x.
        int left = owner.componentUpdater.flipped ? theme.getLeftX() : theme.getRightX();
        int right = owner.componentUpdater.flipped ? theme.getRightX() : theme.getLeftX();
        // A value of 0 or less means the theme sets no position, so the inherited center is used.
        if (dieNumber == -1 && right > 0)
            return right;
        if (dieNumber == 1 && left > 0)
            return left;

        return super.computeCenter(dieNumber);
    }

    /**
     * Draw the face of a die
     */
    protected void drawDieFace(Graphics g, int xpos, int ypos, int dieSize, int value,
        Color shade, Color backgroundColor, int col)
    {
        if (theme.isSingleImageDie())
        {
            // single image for a number of dice is specified, draw a part of it
            Image buffer = theme.getFirstDieImage(col);
            int width = buffer.getWidth(imageObserver);
            int height = buffer.getHeight(imageObserver);
            // A strip of six faces is wider than four times its height. For example, a 240x40
            // image passes (240 > 160) and gives 40-pixel slices, so value 3 starts at x=80.
            // Values are taken as 1 to 6.
            if (width > height << 2)
            {
                int sliceWidth = width / 6;
                int sliceStartX = (value - 1) * sliceWidth;

                g.drawImage(buffer, xpos, ypos, xpos + sliceWidth, ypos + height,
                    sliceStartX, 0, sliceStartX + sliceWidth, sliceWidth, imageObserver);
            }
            else
            {
                // looks wrong, draw entire image
                g.drawImage(buffer, xpos, ypos, imageObserver);
            }
        }
        else
        {
            g.drawImage(theme.getDieImage(col, value), xpos, ypos, imageObserver);
        }
    }
}
