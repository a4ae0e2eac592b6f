package zennenix;

/**
 * Receives what a GameSetupDialog sets up: the board on each redraw, and the names, scores,
 * turn and options when the dialog pushes its settings.
 */
public interface SetupCallback {
    void setBoard(Board board);

    void setNames(String green, String red);

    void setComment(String comment);

    void setInfo(String info);

    void setQuestion(String question);

    void setTitle(String title);

    void setMatchLength(int length);

    void setScores(int green, int red);

    void setColor(int color);

    void setCubeAllowed(boolean allowed);

    void setMirrored(boolean mirrored);

    /** The two dice. */
    void setDice(int greenDice, int redDice);

    /** The settings as text, for the clipboard. */
    String getSettingsText();
}
