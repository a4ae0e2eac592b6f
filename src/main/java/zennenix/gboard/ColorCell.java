/*
 * An AWT component that shows one named ColorSet entry as a swatch. It draws a raised filled
 * rectangle when the entry is a color, and otherwise scales the entry's image into the same area,
 * with a 5% inset on each side.
 */
package zennenix.gboard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

class ColorCell extends Component {

  private String colorName;
  private ColorSet colors;

  ColorCell(ColorSet colors, String colorName) {
    super();
    this.colors = colors;
    this.colorName = colorName;
  }

//-------------------------------------------------------------------------------
// repaintNow
//-------------------------------------------------------------------------------


  /**
   * <p>Zeichnet die Komponente sofort auf dem angegebenen
   * Graphicsobjekt.</p>
   *
   * @param g Graphics, auf dem zu zeichnen ist.
   */

  public void repaintNow(Graphics g) {
    // Hides and reshows the component, then paints straight onto g instead of waiting for an AWT
    // repaint.
    setVisible(false);
    setVisible(true);
    paint(g);
  }

  public void paint(Graphics graphics) {
    Dimension d = getSize();

    // Insets are truncated; for example, 40 by 20 gives 2 and 1, leaving a 36 by 18 swatch.
    int xOffset = (int) (0.05 * d.width),
        yOffset = (int) (0.05 * d.height);

    if (colors.isSet(colorName)) {
      graphics.setColor(colors.getColor(colorName));

      graphics.fill3DRect(xOffset, yOffset,
          d.width - 2 * xOffset, d.height - 2 * yOffset, true);
    } else {
      graphics.drawImage(colors.getImage(colorName),
          xOffset, yOffset, d.width - 2 * xOffset, d.height - 2 * yOffset, this);
    }
  }

  public Dimension getMinimumSize() {
    return new Dimension(40, 20);
  }

  public Dimension getPreferredSize() {
    return getMinimumSize();
  }
}

//===============================================================================
// E N D E
//===============================================================================
