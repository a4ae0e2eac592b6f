package zennenix.equity;

/**
 * Holds six win/loss probabilities together with the table used to
 * evaluate them, and methods to alter the values at the same time,
 * for example to mix two positions.
 *
 * @see zennenix.equity.BearoffDatabase#weightedLookup(int, int, int, RollProbabilities)
 * @see zennenix.evaluator.PositionEvaluation
 */

public class RollProbabilities {
    public BearoffDatabase table;
    public double probability1, probability2, probability3, probability4, probability5, probability6;

    public RollProbabilities(BearoffDatabase probs) {
        table = probs;
        probability6 = 0.0;
        probability5 = 0.0;
        probability4 = 0.0;
        probability3 = 0.0;
        probability2 = 0.0;
        probability1 = 0.0;
    }

    public RollProbabilities(double v1, double v2, double v3, double v4, double v5, double v6, BearoffDatabase probs) {
        probability1 = v1;
        probability2 = v2;
        probability3 = v3;
        probability4 = v4;
        probability5 = v5;
        probability6 = v6;
        table = probs;
    }

    public void setProbabilities(double v1, double v2, double v3, double v4, double v5, double v6) {
        probability1 = v1;
        probability2 = v2;
        probability3 = v3;
        probability4 = v4;
        probability5 = v5;
        probability6 = v6;
    }

    /**
     * Example: closeness 2 with 0.4, 0.1, 0, 0.3, 0.2, 0 gives 0.8 + 0.4 - 0.6 - 0.8 = -0.2.
     */
    public double expectedPoints(int closeness) {
        return probability1 * closeness +
                probability2 * closeness * 2 +
                probability3 * closeness * 3 -
                probability4 * closeness -
                probability5 * closeness * 2 -
                probability6 * closeness * 3;
    }

    public void computeEquities(int myAway, int closeness, int oppAway, EquityValues eval) {
        // The first argument is the stake. expected, first and third use one, two and four times
        // myAway; second ignores the probabilities and reads a single table entry.
        eval.expected = table.expectedValue(myAway, closeness, oppAway, this);
        eval.first = table.expectedValue(2 * myAway, closeness, oppAway, this);
        eval.second = table.probability(closeness - myAway, oppAway);
        eval.third = table.expectedValue(4 * myAway, closeness, oppAway, this);
    }

    static final double EPS = 0.001;

    /**
     * Searches a root of the function with Newton's method, starting at
     * the given equity.
     *
     * @param eq  start of root search
     * @param fct function to evaluate
     * @return the root found
     * @throws EvaluationException if no root can be found
     */
    private static double findRoot(double eq, EquityFunction fct) throws EvaluationException {
        double newEquity, f0, f1;
        int counter = 0;
        /* newtons algorithm
         x[n+1] = x[n] - f(x[n])/f'(x[n])
        */
        newEquity = eq;
        do {
            f0 = fct.evaluate(newEquity);
            // The forward difference over EPS stands in for the derivative.
            f1 = fct.evaluate(newEquity + EPS);

            // A flat forward step is retried backwards, and the search fails if that is flat too.
            if (f0 == f1) {
                // try one step behind, if no luck give up
                f1 = fct.evaluate(newEquity - EPS);
                if (f0 == f1)
                    throw new EvaluationException("parallel to x-axis");

                else {
                    eq = newEquity;
                    // f1 now lies at newEquity - EPS, so the denominator is f0 - f1.
                    newEquity = newEquity - EPS * f0 / (f0 - f1);
                }
            } else {
                eq = newEquity;
                newEquity = newEquity - EPS * f0 / (f1 - f0);
            }

            // Fails on the 52nd pass. Any step leaving [0, 1] also fails, even if it would
            // converge later.
            if (counter++ > 50)
                throw new EvaluationException("endless loop");
            else if (newEquity < 0 || newEquity > 1)
                throw new EvaluationException("out of range");

        } while (Math.abs(newEquity - eq) > 0.00000001);

        // Returns the equity before the last step, which lies within 1e-8 of it.
        return eq;
    }

    /**
     * Start values in percent that the root search tries first.
     */
    static int PERCENTS[] = {0, 5, 10, 15, 20, 25, 30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85, 90, 95};

    private static int pickPercent(int i, boolean forward) {
        // Backwards, the order is 95, 90, ... 0.
        return forward ? PERCENTS[i] : PERCENTS[PERCENTS.length - 1 - i];
    }

