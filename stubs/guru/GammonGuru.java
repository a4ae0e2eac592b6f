/*
 * Stand-in for the GammonGuru engine, an outside engine that can't be had: the legal moves
 * come from Board.allowed, ranked by the pip count they leave (hits first), and the winning
 * chances from the race. Players: 1 green, 2 red; the board as GammonGuruPlayer loads it.
 */
package guru;

import java.util.Vector;

import fbut.util.FVector;
import zennenix.Board;
import zennenix.IntPair;
import zennenix.Move;
import zennenix.evaluator.WinStatistics;

public class GammonGuru {
    private Vector ranked = new Vector();

    public GammonGuru(int level) {
    }

    public void setMovesSearchStyle(int style) { }

    public void setTwoPlyRollFactor(int factor) { }

    public void setDoublingPolicy(double policy) { }

    private static int side(int player) {
        return player == 1 ? Board.GREEN : Board.RED;
    }

    private static Board toBoard(int[] g) {
        Board b = new Board();
        b.emptyBoard();
        for (int p = 1; p <= 24; p++)
            b.atPut(Board.GREEN, p, g[p]);
        b.atPut(Board.GREEN, Board.BAR, g[25]);
        b.atPut(Board.GREEN, Board.OFF, g[26]);
        b.atPut(Board.RED, Board.BAR, g[0]);
        b.atPut(Board.RED, Board.OFF, g[27]);
        return b;
    }

    /** Pips of the other side less own pips: the higher, the better for side. */
    private static int lead(Board b, int side) {
        IntPair p = b.pipCount();
        return side == Board.RED ? p.second - p.first : p.first - p.second;
    }

    /** Chances from the race: index 0 green, 1 red. */
    private static WinStatistics chances(Board b) {
        IntPair p = b.pipCount();
        double red = 0.5 + (p.second - p.first) / (2.0 * Math.max(1, p.first + p.second)) * 4;
        red = Math.max(0.02, Math.min(0.98, red));
        WinStatistics w = new WinStatistics();
        w.men[1] = red;
        w.men[0] = 1 - red;
        return w;
    }

    public int generateAndRankLegalMoves(int player, int[] board, int[] dice) {
        Board b = toBoard(board);
        int side = side(player);
        FVector moves = new FVector();
        int n = b.allowed(side, dice[0], dice[1], moves);
        ranked.removeAllElements();
        for (int i = 0; i < n; i++) {
            Move m = (Move) moves.elementAt(i);
            Board after = (Board) b.clone();
            after.applyMove(m);
            int lead = lead(after, side), at = ranked.size();
            while (at > 0 && lead(((Object[]) ranked.elementAt(at - 1))[1], side) < lead)
                at--;
            ranked.insertElementAt(new Object[] { m, after }, at);
        }
        return n;
    }

    private static int lead(Object board, int side) {
        return lead((Board) board, side);
    }

    public int getNumberOfRankedMoves() {
        return ranked.size();
    }

    public MoveTablePointer getRankedMoveSetPointer(int i) {
        return new MoveTablePointer((Move) ((Object[]) ranked.elementAt(i))[0]);
    }

    public WinStatistics getRankedMoveSetWin(int i) {
        return chances((Board) ((Object[]) ranked.elementAt(i))[1]);
    }

    public WinStatistics evalPosition(int[] board, int player, int cube, int matchLength, int[] scores, int crawford) {
        return chances(toBoard(board));
    }

    /** 1 offers the cube, 2 holds it. */
    public int offerDoublingCube(int[] board, int player, int cube, int matchLength, int[] scores, int crawford) {
        return chances(toBoard(board)).men[player - 1] > 0.7 ? 1 : 2;
    }

    /** 3 takes, 4 drops. */
    public int acceptDoublingCube(int[] board, int player, int cube, int matchLength, int[] scores, int crawford) {
        return chances(toBoard(board)).men[player - 1] >= 0.25 ? 3 : 4;
    }
}
