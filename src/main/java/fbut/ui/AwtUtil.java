/*
 * Static AWT helpers: loading images and blocking until a MediaTracker reports them finished,
 * centring windows on a parent or the screen, and tiling an image over a component, an image or a
 * Graphics. They also measure a native scrollbar's width and put text on the system clipboard or
 * into a file. All three tiling entry points funnel into fillImage, which picks its Graphics from
 * the target's type and treats the shared fullClip rectangle as a marker meaning no clipping. The
 * scrollbar width and the system clipboard are cached in static fields on first use.
 */
package fbut.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import fbut.d.FileUtils;
import org.log4j.Category;

public class AwtUtil {
  private static Category log = Category.getInstance("AWTUtil");
  /**
   * Compared by identity only, never by value: passing this exact instance to fillImage turns off
   * both clipRect calls and the per-tile skip test.
   */
  private static Rectangle fullClip = new Rectangle();
  
  private AwtUtil() {
  }
  
  /**
   * Walks up the parent chain until it reaches a Frame; the argument itself is returned if it
   * already is one.
   */
  public static Frame getParentFrame(Component c) {
    while (!(c instanceof Frame)) {
      c = c.getParent();
    }

    return (Frame)c;
  }
  
  public static Image loadImage(File file) {
    Image image = null;
    
    try {
      Toolkit kitTemp = Toolkit.getDefaultToolkit();
      // MediaTracker needs a component to construct, and this never-displayed Label serves only
      // that purpose.
      Label labTemp  = new Label();
      image = kitTemp.getImage(file.toString());
      MediaTracker trackImage = new MediaTracker(labTemp);
      trackImage.addImage(image, 0);
      
      // Blocks the calling thread until the image finishes or fails; on error the status flags are
      // logged but the image is still returned, so callers get a non-null Image that may be
      // unusable.
      trackImage.waitForAll();
      if (trackImage.isErrorID(0)) {
        int statusImage = trackImage.statusID(0, false);
        
        log.error("image loading failure " + file + " " + statusImage + " " + image);
      }
    }
    catch(java.lang.InterruptedException e) {
      // Interruption ends the wait early, and the image returned may then be only partly loaded.
      log.error("Can't load " + file.toString() + " Image!", e);
    }
    
    return image;
  }
  
  /** wait until the passed image is loaded and log load errors. */
  public static Image waitForImage(Image image) {
    // Same tracking as loadImage, but for an image obtained elsewhere; the same object is handed
    // back.
    try {
      Label labTemp  = new Label();
      
      
      MediaTracker trackImage = new MediaTracker(labTemp);
      trackImage.addImage(image, 0);
      
      trackImage.waitForAll();
      if (trackImage.isErrorID(0)) {
        int statusImage = trackImage.statusID(0, false);
        
        log.error("image loading failure " + statusImage + " " + image);
      }
    }
    catch(java.lang.InterruptedException e) {
      log.error("Can't load passed Image!", e);
    }
    
    return image;
  }
  
  /** Load an image.
  * @param name the filename of the image to load.
  * @return object with the loaded image.
  */
  public static Image loadImageNamed(String name) {
    return AwtUtil.loadImage(new File(name));
  }
  
  public static Image loadImageFromPath(String icon, String pathString) {
    Image image = null;
    
    // findFile takes the path first and the name second; a null from it yields null here without
    // calling loadImage.
    File imageFile = FileUtils.findFile(pathString,icon);
    
    if (imageFile != null) {
      image = AwtUtil.loadImage(imageFile);
    }
    
    return image;
  }

    public static Dimension getScreenSize2() {

        Toolkit kit = Toolkit.getDefaultToolkit();
        return kit.getScreenSize();
    }

  /** centers a Window relative to other window if possible. */
  public static void centerWindow(Window wCentered, Window wParent) {
    Rectangle rParent = null;
    Rectangle rCentered = wCentered.getBounds();
    
    if (wParent != null) {
      rParent = wParent.getBounds();
    }
    else {
        Dimension d = AwtUtil.getScreenSize2();
      rParent = new Rectangle(0, 0, d.width, d.height);
    }
    
    // E.g. a parent at (100, 50) sized 800x600 and a 200x100 window give x = 100 + 300 = 400 and y
    // = 50 + 250 = 300; a window larger than the parent gets a negative offset and overhangs both
    // sides equally.
    wCentered.setLocation(rParent.x + (rParent.width - rCentered.width) / 2, rParent.y + (rParent.height - rCentered.height) / 2);
  }
  
  /** center a window on the "geometry" argument: a window, or null for the screen. */
  
  public static void centerOn(Window wCentered, Object geometry) {
    // Any other geometry throws IllegalArgumentException.
    Window wParent = null;
  
    // A null geometry casts without error and centres on the screen through centerWindow.
    if (geometry == null || geometry instanceof Window) {
     AwtUtil.centerWindow(wCentered, (Window) geometry);
     return;
    }
    
    throw new IllegalArgumentException("centerOn");
  }
  
  public static final void tileImageToComponent(Image image, Component tileVia,
    Rectangle toFill, Rectangle clip) {
      
      fillImage(image, tileVia, toFill, clip);
    }
    
    public static final void tileImageToImage(Image image, Image toTile,
    Rectangle toFill, Rectangle clip) {
      
      fillImage(image, toTile, toFill, clip);
    }
    
