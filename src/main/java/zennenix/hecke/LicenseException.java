/*
 * Checked exception for licensing failures that carries only a message.
 */
package zennenix.hecke;

public class LicenseException extends Exception {

    public LicenseException( String s ) {
	super(s);
    }
}
