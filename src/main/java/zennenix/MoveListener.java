/*
 * Callbacks for undo, redo, and choosing or highlighting a move position.
 */
package zennenix;

public interface MoveListener {
	public void	onUndo() ;
	public void	onMoveSelected(PositionSource ps) ;
	public void	onRedo() ;
	public void	onMoveHighlighted(PositionSource ps) ;
}
// end of MoveListener.java
