package zennenix.equity;

import zennenix.evaluator.PositionEvaluation;

import fbut.stats.Maths;

/**
 * Base class of the match equity tables. Holds the table currently in use
 * and provides the common methods to access its data.
 *
 * @see zennenix.equity.MatchEquityTable
 */

public abstract class BearoffDatabase {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;
    public static final int TYPE_FIVE = 5;
    public static final int TYPE_NINE = 9;
    public static final int TYPE_TWENTY_FIVE = 25;
    public static final double DEFAULT_PARAM = 0.24;

    /**
     * Created lazily by getInstance and replaced by setTable, with no synchronization.
     */
    private static BearoffDatabase instance;

    /**
     * Sets the type of the table that should be used, with the default
     * parameter. This replaces the current instance; use getInstance later.
     *
     * @param power the table type
     */
    public static void setTableType(int power) {
        setTable(power, DEFAULT_PARAM);
    }

    public static void setTable(int power, double rr) {
        // For type 5, an existing DynamicMatchEquity is kept and only its gammon rate changes.
        // Every other call builds a new table.
        if (power == 5 && instance instanceof DynamicMatchEquity) {
            ((DynamicMatchEquity) instance).setGammonRate(rr);
        } else
            instance = createTable(power, rr);
    }

    public static BearoffDatabase getInstance() {
        if (instance == null)
            instance = new DynamicMatchEquity();

        return instance;
    }

    public static BearoffDatabase createTable(int power, double rr) {
        // Types 1 to 4 use MatchEquityTable. Any other type, including 5, 9 and 25, gives a
        // DynamicMatchEquity of size 25.
        if (power == 2 || power == 3 || power == 4 || power == TYPE_ONE)
            return MatchEquityTable.create(power);
        else
            return new DynamicMatchEquity(TYPE_TWENTY_FIVE, rr);
    }

    /**
     * Returns an approximate winning chance computed from the two
     * away scores.
     */
    public static double winPercentage(int opp, int me)
    {
        // Example: opp 2 and me 5 give (50 + 3*85/11.0)/100 = 0.732, and swapping them gives
        // 0.268. Equal values give 0.5. The int product is divided by a double, so no fraction is
        // lost.
        return opp < me ? (50 + ((me-opp)*85)/(me+6.0))/100: 1- (50 + ((opp-me)*85)/(opp+6.0))/100;
    }

    /**
     * Hook for subclasses; does nothing by default.
     *
     * @param newSize the new size of the table
     */
    public void reset(int newSize) {
    }


	/**
         * Returns the match equity for the two away scores.
         */
        public abstract double probability(int opp, int me);

        /**
         * Returns the size of the table.
         *
         * @return the size of the table
         */
        public abstract int getSize();

        /**
         * Returns the expected match equity for the given roll probabilities.
         *
         * @param target the points at stake
         * @param me the first away score
         * @param opp the second away score
         * @param probs the win probabilities
         */
        public double expectedValue(int target, int me, int opp, RollProbabilities probs) {
                // The first three terms subtract one, two and three times target from me; the last
                // three subtract it from opp.
                return probs.probability1 * probability(me-target, opp) +
                        probs.probability2 * probability(me-2*target, opp) +
                        probs.probability3 * probability(me-3*target, opp) +
                        probs.probability4 * probability(me, opp-target) +
                        probs.probability5 * probability(me, opp-2*target) +
                        probs.probability6 * probability(me, opp-3*target);
        }

    /**
         * Returns the expected match equity for the win probabilities of
         * the given evaluation.
         *
         * @param target the points at stake
         * @param oldscore the first away score
         * @param score the second away score
         * @param evaluation the win probabilities
         */
        public double expectedValueWith(int target, int oldscore, int score, PositionEvaluation evaluation) {
                // The differences turn the cumulative values into separate weights. For example,
                // men 0.6, gammon 0.2 and backgammon 0.05 weight the three wins by 0.4, 0.15 and
                // 0.05.
                return probability(oldscore-target, score) * (evaluation.getMen(true)-evaluation.getGammon(true)) +
                        probability(oldscore-2*target, score) * (evaluation.getGammon(true)-evaluation.getBackgammon(true)) +
                        probability(oldscore-3*target, score) * (evaluation.getBackgammon(true)) +
                        probability(oldscore, score-target) * (evaluation.getMen(false)-evaluation.getGammon(false)) +
                        probability(oldscore, score-2*target) * (evaluation.getGammon(false)-evaluation.getBackgammon(false)) +
                        probability(oldscore, score-3*target) * (evaluation.getBackgammon(false));
        }
    
    /**
     * Must be implemented by subclasses that support it.
     */
    public double getBaseValue(int distsq) {
        throw new IllegalAccessError("implemented by subclass");
    }

    /**
     * Must be implemented by subclasses that support it.
     *
     * @see #winPercentage(int, int) 
     */
    public double lookup(int opp, int me) {
        throw new IllegalAccessError("implemented by subclass");
    }

