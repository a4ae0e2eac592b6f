/*
 * Turn indicator drawn from theme images. getBounds moves the inherited regions by the theme's
 * vertical offset. paintArrow recomputes the polygons, repaints the board checkers, then draws a
 * green or red image placed from the arrow polygon's bounds.
 */
package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;

public class BitmapSpriteManager extends TurnArrow
{
    private static Label label;
    private Theme theme;

    BitmapSpriteManager(BoardController helper, Theme theme)
    {
        super(helper);
        this.theme = theme;
        // The label only serves as image observer; each new instance replaces the shared static
        // one.
        label = new Label("");
    }

    public void getBounds(Rectangle repair, Rectangle dirty)
    {
        // prepare regions
        super.getBounds(repair, dirty);

        // move the trianle a bit inside the board
        if (repair.y > dirty.y)
        {
            repair.y -= theme.getIndicatorOffsetY();
            dirty.y += theme.getIndicatorOffsetY();
        }
        else
        {
            repair.y += theme.getIndicatorOffsetY();
            dirty.y -= theme.getIndicatorOffsetY();
        }
    }

    /**
     * draw the pointer, which indicates the on-move player
     */
    void paintArrow(Graphics g)
    {
        // update triangles
        computePolygons();

        // draw checkers of board
        board.view.paintCheckers(g, false);

        // With owner 0 only the checkers are repainted and no indicator is drawn.
        if (owner == 0)
            return;

        Image image;
        boolean reversed = BoardController.isReversed();
        // Owner 2 gets the green image; any other non-zero owner gets red.
        if (owner == 2)
            image = theme.getIndicatorGreenImage(reversed);
        else
            image = theme.getIndicatorRedImage(reversed);

        Rectangle bounds = arrowPolygon.getBounds();
        // The vertical offset's sign follows flipped, matching the regions set up in getBounds.
        int offset = flipped ? theme.getIndicatorOffsetY() : -theme.getIndicatorOffsetY();

        g.drawImage(image, bounds.x + theme.getIndicatorOffsetX(), bounds.y + offset, label);
    }
}
