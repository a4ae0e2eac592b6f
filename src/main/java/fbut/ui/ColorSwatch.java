/*
 * Paints a raised 3D rectangle in the stored color, inset from the edges, and asks for a fixed 80
 * by 40 size.
 */
package fbut.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Component that paints a ColorSwatch.
 */
/*package*/ class ColorSwatch extends Component {
  public Color color;

  ColorSwatch(Color color) {
    this.color = color;
  }
  void setColor(Color color) { this.color = color; }
  Color getColor() { return color; }
  public void paint(Graphics g) {
    Dimension size = getSize();
    // On each side the inset is 15 percent of the width and 20 percent of the height. An 80 by 40
    // swatch gets 12 and 8, so it fills 56 by 24.
    int margin_x = (int) (size.width * .15);
    int margin_y = (int) (size.height * .2);

    g.setColor(color);
    g.fill3DRect(margin_x, margin_y,
                 size.width - 2*margin_x,
                 size.height - 2*margin_y,
                 true);
  }
  public Dimension getMinimumSize() {
    return new Dimension(80,40);
  }
  public Dimension getPreferredSize() {
    return getMinimumSize();
  }
}
