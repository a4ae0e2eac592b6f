package zennenix.gboard;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Observable;

/** Computes the coordinates of the points on the board.
 * Observers are notified whenever the layout changes.
 */
public class BoardLayout extends Observable
{
    BoardLayout()
    {
	points = new int[POINT_COUNT];
    }

    /**
     * With POINT_COUNT 15, the middle entry, index 7 (BAR_INDEX), stays in place.
     */
    private void reversePoints()
    {   int max = points.length;
	for (int idx=0; idx<max >>> 1; idx++)
	{   int tmp = points[idx];
	    points[idx] = points[max-1-idx];
	    points[max-1-idx] = tmp;
	}
    }


    /** Mirrors the points if the flip state changes.
     */
    public void setFlipped(boolean f)
    {   if (f != flipped) reversePoints();
	flipped = f;
	// Reversing only on a change keeps repeated calls harmless. Observers are notified either way.
	setChanged();
	notifyObservers(null);
    }

    // some private calculation functions
    void layout(Component c)
    {
	// Points are built unflipped, left to right, and mirrored at the end when flipped. For
	// example, width 500 gives gap 5, optPWidth 464 and points 13, 43, 74, and so on.
	bounds = new Rectangle(0, 0, c.getSize().width, c.getSize().height);
	gap = Math.max((int)(0.01* bounds.width), MIN_GAP);
	boardWidth = (int)(FULL_RATIO * bounds.width);
	boardHeight = bounds.height;

	// a point is 0.38 of the height
	pointHeight = (int)(0.38*boardHeight);

	// create the "first" geometry. We have a pointWidth and gap
	int optPWidth = boardWidth - 3*2*gap;

	// compute the coords first, then the minimum distance
	// between two of them.
	optPWidth -= 6; // handle border 3 on side
	pointWidth=9999;
	for (int pidx=0; pidx< POINT_COUNT; pidx++)
	{
	    points[pidx] = 2*gap+3+ optPWidth*pidx/POINT_COUNT;
	    // Subtraction binds before the mask, so the step is rounded down to even. For example,
	    // steps of 30 and 31 give a pointWidth of 30.
	    if (pidx != 0 ) pointWidth =Math.min(pointWidth, points[pidx]-points[pidx-1] & ~1);
	}
	for (int pidx=1; pidx< POINT_COUNT; pidx++)
	{   // ajust points between left and right to let the gap be
	    points[pidx] += gap;
	    if (pidx == POINT_COUNT-1) points[pidx] += gap;
	}

	Theme cp;
	// Adjust to theme
	if ((cp = GraphBoardFactory.getTheme()) != null)
	{   points[0] += cp.getOffsetLeftHome();
	    points[POINT_COUNT-1] += cp.getOffsetRightHome();

	    // Pin coordinates replace every point, including the home offsets just added.
	    if (cp.hasPinCoordinates())
	    {	int[] src = cp.getPinCoordinates();
		System.arraycopy(src, 0, points, 0, points.length);
	    }

	    pointHeight = cp.getOffsetY() + cp.getCheckerHeight()*5;
	}

	// bar is used to draw things around or on the bar
	barWidth = Math.min((int)(pointWidth*0.850001+1)&0xfffe,
			       pointHeight/5 -1 & 0xfffe);
	// Both bar candidates are made even. For example, pointWidth 30 and pointHeight 114 give 26
	// and 20, so barWidth is 20 and barHeight is 10.
	barHeight = pointWidth-barWidth;

	if (flipped) reversePoints();
	setChanged();
	notifyObservers(null);
    }

    int pointHeight;
    int pointWidth;

    int barHeight;
    int barWidth;

    boolean flipped=false; // reflection if we rotate 180 degree
    int[] points;
    int boardWidth;
    int boardHeight;
    // minimum gap between points. Is 1% of the width or a minimum
    int gap;

    public static final int BAR_INDEX = 7; // this is an array index not the abs position.
    /** The number of points for the app. */
    public static final int POINT_COUNT = 15;

    int spacing;

    private Rectangle bounds;
    public static final int MAX_HEIGHT = 210;

    public static final double SIZE_RATIO=0.75;

    public static final double FULL_RATIO=1.00;

    /** minimum gap  */
    public static final int MIN_GAP=3;

    public static final int LIMIT=150;
}