    /**
     * Tries start values in steps of 5%, then every remaining percent,
     * until a root accepted by the function is found.
     *
     * @param fct function used to find zero
     * @param forward true to try the start values in ascending order
     * @return the root equity, or -1 if none was found
     */
    private static double searchThreshold(EquityFunction fct, boolean forward) {
        int equity, i = 0;
        // One flag for each percent from 0 to 99, so 100 is never tried as a start value.
        boolean[] tested = new boolean[100];
        double found = -1, guess = 0;

        while (found == -1) {
            guess = -1;
            for (i = 0; i < PERCENTS.length; ++i) {
                equity = pickPercent(i, forward);
                if (!tested[equity]) {
                    guess = equity / 100.0;
                    tested[equity] = true;
                    break;
                }
            }
            // Once all multiples of 5 are used, the remaining percents are tried in ascending
            // order whatever the direction.
            if (guess == -1) {
                for (i = 0; i < tested.length; ++i) {
                    if (!tested[i]) {
                        guess = i / 100.0;
                        tested[i] = true;
                        break;
                    }
                }
            }
            // Every one of the 100 start values has failed, so -1 is returned.
            if (guess == -1)
                break;

            try {
                found = findRoot(guess, fct);
                // A root that accepts rejects counts as not found, and the next start value is
                // tried.
                if (!fct.accepts(found))

                    found = -1;
            } catch (EvaluationException ex) {
                found = -1;
            }
        }

        return found;
    }

    /**
     * @return true if the probabilities add up to less than 1.001,
     * i.e. they are not in percent scale.
     */
    public boolean isNormalized() {
        // A percent-scale set whose values sum below 1.001 is treated as already normalized.
        return 1.001 > probability1 + probability2 + probability3 + probability4 + probability5 + probability6;
    }

    public void normalize() {
        // Divides only when the values are not normalized, so calling it twice leaves them
        // unchanged.
        if (!isNormalized()) {
            probability1 /= 100.0;
            probability2 /= 100.0;
            probability3 /= 100.0;
            probability4 /= 100.0;
            probability5 /= 100.0;
            probability6 /= 100.0;
        }
    }

    /**
     * Converts normalized probabilities to percent scale.
     */
    public void scaleToPercent() {
        if (isNormalized()) {
            probability1 *= 100.0;
            probability2 *= 100.0;
            probability3 *= 100.0;
            probability4 *= 100.0;
            probability5 *= 100.0;
            probability6 *= 100.0;
        }
    }

    static RollProbabilities current;
    /**
     * Static context read by the equity functions. A search running at the same time in another
     * thread would overwrite it.
     */
    static int matchPoint, limit, targetPoint;

    /**
     * Must run before each search, because the functions read only these fields.
     */
    private void setContext(int myAway, int closeness, int oppAway) {
        matchPoint = myAway;
        targetPoint = closeness;
        limit = oppAway;
        current = this;
    }

    /**
     * Searches the equity at which the drop function has its root.
     *
     * @return the equity found, or -1
     */
    public double takePointValue(int myAway, int closeness, int oppAway) {
        setContext(myAway, closeness, oppAway);
        // Start values are tried from 95% downward.
        return searchThreshold(new DropEquityFunction(), false);
    }

    /**
     * Searches the equity at which the double/take function has its root.
     *
     * @return the equity found, or -1
     */
    public double doublePointValue(int myAway, int closeness, int oppAway) {
        setContext(myAway, closeness, oppAway);
        return searchThreshold(new DoubleTakeTest(), false);
    }

    /**
     * Searches the equity at which the take function has its root.
     *
     * @return the equity found, or -1
     */
    public double redoubleValue(int myAway, int closeness, int oppAway) {
        setContext(myAway, closeness, oppAway);
        // Start values are tried from 0% upward.
        return searchThreshold(new TakeEquityFunction(), true);
    }

    /**
     * Sets this instance to the given probabilities rescaled so that the
     * first three add up to the given weight and the last three to one
     * minus the weight, keeping the relation within each group.
     *
     * @param drop  weight of the first three probabilities
     * @param probs the probabilities to mix
     */
    public void mixWith(double drop, RollProbabilities probs) {
        double e1 = probs.probability1 + probs.probability2
                + probs.probability3;
        double e2 = probs.probability4 + probs.probability5 + probs.probability6;

        // Example: drop 0.6 with 0.3, 0.1 and 0.0 (sum 0.4) gives 0.45, 0.15 and 0.0. Each group
        // needs a non-zero sum, or the division yields NaN or infinity.
        probability1 = drop * probs.probability1 / e1;
        probability2 = drop * probs.probability2 / e1;
        probability3 = drop * probs.probability3 / e1;
        // drop is reused as the weight of the last three.
        drop = 1 - drop;
        probability4 = drop * probs.probability4 / e2;
        probability5 = drop * probs.probability5 / e2;
        probability6 = drop * probs.probability6 / e2;
    }


}
