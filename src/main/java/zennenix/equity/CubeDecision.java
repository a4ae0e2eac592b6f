package zennenix.equity;

import zennenix.Board;
import zennenix.evaluator.PositionEvaluation;

import org.log4j.Category;

/**
 * Computes doubling and take decisions for a position.
 *
 * @see #setVariant(int)
 */


public class CubeDecision {
    public static final int SIDE_ONE = 0;
    public static final int SIDE_TWO = 1;

    public static final int CUBE_CENTERED = 0;
    public static final int CUBE_OWNED_BY_ONE = 1;
    public static final int CUBE_OWNED_BY_TWO = 2;

    public static final double DOUBLE_THRESHOLD = 0.015;
    public static final double LOW_EQUITY = 0.46;
    public static final double HIGH_EQUITY = 0.55;

    private static Category log;
    /**
     * Shared result array. Every decide call overwrites it and returns the same instance, so
     * callers must copy it before the next call.
     */
    private boolean[] decisions;
    private CubeVals calc;
    private double equity;
    private int cubeValue;
    private boolean cubeOwned, enabled;
    private int variant = 1;

    public CubeDecision()
    {
        decisions = new boolean[2];
        calc = new CubeVals();

        // The first instance creates it, and every later instance shares it.
        if (log == null)
            log = Category.getInstance(getClass().getName());

        enabled = true;
    }

    public void setCubeOwned(boolean owned)
    {
        cubeOwned = owned;
    }

    public boolean getCubeOwned()
    {
        return cubeOwned;
    }

    public void setCubeValue(int val)
    {
        cubeValue = val;
    }

    public int getCubeValue()
    {
        return cubeValue;
    }

    /**
     * Equity margin required above the double limit; larger once the
     * cube has been turned.
     */
    private double cubeWindow(Board board) {
        return board.getCube() > 1 ? 0.04 : 0.02;
    }

    /**
     * True when both sides have more than twelve checkers on point 0.
     */
    private boolean isBlockedBothSides(Board board) {
        return Math.abs(board.at(-1, 0)) > 12
                && Math.abs(board.at(1, 0)) > 12;
    }

    /**
     * Only clears the take. It relies on decideCube having set the take to true first.
     */
    private void markDouble() {
        decisions[0] = true;
        if (equity >= takeLimit()) decisions[1] = false;
    }

    private boolean[] setDecisions(boolean d0, boolean d1) {
        decisions[0] = d0;
        decisions[1] = d1;
        return decisions;
    }

    /**
     * Returns the double (index 0) and take (index 1) decisions based
     * on the equity of the position.
     */

    public boolean[] decideCube(Board board, PositionEvaluation eval, int side, int matchLength) {
        // Starts from no double and a take. The branches below only change what differs.
        setDecisions(false, true);
        equity = eval.getEquity(true);

        if (isBlockedBothSides(board) && equity > 0) {
            markDouble();
            log.info("should double: last roll and eq > 0:" + equity);

        } else {

            // Example with variant 1: a centred cube needs equity above 0.46 + 0.02 = 0.48, and a
            // turned cube needs equity above 0.50.
            double deadCube = cubeWindow(board);
            if (equity - deadCube > doubleLimit()) {
                // Above 1.0 a double is only marked when the cube is owned or opponentHasNoOff is
                // false for this side.
                if (equity <= 1.0 || cubeOwned
                        || (equity > 1 && !board.opponentHasNoOff(side))) {
                    markDouble();
                    log.info("should double: eq in DW:" + equity + " cubeval:" + deadCube);
                }
                // The take is refused at the take limit even when no double was marked.
                if (equity >= takeLimit())
                    decisions[1] = false;
            }
            // else not big enough
        }
        return decisions;
    }


    /**
     * Returns the take decision.
     */
    public boolean shouldTake(Board board, PositionEvaluation eval, int side, int matchLength) {
        return decideCube(board, eval, side, matchLength)[1];
    }

    /**
     * Returns the double decision.
     */
    public boolean shouldDouble(Board board, PositionEvaluation eval, int side, int matchLength) {
        return decideCube(board, eval, side, matchLength)[0];
    }


    /**
     * Returns the double (index 0) and take (index 1) decisions taking
     * the match score and cube level into account.
     */