    public static final void tileImageToGraphics(Image image, Graphics g,
    Rectangle toFill, Rectangle clip) {
      
      // fillImage disposes the Graphics it draws with, so it is handed a copy, which keeps the
      // caller's g usable and its clip unchanged.
      Graphics gTemp = g.create();
      fillImage(image, gTemp, toFill, clip);
      gTemp.dispose();
    }

    public static final void tileImageClipped(Image image, Graphics g, Rectangle clip) {
      // clip becomes the area to fill and fullClip the clip, so the whole rectangle is tiled with
      // no clipRect and no tile skipping.
      tileImageToGraphics(image, g, clip, AwtUtil.fullClip);
    }
    private static final void fillImage(Image image, Object g, Rectangle toFill,
      Rectangle clip) {
        
      // Any component works as the ImageObserver here; an image not loaded yet reports -1 for
      // width and height, and the loops below step by those sizes, so the image should be loaded
      // first (for example with waitForImage).
      final Label no = new Label("junk");
      int sy = toFill.y;
      int sx = toFill.x;
      int ey = toFill.y + toFill.height;
      int ex = toFill.x + toFill.width;
      int w = image.getWidth(no);
      int h = image.getHeight(no);
      Graphics gRes;
      
      // Image targets get an offscreen Graphics, Graphics targets are used directly, and anything
      // else must be a Component; a Component that is not yet displayable returns null and the
      // fill is abandoned.
      if (g instanceof  Image) {
        gRes = (((Image)g)).getGraphics();
      }
      else if (g instanceof  Graphics) {
        gRes = (Graphics) g;
      }
      else {
        gRes = ((Component)g).getGraphics();
      }
      
      if (gRes == null) {
        log.error("imageFill: can't greate Graphics");
        return;
      }
      
      // The caller's clip (if any) is applied first, then toFill, so drawing stays inside their
      // intersection; tiles that overhang the right or bottom edge are cut off by this clip rather
      // than by drawImage.
      if (clip != AwtUtil.fullClip) {
        if (clip != null) {
          gRes.clipRect(clip.x, clip.y, clip.width, clip.height);
        }
        
        gRes.clipRect(toFill.x, toFill.y, toFill.width, toFill.height);
      }
      
      // Tiles start at toFill's top-left corner and step by the image size; e.g. a 100x50 area and
      // a 40x30 image give x = 0, 40, 80 and y = 0, 30, six draws, with the last column and row
      // clipped.
      for (int y=sy; y<ey; y += h) {
        int height = Math.min (ey - y, h);
        
        for (int x=sx; x<ex; x += w) {
         int width = Math.min (ex - x, w);
         /** @todo use drawimage without clipy from clip -> faster */
          if ( (clip != null) && (clip != AwtUtil.fullClip) &&
          !clip.intersects(new Rectangle(x, y, x + width, y + height)) ) {
            continue;
          }
          
          gRes.drawImage(image, x, y, no);
        }
      }
      
      // Disposes whichever Graphics was used, including one that was passed in directly.
      gRes.dispose();
  }
  
  /** find right scrollbar-width. */
  private static int scrollbarWidth = 0;
  /**
   * Measured once by realizing a hidden Frame holding a native vertical scrollbar, then caching
   * its preferred width plus 5; any exception caches a fixed 28 instead, so once set the value is
   * never measured again.
   */
  public final static int getScrollbarWidth() {
    if (scrollbarWidth == 0) {
      try {
        Frame base = new Frame();
        base.addNotify();
        Scrollbar sb = new Scrollbar(Scrollbar.VERTICAL);
        base.add(sb);
        sb.addNotify();
        
        Dimension d = sb.getPreferredSize();
        scrollbarWidth = d.width;
        base.dispose();
        scrollbarWidth += 5;
      } 
      catch (Exception e) {
        log.error("awtUtil:scrollbarwidth:", e);
        scrollbarWidth = 28;
      }
    }
    
    return scrollbarWidth;
  }
  
  /** let clipboard access to the text through an alternative mechanism,
   * i.e. a file.
   */
  private static Clipboard clipboard;
  private  static boolean fakeClipboard = false;
  
  /**
   * When true, setClipboardText writes to a file instead of the system clipboard.
   */
  public static void setFakeClipboard(boolean f) {
    fakeClipboard = f;
  }
  
  public static boolean isFakeClipboard() {
    return fakeClipboard;
  }
  
  /** set the clipboard content to this string. */
  public static void setClipboardText(String value) {
    if (fakeClipboard) {
      try {
        // Writes to clip.txt in the current working directory, replacing earlier content; println
        // adds a line separator after the value.
        PrintStream ps = new PrintStream(new BufferedOutputStream(new FileOutputStream("clip.txt")));
        ps.println(value);
        ps.close();
      } 
      catch (IOException e) {
        log.error("Can't fake clipboard:", e);
      }
    }
    else {
      if (clipboard == null) {
        // Fetched once and reused by later calls.
        clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      }
      StringSelection strSel = new StringSelection(value);
      // The selection also acts as its own owner, so no separate owner object is needed.
      clipboard.setContents(strSel, strSel);
    }
  }
  
  /** relayout a window. */
  public static void relayout(Window window) {
    // invalidate marks the layout stale, validate lays it out again, and pack then resizes the
    // window to the new preferred sizes.
    window.invalidate();
    window.validate();
    window.pack();
  }
}
