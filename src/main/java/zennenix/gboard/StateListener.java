package zennenix.gboard;

/**
 * Told of the board's state changes.
 */
public interface StateListener {
    /** The cube was allowed or forbidden: the event's flag. */
    void useCubeChanged(StateEvent e);
}
