/*
 * Presents a stored Position, together with the Move that led to it, through the GameStatus
 * interface, mostly by passing the position's fields straight through. The board after that move
 * is built on first request and cached. Dice, the current move and the current game are reported
 * as absent.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Game;
import zennenix.GameStatus;
import zennenix.Move;
import zennenix.Position;

public class PositionGame implements GameStatus {
    Position position;
    Move move;
    Board board;

    /**
     * Class to handle a position as a game
     *
     * @param position Position
     * @param move     move, after which the position occurred
     */
    public PositionGame(Position position, Move move) {
        this.position = position;
        this.move = move;
    }

    public Move getActMove() {
        return null;
    }

    /**
     * The side on turn is the opponent of whoever made the stored move, so this needs a non-null
     * move.
     */
    public int getPlayerOnTurn() {
        return Board.other(move.player);
    }

    public Board getPosBoard() {
        // On the first call the move is applied to a clone of position.board, and every later call
        // returns that same cached board.
        if (board == null) {
            board = (Board) position.board.clone();
            board.applyMove(move);
        }
        return board;
    }

    /**
     * -1 stands for "no die rolled", since a stored position carries no current roll.
     */
    public int getFirstDice() {
        return -1;
    }

    public int getSecondDice() {
        return -1;
    }

    public Game getCurrentGame() {
        return null;
    }

    public int getMatchLength() {
        return position.matchLength;
    }

    public int getScoreRed() {
        return position.scoreRed;
    }

    public int getScoreGreen() {
        return position.scoreGreen;
    }

    public String getNameRed() {
        return position.nameRed;
    }

    public String getNameGreen() {
        return position.nameGreen;
    }

    public boolean useCube() {
        return position.useCube;
    }

    public boolean useJacoby() {
        return position.jacoby;
    }

    public boolean useBeaver() {
        return position.beaver;
    }

    public boolean isCrawford() {
        return position.crawford;
    }
}
