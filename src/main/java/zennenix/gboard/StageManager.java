package zennenix.gboard;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

import org.log4j.Category;

/**
 * Keeps an offscreen image of the stage. Board layers and checkers are
 * painted into it and then copied to the component, limited by a clip
 * rectangle.
 */
class StageManager implements Observer
{
	private static Category log = Category.getInstance("StageManager");

	private BoardController owner;
	Image stageImage;
	BoardPainter renderer;
	SpriteManager overlay;
	Dimension stageSize;
	/**
	 * The clip applies to the next draw. drawStage and drawImageLayer reset it to the full stage
	 * afterwards.
	 */
	int clipX, clipY, clipWidth, clipHeight;

	/**
	 * @param _owner
	 *            the BoardController, to obtain the component of the stage
	 *            and to add as an update listener.
	 */
	StageManager(BoardController _owner, BoardPainter _bp, SpriteManager _sm)
	{
		owner = _owner;
		owner.componentUpdater.addObserver(this);
		renderer = _bp;
		overlay = _sm;
		stageSize = new Dimension();
		// If the component is missing or has no size yet, stageImage stays null and the first draw
		// retries.
		update(null, null); // get initial size
		resetClip();
	}

	public final void resetClip()
	{
		clipY = 0;
		clipX = 0;
		clipWidth = stageSize.width;
		clipHeight = stageSize.height;
	}

	public final void setClip(Rectangle r)
	{
		clipX = r.x;
		clipY = r.y;
		clipWidth = r.width;
		clipHeight = r.height;
	}

	public final void setClipRect(int x, int y, int w, int h)
	{
		clipX = x;
		clipY = y;
		clipWidth = w;
		clipHeight = h;
	}

	/**
	 * Implementation of Observer to track size changes of the component
	 */
	public void update(Observable observed, Object arg)
	{
		Component stage = owner.getComponent();
		if (stage == null)
			return;

		// The old image's resources are released before a new size is read.
		if (stageImage != null)
			stageImage.flush();

		stageSize = stage.getSize(); // cache size
		// A zero or negative size keeps the previous image and clip.
		if (stageSize.width <= 0 || stageSize.height <= 0)
		{
			log.warn("stage dim wrong" + stageSize);
			return;
		}
		stageImage = stage.createImage(stageSize.width, stageSize.height);
		resetClip();
	}

	/**
	 * Retries image creation. stageImage may still be null afterwards.
	 */
	private void ensureImage()
	{
		update( null, null );
		log.info( "stage creation delayed" );
		if (stageImage == null)
		{
			log.warn("Can't get an image for the stage");
		}
	}

	void drawRegion(Rectangle r)
	{
		if (stageImage == null)
			ensureImage();
		if (stageImage == null)
			return;

		// Layers are clipped only to r. Checkers are also limited by the current clip.
		Graphics g = stageImage.getGraphics();
		g.clipRect(r.x, r.y, r.width, r.height);
		renderer.paintLayers(g);
		g.dispose();
		// A fresh context is needed because clipRect can only narrow the clip. Reusing g would
		// keep the layer pass clip.
		g = stageImage.getGraphics();
		g.clipRect(r.x, r.y, r.width,r.height);
		g.clipRect(clipX, clipY, clipWidth, clipHeight);
		overlay.paintCheckers(g);
		g.dispose();

	}

	/**
	 * Update the image with the whole stage and copy it to the given graphics.
	 */
	void drawStage(Graphics stageGraphics)
	{
		if (stageImage == null)
			ensureImage();
		if (stageImage == null)
			return;

		Graphics g = stageImage.getGraphics();
		g.clipRect(clipX, clipY, clipWidth, clipHeight);
		renderer.paintLayers(g);
		g.dispose();
		g = stageImage.getGraphics();
		g.clipRect(clipX, clipY, clipWidth, clipHeight);
		overlay.paintCheckers(g);
		g.dispose();

		// Only the clip area of the offscreen image is copied to the component.
		stageGraphics.clipRect(clipX, clipY, clipWidth, clipHeight);
		stageGraphics.drawImage(stageImage, 0, 0, owner.getComponent());
		resetClip();
	}

	void drawImageLayer(Graphics stageGraphics, Image img, ImagePlacement ip,
			int sx, int sy)
	{
		Component stage = owner.getComponent();
		if (stageImage == null)
			ensureImage();
		if (stageImage == null)
			return;
		Graphics g = stageImage.getGraphics();
		g.clipRect(clipX, clipY, clipWidth, clipHeight);
		// The image goes under, and the placement is drawn on top.
		g.drawImage(img, sx, sy, stage);
		ip.draw(g);
		g.dispose();
		stageGraphics.clipRect(clipX, clipY, clipWidth, clipHeight);
		stageGraphics.drawImage(stageImage, 0, 0, stage);
		resetClip();
	}

	Image getImage()
	{
		return stageImage;
	}

	public void detach()
	{
		owner.componentUpdater.deleteObserver(this);
	}
}
