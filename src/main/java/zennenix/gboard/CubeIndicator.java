package zennenix.gboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Observable;
import java.util.Observer;

/**
** The doubling cube visualized on the board.
*/
class CubeIndicator implements Observer {
  /**
   * Fetched once and shared by all instances.
   */
  static private String[] fontNames = null ;

  protected BoardController board ;
  public Font font ;
  private boolean showCube = true;

  protected Rectangle bounds ;
  protected int x, y, size ;

  /**
  ** Class constructor
  */
  CubeIndicator(BoardController ctrl) {
    board = ctrl ;
    bounds = new Rectangle();
    // Registers for layout changes so the bounds follow resizes; detach undoes this.
    board.componentUpdater.addObserver(this);
  }

  /**
  ** Picks a serif font and scales it so that "64" fits into the box.
  */
  void setupFont(Graphics g, int boxsize) {

    if (fontNames == null) {
      fontNames = Toolkit.getDefaultToolkit().getFontList() ;
    }
    int idx = 0 ;
    // Takes the first font whose name starts with times, tms or serif. If none matches, the
    // current graphics font is kept.
    while ((idx < fontNames.length) &&
           (!(   fontNames[idx].toLowerCase().startsWith("times")
              || fontNames[idx].toLowerCase().startsWith("tms")
              || fontNames[idx].toLowerCase().startsWith("serif")))) {
      idx++ ;
    }

    if (idx < fontNames.length) {
      font = new Font(fontNames[idx], Font.PLAIN, g.getFont().getSize()) ;
    }
    else {
      font = g.getFont() ;
    }
    g.setFont(font);

    String fontname = font.getName();
    FontMetrics fm = g.getFontMetrics(font);
    int oldsize = font.getSize();
    // Scales so the larger of the width of "64" and the line height fills 90% of the box. For
    // example, size 12, box 40 gives 36. If the height of 16 is the larger, 12*36/16 = 27.
    int newsize = (int) ((((double) (oldsize * ((int) (boxsize * 0.9))))/((double)
                 (Math.max(fm.stringWidth("64"), fm.getHeight())))));
    if (newsize != oldsize) {
      font = new Font(fontname, Font.PLAIN, newsize);
      g.setFont(font);
    }
  }

  /**
  ** Copy the computed bounds to a rectangle
  */
  void copyBoundsTo(Rectangle r) {
    r.x = bounds.x ;
    r.y = bounds.y ;
    r.width = bounds.width;
    r.height = bounds.height;
  }

  /**
  ** Compute the location and size of the boundaries of the cube
  */
  protected void computeBounds() {
    /* Compute size, position */
    boolean isMirrored =  BoardController.isMirrored();

    size = board.componentUpdater.pointWidth - board.componentUpdater.gap - 2;
    // Centered vertically, then moved a quarter board height toward the owner. Owner +1 moves down
    // unless mirrored, and -1 moves up; mirroring swaps this. Any other owner stays centered.
    y = (board.componentUpdater.boardHeight - size) >> 1;
    int cubeowner = board.board.getOwner();
    if (((cubeowner == +1) && ! isMirrored) ||
        ((cubeowner == -1) && isMirrored)) {
      y += board.componentUpdater.boardHeight >> 2 ;
    }
    if (((cubeowner == -1) && ! isMirrored) ||
        ((cubeowner == +1) && isMirrored)) {
      y -= board.componentUpdater.boardHeight >> 2 ;
    }

    x = board.componentUpdater.points[14] + (board.componentUpdater.gap >> 1) + 1;

    /* Return results */
    bounds.x = x ;
    bounds.y = y ;
    bounds.width = bounds.height = size ;
  }

  /**
  ** Callback for when the size and/or position of the board changes
  */
  public void update(Observable obs, Object obj) {
    computeBounds() ;
  }

  /*
  ** Draws the cube face with its value.
  */
  protected void drawLabel(Graphics g, int cube) {
    String label = ""+((cube == 1) ? 64 : cube); /* an unturned cube shows 64 */
    setupFont(g, size);
    FontMetrics fontmetrics = g.getFontMetrics();

    g.setColor(Color.white);
    g.fillRoundRect(x, y, size, size, board.componentUpdater.gap, board.componentUpdater.gap);
    g.setColor(Color.black);
    g.drawRoundRect(x, y, size, size, board.componentUpdater.gap, board.componentUpdater.gap);
    g.drawRoundRect(x+1, y+1, size-2, size-2, board.componentUpdater.gap, board.componentUpdater.gap);
    g.setColor(Color.red);
    int fontwidth = fontmetrics.stringWidth(label);
    int fontheight = fontmetrics.getHeight();
    // The baseline sits one full font height below the top of the cube.
    int ypos = y+fontheight;
    g.drawString(label, x+((size-fontwidth) >> 1), ypos);
  }

  /**
  ** Draw the cube to the passed graphics object.
  */
  void draw(Graphics g) {
    // Draws on a copy so font and color changes do not leak to the caller; disposed at the end.
    g = g.create();
 
    int cube = board.getBoard().getCube();
    // Recomputed on every draw because the owner can change without a layout update.
    computeBounds() ;

    /* Paint over the old cube: the cube column */ 
    board.view.paintBoard(g, false);

    // When hidden, only the overlay repaint runs, so the old cube is covered and nothing new is
    // drawn.
    if (showCube){
      drawLabel(g, cube);
    }
    g.dispose();
  }

  public void setShowCube(boolean showcube){
    showCube = showcube;
  }
  /**
  ** Stops observing the board layout; should be called before the board shuts down
  */
  public void detach() {
    board.componentUpdater.deleteObserver(this);
    }

};
