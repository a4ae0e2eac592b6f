package zennenix.play;

/**
 * Listener interface for the ChangeEvent of the GameState class. A potential
 * listener has to implement this interface for notifing towards this class.
 */
public interface GameStateListener {
	/**
	 * Called with the event naming which state changed.
	 */
	public void gameStateChanged(GameStateEvent event);

}
