package zennenix;

/**
 * Pairs a database with an index; both fields are public and mutable.
 */
public class DatabaseIndex {

	public BoardState database;
	public int index;
}
// end of DatabaseIndex.java
