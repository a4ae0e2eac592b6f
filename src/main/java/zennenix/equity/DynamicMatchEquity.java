package zennenix.equity;

import org.log4j.Category;

/**
 * Computes a match equity table from a given gammon rate.
 */
public class DynamicMatchEquity extends BearoffDatabase {

    /** the Category for the log4j Logger in this class. **/
    private static Category logger = Category.getInstance("DynMETable");

    /** Valid range of gammon rates; values outside fall back to 0.24. */
    private final static double MIN_GAMMON_RATE =  .15;
    private final static double MAX_GAMMON_RATE =  .36;

    /** Correction subtracted from the post-Crawford equity at 2-away. */
    public static double cubeAdjust = 0.013;

    /** largest score for which a table entry exists. */
    private int maxScore;

    /** precomputed equities, as lookup table */
    private double[] equityTable;

    /** post-crawford equities */
    private double[] pcRow;

    /** gammon rate used to build the table. */
    private double gammonRate;

    /**
     * Creates a table for scores up to size with the given gammon rate.
     * Rates above 1 are taken as percentages.
     */
    public DynamicMatchEquity(int size, double gammRate) {
        maxScore = size;
        // Percentages are converted before the range check, so 24 becomes 0.24 and passes.
        if ((gammRate > 1.0)) {
            logger.warn(("gammonRate > 1.0 :").concat(String.valueOf(String.valueOf(gammRate))));
            gammRate = gammRate / (double) 100;
        }
        // Out-of-range rates become 0.24 without a log entry.
        if ((gammRate < MIN_GAMMON_RATE) || (gammRate > MAX_GAMMON_RATE)) { gammRate = .24; }
        gammonRate = gammRate;
        rebuildTable(true);
    }

    /** Creates a 25-point table with a gammon rate of 24%. */
    public DynamicMatchEquity() {
        this(25, 0.24);
    }

    /**
     * If the size given is greater than the size of the
     * table, re-compute table.
     */
    public void reset(int size) {
        // The table only grows; a smaller size keeps the current table.
        if (size > maxScore) {
            maxScore = size;
            rebuildTable(true);
        }
    }

    /** Sets a new gammon rate and rebuilds equity table. */
    public void setGammonRate(double gammRate) {
        // Unlike the constructor, there is no percentage conversion here: 24 is out of range and
        // falls back to 0.24.
        if ((gammRate < MIN_GAMMON_RATE) || (gammRate > MAX_GAMMON_RATE)) {
            gammRate = .24;
        }
        // The same rate skips the rebuild. The size is unchanged, so the arrays are reused.
        if (gammRate != gammonRate) {
            gammonRate = gammRate;
            rebuildTable(false);
        }
    }

    public double getGammonRate() {
        return gammonRate;
    }

    /** Builds the post-Crawford row and the equity table; reSize reallocates the arrays. */
    private void rebuildTable(boolean reSize) {
        if (reSize) {
            // Entry (my, your) lives at (my-1) + (your-1)*maxScore.
            equityTable = new double[maxScore * maxScore];
            pcRow = new double[maxScore];
        }

        // pcRow[i] is the equity of a player i+1 away against an opponent 1 away. Half the time
        // the player wins 2 points, or 4 with a gammon, moving i down by 2 or 4; the other half
        // the match is lost (0). An index below 0 means the match is won. The loop must run
        // ascending. With rate 0.24: pcRow[0] = 0.5, pcRow[1] = 0.5 - 0.013 = 0.487, pcRow[2] =
        // 0.5*(0.24 + 0.76*0.5) = 0.31.
        for (int i = 0; i < maxScore; i++) {
            pcRow[i] = 0.5 * (     gammonRate * (((i - 4) >= 0) ? pcRow[i - 4] : 1.)
                              + (1.-gammonRate) * (((i - 2) >= 0) ? pcRow[i - 2] : 1.));
            if (i == 1) {
                // This is applied inside the loop so that later rows built from pcRow[1] (i = 3
                // and 5) include it.
                pcRow[1] -= cubeAdjust;
            }
        }

        // Order matters: computeEquity reads entries with smaller scores, already filled by an
        // earlier outer pass or an earlier i, directly or by mirroring. Cell (a,a) needs (a,a-1),
        // which is the mirror written in the previous outer pass.
        for (int my = 0; my < maxScore; my++) {
            for (int i = my; i < maxScore; i++) {
                // compute one triangle, mirror the other
                equityTable[my + i * maxScore] = computeEquity(my + 1, i + 1);
                // Both players' chances sum to 1, so only my <= your is computed.
                equityTable[i + my * maxScore] = 1 - equityTable[my + i * maxScore];
            }
        }
    }

    /** Compute values for initial equity table. */
    private double computeEquity(int my, int your) {
        // Either player is 1 away, so no cube is used. One game is played, half won each way, with
        // gammons at the fixed rate. At 1-away vs 1-away this gives 0.5.
        if ((my == 1) || (your == 1)) {
            return 0.5 * ((1. - gammonRate) * lookup(my - 1, your) + gammonRate * lookup(my - 2, your) +
                          ((1. - gammonRate) * lookup(my, your - 1) + gammonRate * lookup(my, your - 2)));
        } else {
            double myTerm = computeGammonTerm(my, your, 1);
            double yourTerm = computeGammonTerm(your, my, 1);
            // Each outcome is weighted by the other side's gammon term.
            double myPower = probability(my - 1, your);
            double yourPower = probability(my, your - 1);
            return (yourTerm * yourPower + myTerm * myPower)
                / (myTerm + yourTerm);
        }
    }

