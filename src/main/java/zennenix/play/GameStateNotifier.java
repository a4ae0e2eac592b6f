package zennenix.play;

import java.util.Vector;

/** 
 * Used to inform Observers about changes
 */
public class GameStateNotifier {

	public static GameStateEvent EVENT_INIT 
		= new GameStateEvent(0);
	public static GameStateEvent EVENT_MOVE 
		= new GameStateEvent(1);
	public static GameStateEvent EVENT_DOUBLE 
		= new GameStateEvent(2);
	/**
	 * Shares code 2 with EVENT_DOUBLE; only the second argument tells them apart.
	 */
	public static GameStateEvent EVENT_DOUBLE_HOLD 
		= new GameStateEvent(2, true);
	public static GameStateEvent EVENT_END
		= new GameStateEvent(3);
		
	private Vector listeners; 
		
		
	/**
	 * Create a new GameStateNotifier.
	 */
	public GameStateNotifier() {
		// Starts with room for 4 and grows by 4.
		listeners = new Vector(4, 4);
	}
	
	/**
	 * Add an Observer to be notified of GameState changes.
	 */
	public void addListener(GameStateListener listener) {
		listeners.addElement(listener);
	}
	
	/**
	 * Remove an Observer from the list.
	 */
	public void removeListener(GameStateListener listener) {
		// Removes only the first match; addListener does not block duplicates.
		listeners.removeElement(listener);
	}
	
	public void notifyListeners(GameStateEvent event) {
		// Runs in add order on the caller's thread; size is reread, so listeners added meanwhile
		// also run.
		for (int i= 0; i < listeners.size(); i++) {
			((GameStateListener) listeners.elementAt(i)).gameStateChanged(event);
		}
	}
}
