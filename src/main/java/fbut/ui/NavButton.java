package fbut.ui;

import java.awt.Image;

/**
 * A navigation button: a ToggleImage that shows its enabled or disabled image
 * and tells its listeners of each press while enabled.
 */
public class NavButton extends ToggleImage {
  public NavButton(Image enabledImage, Image disabledImage, boolean enabled) {
    super(enabledImage, disabledImage, enabled);
    setToggleEnabled(false);
  }

  public void addListener(ListListener l) {
    addToggleListener(l);
  }

  public void setEnabled(boolean enabled) {
    super.setEnabled(enabled);
    setSelectedQuiet(enabled);
    repaint();
  }
}
