/*
 * Stores matches and their games in flat files. Match records of fixed size go in a record file
 * keyed by match number, and game bytes go in a block store keyed by game number. Counters, the
 * player list, the per-player match lists and a timestamp are kept in a properties file. saveMatch
 * numbers unsaved matches and their games consecutively and updates both players' lists, and
 * loadMatch relies on that numbering to find the games again. Writes set change flags, close()
 * saves only the stores whose flags are set, and after close() saveMatch throws.
 */
package zennenix.store;

import zennenix.BaseDataStore;
import zennenix.DatabaseManager;
import zennenix.Game;
import zennenix.Match;

import fbut.d.FileUtils;
import fbut.storage.StringSorter;
import fbut.util.ConfigFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import org.log4j.Category;

/**
 * implementation of a game database using simple files.
 *    
 **/
public class GameDatabase extends BaseDataStore {
    /**
     * number of allocated bytes per match in the match file (.bdb)
     **/
    public static final int MATCH_SIZE=44;

    /**
     * Reserved property keys. Player names are also used as keys for their match lists in the same
     * properties, so a player with one of these names would overwrite that entry.
     */
    private final static String PLAYERS_KEY="__pLaYeR__";
    private final static String MATCH_NO_KEY="__mAtChNo__";
    private final static String GAME_NO_KEY="__gAmEnO__";
    private final static String TIMESTAMP_KEY="__tImEsTaMp__";
    private GameStore gameStore;

    /**
     * Package-visible so the enumerations in this package log to the same category.
     */
    static Category LOG=Category.getInstance("simpleDB/BGBase");

    /**
     * Cached counters, -1 until first read from the properties; nextMatchNo and nextGameNo then
     * advance them in memory and write them back.
     */
    private int lastMatchNo=-1;
    private int lastGameNo=-1;
    /**
     * Set by each saveMatch call; decides whether the match's games get fresh game numbers.
     */
    private boolean isNewMatch=false;
    private ConfigFile properties;
    private MatchStore matches;
    /**
     * Change flags read by close(): players list when playersChanged, properties when dirty or
     * playersChanged, game store when gamesChanged, match file when matchesChanged.
     */
    private boolean gamesChanged;
    private boolean playersChanged;
    private boolean dirty;
    private boolean matchesChanged;
    /**
     * Once true, close() returns early and checkOpen makes writes throw.
     */
    private boolean closed;

    private int cachedIndex=-1;

    /**
     * initializes the default database (database/standard).
     **/
    public GameDatabase() throws IOException {
        // Built with the platform separator, e.g. database/standard on Unix.
        this("database"+FileUtils.getFileSeparator()+"standard");
    }

    /**
     * initializes the database using one file name as base:
     * <pre>
     *   gameFilename.bdb (matches)
     *   gameFilename.dir, .dat, .fat (games)
     *   gameFilename.odb (properties)
     * </pre>
     * the match file is searched for starting at "."
     * 
     **/
    public GameDatabase(String gameFilename ) throws IOException {
        String catalogDir = ".";
        File matchFile;
        // Strips a trailing .bdb in any letter case, so "games.BDB" and "games" name the same set
        // of files.
        if (gameFilename.toLowerCase().endsWith(".bdb")) {
            gameFilename = gameFilename.substring(0, gameFilename.length() - 4);
        }
        gameStore = new GameStore(gameFilename);
        properties = new ConfigFile(catalogDir, gameFilename+".odb");
        // Uses an existing .bdb found from "." if there is one, otherwise a new file named from
        // the base name.
        matchFile = FileUtils.findFile(catalogDir, gameFilename+".bdb");
        matches = new MatchStore(matchFile != null ? matchFile : (matchFile = new File(gameFilename+".bdb")));

        // The canonical path of the match file identifies this database in log messages.
        path = matchFile.getCanonicalPath();

    } /* method: GameDatabase(String) */


    /**
     * Stores the current time in milliseconds and marks the properties for saving.
     */
    private void touchTimestamp() {
        dirty=true;
        properties.put(TIMESTAMP_KEY, String.valueOf(new Date().getTime()));
    }

    /**
     * A missing timestamp is created as 20 seconds before now (now - 20000 ms) and stored; an
     * unparsable one is logged and reported as -1 without being replaced.
     */
    public long getTimestamp() {
        String currentTime = properties.get(TIMESTAMP_KEY);
        if (currentTime == null) {
            long now = new Date().getTime();
            long time = now-20000;
            dirty=true;
            properties.put(TIMESTAMP_KEY, String.valueOf(time));
            return time;
        }  else {
            try {
                return Long.parseLong(currentTime);
            } catch (NumberFormatException nfe) {
                LOG.error(currentTime+" is no number!", nfe);
            }
            return -1;
        }
    }

