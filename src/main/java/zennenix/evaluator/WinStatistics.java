package zennenix.evaluator;

/**
 * The winning chances of both sides, index 0 and 1: single wins, gammons and backgammons,
 * as a PositionEvaluation loads them.
 */
public class WinStatistics {
    public double[] men = new double[2];
    public double[] gammons = new double[2];
    public double[] backgammons = new double[2];
}
