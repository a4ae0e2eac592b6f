package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;

import org.log4j.Category;

/** For skin handling a bitmap cube overloads the label (not a real label) and
 * draws the appropriate bitmap.
 */
class BitmapCube extends CubeIndicator
{
    static Category log = Category.getInstance  ("BitmapCube");

    public static final int[] CUBE_VALUES=
    { 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024, 2048};

    BitmapCube(BoardController bc, Theme cp)
    {   super(bc);
	this.cube = cp;
	label = new Label("");
	int maxCube = cp.getCubeMax();

	// the cube can contain different powers of two
	maxIndex = -1;
	// maxIndex counts the doubling images, so a theme maximum of 64 gives 6 (2 up to 64). A
	// maximum not in the list falls back to all 11.
	for (int i=0; i<CUBE_VALUES.length; i++)
	    if (CUBE_VALUES[i] == maxCube)
	    { maxIndex = i+1; break;	// in powers
	    }
	if (maxIndex == -1)
	{
	    log.error(new StringBuffer("maxint is too big:").append(maxCube)
			  .append(" reduced to ").append(CUBE_VALUES[CUBE_VALUES.length-1])
			  .append("!").toString());
	    maxIndex = CUBE_VALUES.length;
	}

	// cellCount then grows by one or two cells for the images of the initial value 1.
	cellCount = maxIndex;


	String initialType = cp.getInitialType();
	if (initialType.equalsIgnoreCase("one"))
	{   if (cp.isInitialAtEnd())
	    {   firstIndex=0;
		secondIndex = maxIndex;
	    }
	    else
	    {   firstIndex=1;
		secondIndex=0;
	    }
	    cubeType = TYPE_ONE;
	    cellCount++;
	}
	else if (initialType.equalsIgnoreCase("two"))
	{
	    if (cp.isInitialAtEnd())
	    {   firstIndex=0;
		secondIndex = maxIndex;
	    }
	    else
	    {   firstIndex=2;
		secondIndex=0;
	    }
	    cubeType = TYPE_TWO;
	    cellCount+=2;
	}
	else
	{   // normally 'none'
	    if (!initialType.equalsIgnoreCase("none"))
		log.error("cubetype unknown:"+initialType);
	    firstIndex=0;
	    secondIndex = maxIndex-1;
	    cubeType = TYPE_NONE;
	}
    }

    // label simulation
    protected void drawLabel(Graphics g, int v)
    {   int cubeIndex;

	// Value 1 shows the initial image. Other values take the first entry of CUBE_VALUES not below
	// v, and maxIndex means none fits.
	if (v == 1)
	{   cubeIndex = secondIndex;
	    // with two initial images pick the one for the current side
	    if (cubeType == TYPE_TWO)
	    {
		if (BoardController.isReversed() && !cube.isFirstIsLeft()
		    || !BoardController.isReversed() && cube.isFirstIsLeft())
		    cubeIndex++;
	    }
	}
	else
	    for (cubeIndex=0; cubeIndex<maxIndex; cubeIndex++)
		if (CUBE_VALUES[cubeIndex] >= v) break;

	if (cube.isOneImageCube())
	{
	    Image img = cube.getCubeFirstImage();
	    int w = img.getWidth(label);
	    int h = img.getHeight(label);
	    // An image more than four times wider than tall is a strip of cellCount equal cells. For
	    // example, 280 pixels with 7 cells gives 40 per cell.
	    if (w > h<<2)
	    {   // maxint can exceed the size of the map.
		int offsX;
		int dw = w/cellCount;
		if (v == 1)
		    offsX = cubeIndex * dw;
		else if (cubeIndex >= maxIndex)
		{   // fall back to text.... bad sign
		    super.drawLabel(g, v);
		    return;
		}
		else offsX = (cubeIndex+firstIndex)*dw;
		g.drawImage(img, x, y, x+dw, y+h,
			    offsX, 0,
			    offsX + dw, dw, label);
	    }
	    else g.drawImage(img, x, y, label);
	}
	else
	{
	    // Values beyond the last image fall back to the text label.
	    if (cubeIndex >= maxIndex && v>1)
	    {	// fall back to text.... bad sign
		super.drawLabel(g, v);
		return;
	    }
	    g.drawImage(cube.getCubeImage(cubeIndex), x, y, label);
	}
    }

    // we know the size of the bitmap
    protected void computeBounds()
    {   super.computeBounds();
	Image first = cube.getCubeFirstImage();
	// Adds a one-pixel margin on every side of the first image.
	bounds.x--;
	bounds.y--;
	bounds.width = first.getWidth(label)+2;
	bounds.height = first.getHeight(label)+2;
    }

    private static final int UNSET=-1;
    private static final int TYPE_NONE=0;
    private static final int TYPE_ONE=1;
    private static final int TYPE_TWO=2;

    private Theme cube;
    private Label label;
    private int firstIndex;
    private int secondIndex;
    private int cellCount; // min = maxIndex.
    private int maxIndex;
    private int cubeType;
}
