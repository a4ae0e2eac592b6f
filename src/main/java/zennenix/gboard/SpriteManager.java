package zennenix.gboard;

import zennenix.Board;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

import org.log4j.Category;

/**
 * <p>Diese Klasse verwaltet die Steine.</p>
 */

class SpriteManager implements Observer {

  private static Category logger = Category.getInstance("SpriteManager");

  private SpriteImage whiteSide;
  private SpriteImage blackSide;
  private Theme offset;
  private BoardController view;
  /**
   * Thirty slots, filled once by the constructor: indices 0 to 14 hold whiteSide images, 15 to 29
   * blackSide; layoutCheckers depends on this split.
   */
  private ImagePlacement[] checkers;        // Alle Steine
  /**
   * Same objects as checkers, rebuilt by sortCheckers; paintCheckers draws in this order, so later
   * entries cover earlier ones.
   */
  private ImagePlacement[] sortedCheckers;  // Das gleiche, aber auf Z sortiert.

  // z-Index der Steine ausserhalb der oberen Haelfte, Index ist die Nummer
  // des Steins von unten.
  static int[] pointOrder =
      { 0, 5, 4, 3, 2, 1, 10, 9, 8, 7, 6, 15, 14, 13, 12, 11 };


//-------------------------------------------------------------------------------
// SpriteManager
//-------------------------------------------------------------------------------


  /**
   * <p>Erzeugt einen Spritemanager, der den angegebenen Offset beachtet.</p>
   *
   * @param view   Oberflaeche, fuer die wir die Steine verwalten sollen.
   * @param offset Offset, um die wir die Steine verschieben sollen.
   */

  SpriteManager(BoardController view, Theme offset) {
    // The one-argument constructor runs first; without this one offset stays null and
    // checkerPosition applies no theme shift.
    this(view);
    this.offset = offset;
  }

  /**
   * <p>Erzeugt einen Spritemanager fuer die angegebene Oberflaeche.</p>
   *
   * @param view Oberflaeche, fuer die wir die Steine verwalten sollen.
   */

  SpriteManager(BoardController view) {

    this.view = view;

    whiteSide = GraphBoardFactory.createBackGroundImage(1);
    blackSide = GraphBoardFactory.createBackGroundImage(-1);
    int index = 0;

    checkers = new ImagePlacement[30];
    sortedCheckers = new ImagePlacement[30];

    // Side-1 images first, then side -1, matching whiteOffsetZ 0 and blackOffsetZ 15 in
    // layoutCheckers.
    for (int i = 0; i < 15; i++) {
      checkers[index++] = new ImagePlacement(whiteSide);
    }
    for (int i = 0; i < 15; i++) {
      checkers[index++] = new ImagePlacement(blackSide);
    }

    // Stays registered until detach is called.
    view.componentUpdater.addObserver(this);
  }

//-------------------------------------------------------------------------------
//layoutCheckers
//-------------------------------------------------------------------------------


  /**
   * <p>Verteilt die Steine eines Boards auf das Damebrett.</p>
   *
   * @param board Board, dessen Steine verteilt werden.
   */

  public void layoutCheckers(Board board) {
    int zPosition;

    Point p;

    int whiteOffsetZ = 0;
    int blackOffsetZ = 15;

    // Here offsetZ counts array slots, not z: side -1 fills from slot 15, side 1 from slot 0.
    for (int player = -1; player <= 1; player += 2) {
      int offsetZ = player == -1 ? blackOffsetZ : whiteOffsetZ;

      for (int point = 25; point >= 0; point--) {
        int v  = board.at(player, point);
        // board.at gives a signed count; only counts whose colour matches the player are laid out.
        if (player == Board.color(v))  {
          for (int i = 1, j = Math.abs(v); i <= j; i++) {
            p = checkerPosition(player, point, i);
            zPosition = stackIndex(player, point, i);

            try {
              checkers[offsetZ++].setPosition3(p.x, p.y, zPosition);
            } catch (java.lang.ArrayIndexOutOfBoundsException e) {
              // offsetZ was already incremented, so the failing slot is offsetZ - 1.
              logger.error("Error in setPosition :"
                          +String.valueOf(offsetZ - 1),
                           e);
              logger.error(String.valueOf(
              new StringBuffer().append("Point:").append(p).append("  z:").append(
                      zPosition)));
              // Checkers placed before the failure are still sorted before returning.
              sortCheckers();
              return;
            }
          }
        }
      }
    }
    sortCheckers();
  }



//-------------------------------------------------------------------------------
// findChecker
//-------------------------------------------------------------------------------


