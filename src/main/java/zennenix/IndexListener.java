package zennenix;

/**
 * Callback receiving the new index whenever it changes.
 */
interface IndexListener {
	
	void onIndexChanged(int newIndex);
}
// end of IndexListener.java
