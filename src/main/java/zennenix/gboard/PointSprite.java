/*
 * Paints the board's triangular points with the current color set's slot named by key, and
 * observes board.componentUpdater to follow layout changes. When isSet(key) holds, paint fills and
 * outlines plain polygons. Otherwise paintCached draws image-filled points. Before Java 1.2 that
 * path draws two cached images built in update: an upper point with transparent corners and its
 * 180-degree rotation. From 1.2 on it clips to each triangle and tiles the image. Both paths end
 * with black outlines.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.util.Observable;
import java.util.Observer;

import fbut.ui.AwtUtil;
import fbut.ui.ColorKeyFilter;
import fbut.util.SystemInfo;

/** Efficient point drawing.
 * Caches an image of an upper and of a lower point and
 * draws them instead of filling each polygon.
 */
abstract class PointSprite implements Observer
{
    PointSprite(BoardController board)
    { this.board = board;
	board.componentUpdater.addObserver(this);
    }

    /**
     * Rebuilds the cached images on each layout change. It does nothing without a current set,
     * when isSet(key) holds, on Java 1.2 or later, or when the board returns no component.
     */
    public void update(Observable o, Object arg)
    {   ColorSet cs = ColorSet.getCurrent();
	int w = board.componentUpdater.pointWidth;
	int h = board.componentUpdater.pointHeight;;

	if (cs == null) return;
	if (cs.isSet(key)) return;
	// from 1.2 on the points are clipped while painting, no cache needed
	if (SystemInfo.isJava12OrLater()) return;
	// Both images are created together below, so the old pair is flushed to release its resources
	// before being replaced.
	if (flippedImage != null)
	{   flippedImage.flush();
	    reversedImage.flush();
	}

	Component c = board.getComponent();
	if (c == null) return;
	Image img = c.createImage(w,h);
	Graphics g = img.getGraphics();

	AwtUtil.tileImageToImage(cs.getImage(key), img, new Rectangle(0,0,w,h), null);

	// The two triangles cover the lower-left and lower-right corners of the w×h tile with
	// shadowColor. This leaves a downward triangle whose base is the top edge and whose apex is at
	// (w/2, h), the shape of an upper point.
	xs[0] = 0; ys[0] = 0;
	xs[1] = 0; ys[1] = h;
	xs[2] = w >> 1; ys[2] = h;
	xs[3] = xs[0]; ys[3] = ys[0];

	// paint the first triangle
	g.setColor (shadowColor);
	g.fillPolygon(xs, ys, 4);

	xs[0] = w; ys[0] = 0;
	xs[1] = w; ys[1] = h;
	xs[2] = w >> 1; ys[2] = h;
	xs[3] = xs[0]; ys[3] = ys[0];

	// paint the second triangle
	g.setColor (shadowColor);
	g.fillPolygon(xs, ys, 4);

	// Create a filtered image with this color as transparency
	FilteredImageSource fis =
	    new FilteredImageSource(img.getSource(),
		   new ColorKeyFilter(shadowColor, board.getComponent()));

	flippedImage = Toolkit.getDefaultToolkit().createImage(fis);
	AwtUtil.waitForImage(flippedImage);
	img.flush();

	// Reversing the pixel array rotates the image by 180 degrees and turns the upper point into a
	// lower one. Index y*w+x moves to (h-1-y)*w+(w-1-x), so with w=4 and h=2, pixel (0,0) swaps
	// with (3,1).
	int pixels[] = new int[w*h];
	PixelGrabber pg = new PixelGrabber(flippedImage, 0, 0, w, h, pixels, 0, w);
	try { pg.grabPixels(); } catch (InterruptedException e) {};

	// rotate by 180 degrees
	int ip = w*h-1;
	for (int p = 0, n=pixels.length >> 1; p<n; p++, ip--)
	{   int v = pixels[p];
	    pixels[p] = pixels[ip];
	    pixels[ip] = v;
	}

	reversedImage = Toolkit.getDefaultToolkit().createImage(
					   new MemoryImageSource(w, h, pixels, 0, w));
	AwtUtil.waitForImage(reversedImage);
	g.dispose();
    }

    void paint(Graphics g, boolean reverse)
    {   ColorSet cs = ColorSet.getCurrent();
	if (cs.isSet(key))
	    paintPoints(g, reverse, true);
	else
	    paintCached(g, reverse);
    }

