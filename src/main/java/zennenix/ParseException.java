package zennenix;

/**
 * A match or position file that can't be read.
 */
public class ParseException extends Exception {
    /** the parser or reader that failed, or null */
    private transient Object source;

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Object source) {
        super(message);
        this.source = source;
    }

    public Object getSource() {
        return source;
    }
}