    /**
     * Prints every game number from the store's index enumeration, then every property as
     * key=value; any exception is only logged.
     */
    public void printInfo(java.io.PrintStream ps) {
        try {
            ps.println("=================");
            Enumeration games = gameStore.gameEnumeration();
            while (games.hasMoreElements()) {
                ps.println("gam ="+(Integer) games.nextElement());
            }
            Enumeration e = properties.keys();
            while (e.hasMoreElements()) {
                String key = (String) e.nextElement();
                ps.print(key);
                ps.print("=");
                ps.println(properties.get(key));
            }
        } catch (Exception exc) {
            LOG.error("info ", exc);
        }
    } /* method: printInfo */

    /**
     * counts all matches of the specified player
     **/
    public int countPlayerMatches(int playerIndex) {
        // Counts ';' separators plus one, e.g. "3;7;12" gives 3; an empty string or a player
        // without an entry gives 0.
        String st = properties.get(getPlayerName(playerIndex));
        if (st == null) {
            LOG.info("st = null/player="+getPlayerName(playerIndex));
            return 0;
        }
        int r = 1;
        for (int i=0; i<st.length(); i++) {
            if (st.charAt(i) == ";".charAt(0)) {
                r++;
            }
        }
        if (st.length() == 0) {
            r = 0;
        }
        return r;
    } /* method: countPlayerMatches */

    /**
     * matchSeqNo is a zero-based position in the player's list, e.g. "3;7;12" with 1 gives 7; a
     * position past the end gives -1.
     */
    public int getMatchOfPlayer(int playerIndex, int matchSeqNo) {
        String players = properties.get(getPlayerName(playerIndex));
        StringTokenizer tok = new StringTokenizer(players, ";");
        int no=0;
        while (tok.hasMoreElements()) {
            int m = Integer.parseInt(tok.nextToken());
            if (no++ == matchSeqNo) {
                return m;
            };
        }
        return -1;
    } /* method: getMatchOfPlayer */

    /**
     * the numbers of the player's matches, separated by ';'.
     **/
    public String matchesOfPlayer(String player) {
        // Null when the player has no entry.
        return properties.get(player);
    }

    /**
     * the specified property.
     **/
    public String getProperty(String key) {
        return properties.get(key);
    }

    public boolean isClosed() {
        return closed;
    }

    /**
     * savePlayers runs first because it only puts the list into the properties, which are saved
     * right after.
     */
    public void close() {
        if (closed) {
            LOG.info(path+" closed called / already closed!");
            return;
        }
        if (playersChanged) {
            savePlayers();
        }
        try {
            if (dirty || playersChanged) {
                properties.save("other BGBase info's");
            }
        } catch (java.io.IOException ioe) {
            LOG.error("Other:", ioe);
        }

        if (gamesChanged) {
            gameStore.close();
        }

        if (matchesChanged) {
            matches.close();
        }


        // Unregisters itself if it is the current database of DatabaseManager.
        if (DatabaseManager.getCurrentDatabase() == this) {
            DatabaseManager.closeDatabase();
        }
        closed=true;
    } /* method: close */

    private void checkOpen() throws IOException {
        if (closed) {
            throw new IOException("write on closed database!");
        };
    }


    /**
     * writes the match and its games to disk, and updates the index of its players.
     **/
    public void saveMatch(Match match) throws java.io.IOException {
        // Both players are given indexes before addMatchToPlayer, which looks up the player's
        // index.
        checkOpen();       
        ByteArrayOutputStream bos=new ByteArrayOutputStream(1024);
        DataOutputStream os=new DataOutputStream(bos);
        // add players to player temp. index
        getOrAddPlayerIndex(match.getGreenName());
        getOrAddPlayerIndex(match.getRedName());

        // A sequence of -1 marks an unsaved match: it gets the next match number and an entry in
        // both players' lists.
        if (match.getSequence() == -1) {
            match.setSequence(nextMatchNo());
            addMatchToPlayer(match.getSequence(), match.getGreenName(), match.getRedName());
            addMatchToPlayer(match.getSequence(), match.getRedName(), match.getGreenName());
            // The first game number nextGameNo will hand out: last game 41 gives index 42, and
            // with no games yet -1 + 1 gives 0, matching nextGameNo's start at 0.
            match.index=currentGameNo()+1;
            isNewMatch=true;
            match.description=null; // don't store match-description when creating a new match!
        } else {
            isNewMatch=false;
        }
        // write match
        match.writeBinary(os, false);

        // a match can not be saved with more than MATCH_SIZE bytes to disk!
        if (bos.size() > MATCH_SIZE) {
            throw new java.io.IOException("size of match to big!!");
        }
        // pad the record with zero bytes
        for (int s=bos.size(); s<=MATCH_SIZE; s++) {
            os.writeByte(0);
        }

        // The record position is the match number.
        matches.writeRecord(match.getSequence(), bos.toByteArray());
        matchesChanged=true;

        //  save games
        for (int i=0; i<match.syncGameCount(); i++) {
            Game g = match.getGame(i);
            if (isNewMatch) {
                g.setGameNumber(nextGameNo());
            }
            // The buffer is reused for each game, so it is reset before serializing.
            bos.reset();
            g.toStream(new DataOutputStream(bos));
            byte bytes[]=bos.toByteArray();
            gameStore.storeGame(g.getGameNumber(), bytes);
            gamesChanged=true;
        }
        // Records the change time and marks the properties for saving.
        touchTimestamp();
    } /* method: saveMatch */

