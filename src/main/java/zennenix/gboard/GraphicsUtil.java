/*
 * Static drawing helpers turn on antialiasing, hide and restore the mouse cursor over the board
 * controller's component, and swap a clip shape. The two cursor methods share static state:
 * hideCursor saves the current cursor and installs an empty one, and showCursor puts the saved
 * cursor back.
 */
package zennenix.gboard;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;

import org.log4j.Category;

/**
 *  Graphics special effects or fixes for various platforms
 */
public class GraphicsUtil
{
   private static Category log =
      Category.getInstance("Java2GraphicsAdapter");

   static Cursor emptyCursor;
   /**
    * savedCursor is non-null only while the cursor is hidden.
    */
   static Cursor savedCursor;

   public static void setAntialiasing(Graphics graphics)
   {
      // A Graphics that is not a Graphics2D is logged instead of thrown.
      try
      {
         ((Graphics2D) graphics).setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                  RenderingHints.VALUE_ANTIALIAS_ON);
      }
      catch (ClassCastException e)
      {
         log.error("used with Java 1.1?", e);
      }
   }

   private static void createEmptyCursor()
   {
      try
      {
         Image image = Toolkit.getDefaultToolkit().createImage("no_image");
         emptyCursor = Toolkit.getDefaultToolkit().createCustomCursor(image, new Point(0,0), "empty");
      }
      catch (Exception e)
      {
         // On failure emptyCursor stays null, so the next hide or show call tries again.
         log.error("createCursor:", e);
      }
   }

   public static void hideCursor()
   {
      if (emptyCursor == null)
      {
         createEmptyCursor();
      }
      Component comp = BoardController.getInstance().getComponent();
      // A second hide while already hidden does nothing, so the first saved cursor is not replaced
      // by the empty one.
      if (savedCursor == null)
      {
         savedCursor = comp.getCursor();
         comp.setCursor(emptyCursor);
      }
   }

   public static void showCursor()
   {
      if (emptyCursor == null)
      {
         createEmptyCursor();
      }
      Component comp = BoardController.getInstance().getComponent();
      if (savedCursor != null)
      {
         comp.setCursor(savedCursor);
         savedCursor = null;
      }
   }

   /**
    * Returns the previous clip so the caller can restore it. The cast requires a Graphics2D.
    */
   public static Shape swapClip(Graphics g, Shape s)
   {
      Graphics2D g2d = (Graphics2D) g;
      Shape old = g2d.getClip();
      g2d.setClip(s);
      return old;
   }
}
