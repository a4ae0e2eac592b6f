package zennenix.bebop;

import zennenix.Move;

import java.io.PrintStream;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * Represents a bearoff position.
 *
 */
public class BearoffPosition {

    private static ResourceBundle messages =
        ResourceBundle.getBundle("zennenix.bebop.Res");

    private static Category log = Category.getInstance("b/Position");

    /**
     * counts[i] is the number of men on point i.
     */
    int[] counts;

    /**
     * Shared by every instance; toKey empties it before each use and returns a new String built
     * from its text.
     */
    static StringBuffer buffer = new StringBuffer(6);

    static fbut.text.PrintfFormat hexFormat = new fbut.text.PrintfFormat("%x");
    static fbut.text.PrintfFormat countFormat = new fbut.text.PrintfFormat(
            "                 %3d");
    static fbut.text.PrintfFormat intFormat = new fbut.text.PrintfFormat("%7d");
    static fbut.text.PrintfFormat timeFormat = new fbut.text.PrintfFormat("%9.3f");
    static fbut.text.PrintfFormat probFormat = new fbut.text.PrintfFormat("%7.4f");

    /**
     * Used by computeBearoffTime.
     */
    static int[][] binomial = {
        {0, 1, 2, 3, 4, 5},
        {6, 11, 15, 18, 20, 21},
        {21, 36, 46, 52, 55, 56},
        {56, 91, 111, 121, 125, 126},
        {126, 196, 231, 246, 251, 252},
        {252, 378, 434, 455, 461, 462},
        {462, 672, 756, 784, 791, 792},
        {792, 1122, 1242, 1278, 1286, 1287},
        {1287, 1782, 1947, 1992, 2001, 2002},
        {2002, 2717, 2937, 2992, 3002, 3003},
        {3003, 4004, 4290, 4356, 4367, 4368},
        {4368, 5733, 6097, 6175, 6187, 6188},
        {6188, 8008, 8463, 8554, 8567, 8568},
        {8568, 10948, 11508, 11613, 11627, 11628},
        {11628, 14688, 15368, 15488, 15503, 15504},
    };

    public BearoffPosition() {
        // Index 0 is point 1 and index 5 is point 6; every method uses this ordering.
        counts = new int[6];
    }

    /**
     * Constructs a Bebop-position.
     */
    public BearoffPosition(int count1, int count2, int count3,
            int count4, int count5, int count6) throws BebopException {
        this();
        // Arguments run from point 1 up to point 6.
        counts[0] = count1;
        counts[1] = count2;
        counts[2] = count3;
        counts[3] = count4;
        counts[4] = count5;
        counts[5] = count6;
        // Rejects an empty position and any total above 15 men.
        if (!isValid()) {
            throw new BebopException(toKey()
                    + messages.getString("not_valid_distrib"));
        }
    }

    /**
     * Sets up this Bebop-position given a string
     * representation of the point counts.
     */
    public void setFromString(String s) throws BebopException {
        clear();
        // Lowercasing lets A-F count as hex digits, so one point can hold at most 15 men.
        String lower = s.toLowerCase();
        // One character per point, starting at point 1. With fewer than six characters the
        // remaining points stay empty after clear(); characters past the sixth are ignored.
        for (int i = 0; i < 6 && i < lower.length(); i++) {
            if ("0123456789".indexOf(lower.charAt(i)) != -1) {
                counts[i] = lower.charAt(i) - '0';
            } else if ("abcdef".indexOf(lower.charAt(i)) != -1) {
                counts[i] = lower.charAt(i) - 'a' + 10;
            } else {
                throw new BebopException(lower
                        + messages.getString("not_valid_distrib"));
            }
        }
        if (!isValid()) {
            throw new BebopException(toKey()
                    + messages.getString("not_valid_distrib"));
        }
    }

    /**
     * Sets the count on point i.
     */
    public void setCount(int i, int c) {
        // i is a point number 1..6, not an array index; the count is not checked.
        counts[i - 1] = c;
    }

