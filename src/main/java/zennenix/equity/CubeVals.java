package zennenix.equity;

import zennenix.evaluator.PositionEvaluation;

/**
 * Contains values computed during cube advice calculation.
 */
public class CubeVals {

    /** marks a value that could not be computed */
    public final static double UNSET_VALUE = 9.9;

    /** no double */     private double noDouble;
    /** double, take */   private double doubleTake;
    /** double, drop */  private double doubleDrop;
    /** double, redouble */ private double doubleRedouble;
    /** minimum give point */ private double minGivePoint;
    /** maximum give point */ private double maxGivePoint;
    /** minimum take point */ private double minTakePoint;
    /** minimum take point minus minimum give point */ private double doublingWindow;
    /** value of early/late indicator */ private double earlyLate;
    /** gammon price at this score */ private double gammonPrice;
    /** equity before cube action */ private double equity;

    /** match equity table */
    private BearoffDatabase matchEquity = BearoffDatabase.getInstance();

    /** points the player still needs to win the match */   private int ownAway;
    /** points the opponent still needs to win the match */  private int opponentAway;

    /**
     * All values stay 0 until computeFromProbs or computeFromState runs.
     */
    public CubeVals() {}

    /**
     * Only the four cube-action equities are set. Give and take points, window, early/late, gammon
     * price and equity stay 0, not UNSET_VALUE.
     */
    public CubeVals(double noDouble, double doubleTake, double doubleDrop, double doubleRedouble) {
        this();
        this.noDouble = noDouble;
        this.doubleTake = doubleTake;
        this.doubleDrop = doubleDrop;
        this.doubleRedouble = doubleRedouble;
    }

    /** Compute the sub-values from game probabilities. */
    public void computeFromProbs(int matchLength, int cubeValue, int ownScore, int opponentScore, PositionEvaluation pc) {
        // The getters are treated as cumulative (wins include gammons, gammons include
        // backgammons), so subtracting gives exclusive shares. With wins .57, gammons .11 and
        // backgammons .015, the own shares are .46, .095 and .015.
        computeFromState(matchLength, cubeValue, ownScore, opponentScore,
                         new RollProbabilities(
                            pc.getMen(true) - pc.getGammon(true),
                            pc.getGammon(true) - pc.getBackgammon(true),
                            pc.getBackgammon(true),
                            pc.getMen(false) - pc.getGammon(false),
                            pc.getGammon(false) - pc.getBackgammon(false),
                            pc.getBackgammon(false),
                            matchEquity));
    }
        
    /** Compute the sub-values from a probability state. */
    public void computeFromState(int matchLength, int cubeValue, int ownScore, int opponentScore, RollProbabilities state) {
        // This must come first. Every later lookup uses the state's table, which replaces any
        // table stored by setMatchEquity.
        matchEquity = state.table;
        // A 7-point match at 1 to 2 gives 6-away against 5-away.
        ownAway =  matchLength - ownScore;
        opponentAway = matchLength - opponentScore;
        equity = state.expectedPoints(cubeValue);
        earlyLate = BearoffDatabase.tableValue(ownAway, opponentAway);
        // Negative results mark values the table cannot give. They are stored as UNSET_VALUE so
        // callers test for a single marker.
        if (earlyLate < 0.0) { earlyLate = UNSET_VALUE; }
        gammonPrice = matchEquity.gradient(ownAway, opponentAway, cubeValue);
        if (gammonPrice < 0.0) { gammonPrice = UNSET_VALUE; }
        noDouble = matchEquity.expectedValue(cubeValue, ownAway, opponentAway, state);
        // With cube 2, a take is valued at cube 4 and a redouble at cube 8.
        doubleTake = matchEquity.expectedValue(2 * cubeValue, ownAway, opponentAway, state);
        // A drop pays the current cube at once, so only the score moves. At 6-away with cube 2,
        // this reads the table at 4-away against 5-away.
        doubleDrop = matchEquity.probability(ownAway - cubeValue, opponentAway);
        doubleRedouble = matchEquity.expectedValue(4 * cubeValue, ownAway, opponentAway, state);
        minGivePoint = state.redoubleValue(cubeValue, ownAway, opponentAway);
        if (minGivePoint < 0) { minGivePoint = UNSET_VALUE; }
        maxGivePoint = state.doublePointValue(cubeValue, ownAway, opponentAway);
        if (maxGivePoint < 0) { maxGivePoint = UNSET_VALUE; }
        minTakePoint = state.takePointValue(cubeValue, ownAway, opponentAway);
        if (minTakePoint < 0) { minTakePoint = UNSET_VALUE; }
        // maxGivePoint does not enter the window.
        doublingWindow = minTakePoint - minGivePoint;
        // This check runs after the subtraction, so a window computed from a marker is replaced.
        // The == test holds because the fields were assigned the constant itself.
        if ((minTakePoint == CubeVals.UNSET_VALUE) || (minGivePoint == CubeVals.UNSET_VALUE)) { doublingWindow = CubeVals.UNSET_VALUE; }
    }

