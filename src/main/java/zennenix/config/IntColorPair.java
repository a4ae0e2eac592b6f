/*
 * Mutable holder of one int per side, filled by readIntColorPair.
 */
package zennenix.config;

	public class IntColorPair {

		public int red;
		public int green;

		public IntColorPair(int red, int green) {
			this.red = red;
			this.green = green;
		}

		public IntColorPair(){}
	}