    /**
     * Returns a string representation of this Bebop-position.
     */
    public String toKey() {
        buffer.setLength(0);
        for (int i = 0; i < 6; i++) {
            // Each count 0..15 gives one hex digit, so a valid position yields a six-character
            // key, e.g. "001002" for one man on point 3 and two on point 6.
            buffer.append(hexFormat.format(counts[i]));
        }
        return buffer.toString();
    }

    /**
     * Return true if this is a valid Bebop-position.
     * Valid means (1) there are at least one men, and
     * (2) there are less than sixteen men.
     */
    public boolean isValid() {
        int sum = sum();
        // Keeping the total at 1..15 also keeps computeBearoffTime inside the 15 rows of the
        // binomial table.
        return sum > 0 && sum < 16;
    }

    /**
     * Returns the number of men in this Bebop-position.
     */
    public int sum() {
        return counts[0] + counts[1] + counts[2] + counts[3]
                + counts[4] + counts[5];
    }

    /**
     * Returns the pip-count of this position.
     */
    public int pipCount() {
        return (counts[0] + 2 * counts[1] + 3 * counts[2]
                + 4 * counts[3] + 5 * counts[4] + 6 * counts[5]);
    }

    /**
     * Computes the minimum number of throws you need
     * to bear off all men.
     */
    public int minimumThrows() {
        // A roll bears off at most four men (a double), so this is ceil(men / 4): 5 men need 2
        // throws.
        return (sum() + 3) / 4; // round up!
    }

    /**
     * The average bearoff time of this Bebop-position,
     * given a distribution.
     */
    public float meanBearoffTime(Distribution dist) {
        float sum = 0.0f;
        float mean = minimumThrows();
        for (int i = 0; i < dist.size(); i++) {
            // probabilities[i] is the chance of needing minimumThrows() + i + 1 throws. The
            // remaining chance finishes in minimumThrows(), so mean = min + sum of p[i] * (i + 1).
            // With min 2 and p = {0.25}: 2.25.
            mean += dist.probabilities[i] * (i + 1);
        }
        return mean;
    }

    /**
     * Clears this position.
     */
    public void clear() {
        for (int i = 0; i < 6; i++) {
            counts[i] = 0;
        }
    }

    /**
     * Copies another position into this position.
     */
    void copyFrom(BearoffPosition position) {
        for (int i = 0; i < 6; i++) {
            counts[i] = position.counts[i];
        }
    }

    /**
     * Applies a regular move to this position.
     */
    void applyMove(Move move) {
        // Values outside 1..6 are logged and the position is left unchanged.
        if (move.red < 1 || move.red > 6) {
            log.error("Can't apply a special move to a Bebop-position");
            return;
        }
        for (int i = 0; i < 4; i++) {
            // Point numbers are 1-based. A from value of 0 or less ends the list, so up to four
            // partial moves are applied, enough for a double.
            int from = move.from[i] - 1;
            if (from < 0) {
                break;
            }
            counts[from]--;
            int to = move.to[i];
            // A destination of 0 bears the man off. Otherwise the post-decrement turns it into an
            // array index after the test.
            if (to-- != 0) {
                counts[to]++;
            }
        }
    }

    /**
     * Takes a man from the lowest point and returns that point.
     */
    int takeLowestPoint() throws BebopException {
        for (int i = 0; i < 6; i++) {
            if (counts[i] != 0) {
                counts[i]--;
                // Returns the 0-based index, not the point number.
                return i;
            }
        }
        throw new BebopException(
                messages.getString("Error_trying_to_find_lowest"));
    }

    /**
     * Lets computeBearoffTime remove men without touching this position; created on first use and
     * reused after that.
     */
    BearoffPosition scratch;