    /**
     * Returns a multi-line listing of all computed values.
     */
    public String toString() {
        StringBuffer vals = new StringBuffer(500);
        vals.append("CubeVals:\n");
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  noDouble:")).append(noDouble).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  doubleTake:")).append(doubleTake).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  doubleDrop:")).append(doubleDrop).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  doubleRedouble:")).append(doubleRedouble).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  minGivePoint:")).append(minGivePoint).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  maxGivePoint:")).append(maxGivePoint).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  minTakePoint:")).append(minTakePoint).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  doublingWindow:")).append(doublingWindow).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  earlyLate:")).append(earlyLate).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  gammonPrice:")).append(gammonPrice).append("\n"))));
        vals.append(String.valueOf(String.valueOf((new StringBuffer("  equity:")).append(equity).append("\n"))));
        return vals.toString();
    }

    /** Returns the equity if the player does not double. */
    public double getNoDouble() { return noDouble; } 

    /** Returns the equity if the player doubles and the opponent takes. */
    public double getDoubleTake() { return doubleTake; }

    /** Returns the equity if the player doubles and the opponent drops. */
    public double getDoubleDrop() { return doubleDrop; }
    
    /** Returns the equity if the player doubles and the opponent redoubles. */
    public double getDoubleRedouble() { return doubleRedouble; }

    /** Returns the minimum give point, or UNSET_VALUE. */
    public double getMinGivePoint() { return minGivePoint; }

    /** Returns the maximum give point, or UNSET_VALUE. */
    public double getMaxGivePoint() { return maxGivePoint; }

    /** Returns the minimum take point, or UNSET_VALUE. */
    public double getMinTakePoint() { return minTakePoint; }

    /**
     * Returns the minimum take point minus the minimum give point, or
     * UNSET_VALUE if either of them is not set.
     */
    public double getDoublingWindow() { return doublingWindow; }

    /** Returns the early/late value for the current score, or UNSET_VALUE. */
    public double getEarlyLate() { return earlyLate; }

    /** Returns the gammon price for the current score, or UNSET_VALUE. */
    public double getGammonPrice() { return gammonPrice; }

    /** Returns equity of position before cube action. */
    public double getEquity() { return equity; } 

    /**
     * The next computeFromState overwrites this with its state's table.
     */
    public void setMatchEquity(BearoffDatabase table) {
        matchEquity = table;
    }

    /** Prints the cube values for a sample position. */
    public static void main(String[] args) {
        CubeVals cv = new CubeVals();
        PositionEvaluation pc = new PositionEvaluation();
        pc.setMen(.57, .43);
        pc.setGammons(.11, .04);
        pc.setBackgammons(.015, .005);
        pc.computeEquity();
        // 7-point match, cube 2, score 1 to 2.
        cv.computeFromProbs(7, 2, 1, 2, pc);
        System.out.println(cv);
    }
}
