/*
 * Paints the cube area of the board by redrawing the theme's background image at the origin and,
 * while the cube is visible, the numbers image at the theme's offsets. Each paint method clips the
 * Graphics to one region, draws, restores the caller's clip, and disposes the Graphics when
 * prepare is true. The numbers image depends on the owner's flipped state and the board's mirrored
 * state. Left and right bounds take their x from the theme whenever the theme gives a positive
 * value.
 */
package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * this class is responsible for rendering the cube. The cube is a slave
 * owned by the BoardView. Don't use this renderer top render alone
 */
public class CubeRenderer extends LayoutRegion {
    /**
     * @uml.property  name="theme"
     */
    Theme theme;
    // true if cube should be rendered
    boolean cubeVisible;
    Rectangle bounds;
    /**
     * @uml.property  name="sizeLabel"
     * @uml.associationEnd  
     */
    Label sizeLabel;
    
    public CubeRenderer(BoardController owner, Theme theme) {
        super(owner);
        this.theme = theme;
        sizeLabel = new Label("");
        // The bounds are sized from the background image, using sizeLabel as the image observer
        // for the width and height queries.
        bounds = new Rectangle(0,0,theme.getBackgroundImage().getWidth(sizeLabel),theme.getBackgroundImage().getHeight(sizeLabel));
    }
    
    void paintLayer(Graphics g) {
        // Region bounds are computed on the first paint, which is detected by stageBounds still
        // having zero width.
        if(stageBounds.width==0) updateBounds();
        g.drawImage(theme.getBackgroundImage(), 0, 0, null);
        if(cubeVisible) {
            g.drawImage(currentCubeImage(),theme.getNumbersOffsetX(),theme.getNumbersOffsetY(), sizeLabel);
        }
    }

    void paintOverlay(Graphics g, boolean prepare) {
        // The clip is saved here and restored at the end, so the caller's clip is unchanged once
        // this method returns.
        Shape s=g.getClip();
        g.setClip(textBounds);
        g.drawImage(theme.getBackgroundImage(), 0, 0, sizeLabel);
        if(cubeVisible) {
            g.drawImage(currentCubeImage(),theme.getNumbersOffsetX(),theme.getNumbersOffsetY(), sizeLabel);
        }
        g.setClip(s);
        if(prepare) g.dispose();
    }

    void paintContent(Graphics g, boolean prepare) {
        Shape s=g.getClip();
        g.setClip(getLeftBounds());
        g.drawImage(theme.getBackgroundImage(), 0, 0, sizeLabel);
        // The image is fetched once and reused for both the left and right clips, so both sides
        // show the same flipped and mirrored state.
        Image numbersImage=currentCubeImage();
        if(cubeVisible) {
            // paint numbers image at proper location
            // - the location is taken from the theme 
            g.drawImage(numbersImage,theme.getNumbersOffsetX(),theme.getNumbersOffsetY(), sizeLabel);
        }
        g.setClip(getRightBounds());
        g.drawImage(theme.getBackgroundImage(), 0, 0, sizeLabel);
        if(cubeVisible) {
            g.drawImage(numbersImage,theme.getNumbersOffsetX(),theme.getNumbersOffsetY(), sizeLabel);
        }
        g.setClip(s);
        if(prepare) g.dispose();
    }

    void paintHighlight(Graphics g, boolean prepare) {
        // The clip rectangles are refilled from the overlay before drawing, so the highlight
        // repaint covers the overlay's current areas.
        owner.view.overlay.getBounds(leftClipBounds, rightClipBounds);
        Shape s=g.getClip();
        g.setClip(leftClipBounds);
        g.drawImage(theme.getBackgroundImage(), 0, 0, sizeLabel);
        Image numbersImage=currentCubeImage();
        if(cubeVisible) {
            // paint numbers image at proper location
            // - the location is taken from the theme 
            g.drawImage(numbersImage,theme.getNumbersOffsetX(),theme.getNumbersOffsetY(), sizeLabel);
        }
        g.setClip(rightClipBounds);
        g.drawImage(theme.getBackgroundImage(), 0, 0, sizeLabel);
        if(cubeVisible) {
            g.drawImage(numbersImage,theme.getNumbersOffsetX(),theme.getNumbersOffsetY(), sizeLabel);
        }
        g.setClip(s);
        if(prepare) g.dispose();
    }
    
    /**
     * returns the numbers image for the current flipped and mirrored state
     * of the board.
     */
    private Image currentCubeImage() {
        // There are four cases: flipped and mirrored gives RLU, flipped only gives RLD, mirrored
        // only gives LRU, and neither gives LRD.
        if(owner.componentUpdater.flipped) {
            return BoardController.isMirrored()?theme.getNumbersRluImage():theme.getNumbersRldImage();
        } else {
            return BoardController.isMirrored()?theme.getNumbersLruImage():theme.getNumbersLrdImage();
        }
    }

    /**
     * @param cubeVisible
     * @uml.property name="cubeVisible"
     */
    public void setCubeVisible(boolean cubeVisible) {
        this.cubeVisible = cubeVisible;
    }

    /**
     * @uml.property name="cubeVisible"
     */
    public boolean isCubeVisible() {
        return cubeVisible;
    }    
    protected void updateBounds() {
         super.updateBounds();
         // The text region grows by one pixel on each side, so (10,20,30,8) becomes (9,19,32,10),
         // and the paintOverlay clip covers its border pixels too.
         textBounds.x-=1;
         textBounds.y-=1;
         textBounds.width+=2;
         textBounds.height+=2;
     }
     public void copyBounds(Rectangle left, Rectangle right) { 
      super.copyBounds(left, right);
        // A theme x replaces the inherited x only when it is positive; zero or a negative value
        // keeps the x from the superclass.
        int x=theme.getLeftX();
        if(x > 0) left.x = x;
        x = theme.getRightX();
        if(x > 0) right.x = x;
    }  
    public Rectangle getLeftBounds() { 
        Rectangle r = super.getLeftBounds();
        int x;
        // A null rectangle from the superclass is returned unchanged.
        if(r != null) {
            x=theme.getLeftX();
            if(x > 0) r.x = x;
        }
        return r;
    }
    public Rectangle getRightBounds() {
        Rectangle r = super.getRightBounds();
        int x;
        if(r != null) {
            x=theme.getRightX();
            if(x > 0) r.x = x;            
        }
        return r;
    }
     
}