    /**
     * loads the match with the specified number, optionally with its games.
     **/
    public Match loadMatch(int matchNo, boolean preload) {
        // Returns null, after logging, when the record is missing, any game is missing or reading
        // fails.
        Match match=null;
        byte bytes[]=null;
        try {
            DataInputStream is=matches.readRecord(matchNo);
            if (is == null) {
                LOG.error("No Match "+matchNo);
                return null;
            }
            match=new Match(is, false); // false==no games

            if (preload) {
                // load games:
                for (int seq=0; seq < match.syncGameCount(); seq++) {
                    // Games are found by consecutive numbers from match.index, e.g. index 42 with
                    // three games reads 42, 43 and 44, the numbering saveMatch gives.
                    bytes=gameStore.loadGame(match.index+seq);
                    if (bytes == null) {
                        LOG.error("No Game "+matchNo+"/"+seq);
                        return null;
                    }

                    // add game to match:
                    match.appendGame(new Game(new DataInputStream(new ByteArrayInputStream(bytes))));
                }
            }

        } catch (IOException e) {
            LOG.error("load: ", e);
            return null;
        };
        return match;
    } /* method: loadMatch(int,boolean) */

    /**
     * Builds the sort key "opponent!matchNo" for one of a player's matches; the opponent is red if
     * green is ofPlayer, otherwise green. A read failure gives "unknown!0".
     */
    private String getEntryPlayer(int matchNo, int ofPlayer) {
        Match m;
        try {
            m=new Match(matches.readRecord(matchNo), false);
            int opn = (getPlayerIndex(m.getGreenName()) == ofPlayer) ? (getPlayerIndex(m.getRedName())):(getPlayerIndex(m.getGreenName()));
            return getPlayerName(opn)+"!"+matchNo;
        } catch (IOException ex) {
            LOG.error("entryPlayer:", ex);
        }
        return "unknown"+"!"+0;

    }

    /**
     * stores a new entry for the specified player in the index.
     **/
    private void addMatchToPlayer(int matchNo , String player, String opponent) {
        // Rebuilds the player's list: each match becomes an "opponent!number" key, the keys are
        // kept in StringSorter order, and only the numbers after '!' are joined with ';'.
        StringBuffer sb1=new StringBuffer(128);
        try {
            String players=properties.get(player);
            if (players == null) {
                sb1.append(matchNo);
            } else {
                try {
                    // build sort list
                    StringTokenizer sto=new StringTokenizer(players,";");
                    Vector v=new Vector(32,16);
                    int playerIndex=getPlayerIndex(player);
                    while (sto.hasMoreElements()) {
                        int mNo=Integer.parseInt(sto.nextToken());
                        // Skipping matchNo keeps a match from appearing twice when the same number
                        // is added again.
                        if (mNo != matchNo) {
                            StringSorter.insertSorted(getEntryPlayer(mNo, playerIndex), v);
                        }
                    }
                    // and insert new entry
                    StringSorter.insertSorted(opponent+"!"+matchNo, v);

                    int z=v.size();                         
                    StringTokenizer sto2;
                    for (int i=0; i<z; i++) {
                        sto2=new StringTokenizer((String) v.elementAt(i), "!");
                        sto2.nextToken();
                        sb1.append(sto2.nextToken());
                        if (i<z-1) sb1.append(";");
                    }
                } catch (Exception exc) {
                    LOG.error("addMatchToPlayer ", exc);
                    sb1.setLength(0);
                    sb1.append(players);
                    if ((";"+players+";").indexOf(";"+matchNo+";") < 0) {
                        sb1.append(players.length() > 0 ? ";" : "").append(matchNo);
                    }
                }
            }
            properties.put(player, sb1.toString());

            dirty=true;
        } catch (Exception exc) {
            LOG.error("addMatchToPlayer ", exc);
            sb1=null;
        }
    } /* method: addMatchToPlayer */