    /**
     * Returns the weighted lookup values for the given roll probabilities.
     *
     * @param target the points at stake
     * @param opp the first away score
     * @param me the second away score
     * @param probs the win probabilities
     *
     * @see RollProbabilities
     * @see #weightedLookupWith(int, int, int, zennenix.evaluator.PositionEvaluation)
     * @see #lookup(int, int)
     */
        public double weightedLookup(int target, int opp, int me, RollProbabilities probs) {
                // Same shape as expectedValue, but it uses lookup and subtracts target from opp in
                // the first three terms.
                return probs.probability1 * lookup(opp-target, me) +
                       probs.probability2 * lookup(opp-2*target, me) +
                       probs.probability3 * lookup(opp-3*target, me) +
                       probs.probability4 * lookup(opp, me-target) +
                       probs.probability5 * lookup(opp, me-2*target) +
                       probs.probability6 * lookup(opp, me-3*target);
        }

    /**
         * Returns the weighted lookup values for the win probabilities
         * of the given evaluation.
     *
     * @see PositionEvaluation
         */
    public double weightedLookupWith(int target, int opp, int me, PositionEvaluation evaluation) {
        return lookup(opp-target, me) * (evaluation.getMen(true)-evaluation.getGammon(true)) +
                lookup(opp-2*target, me) * (evaluation.getGammon(true)-evaluation.getBackgammon(true)) +
                lookup(opp-3*target, me) * evaluation.getBackgammon(true) +
                lookup(opp, me-target) * (evaluation.getMen(false)-evaluation.getGammon(false)) +
                lookup(opp, me-2*target) * (evaluation.getGammon(false)-evaluation.getBackgammon(false)) +
                lookup(opp, me-3*target) * evaluation.getBackgammon(false);
            }
        
    /**
     * Rows are oppAway and columns are myAway, both running from 2 to 10.
     */
    private static double VALUES[][] = {
            {0.0, 0.6, 1.1, 1.2, 1.1, 1.5, 1.7, 1.6, 1.3},
            {0.2, 0.7, 1.0, 0.9, 0.9, 1.0, 1.2, 1.1, 1.0},
            {0.3, 0.6, 0.9, 0.8, 0.8, 0.9, 1.0, 1.0, 0.9},
            {0.3, 0.4, 0.6, 0.6, 0.6, 0.7, 0.8, 0.8, 0.8},
            {0.2, 0.3, 0.5, 0.5, 0.5, 0.6, 0.7, 0.7, 0.7},
            {0.3, 0.3, 0.4, 0.4, 0.5, 0.5, 0.6, 0.6, 0.7},
            {0.3, 0.3, 0.4, 0.4, 0.4, 0.5, 0.5, 0.6, 0.6},
            {0.3, 0.3, 0.3, 0.3, 0.4, 0.4, 0.5, 0.5, 0.6},
            {0.2, 0.3, 0.3, 0.3, 0.4, 0.4, 0.5, 0.5, 0.5}
    };

    /**
     * Returns the table value for the two away scores; -1 if either is
     * below 2 and -2 if either is above 10.
     */
    public static double tableValue(int oppAway, int myAway) {
        if (oppAway < 2 || myAway < 2)
            return -1;
        if (oppAway > 10 || myAway > 10)
            return -2;
        // Example: oppAway 3 and myAway 4 read VALUES[1][2] = 1.0.
        oppAway -= 2;
        myAway -= 2;
        return VALUES[oppAway][myAway];
    }

    /**
     * Returns the ratio of the equity differences of winning one and two
     * times the target versus losing it, or -1 if the denominator is zero.
     */
    public double gradient(int myAway, int oppAway, int targetAway) {
        double slope, e1, e2;

        e1 = probability(myAway - 2 * targetAway, oppAway);
        e2 = probability(myAway - targetAway, oppAway);
        slope = probability(myAway, oppAway - targetAway);
        // Avoids dividing by zero. A real ratio of -1 cannot be told apart from this result.
        if (e2 == slope)
            return -1;
        else
            return (e1 - e2) / (e2 - slope);
    }

    public static double normalTail(int oppAway, int myAway) {
        // myAway + oppAway must be at least 4, because below that the root is NaN and at exactly 4
        // sigma is zero. Example: oppAway 6 and myAway 3 give sigma sqrt(10) = 3.16 and
        // normalCdf(0.32).
        double sigma = Math.sqrt(2 * (myAway + (oppAway - 4)));
        return Maths.normalCdf((myAway - (oppAway - 4)) / sigma);
    }

    /**
     * Debugging function that prints the entries which are not the
     * complement to 100 of their mirrored entry.
     *
     * @param probs  table with probabilities as percentage
     * @param length size of the table
     */
    private static void printDifferences(double[] probs, int length) {
        int i, j, elem, neg;

        for (i = 0; i < length; ++i) {
            for (j = 0; j < length; ++j) {
                // elem and neg are mirrored entries of the flat array. The comparison is exact, so
                // rounding differences are printed too.
                elem = i + j * length;
                neg = j + i * length;
                if (probs[elem] != 100 - probs[neg])
                    System.out.println("diff(" + i + "," + j + ") " + probs[elem] + "/" + probs[neg]);
            }
        }
    }
}