    /**
     * Each index from 1 to 13 draws one triangle, except BAR_INDEX, which only flips reverse so
     * that the parity rule swaps on the other half. Odd indices hang from the top when not
     * reversed. With gap=5, pointY is 13, so upper bases sit at y=12 and lower bases at
     * boardHeight-13.
     */
    void paintPoints(Graphics g, boolean reverse, boolean bFill)
    {   ColorSet cs = ColorSet.getCurrent();

	int boardY = 2*board.componentUpdater.gap;
	int pointY = boardY + 3;
	// loop for upper or lower part of the board.
	for (int idx = 1; idx< BoardLayout.BAR_INDEX*2; idx++)
	{   if (idx == BoardLayout.BAR_INDEX) reverse = !reverse;
	    else if (!reverse && (1 & idx) != 0
		     || reverse && (1 & idx) == 0)
	    {   // upper triangle
		xs[0] = board.componentUpdater.points[idx];
		ys[0] = pointY-1;
		xs[1] = board.componentUpdater.points[idx]+ board.componentUpdater.pointWidth;
		ys[1] = pointY-1;
		xs[2] = board.componentUpdater.points[idx]
		    + (board.componentUpdater.pointWidth>>1);
		ys[2] = pointY+ board.componentUpdater.pointHeight;
		xs[3] = xs[0];	// close the polygon
		ys[3] = ys[0];

		// paint the first triangle
		if (bFill)
		{   g.setColor (cs.getColor(key));
		    g.fillPolygon(xs, ys, 4);
		}
		// and frame
		g.setColor (Color.black);
		g.drawPolygon(xs, ys, 4);

	    }
	    else
	    {   // lower triangle
		xs[0] = board.componentUpdater.points[idx];
		ys[0] = board.componentUpdater.boardHeight-pointY;
		xs[1] = board.componentUpdater.points[idx]+ board.componentUpdater.pointWidth;
		ys[1] = board.componentUpdater.boardHeight-pointY;
		xs[2] = board.componentUpdater.points[idx]
		      + (board.componentUpdater.pointWidth>>1);
		ys[2] = board.componentUpdater.boardHeight-pointY
			- board.componentUpdater.pointHeight;
		xs[3] = xs[0];	// close the polygon
		ys[3] = ys[0];

		// paint the first triangle
		if (bFill)
		{   g.setColor (cs.getColor(key));
		    g.fillPolygon(xs, ys, 4);
		}

		// and frame
		g.setColor (Color.black);
		g.drawPolygon(xs, ys, 4);
	    }
	}
    }

    /**
     * rev is a working copy because the loop toggles it at the bar, while the outline pass at the
     * end needs the caller's original value.
     */
    void paintCached(Graphics g, boolean reverse)
    {   ColorSet cs = ColorSet.getCurrent();
	boolean rev = reverse;

	// Builds the images lazily if update has not produced them yet.
	if (reversedImage == null) update(null, null);

	// paint the triangle and cut to triangle shape
	int boardY = 2*board.componentUpdater.gap;
	int pointY = boardY + 3;
	for (int idx = 1; idx< BoardLayout.BAR_INDEX*2; idx++)
	{   if (idx == BoardLayout.BAR_INDEX) rev = !rev;
	    else if (!rev && (1 & idx) != 0
		     || rev && (1 & idx) == 0)
	    {
		xs[0] = board.componentUpdater.points[idx];
		ys[0] = pointY-1;
		if (SystemInfo.isJava12OrLater())
		{   xs[1] = xs[0] + board.componentUpdater.pointWidth;
		    // Addition binds tighter than shift, so xs[2] is the base's midpoint: xs[0]=100 with
		    // pointWidth=40 gives xs[2]=120.
		    xs[2] = xs[0] + xs[1] >> 1;
		    ys[1] = ys[0];
		    ys[2] = ys[0] + board.componentUpdater.pointHeight;
		    // cut to triangle
		    Shape tr = new Polygon(xs, ys, 3);
		    // The shape handed back here is swapped in again after outlining, so later painting is
		    // not limited to this triangle.
		    Shape bounds = GraphicsUtil.swapClip(g, tr);
		    AwtUtil.tileImageClipped(cs.getImage(key), g,
					     new Rectangle(xs[0], ys[0], xs[1], ys[2]));
		    g.setColor(Color.black);
		    g.drawPolygon(xs, ys, 3);
		    GraphicsUtil.swapClip(g, bounds);
		}
		else
		{   g.drawImage(flippedImage,
				   xs[0], ys[0], board.getComponent());
		}
	    }
	    else
	    {   if (SystemInfo.isJava12OrLater())
		{
		    xs[0] = board.componentUpdater.points[idx];
		    xs[1] = xs[0] + board.componentUpdater.pointWidth;
		    xs[2] = xs[0] + xs[1] >> 1;
		    ys[0] = board.componentUpdater.boardHeight-pointY;
		    ys[1] = ys[0];
		    ys[2] = ys[0] - board.componentUpdater.pointHeight;

		    Shape tr = new Polygon(xs, ys, 3);
		    Shape bounds = GraphicsUtil.swapClip(g, tr);
		    g.drawImage(ColorSet.getCurrent().getImage(key),
				xs[0], ys[2], board.getComponent());
		    AwtUtil.tileImageClipped(cs.getImage(key), g,
					     new Rectangle(xs[0], ys[2], xs[1], ys[0]));

		    g.setColor(Color.black);
		    g.drawPolygon(xs, ys, 3);
		    GraphicsUtil.swapClip(g, bounds);
		}
		else
		{   xs[0] = board.componentUpdater.points[idx];

		    // top of the lower point
		    ys[0] = board.componentUpdater.boardHeight-pointY
			    - board.componentUpdater.pointHeight;
		    // ys[0] is the apex height of the lower point, which is the top edge of the rotated
		    // image.
		    g.drawImage(reversedImage,
				xs[0], ys[0], board.getComponent());
		}
	    }
	}
	// Outlines every point in black over the images, without filling.
	paintPoints(g, reverse, false);
    }

    /**
     * Stops layout notifications so that the observable no longer holds this sprite.
     */
    public void detach()
    {   board.componentUpdater.deleteObserver(this);
    }

    // ------------------ Data --------------------
    // shadow is used as transparent color
    protected static Color shadowColor = new Color(0,1,1);
    // filtered image of an upper point, shadow color is transparent
    Image flippedImage;
    int xs[] = new int[5];
    int ys[] = new int[5];
    // flippedImage rotated by 180 degrees
    Image reversedImage;
    private BoardController board;
    String key;
}