    /**
     * stores the player list in the properties.
     **/
    private void savePlayers() {
        // Writes names in index order 0..n-1, each followed by a space, so loadPlayers gives each
        // name its old index back; names must not contain spaces or they split on reload.
        StringBuffer sb=new StringBuffer(2048);
        for (int i=0; i<playerNamesByIndex.size(); i++) {
            sb.append(getPlayerName(i));
            sb.append(" ");
            if (sb.capacity()-sb.length() < 50) {
                sb.ensureCapacity(sb.capacity()+2048);
            }
        }
        properties.put(PLAYERS_KEY, sb.toString());
    } /* method: savePlayers */


    /**
     * the last (highest) match-number in the database, 
     * returns -1 if no matches are stored (empty DB!)
     **/
    public int getLastMatchNo() {
        // Only a stored value is cached; with no key it returns -1 without caching.
        int live=0;
        if (lastMatchNo == -1) {
            String s=properties.get(MATCH_NO_KEY);
            if (s == null) {
                live = -1;
            } else {
                lastMatchNo=Integer.parseInt(s);
                live=lastMatchNo;
            }
        }  else {
            live=lastMatchNo;
        }
        return live;
    }

    public int getMatchCount() {
        // 0 for an empty database; assumes match numbers run 0..last without gaps.
        return getLastMatchNo()+1;
    }


    /**
     * returns the next valid match number.
     **/
    private int nextMatchNo() {
        // On first use reads the stored number and adds one (stored "4" gives 5), or starts at 0;
        // the new value is stored each time.
        if (lastMatchNo == -1) {
            String s=properties.get(MATCH_NO_KEY);
            if (s == null) {
                lastMatchNo=0;
            } else {
                lastMatchNo=Integer.parseInt(s)+1;
            }
        } else {
            lastMatchNo++;
        }
        properties.put(MATCH_NO_KEY, Integer.toString(lastMatchNo));
        dirty=true;
        return lastMatchNo;
    } /* method: nextMatchNo */

    /**
     * returns the next valid game number.
     **/
    private int nextGameNo() {
        // Same scheme as nextMatchNo, using the game counter key.
        if (lastGameNo == -1) {
            String s=properties.get(GAME_NO_KEY);
            if (s == null) {
                lastGameNo=0;
            } else {
                lastGameNo=Integer.parseInt(s)+1;
            }
        } else {
            lastGameNo++;
        }
        properties.put(GAME_NO_KEY, Integer.toString(lastGameNo));
        dirty=true;
        return lastGameNo;
    } /* method: nextGameNo */

    /**
     * The last game number handed out, without advancing; -1 when none is stored.
     */
    private int currentGameNo() {
        if (lastGameNo == -1) {
            String s = properties.get(GAME_NO_KEY);
            if (s == null) {
                lastGameNo=-1;
            } else {
                lastGameNo=Integer.parseInt(s);
            }
        }
        return lastGameNo;
    } /* method: currentGameNo */

    /**
     * Rebuilds three caches from the stored list: a sorted name list, name to index, and index to
     * name, where the index is the name's position in the stored string. All stay empty if the key
     * is missing.
     */
    protected void loadPlayers() {
        playerNamesByIndex=new Hashtable(64);
        players=new Vector(64,64);
        playerIndexes=new Hashtable(64);

        String s=null;
        Integer index;
        String pn;
        s=properties.get(PLAYERS_KEY);
        if (s == null) return;
        StringTokenizer st=new StringTokenizer(s, " ");
        int seq=0;
        while (st.hasMoreElements()) {
            // cache the player, cache will grow 
            //   automatically
            pn=st.nextToken();
            StringSorter.insertSorted(pn, players);

            playerIndexes.put(pn, index=new Integer(seq));
            playerNamesByIndex.put(index, pn);
            seq++;
        }
    }     

    /**
     * returns the index to the specified player.
     * <br>
     * If there is no such a player the index is created
     * and stored, and the new index is returned.
     *
     * @return the index of the specified player in the players database.
     **/
    public int getOrAddPlayerIndex(String player) {
        // Player exists?
        int index;
        if ((index=getPlayerIndex(player)) != -1) {
            return index;
        }
        // create new player:
        int pid=players.size();
        Integer I;
        playerIndexes.put(player, I=new Integer(pid));
        playerNamesByIndex.put(I, player);
        StringSorter.insertSorted(player, players);
        // Makes close() write the player list.
        playersChanged=true;
        return pid;
    } /* method: getOrAddPlayerIndex */

    GameStore getGameStore() {
        return gameStore;
    }

    public Enumeration enumerateGames() {
        return new GameEnumerator(this);
    } /* method: gameEnumeration */

    public Enumeration enumerateMatches(boolean loadData) {
        return new MatchEnumeration(this, loadData);
    } /* method: matchEnumeration */

    public void reserved() {   }



} /* class: GameDatabase */