    /**
     * Computes the index of this position by summing entries of
     * the binomial table, taking the men from the lowest point up.
     * @return the index, or -1 if the position has no men
     * @throws BebopException if something goes wrong.
     */
    int computeBearoffTime() throws BebopException {
        if (scratch == null) {
            scratch = new BearoffPosition();
        }
        scratch.copyFrom(this);
        int value = 0;
        int sum = scratch.sum();
        if (sum == 0) {
            return -1;
        }
        while (sum > 0) {
            int lowest = scratch.takeLowestPoint();
            // Row is the number of men still left after this take, and column is the 0-based
            // point, so more than 15 men would index past the table. Two men on point 1 give
            // binomial[1][0] + binomial[0][0] = 6 + 0 = 6. One man on point 6 gives binomial[0][5]
            // = 5.
            value += binomial[--sum][lowest];
        }
        return value;
    }

    /**
     * This method changes the current position to the "next" position.
     * For instance, if the current position is 001002, then the next
     * number is 001011.
     *
     * @return -1 if the first position was reached,
     *     in this case, this still contains a valid position; 0 otherwise.
     */
    public int next() {
        // Scans from point 6 down to point 2. The first occupied point is emptied, t - 1 of its
        // men go to point 6 and one goes to the point below, so the man count is unchanged.
        for (int i = 5; i > 0; i--) {
            int t;
            if ((t = counts[i]) != 0) {
                counts[i] = 0;
                counts[5] = t - 1;
                counts[--i]++;
                return 0;
            }
        }
        // Every man is on point 1 here. A single man is the first position of the whole order and
        // is left as it is.
        if (counts[0] == 1) {
            if (Bebop.verbosity != 0) {
                log.info("first position " + toKey() + " reached");
            }
            return -1;
        }
        // Otherwise the order continues with one man fewer, e.g. 300000 becomes 000002.
        counts[5] = counts[0] - 1;
        counts[0] = 0;
        return 0;
    }

    /**
     * Moves to the previous position.
     * @return -1 if the last position was reached and reported, 0 otherwise
     */
    int previous() {
        // Inverse of next(): 001011 becomes 001002, and 000002 becomes 300000, gaining a man.
        int t = counts[5];
        // Bebop.men men all on point 6 is the last position.
        if (t == Bebop.men) {
            if (Bebop.verbosity != 0)
                log.info("last position " + toKey() + " reached");
            return -1;
        }
        counts[5] = 0;
        for (int i = 4; i >= 0; i--) {
            if (counts[i] != 0) {
                counts[i]--;
                // The highest occupied point below 6 gives up one man. That man and those cleared
                // from point 6 all land one point higher.
                counts[i+1] = t + 1;
                return 0;
            }
        }
        // Only point 6 held men, or none did. All of them plus one new man go on point 1.
        counts[0] = t + 1;
        return 0;
    }

    /**
     * Generates all positions that can be reached by playing
     * a single die of value "start".  Fills in the resulting
     * positions in the moves-array, starting at "offset".
     * @param moves the array in which to put the moves
     * @param offset the offset from where to put the moves
     * @param start the value of the die
     * @return the number of moves added to the array
     */
    int generateMoves(BearoffPosition[] moves,
            int offset, int start) {
        int count = 0;

        // i is 0-based, so this covers every point at or above the die value; i == start - 1 bears
        // the man off exactly.
        for (int i = start - 1; i < 6; i++) {
            if (counts[i] != 0) {
                // Entries in moves must already be allocated, because copyFrom overwrites them.
                // Each occupied point yields one result, at most 7 - start in all, and results are
                // not deduplicated.
                moves[offset + count].copyFrom(this);
                moves[offset + count].counts[i]--;
                if (i >= start) {
                    moves[offset + count].counts[i - start]++;
                }
                count++;
            }
        }
        if (count != 0) {
            return count;
        }
        // we couldn't produce a single move, so now we bear off
        // a man from the highest occupied point below the die value
        for (int i = start; i-- != 0; ) {
            if (counts[i] != 0) {
                moves[offset].copyFrom(this);
                moves[offset].counts[i]--;
                return 1;
            }
        }
        // no men at all
        moves[offset].copyFrom(this);
        // An empty position still yields one unchanged result, so callers always get at least one
        // entry.
        return 1;
    }

