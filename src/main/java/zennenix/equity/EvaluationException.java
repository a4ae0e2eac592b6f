package zennenix.equity;

/**
 * A value that can't be computed, such as a root that does not exist.
 */
public class EvaluationException extends Exception {
    public EvaluationException(String message) {
        super(message);
    }
}