    public boolean[] decideCubeDetailed(Board board, PositionEvaluation eval, int side, int matchLength, int onescore, int twoscore, int cube, int typus) {
        // Returns before anything is computed, leaving the shared array at no double and a take.
        if (typus == 1)
            return setDecisions(false, true);
        // edge case: cube at close out - always take, not double
        int opponentAway, myAway, opponentScore, myScore;

        // away and score values seen from the given side
        if (side == -1) {
            // Any side other than -1 takes the other branch.
            myAway = matchLength - twoscore;
            opponentAway = matchLength - onescore;
            myScore = onescore;
            opponentScore = twoscore;
        } else {
            myAway = matchLength - onescore;
            opponentAway = matchLength - twoscore;
            myScore = twoscore;
            opponentScore = onescore;
        }

        // A cube already at or above myAway gives no double and a take.
        if (cube >= myAway)
            return setDecisions(false, true);

        // This must run before any of the calc getters below.
        calc.computeFromProbs(matchLength, cube, opponentScore, myScore, eval);
        if (typus == 2)
        {
            // A double is marked for every myAway above 1. Only the take depends on whether myAway
            // is even or odd.
            if (myAway > 1) {
                if ((myAway & 1) == 0) {
                    if ((myAway <= 6 && eval.getEquity(true) > 0)
                            || (myAway > 6 && eval.getEquity(true) > DOUBLE_THRESHOLD))
                        decisions[1] = false;
                    else
                        decisions[1] = true;
                } else

                    if (eval.getGammon(true) < eval.getMen(false) &&
                            eval.getMen(false) > DOUBLE_THRESHOLD)
                        decisions[1] = true;

                    else
                        decisions[1] = false;
                decisions[0] = true;
            } else {
                decisions[0] = false;
                decisions[1] = true;
            }

        } else {
            if (opponentAway <= cube)
                decisions[0] = true;
            else {
                double anyTake = Math.min(calc.getDoubleTake(), calc.getDoubleDrop());
                // With both sides blocked, the redouble value is left out of the comparison.
                if (!isBlockedBothSides(board))
                    anyTake = Math.min(calc.getDoubleRedouble(), anyTake);

                decisions[0] = false;
                // Example: min give 0.6, min take 0.8 and men 0.76 give (0.76 - 0.6) / 0.2 = 0.8,
                // which is enough to double.
                if (anyTake > calc.getNoDouble() &&
                        ((eval.getMen(true) - calc.getMinGivePoint()) / (calc.getMinTakePoint() - calc.getMinGivePoint()) >= 0.8 ||
                                calc.getMaxGivePoint() - eval.getMen(true) < 0.02))
                    decisions[0] = true;
            }

            if ((calc.getDoubleTake() < calc.getDoubleDrop() ||
                    (!isBlockedBothSides(board) && calc.getDoubleRedouble() < calc.getDoubleDrop())))
                decisions[1] = true;

            else
                decisions[1] = false;

        }
        return decisions;
    }

    public boolean shouldTakeDetailed(Board board, PositionEvaluation eval, int side, int matchLength, int onescore, int twoscore, int cube, int typus) {
        return decideCubeDetailed(board, eval, side, matchLength, onescore, twoscore, cube, typus)[1];
    }

    public boolean shouldDoubleDetailed(Board board, PositionEvaluation eval, int side, int matchLength, int onescore, int twoscore, int cube, int typus) {
        return decideCubeDetailed(board, eval, side, matchLength, onescore, twoscore, cube, typus)[0];
    }

    /**
     * Returns the equity that must be exceeded (beyond the cube margin)
     * for a double, depending on the variant.
     *
     * @see #setVariant(int)
     */
    public double doubleLimit() {
        // Variant 0 gives 0.48, variant 2 gives 0.44 and any other variant 0.46.
        switch (variant) {
            case 0:
                return LOW_EQUITY + 0.02;
            case 2:
                return LOW_EQUITY - 0.02;
            default:
                return LOW_EQUITY;
        }
    }

    /**
     * Returns the equity from which a double should no longer be taken,
     * depending on the variant.
     *
     * @see #setVariant(int)
     */
    public double takeLimit() {
        // Variant 0 gives 0.57, variant 2 gives 0.53 and any other variant 0.55.
        switch (variant) {
            case 0:
                return HIGH_EQUITY + 0.02;
            case 2:
                return HIGH_EQUITY - 0.02;
            default:
                return HIGH_EQUITY;
        }
    }

    /**
     * Selects the variant used for the double and take limits.
     */
    public void setVariant(int type) {
        variant = type;
        if (type != 0
                && type != 2
                && type != 1)
            variant = 1;

        variant = type;
    }
}