    /** Returns the post-Crawford equity; one of the scores must be 1. */
    public double lookup(int my, int your) {
        // A score of 0 or below means that side has already won.
        if ((my <= 0) && (your <= 0)) {
            throw new IllegalArgumentException("getPC x,y both <= 0");
        }
        if (my <= 0) {
            return 1.0;
        }
        if (your <= 0) {
            return 0.0;
        }
        // Only scores with a side 1 away are kept; any other score throws.
        if ((my == 1) || (your == 1)) {
            if (your == 1) {
                return pcRow[my - 1];
            } else {                
                // pcRow is stored for the side not 1 away, so the 1-away side gets the complement.
                return 1 - pcRow[your - 1];
            }
        } else {
            throw new IllegalArgumentException("getPC x,y both != 1");
        }
    }

    /** Returns the post-Crawford equity with the player 1 away and the opponent value away. */
    public double getBaseValue(int value) {
        return lookup(1, value);
    }

    /**
     * Return the table value for the specified match score,
     * growing the table if needed.
     */
    public double probability(int my, int your) {
        if ((my <= 0) && (your <= 0)) {
            throw new IllegalArgumentException("get x,y both <= 0");
        }
        if (my <= 0) {
            return 1.0;
        }
        if (your <= 0) {
            return 0.0;
        }

        // A lookup beyond the current size rebuilds the whole table at the larger size.
        reset(Math.max(my, your));
        return equityTable[(my - 1) + (your - 1) * maxScore];
    }

    public int getSize() {
        return maxScore;
    }

    /**
     * Computes the gammon-weighted cube term for the given away scores
     * and cube value.
     */
    private double computeGammonTerm(int my, int your, int afterN) {
        int cubeVal = afterN;

        // Recursion stops once the cube reaches the opponent's away score. Each level doubles the
        // cube and swaps sides, so it always ends.
        if (cubeVal >= your) {
            return (1. + gammonRate);
        } else {
            double gtOtherSide = computeGammonTerm(your, my, 2 * afterN);
            
            double oneExcess = probability(my, your - cubeVal);
            
            double lastExcess = gammonRate * probability(my, your - 4 * cubeVal)
                + (1. - gammonRate) * probability(my, your - 2 * cubeVal);

            double nextExcess = ((probability(my - 2 * cubeVal, your) - oneExcess) / (oneExcess - lastExcess));
            double nextValue = ((1 + gammonRate) * nextExcess - gtOtherSide) / (nextExcess + 1);
            return nextValue;
        }
    }

    /** Computes the early/late term for the given away scores and cube value. */
    private double computeDoubleTerm(int my, int your, int maxCube) {
        int cubeVal = maxCube;
        double lastExcess;
        if (cubeVal == 1) {
            lastExcess = (probability(my - 1, your) - probability(my, your - 1))
                / (computeGammonTerm(my, your, cubeVal) + computeGammonTerm(your, my, cubeVal));
        } else {
            lastExcess = (gammonRate * probability(my - 2 * cubeVal, your) + (1. - gammonRate) * probability(my - cubeVal, your) - probability(my, your - cubeVal))
                / (1 + gammonRate + computeGammonTerm(my, your, cubeVal));
        }
        return ((probability(my - 2 * cubeVal, your) - gammonRate * probability(my, your - 4 * cubeVal) -
                 (1. - gammonRate) * probability(my, your - 2 * cubeVal)) /
                (1 + gammonRate + computeGammonTerm(your, my, cubeVal * 2)) - lastExcess) / lastExcess;
    }

    public static void main(String[] args) {
        int maxScore = 15;
        fbut.text.PrintfFormat pctFormat = new fbut.text.PrintfFormat("%4.1f  ");
        fbut.text.PrintfFormat decFormat = new fbut.text.PrintfFormat("%3.1f  ");

        DynamicMatchEquity equityTable = new DynamicMatchEquity(maxScore, 0.24);

        System.out.println("    Early late");
        for (int j = 2; j < 11; j++) {
            for (int i = 2; i < 11; i++)
                System.out.print(decFormat.formatDouble(equityTable.computeDoubleTerm(i, j, 1)));
            System.out.println();
        }

        System.out.println("    Post Crawford");
        for (int i = 1; i < maxScore; i++)
            System.out.print(pctFormat.formatDouble(equityTable.lookup(i, 1) * 100));
        System.out.println();


        System.out.println("    MATCH  EQUITY TABLE");
        for (int row = 1; row < maxScore; row++) {
            System.out.print(String.valueOf(String.valueOf(row)).concat("       "));
            for (int j = 1; j < maxScore; j++) {
                System.out.print(pctFormat.formatDouble(equityTable.probability(row, j) * 100));
            }
            System.out.println();
        }
        System.out.println();
        System.out.println();
        System.out.println();
    }

}
