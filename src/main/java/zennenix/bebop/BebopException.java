package zennenix.bebop;

/**
 * Thrown when a Bebop operation fails.
 */
class BebopException extends Exception {

    /**
     * Constructs an exception with a given message.
     * @param msg the message to display
     */
    BebopException(String msg) {
        // Callers build the message from a position key or localized text.
        super(msg);
    }

}
