package fbut.ui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Label;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;

import org.log4j.Category;

/**
 * Uses a PixelGrabber to take the silhouette of an image: where a pixel of that image is black, the filtered pixel is kept, every other
 * pixel becomes transparent white.
 */
public class SilhouetteFilter extends RGBImageFilter
{
 private static Category LOG = Category.getInstance("SilhouetteFilter");
 /**
  * Alpha is forced to opaque, so only fully opaque black pixels match.
  */
 static int BLACK_ARGB = Color.black.getRGB() | 0xff000000;
 int width, height;
 int pixels[];

 /**
  * The image size must already be known, since it sizes the grab buffer.
  */
 public SilhouetteFilter(Image img)
 {
  Label obs = new Label();// observer

  // pixels are looked up by position, so the color model can't be filtered alone
  canFilterIndexColorModel = false;

  width = img.getWidth(obs);
  height = img.getHeight(obs);

  pixels = new int[width * height];
  PixelGrabber pg = new PixelGrabber(img, 0, 0, width, height, pixels, 0, width);
  try {
   pg.grabPixels();
  } catch (InterruptedException e) {
   // If interrupted, ungrabbed pixels stay 0, which never equals BLACK_ARGB, so they turn
   // transparent.
   LOG.error("SilhouetteFilter ",e);
  }
 }

 public int filterRGB(int x, int y, int rgb)
 {
  // Lookup is by position in the grabbed image, so the filtered source must have the same size.
  if ( (pixels[y * width + x]) != BLACK_ARGB )
   return (0x00ffffff);
  else
   return (rgb);
 }
}
