package fbut.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.awt.image.RGBImageFilter;

/**
 * Replaces a given color with transparent white; the rest of the image is kept as is.
 */
public class ColorKeyFilter extends RGBImageFilter
{
 private Color		 color;
 private int		 rgb;
 /**
  * Differs from pure black by one in blue.
  */
 static Color		 DEFAULT_KEY_COLOR = new Color(0, 0, 1);

 /**
  * Constructs a filter keyed on the default color (0, 0, 1).
  */
 public ColorKeyFilter()
 {
  this(DEFAULT_KEY_COLOR);
 }

 /**
  * Constructs a filter which replaces pixels exactly equal to <code>tc</code>.
  */
 public ColorKeyFilter(Color tc)
 {
  // The decision depends only on the pixel value, so palette entries can be filtered directly.
  canFilterIndexColorModel = true;
  setKeyColor(tc, null);
 }

 /**
  * Like the other constructor; <code>comp</code> may be <strong>null</strong>, otherwise it is used to find how the key color is
  * stored on the device.
  */
 public ColorKeyFilter(Color tc, Component comp)
 {
  canFilterIndexColorModel = true;
  setKeyColor(tc, comp);
 }

 /**
  * Now it's possible to set or change the replacement color.
  */
 public void setKeyColor(Color tc, Component comp)
 {
  color = tc;
  // Without a component, the key is the exact ARGB value, alpha included.
  rgb = color.getRGB();
  // With a component, a pixel is painted in the key color and read back,
  // so the key matches the color as the device stores it.
  if ( comp != null )
  {
   // Only pixel (0,0) is painted and read back; the rest of the grab is unused.
   int simsize = 4; // very small...

   // Making the temporary image...
   Image dummy = comp.createImage(simsize, simsize);
   // A component that is not displayable yields no image; keep the plain color value.
   if ( dummy == null )
    return;

   // And the get graphics to manually paint
   Graphics g = dummy.getGraphics();

   // Draw a single pixel
   g.setColor(color);
   g.fillRect(0, 0, 1, 1);

   int rpixels[] = new int[simsize * simsize];

   PixelGrabber pg =
    new PixelGrabber(
	 dummy,
	 0,
	 0,
	 simsize,
	 simsize,
	 rpixels,
	 0,
	 simsize);

   try {
    pg.grabPixels();
    rgb = rpixels[0];
   } catch (InterruptedException e) {
    // If interrupted, falls back to the plain color value.
    rgb = color.getRGB();
   }
   g.dispose();
  }
 }

 /**
  * Overrides <code>filterRGB</code> to change colors equal to the key color into transparent white.
  */
 public int filterRGB(int x, int y, int rgb)
 {
  // Exact match including alpha; a pixel differing by one in any channel is kept.
  if ( rgb == this.rgb )
   return (0x00ffffff);
  else
   return (rgb);
 }
}
