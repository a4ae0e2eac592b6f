package zennenix.bebop;

/**
 * A roll of two dice. The shared instance steps through
 * all distinct rolls.
 */
class MoveLimits {

    /**
     * Value of the first die.
     */
    int low;

    /**
     * Value of the second die.
     */
    int high;

    /**
     * The roll used when stepping through all rolls.
     */
    static MoveLimits current = new MoveLimits(6, 7);

    /**
     * Construct a new limits-object.
     */
    MoveLimits(int l, int h) {
        low = l;
        high = h;
    }

    /**
     * Construct a new limits-object.
     */
    MoveLimits() {
        this(0, 0);
    }

    /**
     * Reset the shared roll to its starting state.
     */
    static void reset() {
        current.low = 6;
        current.high = 7;
    }

    /**
     * Moves to the next roll.
     * @return the next roll, or null if all rolls were produced;
     *     in that case the shared roll is reset
     */
    static MoveLimits advance() {
        // Starting high at 7 makes the first call yield 6-6. The order is 6-6, 6-5 … 6-1, 5-5 …
        // 1-1: 21 rolls, with the first die never below the second.
        if (--current.high > 0) {
            return current;
        }
        current.low = current.high = --current.low;
        if (current.low > 0) {
            return current;
        }
        // Must match reset() so the next pass starts again at 6-6.
        current.low = 6;
        current.high = 7;
        return null;
    }

}