  /**
   * <p>Findet den Stein, der beim aktuellen Layout auf der angegebenen
   * Position (Spieler/Punkt/Nummer) liegt.</p>
   *
   * @param player  Spieler, -1 oder 1
   * @param point   Punkt, auf dem der Stein liegt.
   * @param ind     Nummer (von unten) des gesuchten Steins.
   *
   * @return null, falls der Stein nicht gefunden wurde, ansonsten der Stein.
   */

  ImagePlacement findChecker(int player, int point, int ind) {
    Point p = checkerPosition(player, point, ind);
    int px = p.x;
    int py = p.y;

    // Matches on x and y only, ignoring z; the first slot at that spot wins.
    for (int i = 0; i < checkers.length; i++) {
      ImagePlacement checker = checkers[i];
      if (checker.offsetX == px && checker.offsetY == py) {
        return checker;
      }
    }
    return null;
  }


//-------------------------------------------------------------------------------
//sortCheckers
//-------------------------------------------------------------------------------


  /**
   * <p>Sortiert alle aktuellen Steine bzgl. der gemeinsamen z-Position.</p>
   */

  void sortCheckers() {
    ImagePlacement checker;
    int c = 0;

    // z runs from 1 up to the highest offsetZ seen, which grows during the first scan; ties keep
    // slot order, and z of 0 or below, as set by animateMove, is never collected.
    for (int z = 1, maximum = 1; z <= maximum; z++) {
      for (int i = 0; i < checkers.length; i++) {
        checker = checkers[i];
        if (checker.offsetZ == z) {
          sortedCheckers[c++] = checker;
        }
        if (checker.offsetZ > maximum) {
          maximum = checker.offsetZ;
        }
      }
    }
  }


//-------------------------------------------------------------------------------
// update
//-------------------------------------------------------------------------------

  /**
   * <p>Aktualisiert die Steinbilder und verteilt die Steine des aktuellen
   * Boards neu, falls es eines gibt.</p>
   *
   * @param observed  wird nicht verwendet
   * @param arg       wird nicht verwendet
   */

  public void update(Observable observed, Object arg) {
    if (view.getBoard() != null) {
      // Side images are refreshed before the layout; nothing happens while there is no board.
      whiteSide.update(null, null);
      blackSide.update(null, null);
      layoutCheckers(view.getBoard());
    }
  }


//-------------------------------------------------------------------------------
// stackIndex
//-------------------------------------------------------------------------------


  /**
   * <p>Liefert den z-Index eines Steins. In der oberen Haelfte ist das die
   * Nummer des Steins selbst, sonst der Wert aus pointOrder.</p>
   *
   * @param player  Player
   * @param point   Punkt, auf dem der Stein liegt.
   * @param ind     Nummer des Steins von unten.
   *
   * @return z-Index, mit dem dieser Stein gezeichnet werden muss.
   */

  static int stackIndex(int player, int point, int ind) {
    // Outside the upper half each group of five is reversed: ind 1 gives 5, ind 5 gives 1, ind 6
    // gives 10, ind 11 gives 15. ind must be 0 to 15.
    return BoardController.isUpperHalf(player, point)
             ? ind : pointOrder[ind];
  }

//-------------------------------------------------------------------------------
//checkerPosition
//-------------------------------------------------------------------------------


  /**
   * <p>Liefert die genaue Position eines Steins auf dem Board, wobei der
   * z-Index in diesem Fall ignoriert wird.</p>
   *
   * <p>Ab dem sechsten und ab dem elften Stein wird der Stapel versetzt
   * weitergefuehrt.</p>
   *
   * @param player  Spieler, -1 oder 1
   * @param point   Punkt
   * @param ind     Nummer des Steins von unten, beginnend bei 1.
   *
   * @return Koordinaten, an denen der gefundene Stein liegt.
   */

