package zennenix.gboard;

import java.awt.Color;
import java.awt.Graphics;

/**
 * dice drawing class. used to draw dice to the screen.
 */
class DieRenderer {
    /**
     * This is compared with the sum of the red, green and blue components (0 to 765). A sum below
     * 250 counts as a dark face and gets white pips.
     */
    private static final int LIGHT_THRESHOLD = 250;

    /**
     * the needed fraction coordinates for the x pip colum
     */
    private static final double FRACTION_LOW  = 0.214;
    /**
     * LOW and HIGH are symmetric around the middle (0.214 + 0.786 = 1), so the pips sit evenly on
     * both sides.
     */
    private static final double FRACTION_MID  = 0.500;
    private static final double FRACTION_HIGH = 0.786;

    /**
     * pip positions to paint the pips onto the die.
     * the indices denotes the pips on the die.
     */
    static double pipX[] = { FRACTION_LOW,  
	                         FRACTION_LOW,
                             FRACTION_LOW,
                             FRACTION_MID,  
	                         FRACTION_HIGH,
                             FRACTION_HIGH,
                             FRACTION_HIGH  };
    /**
     * pip positions to paint the pips onto the die
     * the indices denote the pips on the die.
     */
    static double pipY[] = { FRACTION_LOW,
                             FRACTION_MID,
                             FRACTION_HIGH,
                             FRACTION_MID,
                             FRACTION_LOW,
                             FRACTION_MID,
                             FRACTION_HIGH  };

    /* the pips that must be painted for each die value, given as
     * indices into pipX and pipY */
    static String pipPatterns[] = {
        "3", "24", "234", "0246", "02346", "012456"
    };

    /**
     * the reference to the board to allow access on the various Renderer
     */
    protected BoardController owner;

    /**
     * Create a new Renderer.
     *
     * @param owner The owner (parent board) this renderer belongs to.
     */
    DieRenderer(BoardController owner) {
        this.owner     = owner;
    }
    
    /**
     * Draws a die face on the given surface.
     *
     * @param g The surface to draw on.
     * @param x The x (origin) position of the die.
     * @param y The y (origin) position of the die.
     * @param sze The size in pixel for the die.
     * @param num The number of the die (8 draws no pips).
     * @param bg  The background color to use.
     * @param pip The foreground (pip) color to use.
     * @param side The side of the board (-1 == dk/bl, 1 == lt/wh).
     */
    protected void drawDieFace(Graphics g, int x, int y, int sze, int num, Color bg, Color pip, int side) {
        // The pip diameter is 18% of the die size, and off moves each pip so it is centered on its
        // point. For example, sze 40 gives margin 7 and off 3.
        int margin = (int) (sze * 0.18);
        int off    = margin >> 1;

        g.setColor(bg);
        // always fill
        g.fillRoundRect(x, y, sze, sze, owner.componentUpdater.gap, owner.componentUpdater.gap);
        g.setColor(pip);
        // always draw a frame (avoid gray shadows on screen)
            g.drawRoundRect(x, y, sze, sze, owner.componentUpdater.gap, owner.componentUpdater.gap);
            // The second frame is inset by one pixel, which makes the border two pixels wide.
            g.drawRoundRect(x + 1, y + 1, sze - 2, sze - 2, owner.componentUpdater.gap, owner.componentUpdater.gap);
        // A value of 8 draws a blank face. Any value other than 1 to 6 or 8 throws
        // ArrayIndexOutOfBoundsException.
        if(num != 8) {
            for(int i=0; i<pipPatterns[num - 1].length(); i++) {
                int z = pipPatterns[num - 1].charAt(i) - '0';
                g.fillOval((int) (x + sze * pipX[z] - off), 
                           (int) (y + sze * pipY[z] - off),
                           margin, margin);
            }
        }
    }

    /**
     * computes the x position of the die for the given side.
     */
    protected int computeCenter(int side)  {
        // Uses row offset 3 for side -1 and 10 otherwise, plus cellSize * 0.125. For example,
        // cellSize 40 adds 5.
        int area=(int) (owner.componentUpdater.points[side == -1 ? 3 : 10] + 
                owner.componentUpdater.pointWidth * 0.25 / 2);
        return area;
    }

    /**
     * Draws the two dice for the given side.
     *
     * @param g The surface to draw on.
     * @param side for which side the die must be drawn
     * @param pip0 1st pip amount to draw
     * @param pip1 2nd pip amount to draw
     * @param colorSet colors to use
     * @param colorsPrefix key of the die color in the color set
     */
    public void drawPiece(Graphics g, int side, int pip0, int pip1, ColorSet colorSet, String colorsPrefix) {
        // The background is always repainted first, so a call that draws no dice clears the old
        // ones.
        owner.view.paintOverlay(g, false);
        // A pip0 of 7 or any non-positive value leaves the dice area empty.
        if(pip0 != 7 && pip0 > 0 && pip1 > 0) {
            int binSze = (int) (owner.componentUpdater.pointWidth * 0.75);
            // A die is three quarters of a cell. For example, width 400 and cellSize 40 give
            // binSze 30 and centerY 185.
            int centerY = (owner.componentUpdater.boardHeight - binSze) >> 1;
            int centerX = computeCenter(side);

            Color colorHi;
            Color colorLo;
            if(colorSet.isSet(colorsPrefix)) {
                colorHi=colorSet.getColor(colorsPrefix);
            } else if(side==-1) {
                colorHi=Color.black;
            } else {
                colorHi=Color.white;                
            }
            // For example, Color.white gives a sum of 765, which is at or above the threshold, so
            // it gets black pips.
            int sum=colorHi.getRed()+colorHi.getGreen()+colorHi.getBlue();
            colorLo=(sum<LIGHT_THRESHOLD)?Color.white:Color.black;
            this.drawDieFace(g, centerX, centerY, binSze, pip0, colorHi, colorLo, side);
            // The second die is placed exactly one cell to the right of the first.
            this.drawDieFace(g, centerX+owner.componentUpdater.pointWidth, centerY, binSze, pip1, colorHi, colorLo, side);
        }
    }
}
