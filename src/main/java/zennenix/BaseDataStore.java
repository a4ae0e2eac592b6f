package zennenix;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Base of the match databases: the file or source it lives in and the cache of its players,
 * which is filled on first use.
 */
public abstract class BaseDataStore implements BoardState {
    /** the file or source of the database */
    protected String path;

    /** the player names, sorted */
    protected Vector players;

    /** player name to index (Integer) */
    protected Hashtable playerIndexes;

    /** player index (Integer) to name */
    protected Hashtable playerNamesByIndex;

    /** Fills the player cache from the database. */
    protected abstract void loadPlayers();

    public abstract Match loadMatch(int matchNo, boolean withGames);

    public abstract void saveMatch(Match match) throws IOException;

    public abstract int countPlayerMatches(int playerIndex);

    public abstract int getMatchOfPlayer(int playerIndex, int n);

    public abstract String matchesOfPlayer(String player);

    /** the number of the last match, -1 if there is none */
    public abstract int getLastMatchNo();

    public abstract void close();

    /** Writes what the database holds, for its info report. */
    public abstract void printInfo(java.io.PrintStream ps);

    private void cache() {
        if (players == null)
            loadPlayers();
    }

    /** the index of a player, -1 if unknown */
    public int getPlayerIndex(String player) {
        cache();
        Integer i = (Integer) playerIndexes.get(player);
        return i == null ? -1 : i.intValue();
    }

    public String getPlayerName(int index) {
        cache();
        return (String) playerNamesByIndex.get(new Integer(index));
    }

    public int getPlayerCount() {
        cache();
        return players.size();
    }

    public String getDescription() { return path; }
    public int getGameCount() { return getLastMatchNo() + 1; }
    public Match getMatch(int matchNo, boolean withGames) { return loadMatch(matchNo, withGames); }
    public void writeMatch(Match match) throws IOException { saveMatch(match); }
    public int getMoveCount() { return getPlayerCount(); }
    public Vector getGames() { cache(); return players; }
    public String getNameAt(int playerIndex) { return getPlayerName(playerIndex); }
    public int indexOf(String player) { return getPlayerIndex(player); }
    public int indexOfName(String player) { return getPlayerIndex(player); }
    public int getScore(int playerIndex) { return countPlayerMatches(playerIndex); }
    public int getPoint(int playerIndex, int n) { return getMatchOfPlayer(playerIndex, n); }
    public String lookupAlias(String player) { return matchesOfPlayer(player); }
    public boolean isModified() { return true; }
    /** Deletes a stored match; false where the kind of database can't delete. */
    public boolean deleteMatch(Match match) throws Exception { return false; }
    public void clearAll() { }
    public void reset() { close(); }
}
