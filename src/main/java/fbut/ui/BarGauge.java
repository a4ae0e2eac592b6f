/*
 * Draws a bar filled to a percentage inside an etched border. The border helper is resized with
 * the component and supplies the inner rectangle to fill. A wide bar fills from the left, and a
 * tall bar fills from the bottom up.
 */
package fbut.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import org.log4j.Category;

/**
 * A BarGauge with etched border.
 */

public class BarGauge extends Canvas {
   private double percentage;
   private EtchedBorder layout;
   private Color color;
   private static Category logger = Category.getInstance("Bargauge");

public BarGauge(Color bc) {
  super();
  percentage = 0;
  setColor(bc);
  layout = new EtchedBorder(this);
  layout.setRaised();
}
public void setColor(Color c) {
  color = c;
}
/**
 * @param p double percentage, expected to be in the range 0 ... 100.
 */
public void setPercentage(double p) {
    // A value outside 0 to 100 is only logged, so the old percentage stays and no repaint happens.
    if (p < 0 || p > 100) {
      logger.error("percentage must be in the range 0 to 100!");
    }
    else {
      percentage = p;
      repaint();
    }
}

public void resize(int x, int y) {
   reshape(location().x,location().y,x,y);
}

public void reshape(int x, int y, int w, int h) {
    super.reshape(x,y,w,h);
    // Keeps the border in step with the new bounds, so getInnerRect matches the component.
    layout.resize(w,h);
}

public Dimension minimumSize() {
    return preferredSize();
}

public Dimension preferredSize() {
    int border = layout.getBorderWidth() * 3;
    // The preferred width is three border widths and the height is four times that, so a border
    // width of 2 gives 6 by 24.
    return new Dimension(border,border*4);
}

public void paint(Graphics g) {
    layout.drawState();
    drawBar();
}
/**
 * Paints the filled part of the bar.
 */
public void drawBar() {
   Graphics g = getGraphics();
   if (g==null || percentage <= 0 ) { if (g != null) g.dispose(); return; } // do nothing if no graphics or percentage <= 0
   Rectangle r = layout.getInnerRect();
   int w = r.width;
   int h = r.height;

   // modyfy the proper dimension
   if (r.width > r.height)
     w = (int) (w * (percentage/100));
   else {
     // For a tall bar with an inner height of 80 at 25 percent, h is 20.
     h = (int) (h * (percentage/100));
   }

   g.setColor(color);
   if (r.width > r.height)
     g.fillRect(r.x,r.y,w,r.height);
   else {
     // The fill starts h pixels above the inner bottom edge, so the bar grows upward.
     g.fillRect(r.x,r.y+r.height-h,r.width,h);
   }
   g.dispose();
}
}
