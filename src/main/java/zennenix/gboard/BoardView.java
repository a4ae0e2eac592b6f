/*
 * Board backdrop built from four layers that share one controller. paintLayers draws the point,
 * frame, cube and pip layers in that order, then the base painter's layers on top. The other
 * methods forward to the layers: the show flag goes to the frame renderer, color updates to the
 * cube and pip layers, and regions and paint hooks to the point layer.
 */
package zennenix.gboard;

import fbut.util.SystemInfo;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Observable;

public class BoardView extends BoardPainter {
    
    LayoutRegion pointLayer;
    BoardRenderer diceLayer;
    CubeLayer cubeLayer;
    
    PointRedPainter pipLayer;
    
    
    /**
     * Create a Board-backdrop, using controller
     * as context
     */
    public BoardView(BoardController ctrl) {
        super(ctrl);
        pointLayer = new BackgroundPainter(ctrl);
        diceLayer = new BoardRenderer(ctrl);
        cubeLayer = new CubeLayer(ctrl);
        pipLayer = new PointRedPainter(ctrl);
    }
    
    /**
     * On Java 1.2 or later, antialiasing is set before any layer draws.
     */
    void paintLayers(Graphics g) {
        if (SystemInfo.isJava12OrLater())
            GraphicsUtil.setAntialiasing(g);
        
        pointLayer.paintLayer(g);
        diceLayer.paintBoardFrame(g);
        
        cubeLayer.paintLayer(g);
        pipLayer.paintPointRed(g);
        super.paintLayers(g);
    }
    
    public void setActive(boolean active) {
        diceLayer.setShowNumbers(active);
    }
    public boolean isAnimating() {
        return diceLayer.isShowNumbers();
    }
    public void onUpdate(Observable o, Object arg) {
        cubeLayer.update(o,arg);
        pipLayer.update(o,arg);
    }

    public void repaintRegion(Rectangle r,Rectangle r2) {
        pointLayer.copyBounds(r,r2);
    }
    public Rectangle dirtyRegion() {
        return pointLayer.getLeftBounds();
    }
    
    public Rectangle boundsArea() {
        return pointLayer.getRightBounds();
    }

    /**
     * The three paint hooks each call a differently named pointLayer method: paintHighlight,
     * paintOverlay and paintContent.
     */
    void paintCheckers(Graphics g, boolean active) {
        pointLayer.paintHighlight(g,active);
    }
    void paintBoard(Graphics g, boolean active) {
        pointLayer.paintOverlay(g,active);
    }
    void paintOverlay(Graphics g, boolean active) {
        pointLayer.paintContent(g,active);
    }
    public void reset() {
        super.reset();
        pointLayer.detach();
        cubeLayer.detach();
        pipLayer.detach();
    }
    
}
