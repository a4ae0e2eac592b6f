/*
 * Base for board regions whose layout rectangles are recomputed each time the owner's
 * componentUpdater notifies its observers. updateBounds derives the stage, the left and right
 * bounds and the text bounds from the updater's gap, board size, point width and point positions.
 * It also asks the overlay for the clip bounds. Subclasses supply the paint methods, and detach
 * ends the updates.
 */
package zennenix.gboard;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;

/**
 * Layout bounds shared by the regions on the board
 */
public abstract class LayoutRegion implements Observer
{
	protected BoardController owner;
	protected Rectangle stageBounds;
	protected Rectangle leftBounds, rightBounds; // primary bounds, so we can return a copy
	protected Rectangle leftClipBounds, rightClipBounds;
	protected Rectangle textBounds;
	
	public LayoutRegion(BoardController _owner)
	{
		textBounds = new Rectangle();
		stageBounds = new Rectangle();
		leftBounds = new Rectangle();
		rightBounds = new Rectangle();
		leftClipBounds = new Rectangle();
		rightClipBounds = new Rectangle();
		owner = _owner;
		// updateBounds is not called here, so the rectangles stay empty until the first
		// notification.
		owner.componentUpdater.addObserver(this);
	}

	protected void updateBounds()
	{
		// With gap 4, a 400x300 board and pointWidth 20, offset is 11, the stage is
		// (11,11,378,278), thickness is 15 and cubeStart is 142. Both side bounds therefore get y
		// 140, width 40 and height 19.
		int margin2 = 2 * owner.componentUpdater.gap;
				int offset = 3 + margin2;
				int doffset = offset * 2;
				stageBounds.setBounds(offset, offset, owner.componentUpdater.boardWidth - doffset, owner.componentUpdater.boardHeight - doffset);
				int thickness = (int) (owner.componentUpdater.pointWidth * 0.75);
				int cubeStart = (owner.componentUpdater.boardHeight - thickness) >> 1;
						leftBounds.x = owner.componentUpdater.points[3];
				rightBounds.x = owner.componentUpdater.points[10];

				rightBounds.y = leftBounds.y = cubeStart - 2;
				rightBounds.width = leftBounds.width = owner.componentUpdater.pointWidth * 2;
				rightBounds.height = leftBounds.height = thickness + 4;

				// text bounds are inset by half the margin
				int halfMargin = owner.componentUpdater.gap >> 1;
				// With the numbers above, the text bounds are x points[14]+2, y 31, width 16 and
				// height 238.
				textBounds.x = owner.componentUpdater.points[14] + halfMargin;
				textBounds.y = offset + owner.componentUpdater.pointWidth;
				textBounds.width = owner.componentUpdater.pointWidth - halfMargin - 2;
				textBounds.height = owner.componentUpdater.boardHeight - 2 * offset - 2 * owner.componentUpdater.pointWidth;

				// clip bounds used by the renderer
				owner.view.overlay.getBounds(leftClipBounds, rightClipBounds);
	}

			public void copyBounds(Rectangle left, Rectangle right)
			{
				left.setBounds(leftBounds);
				right.setBounds(rightBounds);
			}

			public Rectangle getLeftBounds()
			{
				// Returns a copy, so callers cannot move the shared rectangle.
				try
				{
					return leftBounds.getBounds();
				}
				catch (Exception e)
				{
				}
				return null;
			}
			public Rectangle getRightBounds()
			{
				try
				{
					return rightBounds.getBounds();
				}
				catch (Exception e)
				{
				}
				return null;
			}

			abstract void paintLayer(Graphics g);
			abstract void paintOverlay(Graphics g, boolean stage);
			abstract void paintContent(Graphics g, boolean redraw);
			abstract void paintHighlight(Graphics g, boolean redraw);
			public void update(Observable o, Object notificationObject)
			{
				updateBounds();
			}

			public void detach()
			{
				owner.componentUpdater.deleteObserver(this);
			}
}
