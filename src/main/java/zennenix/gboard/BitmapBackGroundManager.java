/*
 * Paints a theme-based board: the theme background is drawn before the inherited layers. Updates,
 * region copies, bounds queries and the checker, board and overlay paint calls are all forwarded
 * to the one CubeRenderer built in the constructor. setActive and isAnimating toggle and read that
 * renderer's cube visibility. reset clears the inherited state before detaching the renderer.
 */
package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Observable;

import org.log4j.Category;

import fbut.util.SystemInfo;

public class BitmapBackGroundManager extends BoardPainter
{
    private static Category log = Category.getInstance("BitmapBackGroundManager");

    private LayoutRegion backGround;
    private Theme theme;

    /**
     * Creates a background manager drawing from the given theme.
     *
     * @param helper the board controller
     * @param theme the theme to draw from
     */
    public BitmapBackGroundManager(BoardController helper, Theme theme) throws Exception
    {
        super(helper);
        this.theme = theme;
        backGround = new CubeRenderer(helper, theme);
        background = new BitmapCube(helper, theme);
    }

    void paintLayers(Graphics g)
    {
        // Antialiasing is only switched on for Java 1.2 or later.
        if (SystemInfo.isJava12OrLater())
            GraphicsUtil.setAntialiasing(g);

        // board background
        backGround.paintLayer(g);

        // old layers 
        super.paintLayers(g);
    }

    public void setActive(boolean active)
    {
        if (backGround instanceof CubeRenderer)
            ((CubeRenderer)backGround).setCubeVisible(active);
    }

    public boolean isAnimating()
    {
        if (backGround instanceof CubeRenderer)
            return ((CubeRenderer)backGround).isCubeVisible();
        return false;
    }

    public void onUpdate(Observable obs, Object arg)
    {
        backGround.update(obs, arg);
    }

    public void repaintRegion(Rectangle dirty, Rectangle repair)
    {
        backGround.copyBounds(dirty, repair);
    }

    public Rectangle dirtyRegion()
    {
        return backGround.getLeftBounds();
    }

    public Rectangle boundsArea()
    {
        return backGround.getRightBounds();
    }

    /**
     * Mapped to paintHighlight, not a same-named method; paintBoard goes to paintOverlay and
     * paintOverlay to paintContent.
     */
    void paintCheckers(Graphics g, boolean animated)
    {
        backGround.paintHighlight(g, animated);
    }

    void paintBoard(Graphics g, boolean animated)
    {
        backGround.paintOverlay(g, animated);
    }

    void paintOverlay(Graphics g, boolean animated)
    {
        backGround.paintContent(g, animated);
    }

    public void reset()
    {
        super.reset();
        backGround.detach();
    }
}
