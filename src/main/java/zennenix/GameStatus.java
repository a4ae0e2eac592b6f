package zennenix;

/**
 * The state of a game in progress or replayed: the board, the move, the dice and the match.
 */
public interface GameStatus {
    Move getActMove();

    int getPlayerOnTurn();

    Board getPosBoard();

    int getFirstDice();

    int getSecondDice();

    Game getCurrentGame();

    int getMatchLength();

    int getScoreRed();

    int getScoreGreen();

    String getNameRed();

    String getNameGreen();

    boolean useCube();

    boolean useJacoby();

    boolean useBeaver();

    boolean isCrawford();
}
