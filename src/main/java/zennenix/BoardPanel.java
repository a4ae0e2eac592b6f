/*
 * Renders a board and its match details as plain text. The values come in through the setters or
 * the Position constructor. toText then joins the info header, the two halves of twelve points
 * each built by half, the bar and off counts and the roll and cube line. Every line ends with the
 * separator from TextUtil. The board starts as a new Board in its initial position, so a panel
 * with nothing set still prints the starting board.
 */
package zennenix;

/**
 * The board as text, for the clipboard and the reports: the points from red's side,
 * the bars and the trays, with the names, scores, dice and cube.
 */
public class BoardPanel {
    private Board board;
    private String title = "";
    private String note;
    private String nameGreen = "", nameRed = "";
    private int matchLength, scoreGreen, scoreRed, turn, diceGreen, diceRed;
    private boolean crawford, mirrored;

    public BoardPanel() {
        init();
    }

    /**
     * Copies the position field by field; the title goes through setTitle, so a null title becomes
     * empty.
     */
    public BoardPanel(Position p) {
        this();
        setBoard(p.board);
        setNames(p.nameGreen, p.nameRed);
        setMatchLength(p.matchLength);
        setScores(p.scoreGreen, p.scoreRed);
        setTurn(p.whosOn);
        setCrawford(p.crawford);
        setDice(p.diceGreen, p.diceRed);
        setTitle(p.title);
    }

    /** Back to an empty board in its start position. */
    public void init() {
        board = new Board();
        board.initial();
    }

    public static String getLineSeparator() {
        return TextUtil.boardText();
    }

    public void setBoard(Board b) { board = b; }
    public Board getBoard() { return board; }
    public String getBoardText() { return toText(true); }
    /**
     * An empty title rather than null, so that toText can test its length.
     */
    public void setTitle(String s) { title = s == null ? "" : s; }
    public void setNote(String s) { note = s; }
    public void setInfo(String s) { setNote(s); }
    public void setNames(String green, String red) { nameGreen = green; nameRed = red; }
    public void setMatchLength(int n) { matchLength = n; }
    public void setScores(int green, int red) { scoreGreen = green; scoreRed = red; }
    public void setScore(int green, int red) { setScores(green, red); }
    public void setTurn(int side) { turn = side; }
    public void setCrawford(boolean b) { crawford = b; }
    public void setMirrored(boolean b) { mirrored = b; }
    public void setDice(int green, int red) { diceGreen = green; diceRed = red; }

    /**
     * A null roll sets both dice to zero, and toText then leaves the dice out.
     */
    public void setRoll(Roll r) {
        if (r == null)
            setDice(0, 0);
        else
            setDice(r.green, r.red);
    }

    public String asText(boolean withInfo) {
        return toText(withInfo);
    }

    /**
     * The board, red's points 13 to 24 on top and 12 to 1 below (the other way round
     * when mirrored); X is red, O green. With info, the title, names, scores, turn,
     * dice and cube come first.
     */
    public String toText(boolean withInfo) {
        String nl = getLineSeparator();
        StringBuffer sb = new StringBuffer(1000);
        if (withInfo) {
            if (title.length() > 0)
                sb.append(title).append(nl);
            sb.append("O: ").append(nameGreen).append(" ").append(scoreGreen);
            sb.append("   X: ").append(nameRed).append(" ").append(scoreRed);
            sb.append("   match to ").append(matchLength).append(crawford ? " (Crawford)" : "").append(nl);
        }
        String top = half(true), bottom = half(false);
        // Mirroring only swaps which half comes first; each half keeps its own point order.
        sb.append(mirrored ? bottom : top).append(mirrored ? top : bottom);
        // Math.abs drops the sign, so only the number of checkers is printed.
        sb.append("bar X:").append(Math.abs(board.at(Board.RED, Board.BAR)));
        sb.append(" O:").append(Math.abs(board.at(Board.GREEN, Board.BAR)));
        sb.append("   off X:").append(Math.abs(board.at(Board.RED, Board.OFF)));
        sb.append(" O:").append(Math.abs(board.at(Board.GREEN, Board.OFF))).append(nl);
        if (withInfo) {
            // Any turn other than GREEN prints as X.
            sb.append(turn == Board.GREEN ? "O" : "X").append(" on roll");
            if (diceGreen > 0 || diceRed > 0)
                sb.append(", dice ").append(diceGreen).append("-").append(diceRed);
            sb.append("   cube ").append(board.getCube()).append(nl);
            if (note != null && note.length() > 0)
                sb.append(note).append(nl);
        }
        return sb.toString();
    }

    private String half(boolean top) {
        String nl = getLineSeparator();
        StringBuffer sb = new StringBuffer(400);
        // The header numbers run 13 to 24 from left to right on top and 12 down to 1 below.
        for (int i = 0; i < 12; i++)
            sb.append(pad(String.valueOf(top ? 13 + i : 12 - i)));
        sb.append(nl);
        for (int row = 0; row < 5; row++) {
            int line = top ? row : 4 - row;
            for (int i = 0; i < 12; i++) {
                // Every point is read from red's side: a positive count prints as X, any other
                // count as O, and an empty point prints '.' because n > line fails.
                int n = board.at(Board.RED, top ? 13 + i : 12 - i);
                String c = n > 0 ? "X" : "O";
                n = Math.abs(n);
                sb.append(pad(n > line ? (line == 4 && n > 5 ? String.valueOf(n) : c) : "."));
            }
            sb.append(nl);
        }
        return sb.toString();
    }

    private static String pad(String s) {
        // Right-aligns in three columns: "5" gets two spaces, "13" one, and a text of three or
        // more characters gets none.
        return "   ".substring(Math.min(3, s.length())) + s;
    }
}
