package fbut.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A swatch of a ColorChooserDialog: a click sets the chooser to its colour.
 */
class ColorSwatch2 extends ColorSwatch {
  ColorSwatch2(final ColorChooserDialog chooser) {
    super(null);
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        chooser.setColor(getColor());
      }
    });
  }
}
