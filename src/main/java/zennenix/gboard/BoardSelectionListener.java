package zennenix.gboard;

/**
 * A BoardSelectionListener gets BoardEvents
 * at Board input
 */
public interface BoardSelectionListener {
    /**
     * roll dice
     */
    public void diceSelected(BoardEvent e);
    /**
     * use cube
     */
    public void cubeSelected(BoardEvent e);
    /**
     * select a Point on the Board
     */
    public void pointSelected(BoardEvent e);
    /**
     * select a Move
     */
    public void moveSelected(BoardEvent e);
}
