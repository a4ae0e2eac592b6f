package zennenix.bot.aigammon;

import java.io.IOException;

import fbut.neural.RateLearningNet;
import zennenix.Board;
import zennenix.evaluator.Evaluator;
import zennenix.evaluator.PositionEvaluation;

/**
 * A neural net evaluator: the checkers of both sides on each point, the bar and off as
 * inputs, and five outputs seen from the side to move: win, win gammon, win backgammon,
 * lose gammon, lose backgammon. A missing weights file gives a fresh net.
 */
public class AIGammon implements Evaluator {
    private static final int INPUTS = 2 * 26 + 1;
    private RateLearningNet net;
    private String weightsPath;
    /** Whether the last evaluation was seen from the side to move, the side of the net's outputs. */
    private boolean mover;

    /** The net AIGammonPlayer plays with: its weights file under the working directory. */
    public AIGammon() {
        this(new java.io.File(System.getProperty("user.dir"), "zennenix/bot/aigammon/eggweights").getPath());
    }

    /** The net of the weights file, with the hidden neurons of AIGammonPlayer's when it is new. */
    public AIGammon(String weightsPath) {
        this(weightsPath, 80);
    }

    public AIGammon(String weightsPath, int hidden) {
        this.weightsPath = weightsPath;
        try {
            net = new RateLearningNet(weightsPath, INPUTS, hidden, 5);
        } catch (IOException e) {
            throw new RuntimeException(weightsPath + ": " + e);
        }
    }

    public void evaluate(Board board, int playerPerspective, int playerToMove, PositionEvaluation result) {
        double[] in = net.getInputs();
        int other = Board.other(playerToMove);
        for (int p = 0; p <= 25; p++) {
            in[p] = Math.abs(board.at(playerToMove, p)) / 15.0;
            in[26 + p] = Math.abs(board.at(other, p)) / 15.0;
        }
        in[52] = board.hasContact() ? 1 : 0;
        double[] out = net.feedForward();
        double win = out[0], winG = Math.min(win, out[1]), winBg = Math.min(winG, out[2]);
        double loseG = Math.min(1 - win, out[3]), loseBg = Math.min(loseG, out[4]);
        mover = playerPerspective == playerToMove;
        result.setMen(mover ? win : 1 - win, mover ? 1 - win : win);
        result.setGammons(mover ? winG : loseG, mover ? loseG : winG);
        result.setBackgammons(mover ? winBg : loseBg, mover ? loseBg : winBg);
        result.computeEquity();
    }

    public boolean isTrainable() { return true; }

    public String getName() { return "AIGammon(" + weightsPath + ")"; }

    public void setTrainingIterations(int iterations) { }

    public boolean isLearning() { return true; }

    public double getLearningRate() { return net.getInputRate(); }

    public void setLearningRate(double rate) {
        net.setInputRate(rate);
        net.setHiddenRate(rate);
    }

    /**
     * Moves the outputs of the last evaluation toward the given evaluation, seen from the same
     * perspective; nxt is that last evaluation itself.
     */
    public void train(PositionEvaluation cur, PositionEvaluation nxt) {
        double[] target = { cur.getMen(mover), cur.getGammon(mover), cur.getBackgammon(mover),
                cur.getGammon(!mover), cur.getBackgammon(!mover) };
        net.train(net.getOutputs(), target, net.getInputs());
    }

    public void trainNet() { net.nextEpoch(); }

    public int getInputCount() { return INPUTS; }

    public void reset() {
        try {
            net.save();
        } catch (IOException e) {
            throw new RuntimeException(weightsPath + ": " + e);
        }
    }
}
