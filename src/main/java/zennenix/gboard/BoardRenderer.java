/*
 * Draws the board's frame and bars and, when enabled, the point numbers in the top and bottom
 * borders. All geometry (gap, point x-positions, point width, board size) comes from the owner's
 * componentUpdater. When the current ColorSet has a BOARD color, the frame is drawn as nested
 * one-pixel rectangles and the bars as filled rectangles; otherwise the BOARD image is tiled over
 * similar areas. font and fontSize persist between calls, so each fit starts from the last size.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import fbut.ui.AwtUtil;

class BoardRenderer {

  private BoardController owner;
  boolean showNumbers = false;
  int fontSize;
  Font font;
  int[] cubeXs, cubeYs;

//-------------------------------------------------------------------------------
// BoardRenderer
//-------------------------------------------------------------------------------


  /**
   * <p>Erzeugt einen neuen Renderer fuer die angegebene Oberflaeche.</p>
   *
   * @param owner Oberflaeche, fuer die gezeichnet wird.
   */

  BoardRenderer(BoardController owner) {
    // This is only the starting size; paintBoardFrame later grows or shrinks it to fit the border.
    final int DEFAULT_FONTSIZE = 8;
    this.owner = owner;
    fontSize = DEFAULT_FONTSIZE;
    font = new Font("Dialog", Font.BOLD, DEFAULT_FONTSIZE);

    cubeXs = new int[5];
    cubeYs = new int[5];
  }

  //-------------------------------------------------------------------------------
  // paintBoardFrame
  //-------------------------------------------------------------------------------


  /**
   * <p>Zeichnet Rahmen und Bars des Boards und, falls eingeschaltet, die
   * Punktnummern.</p>
   *
   * @param g Graphics, auf dem zu zeichnen ist.
   */

  void paintBoardFrame(Graphics g) {

    boolean isReversed = BoardController.isReversed();
    boolean isMirrored = BoardController.isMirrored();

    // In the color branch, with gap 4, barWidth is 7: rings 0 to 3 use the board color, rings 4 to
    // 6 are inverted, and rings 7 to 10 use the board color again.
    int barWidth = owner.componentUpdater.gap + 3,
        wLo,
        wHi;

    // Each side bar starts gap + 1 pixels left of a point's x. Reversed boards use points 0 and 13
    // instead of 1 and 14.
    if (isReversed) {
      wLo = owner.componentUpdater.points[0] - owner.componentUpdater.gap - 1;
      wHi = owner.componentUpdater.points[13] - owner.componentUpdater.gap - 1;
    } else {
      wLo = owner.componentUpdater.points[1] - owner.componentUpdater.gap - 1;
      wHi = owner.componentUpdater.points[14] - owner.componentUpdater.gap - 1;
    }
    ColorSet colorSet = ColorSet.getCurrent();
    if (colorSet.isSet("BOARD")) {
      int colorCode = colorSet.getColor("BOARD").getRGB();
      int i;

      g.setColor(colorSet.getColor("BOARD"));

      // Rectangle i is inset by i on every side, so consecutive rings form a solid band.
      for (i = 0; i < owner.componentUpdater.gap; i++)
        g.drawRect(i, i, owner.componentUpdater.boardWidth - (i << 1),
            owner.componentUpdater.boardHeight - (i << 1));

      // Innere Linien in der invertierten Farbe.
      g.setColor(new Color(~colorCode));
      // i carries on from gap, drawing the rings up to barWidth - 1 in the color whose RGB bits
      // are all flipped.
      for (; i < barWidth; i++) {
        g.drawRect(i, i, owner.componentUpdater.boardWidth - (i << 1),
                         owner.componentUpdater.boardHeight - (i << 1));
      }

      // O.K. Rest des Rahmens mit "normaler" Farbe zeichnen.

      g.setColor(colorSet.getColor("BOARD"));

      for (i = barWidth; i < barWidth + owner.componentUpdater.gap; i++) {
        g.drawRect(i, i, owner.componentUpdater.boardWidth - (i << 1),
                         owner.componentUpdater.boardHeight - (i << 1));
      }

      // *** Der BAR ***

      g.fillRect(wLo, barWidth, owner.componentUpdater.gap, owner.componentUpdater.boardHeight
          - (barWidth << 1));
      g.fillRect(wHi, barWidth, owner.componentUpdater.gap, owner.componentUpdater.boardHeight
          - (barWidth << 1));
      g.fillRect(owner.componentUpdater.points[7], barWidth,
          owner.componentUpdater.pointWidth, owner.componentUpdater.boardHeight
          - (barWidth << 1));
    } else {
      // offset equals barWidth + gap, the full frame thickness; gap 4 gives 11. The first four
      // tiles cover the top, left, right and bottom strips of that thickness.
      int offset = 2 * owner.componentUpdater.gap + 3;

      AwtUtil.tileImageToGraphics(colorSet.getImage("BOARD"), g,
          new Rectangle(0,
              0,
              owner.componentUpdater.boardWidth,
              offset), null);
      AwtUtil.tileImageToGraphics(colorSet.getImage("BOARD"), g,
          new Rectangle(0,
              0,
              offset,
              owner.componentUpdater.boardHeight), null);
      AwtUtil.tileImageToGraphics(colorSet.getImage("BOARD"), g, new Rectangle(
          owner.componentUpdater.boardWidth - offset, 0, offset,
          owner.componentUpdater.boardHeight), null);
      AwtUtil.tileImageToGraphics(colorSet.getImage("BOARD"), g, new Rectangle(
          0, owner.componentUpdater.boardHeight - offset,
          owner.componentUpdater.boardWidth, offset), null);
      AwtUtil.tileImageToGraphics(colorSet.getImage("BOARD"), g, new Rectangle(
          wLo, barWidth, barWidth,
          owner.componentUpdater.boardHeight - (barWidth << 1)), null);
      AwtUtil.tileImageToGraphics(colorSet.getImage("BOARD"), g, new Rectangle(
          wHi, barWidth, barWidth,
          owner.componentUpdater.boardHeight - (barWidth << 1)), null);
      AwtUtil.tileImageToGraphics(colorSet.getImage("BOARD"), g, new Rectangle(
          owner.componentUpdater.points[7],
          barWidth,
          owner.componentUpdater.pointWidth,
          owner.componentUpdater.boardHeight - (barWidth << 1)), null);
    }

    if (showNumbers) {
      int borderWidth = 2 * owner.componentUpdater.gap + 3;
      int betweenWidth = 4;
      int circleHeight, circleWidth;
      FontMetrics fm = g.getFontMetrics(font);
      int point;

      // Schriftgroesse an die Randbreite anpassen.
      while (borderWidth - fm.getHeight() > 8) {
        // Grows the font while more than 8 pixels of border would remain beside the text height.
        // For example, a border of 19 with 9-pixel text leaves 10, so the font grows.
        font = new Font("Dialog", Font.BOLD, ++fontSize);
        fm = g.getFontMetrics(font);
      }

      // Then shrinks the font while fewer than 4 pixels remain, so the spare space usually ends
      // between 4 and 8.
      while (borderWidth - fm.getHeight() < 4) {
        font = new Font("Dialog", Font.BOLD, --fontSize);
        fm = g.getFontMetrics(font);
      }

      // Sets the padding inside each oval, which is larger for fonts above 8 points.
      betweenWidth = fontSize <= 8 ? 4 : 6;

      // Half of the space left after text and padding, which centers the ovals in the top border.
      // For example, border 19, text 11 and padding 4 give 2.
      int centerHeight =
        (borderWidth - fm.getHeight() - betweenWidth) >> 1;

      int upperY = centerHeight;
      // Applies the same centering offset from the top of the bottom border.
      int lowerY = owner.componentUpdater.boardHeight - borderWidth + (borderWidth
          - fm.getHeight()
          - betweenWidth >> 1);
      // Ovals fit the widest label, "24", plus padding, and are forced to be at least 4 pixels
      // wider than high. For example, height 15 and width 14 become width 19.
      circleHeight = fm.getHeight() + betweenWidth;
      circleWidth = fm.stringWidth("24") + betweenWidth;

      if (circleWidth < circleHeight) {
        circleWidth = circleHeight + 4;
      }

      g.setFont(font);
      // Loops over columns 1 to 13, skipping 7, the middle bar; number maps the remaining 12
      // columns to 1 to 12, so column 8 becomes 7.
      for (point = 1; point < 14; point++) {
        int number = point < 7 ? point : point - 1;
        if (point != 7) {
          // Centers the oval horizontally within the point column.
          int left = owner.componentUpdater.points[point]
              + (owner.componentUpdater.pointWidth - circleWidth >> 1);

          g.setColor(Color.white);
          // The white fill sits one pixel down and right of the black outline.
          g.fillOval(left + 1, upperY + 1, circleWidth, circleHeight);
          g.fillOval(left + 1, lowerY + 1, circleWidth, circleHeight);
          g.setColor(Color.black);
          g.drawOval(left, upperY, circleWidth, circleHeight);
          g.drawOval(left, lowerY, circleWidth, circleHeight);

          // The top label is number on a mirrored board and 25 - number otherwise, so column 1
          // shows 24 when the board is not mirrored.
          int pointNumber = isMirrored ? number : 25 - number;

          g.drawString(String.valueOf(pointNumber), left + (circleWidth
                  - fm.stringWidth(String.valueOf(pointNumber)) >> 1),
              upperY + fm.getHeight());
          // The bottom label is the complement, so each column's top and bottom labels sum to 25.
          pointNumber = 25 - pointNumber;
          g.drawString(String.valueOf(pointNumber), left + (circleWidth
                  - fm.stringWidth(String.valueOf(pointNumber)) >> 1),
              lowerY + fm.getHeight());
        }
      }

    }
  }


//-------------------------------------------------------------------------------
// setShowNumbers
//-------------------------------------------------------------------------------


  /**
   * <p>Setzt, ob die Punktnummern gezeichnet werden.</p>
   *
   * @param show true, um die Nummern zu zeichnen
   */

  public void setShowNumbers(boolean show) {
    showNumbers = show;
  }


//-------------------------------------------------------------------------------
// isShowNumbers
//-------------------------------------------------------------------------------


  /**
   * <p>Liefert, ob die Punktnummern gezeichnet werden.</p>
   *
   * @return Wert
   */

  public boolean isShowNumbers() {
    return showNumbers;
  }
}

//===============================================================================
// E N D E
//===============================================================================
