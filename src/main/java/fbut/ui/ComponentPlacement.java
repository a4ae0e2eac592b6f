/*
 * Holds a component together with the left, top, width and height it should be placed at.
 */
package fbut.ui;

import java.awt.Component;

class ComponentPlacement
{
 Component	component;
 int		 left,
				 top,
				 width,
				 height;

 ComponentPlacement(Component c, int l, int t, int w, int h)
 {
  component = c;
  left = l;
  top = t;
  width = w;
  height = h;
 }
}
