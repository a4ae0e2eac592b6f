package zennenix.equity;

class DropEquityFunction extends EquityFunction {
    /**
     * Mixes the current probabilities with the given equity and returns the
     * second value minus the smaller of the first and third.
     */
    public double evaluate(double eq) {
        EquityValues val = new EquityValues();
        // A fresh copy on every call keeps RollProbabilities.current unchanged while the root
        // search evaluates many equities.
        RollProbabilities probs = new RollProbabilities(RollProbabilities.current.table);
        probs.mixWith(eq, RollProbabilities.current);
        probs.computeEquities(RollProbabilities.matchPoint, RollProbabilities.targetPoint, RollProbabilities.limit, val);
        return val.second - Math.min(val.first, val.third);
    }
}