  Point checkerPosition(int player, int point, int ind) {

    int px, py;

    switch (point) {
      case 0:
        px = view.componentUpdater.points[0];
        break;
      case 25:
        px = view.componentUpdater.points[7];
        break;
      default:
        // Points 13 to 24 fold onto 12 to 1, and from 7 on the index moves up by one past column
        // 7; e.g. point 20 uses column 5, point 9 column 10.
        int point_ = point > 12 ? 25 - point : point;
        if (point_ >= 7) point_++;
        px = view.componentUpdater.points[point_];
    }

    px += view.componentUpdater.barHeight >> 1;

    int margin = 3 + 2 * view.componentUpdater.gap;
    boolean isLowerHalf = BoardController.isLowerHalf(player, point);

    // Five checkers per stack; (ind - 1) % 5 is the row. Lower half counts up from the bottom
    // edge, upper half down from the top.
    if (isLowerHalf) {
      py = view.componentUpdater.boardHeight - margin
        - SpriteImage.spriteX * ((ind - 1) % 5) - SpriteImage.spriteY;
      if (point == 25) {
        py -= SpriteImage.spriteY >> 1;
      }
    } else {
      py = margin + SpriteImage.spriteX * ((ind - 1) % 5);
      if (point == 25) {
        py += SpriteImage.spriteY >> 1;
      }
    }

    // Both checks apply from ind 11: ind 6 to 10 move up one spriteZ and 1 px right, ind 11 to 15
    // two spriteZ and 2 px.
    if (ind > 10) {
      py -= SpriteImage.spriteZ;
      px++;
    }

    if (ind > 5) {
      py -= SpriteImage.spriteZ;
      px++;
    }

    if (offset != null) {
      px += offset.getOffsetX();

      // A positive offsetY moves both halves toward the vertical middle.
      if (isLowerHalf) {
        py -= offset.getOffsetY();
      } else {
        py += offset.getOffsetY();
      }
    }

    return new Point(px, py);
  }


//-------------------------------------------------------------------------------
//paintCheckers
//-------------------------------------------------------------------------------


  /**
   * <p>Zeichnet alle sichtbaren Steine in z-Reihenfolge und gibt das
   * Graphics-Objekt danach frei.</p>
   *
   * @param g Graphics, auf dem zu zeichnen ist.
   */

  void paintCheckers(Graphics g) {
    for (int i = 0; i < sortedCheckers.length; i++) {
      // offsetZ below 0 marks the checker hidden by animateMove.
      if (sortedCheckers[i].offsetZ >= 0) {
       sortedCheckers[i].draw(g);
      }
    }
    // Callers must not use g afterwards.
    g.dispose();
  }

//-------------------------------------------------------------------------------
//captureBackground
//-------------------------------------------------------------------------------


  /**
   * <p>Erzeugt ein Image mit dem Hintergrund der angegebenen Position.</p>
   *
   * @param dirty Gebiet, fuer das wir den Hintergrund erzeugen wollen.
   *
   * @return gefundenes Image, oder null, falls es keine Komponente gibt.
   */

  Image captureBackground(Rectangle dirty) {
    Image screen = null;
    Component c = view.getComponent();
    if (c != null) {
      // The image covers only dirty; drawing at -dirty.x, -dirty.y puts dirty's top-left corner at
      // the image origin.
      screen = c.createImage(dirty.width, dirty.height);
      Graphics screenGraphics = screen.getGraphics();
      screenGraphics.drawImage(view.boardPainter.getImage(),
                               -dirty.x, -dirty.y, c);
      screenGraphics.dispose();
    }
    return screen;
  }


//-------------------------------------------------------------------------------
// animateMove
//-------------------------------------------------------------------------------


  /**
   * <p>Animiert das Verschieben des als Parameter uebergebenen Steins zur
   * angegebenen Position.</p>
   *
   * <p>Dabei werden die Einstellungen zur Beschleunigung beruecksichtigt.</p>
   *
   * @param checker Stein, der animiert bewegt werden soll.
   * @param absX    absoluter x-Wert seiner Zielposition.
   * @param absY    absoluter y-Wert seiner Zielposition.
   * @param board   Das nach der Animation aufzubauende Board.
   */

