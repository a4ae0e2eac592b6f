/*
 * Mutable holder of one string per side; readStringColorPair sets both to nonempty attribute
 * values.
 */
package zennenix.config;

public class StringColorPair {

	public String red;
	public String green;

	public StringColorPair (String red, String green) {
		this.red = red;
		this.green = green;
		}

	public StringColorPair(){}	
}
	
// end of StringColorPair.java
