package zennenix;

import java.io.File;

/**
 * Base of the parsers that read a match file into a Match.
 */
public abstract class MatchNameParser {
    /** the match being filled */
    protected Match match;

    /** the game being read */
    protected Game game;

    /** the move being read */
    protected Move move;

    /** true once the whole file was read without an error */
    protected boolean valid;

    public boolean isValid() {
        return valid;
    }

    /**
     * Reads the event from a file name as Match.fileName makes it: GREEN_RED_EVENT before
     * the extension, e.g. "club" of "alice_bob_club.mat". The players are the ones the file's
     * games name, so the name's first two parts set nothing; a name without three parts sets
     * nothing at all.
     */
    public static void parseInto(Match match, String fileName) {
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0)
            name = name.substring(0, dot);
        int first = name.indexOf('_');
        int second = first <= 0 ? -1 : name.indexOf('_', first + 1);
        if (second > first + 1)
            match.event = name.substring(second + 1);
    }
}
