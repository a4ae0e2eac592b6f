package zennenix.gboard;

import fbut.ui.AwtUtil;

import java.awt.Graphics;

/**
 * This class is responsible for painting correct content of the background image
 * with respect to highlighting. The different regions (parts of image) have different
 * states during rendering. For more information look at the class documentation of
 * LayoutRegion.
 * @see zennenix.gboard.LayoutRegion
 */
class BackgroundPainter extends LayoutRegion {
    /**
     * Creates a new background painter for the given board.
     */
    public BackgroundPainter(BoardController owner) { super(owner); }

    /**
     * Renders the whole background image (both sides and pin field).
     */
    void paintLayer(Graphics g) {
        // A zero stage width means the bounds have not been computed yet, so they are filled in on
        // the first paint.
        if(stageBounds.width==0) updateBounds();
        ColorSet cs=ColorSet.getCurrent();
        // If the color set has BACKGROUND set, it is painted as a solid color. Otherwise the
        // BACKGROUND image is tiled.
        if(cs.isSet("BACKGROUND")) {
            g.setColor(cs.getColor("BACKGROUND"));
            // The extra pixel in width and height also covers the last column and row, which
            // fillRect would otherwise leave out.
            g.fillRect(stageBounds.x, stageBounds.y, stageBounds.width+1, stageBounds.height+1);   
        } else {
            AwtUtil.tileImageToGraphics(cs.getImage("BACKGROUND"), g,stageBounds,null);
        }
    }

    /**
     * Repaints the background below the text region.
     */
    void paintOverlay(Graphics g, boolean prepare) {
            ColorSet cs=ColorSet.getCurrent();
            if(cs.isSet("BACKGROUND")) {
                g.setColor(cs.getColor("BACKGROUND"));
                g.fillRect(textBounds.x, textBounds.y, textBounds.width, textBounds.height);   
            } else {
                // Passing stageBounds along with textBounds keeps the repainted part aligned with
                // the tiles that paintLayer draws over the whole stage.
                AwtUtil.tileImageToGraphics(cs.getImage("BACKGROUND"), g,stageBounds,textBounds);
            }
        // With prepare set, the Graphics is disposed here, so the caller must not use it after
        // this call.
        if(prepare) g.dispose();
    }

    /**
     * Repaints the background of the left and right region.
     */
    void paintContent(Graphics g, boolean prepare) {
        ColorSet cs=ColorSet.getCurrent();
        if(cs.isSet("BACKGROUND")) {
            g.setColor(cs.getColor("BACKGROUND"));
            g.fillRect(leftBounds.x, leftBounds.y, leftBounds.width, leftBounds.height);   
            g.fillRect(rightBounds.x, rightBounds.y, rightBounds.width, rightBounds.height);   
        } else {
            AwtUtil.tileImageToGraphics(cs.getImage("BACKGROUND"), g,stageBounds,leftBounds);
            AwtUtil.tileImageToGraphics(cs.getImage("BACKGROUND"), g,stageBounds,rightBounds);
        }
        if(prepare) g.dispose();
    
    }

    /**
     * Repaints the background of the left and right clip region.
     */
    void paintHighlight(Graphics g, boolean prepare) {
        ColorSet cs=ColorSet.getCurrent();
        if(cs.isSet("BACKGROUND")) {
            g.setColor(cs.getColor("BACKGROUND"));
            g.fillRect(leftClipBounds.x, leftClipBounds.y, leftClipBounds.width, leftClipBounds.height);   
            g.fillRect(rightClipBounds.x, rightClipBounds.y, rightClipBounds.width, rightClipBounds.height);   
        } else {
            AwtUtil.tileImageToGraphics(cs.getImage("BACKGROUND"), g,stageBounds,leftClipBounds);
            AwtUtil.tileImageToGraphics(cs.getImage("BACKGROUND"), g,stageBounds,rightClipBounds);
        }
        if(prepare) g.dispose();
     }
}
