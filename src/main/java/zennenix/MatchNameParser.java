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
     * Reads the names and the event from a file name as Match.fileName makes it:
     * GREEN_RED[_EVENT] before the extension, e.g. "alice_bob_club.mat". A name
     * without two such parts sets nothing.
     */
    public static void parseInto(Match match, String fileName) {
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0)
            name = name.substring(0, dot);
        int first = name.indexOf('_');
        if (first <= 0 || first == name.length() - 1)
            return;
        int second = name.indexOf('_', first + 1);
        match.setGreenName(name.substring(0, first));
        match.setRedName(second < 0 ? name.substring(first + 1) : name.substring(first + 1, second));
        if (second > 0)
            match.event = name.substring(second + 1);
    }
}
