package zennenix.equity;

class DoubleTakeTest extends TakeEquityFunction {

    /**
     * Below STEP there is no room to the left, so the value just right of the root is checked
     * instead.
     */
    public boolean accepts(double rootEquity) {
        // accept the root only if the function changes sign next to it in the expected direction
        return rootEquity - EquityFunction.STEP < 0 ? evaluate(rootEquity + EquityFunction.STEP) > 0
                : evaluate(rootEquity - EquityFunction.STEP) < 0;
    }
}
