package zennenix.equity;

class TakeEquityFunction extends EquityFunction {


    /**
     * Mixes the current probabilities with the given equity and returns the
     * expected value minus the smallest of the other three values.
     */
    public double evaluate(double eq) {
        EquityValues eval = new EquityValues();
        RollProbabilities probs = new RollProbabilities(RollProbabilities.current.table);
        probs.mixWith(eq, RollProbabilities.current);
        probs.computeEquities(RollProbabilities.matchPoint, RollProbabilities.targetPoint, RollProbabilities.limit, eval);
        // best ends up as the smallest of first, second and third.
        double best = Math.min(eval.second, eval.first);
        best = Math.min(best, eval.third);
        return eval.expected - best;
    }

    /**
     * Within STEP of 1 there is no room to the right, so the value just left of the root must be
     * positive. Elsewhere the value just right must be negative.
     */
    public boolean accepts(double rootEquity) {
        return rootEquity + EquityFunction.STEP > 1 ? evaluate(rootEquity - EquityFunction.STEP) > 0
                : evaluate(rootEquity + EquityFunction.STEP) < 0;
    }

}
