/*
 * Keeps two triangles beside the last point for the side to move and recomputes them on every
 * layout change, owner change and paint. arrowPolygon is drawn on the owner's side.
 * arrowPolygonBack mirrors it on the opposite side and only feeds getBounds. paintArrow paints the
 * checkers first, then fills the arrow in the owner's checker color with a contrasting frame.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

/** Controller for the turn-arrow.  Direction is set via setOwner.
 */
class TurnArrow implements Observer
{
    private static final int LIGHT_THRESHOLD = 0xfa;

    static final int OWNER_WHITE=1;
    static final int OWNER_BLACK=2;
    static final int OWNER_NONE=0;

    private static final double ARROW_RATIO=0.35;

    // ---------------- construction  ----------------------
    TurnArrow(BoardController board)
    { this(OWNER_NONE, board);
    }

    private TurnArrow(int owner, BoardController board)
    {   this.owner = owner;
	this.board = board;
	board.componentUpdater.addObserver(this);
    }

    public void setOwner(int owner)
    {   this.owner = owner;
	computePolygons();
    }

    public int getOwner()
    {   return owner;
    }

    // ----------------- compute ----------------------
    protected void computePolygons()
    {   boolean visualFlipped = BoardController.isMirrored();
	// With pointWidth=40 and gap=6, size is 30 and arrowWidth is 10, since 10.5 is truncated.
	int size = board.componentUpdater.pointWidth - board.componentUpdater.gap-4;
	int arrowWidth = (int)(size*ARROW_RATIO);

	// Black on an unmirrored board or white on a mirrored one puts the drawn arrow near the top
	// (y1=size). Otherwise it sits size above the bottom edge.
	flipped = (owner == OWNER_BLACK) && !visualFlipped
		  || (owner == OWNER_WHITE) && visualFlipped;

	int y1, y2;
	if (flipped)
	{   y1 = size;
	    y2 = board.componentUpdater.boardHeight - size;
	}
	else
	{   y1 = board.componentUpdater.boardHeight - size;
	    y2 = size;
	}

	int x1 = board.componentUpdater.points[14] + (board.componentUpdater.gap>>1)+1;
	arrowPolygon = new Polygon();
	arrowPolygonBack = new Polygon();

	int dx1, dx2;

	// The base edge lies at x1+dx1 and the tip at x1+dx2, so the drawn arrow points left normally
	// and right when reversed. The back polygon points the other way.
	if (BoardController.isReversed())
	{   dx2 = size;
	    dx1 = 0;
	}
	else
	{   dx2 = 0;
	    dx1 = size;
	}
	arrowPolygon.addPoint(x1+dx1, y1-arrowWidth);
	arrowPolygon.addPoint(x1+dx1, y1+arrowWidth);
	arrowPolygon.addPoint(x1+dx2, y1);
	arrowPolygonBack.addPoint(x1+dx2, y2-arrowWidth);
	arrowPolygonBack.addPoint(x1+dx2, y2+arrowWidth);
	arrowPolygonBack.addPoint(x1+dx1, y2);
    }

    /**
     * Grows the rectangle by one pixel on every side, changing it in place, so the outline drawn
     * on the polygon's edge stays inside.
     */
    private Rectangle inflate(Rectangle r)
    {   r.width += 2;
	r.x--;
	r.height += 2;
	r.y--;
	return r;
    }

    public void getBounds(Rectangle fill, Rectangle bounds)
    {	if (arrowPolygon == null) computePolygons();

	fill.setBounds(inflate(arrowPolygonBack.getBounds()));
	bounds.setBounds(inflate(arrowPolygon.getBounds()));
    }

    // ---------------------- observing  --------------------
    public void update(Observable observable, Object a)
    {   computePolygons();
    }

    // ----------------------- paint ---------------------
    /* Paints the checkers, then the arrow of the owner.
     */
    void paintArrow(Graphics g)
    {	computePolygons();
	board.view.paintCheckers(g, false);

	if (owner == OWNER_NONE) return;

	ColorSet cs = ColorSet.getCurrent();
	String key = owner == OWNER_BLACK ? ColorSet.CHECKERGREEN
						    : ColorSet.CHECKERRED;
	Color cl ;
	if (cs.isSet(key))
	    cl = cs.getColor(key);
	else if (owner == OWNER_BLACK) cl = Color.black;
	else cl = Color.white;

	// A channel sum below 250 counts as dark and gets a white frame: black (sum 0) gets white,
	// while 255;0;75 (sum 330) gets black.
	Color framecolor =
	   (cl.getRed()+cl.getGreen()+cl.getBlue() < LIGHT_THRESHOLD)
	   ? Color.white : Color.black;
	g.setColor(cl);
	g.fillPolygon(arrowPolygon);
	g.setColor(framecolor);
	g.drawPolygon(arrowPolygon);
    }

    public void detach()
    {
	board.componentUpdater.deleteObserver(this);
    }

    // ----------------------------- data -------------------------
    protected int owner;
    protected BoardController board;
    protected Polygon arrowPolygon;  // this one is drawn
    protected Polygon arrowPolygonBack; // and this one only contributes to the bounds
    protected boolean flipped;
}
