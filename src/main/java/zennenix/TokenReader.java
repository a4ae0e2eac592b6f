package zennenix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.StringTokenizer;

/**
 * Lexer of GamesGrid match files (.cbg), one record a line:
 * <pre>
 * players RED GREEN LENGTH    player token (7): keyword red, comment green; nextId the length
 * game REDSCORE GREENSCORE    game token (8): offset red score, length green score
 * NAME D1D2: 24/18 13/11      move (6): length D1 and offset D2, ranges the from/to pairs
 *                             (bar 25, off -1); no pairs: the player could not move
 * NAME doubles | accepts | rejects | wins POINTS     tokens 2, 3, 4 and 5 (position the points)
 * # TEXT                      comment (1): note the text
 * </pre>
 * A token's player is true for the green player.
 */
class TokenReader {
    private BufferedReader in;
    private RichToken pushedBack;
    private int line;

    public TokenReader(InputStream in) throws UnsupportedEncodingException {
        this.in = new BufferedReader(new InputStreamReader(in, "ISO-8859-1"));
    }

    public void pushBack(RichToken token) {
        pushedBack = token;
    }

    /** Drops a token handed back with pushBack. */
    public void reset() {
        pushedBack = null;
    }

    /** The next token, null at the end of the file. */
    public RichToken readToken() throws IOException {
        if (pushedBack != null) {
            RichToken t = pushedBack;
            pushedBack = null;
            return t;
        }
        String s;
        while ((s = in.readLine()) != null) {
            line++;
            s = s.trim();
            if (s.length() > 0)
                return lex(s);
        }
        return null;
    }

    private RichToken lex(String s) throws IOException {
        if (s.startsWith("#")) {
            RichToken t = token(1);
            t.note.append(s.substring(1).trim());
            return t;
        }
        StringTokenizer st = new StringTokenizer(s);
        String first = st.nextToken();
        if (first.equalsIgnoreCase("players")) {
            RichToken t = token(7);
            RichToken.keyword = next(st);
            RichToken.comment = next(st);
            RichToken.nextId = number(next(st));
            return t;
        }
        if (first.equalsIgnoreCase("game")) {
            RichToken t = token(8);
            t.offset = number(next(st));
            t.length = number(next(st));
            return t;
        }
        String word = next(st);
        RichToken t;
        if (word.equalsIgnoreCase("doubles"))
            t = token(2);
        else if (word.equalsIgnoreCase("accepts"))
            t = token(3);
        else if (word.equalsIgnoreCase("rejects"))
            t = token(4);
        else if (word.equalsIgnoreCase("wins")) {
            t = token(5);
            t.position = number(next(st));
        } else if (word.length() == 3 && word.endsWith(":")) {
            t = token(6);
            t.length = number(word.substring(0, 1));
            t.offset = number(word.substring(1, 2));
            if (st.hasMoreTokens()) {
                t.ranges = new int[2 * Move.MAX_MOVE + 1];
                int n = 0;
                while (st.hasMoreTokens() && n < 2 * Move.MAX_MOVE) {
                    StringTokenizer pair = new StringTokenizer(st.nextToken(), "/");
                    t.ranges[n++] = square(next(pair));
                    t.ranges[n++] = square(next(pair));
                }
                t.ranges[n] = -99;
            }
        } else
            throw new IOException("line " + line + ": unknown record " + s);
        t.player = first.equals(RichToken.comment);
        return t;
    }

    private RichToken token(int kind) {
        RichToken t = new RichToken(kind);
        t.position = line;
        return t;
    }

    private String next(StringTokenizer st) throws IOException {
        if (!st.hasMoreTokens())
            throw new IOException("line " + line + ": record too short");
        return st.nextToken();
    }

    private int number(String s) throws IOException {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IOException("line " + line + ": not a number " + s);
        }
    }

    private int square(String s) throws IOException {
        if (s.equalsIgnoreCase("bar"))
            return 25;
        if (s.equalsIgnoreCase("off"))
            return -1;
        return number(s);
    }
}
