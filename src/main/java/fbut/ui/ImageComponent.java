/*
 * Paints an image inside an equal border on both sides: the preferred and initial size add twice
 * each offset to the image size, and paint draws at the offset corner.
 */
package fbut.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Component that paints an image with a horizontal and vertical offset.
 */
public class ImageComponent extends Component {

	protected Image image;
	protected static final int DEFAULT_OFFSET = 0;
	protected int offsetX=DEFAULT_OFFSET, offsetY=DEFAULT_OFFSET;

	public ImageComponent(Image image)	{
		setImage(image);
	}

	/**
	 * The offsets are stored before setImage because setImage sizes the component from them.
	 */
	public ImageComponent(Image image, int offsetX, int offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
		setImage(image);
	}

	public void setImage(Image image)	{
		this.image = image;
		setSize(this.image.getWidth(this)+2*offsetX,this.image.getHeight(this)+2*offsetY);
	}

	/**
	 * The minimum size leaves out the offsets and covers the bare image only.
	 */
	public Dimension getMinimumSize() {
		return new Dimension(image.getWidth(this),image.getHeight(this));
	}

	public Dimension getPreferredSize() {
		return new Dimension(image.getWidth(this)+2*offsetX,image.getHeight(this)+2*offsetY);
	}

	public void paint(Graphics g) 	{
		g.drawImage(image,offsetX,offsetY,this);
	}

}
