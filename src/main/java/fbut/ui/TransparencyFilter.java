package fbut.ui;

import java.awt.image.RGBImageFilter;

/**
 * A filter that darkens each pixel of an image by the given percentage
 * and keeps it opaque.
 */
public class TransparencyFilter extends RGBImageFilter {
    double alpha;

public TransparencyFilter(double percent) {
super();
  // The result depends only on the colour, so the filter may be applied to an indexed palette
  // rather than to each pixel.
  canFilterIndexColorModel = true;
  alpha = percent;
  // Out-of-range percentages mean no darkening. A value of 25 gives a factor of 0.75.
  if (alpha < 0 || alpha > 100) {alpha=0.0;} // avoid nonsense
  // transform from pct ratio towards a channel scale factor
  alpha = 1-(alpha/100);
}
/**
 * Scales the red, green and blue channels of the pixel.
 */
public int filterRGB(int x, int y, int rgb) {
    int result = 0;
    int red =(int) (((rgb & 0x00FF0000) >> 16) * alpha);
    int green =(int) (((rgb & 0x0000FF00) >> 8)*alpha);
    int blue = (int)((rgb & 0x000000FF) * alpha);
    // Alpha is always set to FF, so source transparency is dropped. Red 200 at a factor of 0.75
    // becomes 150.
    result |= 0xFF000000;
    result |= red << 16;
    result |= green << 8;
    result |= blue;
    return result;
}
}
