/*
 * Stores matches in one object-store file, each under the decimal string of its match number in
 * the extent "matches", and derives player lists from them. The constructor opens that extent, or
 * creates it, and flushes. loadPlayers reads every match once to give each player an index and a
 * list of match numbers, and to find the highest match number. saveMatch and deleteMatch flush the
 * store at once, record the time and drop players. close shuts the store and, when this is the
 * manager's current database, closes that as well.
 */
package zennenix.sop;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import fbut.storage.StringSorter;
import fbut.store.Database;
import fbut.store.Extent;
import zennenix.BaseDataStore;
import zennenix.DatabaseManager;
import zennenix.Match;

import org.log4j.Category;

/**
 * A match database in one object store file (.bgdb): each match, with its games, is an
 * object of the extent "matches", stored under its match number.
 */
public class BgdbDatabase extends BaseDataStore {
    private static Category log = Category.getInstance("BgdbDatabase");
    private static final String MATCHES = "matches";

    private Database database;
    private Extent   matches;
    private boolean  closed;
    /**
     * Milliseconds of the last save or delete; until one happens it holds the time of opening.
     */
    private long     timestamp = new Date().getTime();

    /** per player name: the numbers of the player's matches, ';'-separated */
    private Hashtable matchLists;
    /**
     * Highest match number seen by loadPlayers; -1 when no match is stored, so the first new match
     * is given number 0.
     */
    private int       lastMatchNo;

    public BgdbDatabase(String name) throws IOException {
        path = name;
        database = new Database(name);
        matches = database.getOrCreateExtent(MATCHES, true);
        database.flush();
    }

    /** Reads every match once to learn the players and their matches. */
    protected void loadPlayers() {
        players = new Vector();
        playerIndexes = new Hashtable();
        playerNamesByIndex = new Hashtable();
        matchLists = new Hashtable();
        lastMatchNo = -1;
        // Null entries are skipped; with matches 3 and 7 stored, lastMatchNo ends at 7 and the
        // next new match is given 8.
        for (Enumeration e = enumerateMatches(false); e.hasMoreElements();) {
            Match m = (Match) e.nextElement();
            if (m == null)
                continue;
            lastMatchNo = Math.max(lastMatchNo, m.getSequence());
            addPlayer(m.getGreenName(), m.getSequence());
            addPlayer(m.getRedName(), m.getSequence());
        }
    }

    private void addPlayer(String name, int matchNo) {
        // A new name gets the next index in order of first appearance (0, 1, 2 ...), which need
        // not match its place in the name list players.
        if (!playerIndexes.containsKey(name)) {
            Integer index = new Integer(playerIndexes.size());
            playerIndexes.put(name, index);
            playerNamesByIndex.put(index, name);
            StringSorter.insertSorted(name, players);
        }
        String list = (String) matchLists.get(name);
        // Numbers are appended in the order the matches are enumerated, e.g. "3;7" after matches 3
        // and 7.
        matchLists.put(name, list == null ? String.valueOf(matchNo) : list + ";" + matchNo);
    }

    public Match loadMatch(int matchNo, boolean withGames) {
        try {
            // Gives null both on a read error, which is logged, and when nothing is stored under
            // that number.
            return (Match) matches.read(String.valueOf(matchNo));
        } catch (IOException e) {
            log.error("load " + matchNo, e);
            return null;
        }
    }

    public void saveMatch(Match match) throws IOException {
        if (closed)
            throw new IOException("write on closed database!");
        String name;
        // -1 marks a match not stored yet, which takes the number after the highest one; a match
        // already stored under its number is deleted first, so the write replaces it.
        if (match.getSequence() == -1) {
            match.setSequence(getLastMatchNo() + 1);
        } else if (matches.read(name = String.valueOf(match.getSequence())) != null) {
            matches.delete(name);
        }
        match.setID(0);
        matches.write(String.valueOf(match.getSequence()), match);
        database.flush();
        timestamp = new Date().getTime();
        // The player list is dropped because the stored contents have just changed.
        players = null;
    }

    /** Deletes a stored match; false if there is none of its number. */
    public boolean deleteMatch(Match match) throws IOException {
        String name = String.valueOf(match.getSequence());
        if (matches.read(name) == null)
            return false;
        matches.delete(name);
        database.flush();
        timestamp = new Date().getTime();
        players = null;
        return true;
    }

    public int countPlayerMatches(int playerIndex) {
        String list = matchesOfPlayer(getPlayerName(playerIndex));
        // An empty list counts 0; "3;7" counts 2.
        return list.length() == 0 ? 0 : new java.util.StringTokenizer(list, ";").countTokens();
    }

    public int getMatchOfPlayer(int playerIndex, int n) {
        java.util.StringTokenizer st = new java.util.StringTokenizer(matchesOfPlayer(getPlayerName(playerIndex)), ";");
        // Gives the n-th number counted from 0: for "3;7" and n = 1 it is 7; an n past the end
        // gives -1.
        for (int i = 0; st.hasMoreTokens(); i++) {
            String s = st.nextToken();
            if (i == n)
                return Integer.parseInt(s);
        }
        return -1;
    }

    public String matchesOfPlayer(String player) {
        // The count itself is not used; the call is made before matchLists is read, and a name
        // with no list gives the empty string.
        getPlayerCount();
        String list = (String) matchLists.get(player);
        return list == null ? "" : list;
    }

    public int getLastMatchNo() {
        getPlayerCount();
        return lastMatchNo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public Enumeration enumerateMatches(boolean withGames) {
        return matches.getAllObjects();
    }

    /** All games of all matches. */
    public Enumeration enumerateGames() {
        Vector games = new Vector();
        for (Enumeration e = enumerateMatches(true); e.hasMoreElements();) {
            Match m = (Match) e.nextElement();
            // Matches read as null are skipped; each match adds syncGameCount() games.
            for (int i = 0; m != null && i < m.syncGameCount(); i++)
                games.addElement(m.getGame(i));
        }
        return games.elements();
    }

    public void printInfo(PrintStream ps) {
        ps.println(path + ": " + matches.size() + " matches, " + getPlayerCount() + " players, "
                + database.getStorageSize() + " blocks");
    }

    public void close() {
        // A second close does nothing; a failing store close is logged and the database still
        // counts as closed, after which saveMatch throws.
        if (closed)
            return;
        try {
            database.close();
        } catch (IOException e) {
            log.error("close " + path, e);
        }
        if (DatabaseManager.getCurrentDatabase() == this)
            DatabaseManager.closeDatabase();
        closed = true;
    }
}
