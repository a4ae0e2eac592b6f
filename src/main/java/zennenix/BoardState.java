package zennenix;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A match database: the current one is kept by DatabaseManager.
 */
public interface BoardState {
    /** the file or source of the database */
    String getDescription();

    long getTimestamp();

    /** the number of matches */
    int getGameCount();

    Match getMatch(int matchNo, boolean withGames);

    void writeMatch(Match match) throws IOException;

    Enumeration enumerateGames();

    Enumeration enumerateMatches(boolean withGames);

    /** the number of players */
    int getMoveCount();

    /** the player names, sorted */
    Vector getGames();

    String getNameAt(int playerIndex);

    int indexOf(String player);

    int indexOfName(String player);

    /** the number of matches of a player */
    int getScore(int playerIndex);

    /** the number of the n-th match of a player */
    int getPoint(int playerIndex, int n);

    /** the numbers of a player's matches, separated by ';' */
    String lookupAlias(String player);

    /** true if matches may be written and deleted */
    boolean isModified();

    /** Lets go of what was read so far. */
    void clearAll();

    /** Closes the database. */
    void reset();
}
