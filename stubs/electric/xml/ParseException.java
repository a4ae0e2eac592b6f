/*
 * Stand-in for the electric.xml parser API (see Child).
 */
package electric.xml;

/** A file that is not well-formed XML. */
public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }
}
