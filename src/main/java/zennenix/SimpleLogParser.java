package zennenix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Lexer of the session log of an online backgammon client: reads the lines that tell
 * of a match and turns them into tokens for the MatchParser.
 * <pre>
 * You are now playing a 5 point match with bob     match (9): keyword You, comment bob
 * score in 5 point match: You-0 bob-1              the scores (no token)
 * You rolled 3, bob rolled 5                       game (8)
 * You roll 3 and 1.  /  bob rolls 6 and 5.         the dice (no token)
 * bob moves 24-18 13-11 .   move 8-5 6-5           move (6), the second one typed by You
 * The only possible move is 24-18 .  Bearing off: 6-off   move (6) of the player on roll
 * bob can't move.                                  move (6) without ranges
 * bob doubles.  You accept the double.  You reject the double.   2, 3, 4
 * bob wins the game and gets 2 points.             win (5): position the points
 * bob says: hi                                     comment (1)
 * That is an invalid move.                         invalid move (11)
 * </pre>
 */
public class SimpleLogParser extends BaseLogParser {
    protected BufferedReader in;

    public SimpleLogParser(InputStream in) {
        this.in = new BufferedReader(new InputStreamReader(in));
        matchLength = -1;
        // The log names the local player only as You: the mover stays unknown, so the
        // parser puts its own name for You.
        trackMover = true;
    }

    protected void addName(String name) {
        if (!name.equals(PLAYER_YOU) && greenName == null)
            greenName = name;
    }

    /** A line to look at, null at the end of the log. */
    protected String readLine() throws IOException {
        return in.readLine();
    }

    public RichToken readEntry() throws IOException {
        String line;
        while ((line = readLine()) != null) {
            line = line.trim();
            RichToken t = lex(line);
            if (t != null)
                return t;
        }
        return null;
    }

    private RichToken lex(String line) {
        int i;
        if ((i = line.indexOf(" point match with ")) > 0) {
            StringTokenizer st = new StringTokenizer(line.substring(0, i));
            String length = null;
            while (st.hasMoreTokens())
                length = st.nextToken();
            greenName = null;
            addName(firstWord(line.substring(i + 18)));
            redName = PLAYER_YOU;
            RichToken t = new RichToken(9);
            RichToken.keyword = PLAYER_YOU;
            RichToken.comment = greenName;
            RichToken.nextId = matchLength = fbut.text.PrintfFormat.toInt(length);
            return t;
        }
        if (greenName == null)
            return null;
        if (line.startsWith("score in ")) {
            scanMatchLine(line);
            return null;
        }
        if (line.indexOf(" rolled ") > 0)
            return parseStartLine(line);
        if (line.indexOf(" roll ") > 0 || line.indexOf(" rolls ") > 0) {
            parseScoreLine(line);
            return null;
        }
        if (line.indexOf("can't move") > -1 || line.indexOf(" moves ") > 0)
            return parsePlayerMove(line, MODE_MOVES);
        if (line.startsWith("move ") || line.startsWith("m "))
            return parsePlayerMove(line.substring(line.indexOf(' ')), MODE_YOU);
        if (line.indexOf("move is") > -1)
            return parsePlayerMove(line, MODE_MOVE_IS);
        if (line.startsWith("Bearing off:"))
            return parsePlayerMove(line, MODE_AUTO_BEAR);
        RichToken t;
        if (line.indexOf("invalid move") > -1)
            return new RichToken(11);
        if (line.indexOf(" says: ") > 0) {
            t = new RichToken(1);
            t.note.append(line);
            return t;
        }
        if (line.indexOf(" point match") > 0)
            return null;
        if (line.indexOf(" double") > 0 && (line.indexOf(" doubles") > 0 || line.startsWith(PLAYER_YOU + " double")))
            t = new RichToken(2);
        else if (line.indexOf(" accept") > 0)
            t = new RichToken(3);
        else if (line.indexOf(" reject") > 0 || line.indexOf(" refuse") > 0)
            t = new RichToken(4);
        else if ((i = line.indexOf(" win")) > 0) {
            t = new RichToken(5);
            StringTokenizer st = new StringTokenizer(line.substring(i));
            while (st.hasMoreTokens()) {
                String w = st.nextToken();
                if (w.startsWith("point"))
                    break;
                if (Character.isDigit(w.charAt(0)))
                    t.position = fbut.text.PrintfFormat.toInt(w);
            }
        } else
            return null;
        setPlayerFromLine(line, t);
        return t;
    }

    private static String firstWord(String s) {
        return new StringTokenizer(s, " .").nextToken();
    }
}