  void animateMove(ImagePlacement checker,
      int absX,
      int absY,
      Board board) {

    int offsetX = checker.offsetX;
    int offsetY = checker.offsetY;

    int steps = 0;

    int triplex = Math.abs(absX - offsetX) * Math.abs(absX - offsetX);
    int triplesq = Math.abs(absY - offsetY) * Math.abs(absY - offsetY);
    // Straight-line distance in pixels, truncated; dx 30 and dy 40 give 50. If maximum is 0 the
    // loop never runs.
    int moves = (int) Math.sqrt(triplex + triplesq);

    int maximum = Math.min(CustomizeDialog.absMax, moves);

    int accel = CustomizeDialog.getAccel();
    int accelFlag = CustomizeDialog.getAccelFlag();

    // Inside the inner window a frame advances 1 + accel steps, inside only the outer one 2,
    // elsewhere 1, keeping start and end slow. With maximum 100: minSlow at most 20, maxSlow at
    // least 80, minSlow2 at most 40, maxSlow2 at least 60.
    int minSlow  = Math.min(maximum / 5,
                            CustomizeDialog.maxSlow >> accel);
    int maxSlow  = Math.max(maximum * 4 / 5,
                            maximum - (CustomizeDialog.maxSlow >> accel));
    int minSlow2 = Math.min(maximum * 2 / 5,
                            CustomizeDialog.maxMedium >> accelFlag);
    int maxSlow2 = Math.max(maximum * 3 / 5,
                            maximum - (CustomizeDialog.maxMedium >> accelFlag));

    int prevX = offsetX;
    int prevY = offsetY;

    // One extra pixel so repaints cover the sprite edge.
    int spX = SpriteImage.spriteX + 1;
    int spY = SpriteImage.spriteY + 1;

    Rectangle bgRect = new Rectangle(prevX, prevY, spX, spY);
    Rectangle fiRect = new Rectangle(absX, absY, spX, spY);
    Rectangle dirty  = bgRect.union(fiRect);

    // Stein waehrend der Animation verstecken und Hintergrund erzeugen.
    checker.offsetZ = -1;

    view.boardPainter.drawRegion(dirty);
    Image screen = captureBackground(dirty);

    int steps2 = 0;
    while (steps2 < maximum) {
      // Multiplying before dividing keeps integer precision: from x 100 to 200 with maximum 50,
      // step 10 gives 120.
      int x = offsetX + (absX - offsetX) * steps2 / maximum;
      int y = offsetY + (absY - offsetY) * steps2 / maximum;

      // In the last two steps the checker snaps to the target and steps2 jumps past maximum, so
      // this frame is the final one.
      if (steps2 >= maximum - 2) {
        x = absX;
        y = absY;
        steps2 += 5;
      }

      bgRect.setLocation(prevX, prevY);
      fiRect.setLocation(x, y);
      // The union clears the previous spot along with drawing the new one.
      view.boardPainter.setClip(bgRect.union(fiRect));

      prevX = checker.offsetX = x;
      prevY = checker.offsetY = y;

      view.drawImageAt(screen, checker, dirty.x, dirty.y);

      try {
        // Fixed delay per frame; an interruption only shortens that frame.
        Thread.sleep(CustomizeDialog.waitMsec);
      } catch (java.lang.InterruptedException ignore) {
      }

      steps2++;
      if (steps2 > minSlow2 && steps2 < maxSlow2 && accel >= 1) {
        steps2 += accel;
        continue;
      }

      if (steps2 > minSlow && steps2 < maxSlow && accel >= 1) {
        steps2++;
      }
    }

    // Positions and z values are rebuilt from the final board before the area is repainted.
    layoutCheckers(board);
    screen.flush();
    view.boardPainter.setClip(dirty);
    view.repaint();
  }
  

//-------------------------------------------------------------------------------
// moveChecker
//-------------------------------------------------------------------------------

  /**
   * <p>Verschiebt den angegebenen Stein in seine Zielposition.</p>
   *
   * @param checker Stein, der verschoben werden soll.
   * @param absX    absoluter x-Wert seiner Zielposition.
   * @param absY    absoluter y-Wert seiner Zielposition.
   * @param board   Das neu aufzubauende Board
   */

  void moveChecker(ImagePlacement checker,
      int absX,
      int absY,
      Board board) {

    int offsetX = checker.offsetX;
    int offsetY = checker.offsetY;

    int spX = SpriteImage.spriteX + 3;
    int spY = SpriteImage.spriteY + 3;

    // No animation: old and new spots, grown by a pixel margin, are repainted after the layout.
    Rectangle bgRect = new Rectangle(offsetX - 1, offsetY - 1, spX, spY);
    Rectangle fiRect = new Rectangle(absX - 1, absY - 1, spX, spY);
    Rectangle dirty = bgRect.union(fiRect);

    layoutCheckers(board);
    view.boardPainter.setClip(dirty);
    view.repaint();
  }


//-------------------------------------------------------------------------------
// detach
//-------------------------------------------------------------------------------

  /**
   * <p>Meldet diesen Manager als Observer ab.</p>
   */

  public void detach() {
    view.componentUpdater.deleteObserver(this);
  }
}

//===============================================================================
// E N D E
//===============================================================================
