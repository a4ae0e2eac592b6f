package zennenix.gboard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.util.Observable;

import fbut.ui.AwtUtil;
import fbut.ui.SilhouetteFilter;
import fbut.util.SystemInfo;

/**
 * Sprite drawn as two stacked ovals, filled with a color or image of the
 * current color set and cut out with a mask.
 */
public abstract class BoardImageBase extends SpriteImage
{
    abstract String colorName();

    public void update(Observable obs, Object arg)
    {
        // Clearing the lowest bit keeps the size even. For a size of 37: size 36, spriteZ 3,
        // spriteX 38, spriteY 41.
        int size = BoardController.getInstance().componentUpdater.barWidth & 0xFFFE;
        spriteZ = size / 10;
        spriteX = size + 2;
        spriteY = spriteX + spriteZ;
        buildImage();
    }

    private void buildImage()
    {
        if (BoardController.getInstance().getComponent() == null)
            return;

        // The previous sprite is released before it is replaced, on every update.
        if (image != null)
            image.flush();
        // drawOval with width w covers w + 1 pixels, so the buffers are one pixel larger than the
        // sprite in each direction.
        Image colorImage = BoardController.getInstance().getComponent().createImage(spriteX + 1, spriteY + 1);
        if (colorImage == null)
        {
            log.error("GraphBoard.getComponent().createImage was null");
            log.error("sizeX:" + spriteX +
                " sizeY:" + spriteY +
                " comp:" + BoardController.getInstance().getComponent());
            return;
        }

        // this is the image with the color
        Graphics g1 = colorImage.getGraphics();
        ColorSet set = ColorSet.getCurrent();
        if (SystemInfo.isJava12OrLater())
            GraphicsUtil.setAntialiasing(g1);
        if (set.isSet(colorName()))
        {
            g1.setColor(set.getColor(colorName()));
            g1.fillOval(0, 0, spriteX, spriteX);
            g1.fillOval(0, spriteZ, spriteX, spriteX);
        }
        else
        {
            AwtUtil.tileImageToImage(set.getImage(colorName()), colorImage,
                new Rectangle(0, 0, spriteX, spriteY), null);
        }
        // The outline is the whole top oval plus only the lower half of the bottom oval, so the
        // two ovals read as one stacked piece.
        g1.setColor(Color.black);
        g1.drawOval(0, 0, spriteX, spriteX);
        g1.drawArc(0, spriteZ, spriteX, spriteX, 0, -180);
        g1.dispose();

        // this is a mask image, which we can use in combination with a filtered
        // image source to create a mask image where only the pixels we need
        // are filled
        Image mask = BoardController.getInstance().getComponent()
            .createImage(spriteX + 1, spriteY + 1);
        // The mask repeats the fill and the outline, so the outline pixels survive the cut-out as
        // well.
        Graphics g2 = mask.getGraphics();
        g2.setColor(Color.black);
        g2.fillOval(0, 0, spriteX, spriteX);
        g2.fillOval(0, spriteZ, spriteX, spriteX);
        g2.drawOval(0, 0, spriteX, spriteX);
        g2.drawArc(0, spriteZ, spriteX, spriteX, 0, -180);
        g2.dispose();

        FilteredImageSource ip = new FilteredImageSource(colorImage.getSource(), new SilhouetteFilter(mask));
        image = Toolkit.getDefaultToolkit().createImage(ip);
        // The filtered image is produced from colorImage and mask, so it is waited for before both
        // are flushed below.
        AwtUtil.waitForImage(image);
        colorImage.flush();
        mask.flush();
    }
}
