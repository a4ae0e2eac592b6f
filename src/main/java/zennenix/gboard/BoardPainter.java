/*
 * Base for the board painters: the constructor builds the cube indicator and the turn-arrow
 * overlay through the factory for the given controller, and starts with an empty Roll. paintLayers
 * draws these layers in a fixed order and then disposes the Graphics. reset detaches the cube and
 * the arrow. Subclasses supply the checker, board and overlay painting and the dirty-region
 * handling.
 */
package zennenix.gboard;

import zennenix.Roll;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Observable;

/**
 * <p>Board-Painter.</p>
 */

abstract class BoardPainter {

  /**
   * Shared with subclasses; paintLayers reaches the roll painter through it.
   */
  protected BoardController controller;

  CubeIndicator background;
  Roll roll;
  TurnArrow overlay;


//-------------------------------------------------------------------------------
// BoardPainter
//-------------------------------------------------------------------------------


  /**
   * <p>Erzeugt einen neuen Painter.</p>
   *
   * @param view Oberflaeche, auf die dieser Painter zeichnet.
   */

  BoardPainter(BoardController view) {
    this.controller = view;
    background = GraphBoardFactory.createCube(view);
    roll = new Roll();
    overlay = GraphBoardFactory.createSimpleSpriteManager(view);
  }


//-------------------------------------------------------------------------------
// paintLayers
//-------------------------------------------------------------------------------


  /**
   * <p>Zeichnet Cube, Pfeil und den aktuellen Wurf und gibt das
   * Graphics-Objekt danach frei.</p>
   *
   * @param g Graphics auf dem zu zeichnen ist.
   */

  void paintLayers(Graphics g) {
    background.draw(g);
    overlay.paintArrow(g);

    // roll starts non-null from the constructor, but the field is package-visible and may be set
    // to null, which skips the roll. Player 1 is drawn with the CHECKERRED key and any other
    // player with CHECKERGREEN.
    if (roll != null)
      controller.rollPainter.drawPiece(g, roll.player, roll.red,
          roll.green, ColorSet.getCurrent(), roll.player == 1
              ? "CHECKERRED" : "CHECKERGREEN");
    // Because g is disposed here, the caller must not draw on it after this call.
    g.dispose();
  }

//-------------------------------------------------------------------------------
// reset
//-------------------------------------------------------------------------------


  /**
   * <p>Meldet Cube und Pfeil ab.</p>
   */

  public void reset() {
    background.detach();
    overlay.detach();
  }

//-------------------------------------------------------------------------------
// Abstract
//-------------------------------------------------------------------------------


  public abstract void setActive(boolean active);

  public abstract boolean isAnimating();

  public abstract void onUpdate(Observable observed, Object arg);

  public abstract void repaintRegion(Rectangle dirty, Rectangle dirt);

  public abstract Rectangle dirtyRegion();

  public abstract Rectangle boundsArea();

  abstract void paintCheckers(Graphics g, boolean collibri);

  abstract void paintBoard(Graphics g, boolean collibri);

  abstract void paintOverlay(Graphics g, boolean collibri);

}