    /**
     * Generates all positions that can be reached by playing both
     * dice of the given roll, in either order.
     * @return the number of moves added to the array
     */
    int generateMovesWithLimits(BearoffPosition[] moves,
            int offset, MoveLimits limits) {
        // generateMoves returns at most six results, so six buffers suffice.
        BearoffPosition[] countMoves = new BearoffPosition[6];
        for (int i = 0; i < 6; i++) {
            countMoves[i] = new BearoffPosition();
        }

        // Plays the low die first, then the high die on each result.
        int count = generateMoves(countMoves, 0, limits.low);
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += countMoves[i].generateMoves(moves, offset + total,
                    limits.high);
        }

        count = generateMoves(countMoves, 0, limits.high);
        // For a double the second order would only repeat the first. For other rolls the two
        // orders can still yield the same position more than once.
        if (limits.low == limits.high) {
            return total;
        }
        for (int i = 0; i < count; i++) {
            total += countMoves[i].generateMoves(moves, offset + total,
                    limits.low);
        }
        return total;
    }

    /**
     * Generates all possible moves for the given roll; a double
     * is played twice.
     * @param moves the array in which to put the moves
     * @param limits the roll to play
     */
    int generateAllMoves(BearoffPosition[] moves, MoveLimits limits) {
        // Playing a double twice through generateMovesWithLimits gives at most 6 * 6 = 36
        // positions, so this buffer is never overrun.
        BearoffPosition[] countMoves = new BearoffPosition[36];
        for (int i = 0; i < 36; i++) {
            countMoves[i] = new BearoffPosition();
        }

        if (limits.low != limits.high) {
            return generateMovesWithLimits(moves, 0, limits);
        }

        int count = generateMovesWithLimits(countMoves, 0, limits);
        int total = 0;
        for (int i = 0; i < count; i++) {
            // Each intermediate position plays the double twice more, four moves in all. moves
            // must hold up to 36 results per intermediate position.
            total += countMoves[i].generateMovesWithLimits(moves, total, limits);
        }
        return total;
    }


    void printReport(PrintStream out, Distribution dist) {
        if (Bebop.verbosity != 0) {
            if (Bebop.verbosity == 2) {
                // Verbosity 2 adds the position key; any nonzero verbosity adds men and pips.
                out.println(messages.getString("Position") + toKey() + "\"");
            }
            out.println(messages.getString("Men_") + countFormat.format(sum()));
            out.println(messages.getString("Pips_") +
                    countFormat.format(pipCount()));
        }
        out.println(messages.getString("Mean_bearoff_time") +
                timeFormat.format(meanBearoffTime(dist)));
        int throwCount = minimumThrows();

        out.print(messages.getString("throws") + intFormat.format(throwCount));

        // After this loop prob is the chance of finishing in exactly minimumThrows(), printed
        // under the first column.
        float prob = 1.0f;
        for (int i = 0; i < dist.size(); i++) {
            // Column headers run from minimumThrows() + 1 upward, matching probabilities[i].
            out.print(intFormat.format(++throwCount));
            prob -= dist.probabilities[i];
        }
        out.println();

        out.print("       ");
        out.print(probFormat.format(prob));
        prob = 1.0f;
        for (int i = 0; i < dist.size(); i++) {
            out.print(probFormat.format(dist.probabilities[i]));
        }
        out.println();
        out.println();
    }

    /**
     * Compares this object with the specified object for equality.
     */
    public boolean equals(Object object) {
        if (!(object instanceof BearoffPosition)) {
            return false;
        }
        BearoffPosition position = (BearoffPosition) object;
        for (int i = 0; i < 6; i++) {
            if (counts[i] != position.counts[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns a hash code for this object.
     */
    public int hashCode() {
        int hash = 0;
        for (int i = 0; i < 6; i++) {
            // With counts 0..15 each count takes its own hex digit, so the hash equals the key
            // read as a hex number (001002 gives 0x001002). Equal positions therefore always hash
            // alike.
            hash = (hash << 4) ^ counts[i];
        }
        return hash;
    }

}
