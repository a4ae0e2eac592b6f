package zennenix.gboard;

import java.awt.Image;

import org.log4j.Category;

/**
 * Factory class for all kinds of drawing
 */
public class GraphBoardFactory
{
    private static Category log = Category.getInstance("GraphBoardFactory");

    /**
     * While null, every factory method returns the plain, non-bitmap variant.
     */
    private static Theme theme;

    /**
     * private constructor, there should be no instance of this factory.
     */
    private GraphBoardFactory()
    {
    }

    /**
     * set the theme to be used.
     * If a theme is set, the parts created by the GraphBoardFactory
     * are the bitmap variants drawn from the theme.
     * @param theme the theme to be used
     */
    public static void setTheme(Theme theme)
    {
        GraphBoardFactory.theme = theme;
    }

    /**
     * load a theme and make it the current one
     * @param name the theme to be loaded
     * @return the loaded theme, or null
     */
    private static Theme loadTheme(String name)
    {
        // A null or empty name clears the theme, so later parts are created without bitmaps.
        if (name == null || name.length() == 0)
        {
            theme = null;
            return null;
        }
        try
        {
            // The theme field is only assigned after Theme.load returns. On failure the previous
            // theme stays current, even though null is returned.
            theme = Theme.load(name);
            return theme;
        }
        catch (Exception e)
        {
            log.error("problem creating theme:" + name, e);
            return null;
        }
    }

    /**
     * create a cube
     * @param helper
     * @return
     */
    public static CubeIndicator createCube(BoardController helper)
    {
        // Every factory method follows this pattern. Any exception from a themed constructor is
        // logged, and the plain variant is returned instead.
        try
        {
            if (theme != null)
                return new BitmapCube(helper, theme);

        }
        catch (Exception e)
        {
            log.warn("problem getting BitmapCube", e);
        }

        return new CubeIndicator(helper);
    }

    /**
     * create a dice
     * @param helper
     * @return
     */
    public static DieRenderer createDice(BoardController helper)
    {
        try
        {
            if (theme != null)
                return new BitmapDice(helper, theme);

        }
        catch (Exception e)
        {
            log.warn("problem getting BitmapDice", e);
        }

        return new DieRenderer(helper);
    }

    /**
     * create backgroundmanager
     * @param helper
     * @return
     */
    public static BoardPainter createBackGroundManager(BoardController helper)
    {
        try
        {
            if (theme != null)
                return new BitmapBackGroundManager(helper, theme);
        }
        catch (Exception e)
        {
            log.warn("problem getting BitmapBackGroundManager", e);
        }

        return new BoardView(helper);
    }

    /**
     * create backGround
     * @param helper
     * @return
     */
    public static LayoutRegion createBackGround(BoardController helper)
    {
        try
        {
            if (theme != null)
                return new CubeRenderer(helper, theme);
        }
        catch (Exception e)
        {
            log.warn("problem getting BitmapBackGround", e);
        }

        return new BackgroundPainter(helper);
    }

    /**
     * create backGround image
     * @param owner -1 for the second image, otherwise the first
     * @return
     */
    public static SpriteImage createBackGroundImage(int owner)
    {
        try
        {
            // owner -1 selects the second checker image. Every other value selects the first.
            if (theme != null)
                return new BoardBackground(
                    owner == -1 ? theme.getCheckerImageSecond() : theme.getCheckerImageFirst());
        }
        catch (Exception e)
        {
            log.warn("problem getting BitmapBackGround", e);
        }

        // Without a theme, -1 gives EmptyBackGround and any other owner gives NoThemeBackGround.
        return owner == -1 ? new EmptyBackGround() : new NoThemeBackGround();
    }

    /**
     * create spritemanager
     * @param helper
     * @return
     */
    public static SpriteManager createSpriteManager(BoardController helper)
    {
        try
        {
            // The same class is used either way. Only the constructor differs, by taking the
            // theme.
            if (theme != null)
                return new SpriteManager(helper, theme);
        }
        catch (Exception e)
        {
            log.warn("problem getting getSpriteManager", e);
        }

        return new SpriteManager(helper);
    }

    /**
     * create spritemanager
     * @param helper
     * @return
     */
    public static TurnArrow createSimpleSpriteManager(BoardController helper)
    {
        try
        {
            if (theme != null)
                return new BitmapSpriteManager(helper, theme);
        }
        catch (Exception e)
        {
            log.warn("problem getting getSpriteManager", e);
        }

        return new TurnArrow(helper);
    }

    /**
     * Null when no theme is set or the last named load cleared it.
     */
    public static Theme getTheme()
    {
        return theme;
    }

}
