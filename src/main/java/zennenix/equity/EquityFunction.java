package zennenix.equity;

abstract class EquityFunction {
    /**
     * Offset that the accepts methods use to probe either side of a root.
     */
    static final double STEP = 0.001;

    public abstract double evaluate(double eq);

    /**
     * Allows subclasses to discard roots. By default every root is accepted.
     */
    public boolean accepts(double rootEquity) {
        return true;
    }
}
