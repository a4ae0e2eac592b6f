/*
 * Holds two public integers as one mutable value.
 */
package zennenix;

public class IntPair {
	public int first, second;
}
