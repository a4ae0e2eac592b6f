package zennenix.jdbc;

import zennenix.Board;
import zennenix.DatabaseManager;
import zennenix.BaseDataStore;
import zennenix.Game;
import zennenix.Match;
import zennenix.Move;

import fbut.d.FileUtils;
import fbut.storage.StringSorter;
import fbut.util.LruCache;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.log4j.Category;

/**
 * Match and game database kept in a JDBC data source.
 */

public class GameDatabase extends BaseDataStore {
    private static final String PRP_EXTENSION = ".prp";
    private static final int INITIAL_CAPACITY = 50;
    private static final String CURRENT_DIR = ".";
    private static final String systemDir = FileUtils.getFileSeparator() + "system"
            + FileUtils.getFileSeparator();
    private static final String templatePath = systemDir + "template" + PRP_EXTENSION;
    private static Category LOG = Category.getInstance("jdbc/BGBase");
    /**
     * Shared by all instances; every use synchronizes on it.
     */
    private static ByteArrayOutputStream zipBuffer = new ByteArrayOutputStream(1024);
    /**
     * Scratch buffer for all SQL text of this instance. Each user resets it and turns it into a
     * statement before calling anything else that writes to it.
     */
    private StringBuffer sqlBuilder = new StringBuffer(200);

    private Connection connection;
    private Statement statement;
    private PreparedStatement insertGameStmt;
    private PreparedStatement updateGameStmt;
    private PreparedStatement selectGameStmt;
    private PreparedStatement selectMatchStmt;
    private PreparedStatement updateTimeStampStmt;
    private PreparedStatement updateGameNumberStmt;
    private PreparedStatement updateMatchNumberStmt;

    /**
     * -1 marks values not yet read from BGBSYSTEM.
     */
    private long timeStamp = -1;
    private int matchNumber = -1;
    private int gameNumber = -1;
    private LruCache matchCache;
    private LruCache playerMatchesCache;
    private boolean closed = false;
    @SuppressWarnings("unused")
    private DatabaseMetaData metaData;

    private String idType;
    private boolean primaryKeys = true;
    private boolean autoCommit = true;
    private PlayerMatchCounter matchCounter;

    public GameDatabase(JdbcInfo info) throws IOException {
        boolean needCreate = false;

        try {
            Class.forName(info.driver);
            // An empty username connects with the URL alone.
            if (info.username.length() > 0) {
                connection = DriverManager.getConnection(info.url, info.username, info.password);
            } else {
                connection = DriverManager.getConnection(info.url);
            }
            idType = info.blobName;
            statement = connection.createStatement();

            // A failing query on BGBSYSTEM is taken as a missing schema, which triggers
            // createTables.
            needCreate = checkSystemTable();

            try {
                connection.setAutoCommit(false);
            } catch (SQLException sql) {
                autoCommit = false;
            }

            if (needCreate) {
                createTables();
                // Auto-commit is off by now, so the new schema must be committed explicitly.
                connection.commit();
            }
        } catch (SQLException sql) {
            throw new IOException("BGBase:" + sql);
        } catch (ClassNotFoundException ex) {
            throw new IOException("BGBase:" + ex);
        }

        initialize(info.url);
    }

    /**
     * Creates and possibly opens a database.
     * 
     * @param name
     *            the database name, which is also the path without the PRP_EXTENSION
     * @exception IOException
     *                is thrown if we enounter any error while creating the database.
     */

    public GameDatabase(String name) throws IOException {
        boolean needCreate = false;

        /* Strip off the extension, we normalize it */

        if (name.toLowerCase().endsWith(PRP_EXTENSION)) {
            name = name.substring(0, name.length() - PRP_EXTENSION.length());
        }

        File file = FileUtils.findFile(CURRENT_DIR, name + PRP_EXTENSION);

        // Only a missing prp file triggers table creation here; an existing file is assumed to
        // hold its tables already.
        if (file == null || !file.exists()) {
            needCreate = true;

            // Create the subdirectory and the empty prp-file we need and
            // copy the sql syntax file into the table subdirectory.

            file = createPrpFile(name);
        }

        try {
            Class.forName("jdbc.idbDriver");
            connection = DriverManager.getConnection("jdbc:idb:" + file);
            idType = "BINARY";
            connection.setAutoCommit(false);

            statement = connection.createStatement();
            if (needCreate) {
                createTables();
                connection.commit();
            }
        } catch (SQLException sql) {
            throw new IOException("BGBase:" + sql);
        } catch (ClassNotFoundException ex) {
            throw new IOException("BGBase:" + ex);
        }

        // file is null when createPrpFile failed.
        initialize(file != null ? file.getCanonicalPath() : "currently unknown");
    }

    /**
     * Common initialization code.
     * 
     * @param path
     *            the path of the database, depends on DBMS.
     */

    private void initialize(String path) {
        this.path = path;
        loadPlayers();
        loadSystem();

        // The caches are created here after loading, and close reads matchCache for its hit-rate
        // log.
        matchCache = new LruCache(INITIAL_CAPACITY);
        playerMatchesCache = new LruCache(INITIAL_CAPACITY);
    }

    /**
     * Gets the next free match number.
     * 
     * @return the next free match number
     */

    public int getNextMatchNumber() {
        // With no matches stored, matchNumber is -1, so the first number returned is 0.
        return matchNumber + 1;
    }

    /**
     * Detects whether the DBMS supports primary keys.
     * 
     * @return true if the DBMS supports primary keys (at least at table creation time), false
     *         otherwise.
     */

    private boolean detectPrimaryKeySupport() {
        primaryKeys = true;

        try {
            // Probes with a throwaway table. If a CREATE with a PRIMARY KEY clause fails, the DBMS
            // is taken not to support primary keys.
            statement.executeUpdate("CREATE TABLE X1X7X ( ID INTEGER, NAME  CHAR(25), PRIMARY KEY(ID) )");
        } catch (Exception sql) {
            primaryKeys = false;
        }

        // no error check here, table correctly does not exist yet or was
        // dropped.

        try {
            // Always attempted with errors ignored, since the table exists only if the CREATE
            // succeeded.
            statement.executeUpdate("DROP TABLE X1X7X");
        } catch (Exception ignore) {
        }

        return primaryKeys;
    }

    /**
     * Logs relevant database meta data.
     * 
     * @param metaData
     *            the meta data to log.
     */

    private void logMetaData(DatabaseMetaData metaData) {
        // Each query has its own try, so one unsupported metadata call does not stop the rest from
        // being logged.
        try {
            ResultSet set = metaData.getSchemas();

            LOG.debug("Schema");

            while (set.next()) {
                LOG.debug("    " + set.getString(1));
            }

            set.close();
        } catch (SQLException sql) {
            LOG.error("Schema:", sql);
        }

        try {
            LOG.info("Keywords: " + metaData.getSQLKeywords());
        } catch (SQLException sql) {
            LOG.error("Schema:", sql);
        }

        try {
            // "%" patterns and a null type list select every table in every catalog and schema.
            ResultSet set = metaData.getTables("%", "%", "%", null);
            LOG.info("Table");

            while (set.next()) {
                LOG.info("    " + set.getString(1) + "\t" + set.getString(2) + "\t"
                        + set.getString(3));
            }

            set.close();
        } catch (SQLException sql) {
            LOG.error("Schema:", sql);
        }

        try {
            ResultSet set = metaData.getTableTypes();
            LOG.info("TableTypes");

            while (set.next()) {
                LOG.info("    " + set.getString(1));
            }

            set.close();
        } catch (SQLException sql) {
            LOG.error("Schema:", sql);
        }
    }

    /**
     * Checks whether the system table exists.
     * 
     * @return true if we need to create the system table, false otherwise.
     */

    private boolean checkSystemTable() {
        boolean needCreate = false;

        try {
            ResultSet set = statement
                    .executeQuery("SELECT TS1, TS2, MATCHNUMBER, GAMENUMBER FROM BGBSYSTEM");
            set.next();
            set.close();
        } catch (SQLException sql) {
            LOG.error("err:" + sql.getErrorCode() + "  state:" + sql.getSQLState(), sql);
            needCreate = true;
        }

        return needCreate;
    }

    /**
     * Loads system data from database.
     */

    private void loadSystem() {
        try {
            // Reads only once. After that the fields are kept current in memory by the allocate
            // and save methods.
            if (timeStamp == -1) {
                ResultSet set = statement
                        .executeQuery("SELECT TS1, TS2, MATCHNUMBER, GAMENUMBER FROM BGBSYSTEM");

                set.next();

                // TS1 holds the low half, TS2 the high half (see saveTimeStamp)
                timeStamp = (((long) set.getInt(2)) << 32) | (set.getInt(1) & 0xFFFFFFFFL);
                matchNumber = set.getInt(3);
                gameNumber = set.getInt(4);

                set.close();
            }
        } catch (SQLException sql) {
            LOG.error("loadSystem:", sql);
        }
    }

    /**
     * Gets the last modified timestamp.
     * 
     * @return the last modified timestamp.
     */

    public long getTimestamp() {
        if (timeStamp == -1) {
            loadSystem();
        }

        return timeStamp;
    }

    /**
     * Saves the timestamp in the system table.
     */

    private void saveTimeStamp() {
        try {
            // The time is kept as two INTEGER halves because BGBSYSTEM has no 64-bit column.
            timeStamp = new Date().getTime();
            final int lo = (int) (timeStamp & 0xFFFFFFFF);
            // Example: 0x0000018A12345678 gives lo 0x12345678 and hi 0x18A.
            final int hi = (int) (timeStamp >>> 32);

            if (updateTimeStampStmt == null) {
                sqlBuilder.setLength(0);
                sqlBuilder.append("UPDATE BGBSYSTEM SET TS1 = ?, TS2 = ?");

                updateTimeStampStmt = connection.prepareStatement(sqlBuilder.toString());
            }

            updateTimeStampStmt.setInt(1, lo);
            updateTimeStampStmt.setInt(2, hi);
            updateTimeStampStmt.executeUpdate();
        } catch (SQLException sql) {
            LOG.error("saveTimeStamp:", sql);
        }
    }

    /**
     * Sets the last added game number in the system.
     * 
     * @param gameNumber
     *            the game number which was last added to database.
     */

    private void saveGameNumber(int gameNumber) {
        try {
            if (updateGameNumberStmt == null) {
                sqlBuilder.setLength(0);
                sqlBuilder.append("UPDATE BGBSYSTEM SET GAMENUMBER = ?");

                updateGameNumberStmt = connection.prepareStatement(sqlBuilder.toString());
            }

            updateGameNumberStmt.setInt(1, gameNumber);
            updateGameNumberStmt.executeUpdate();
        } catch (SQLException sql) {
            LOG.error("saveGameNumber:", sql);
        }
    }

    /**
     * Sets the last added match number in the system.
     * 
     * @param matchNumber
     *            the match number which was last added to database.
     */

    private void saveMatchNumber(int matchNumber) {
        try {
            if (updateMatchNumberStmt == null) {
                sqlBuilder.setLength(0);
                sqlBuilder.append("UPDATE BGBSYSTEM SET MATCHNUMBER = ?");

                updateMatchNumberStmt = connection.prepareStatement(sqlBuilder.toString());
            }

            updateMatchNumberStmt.setInt(1, matchNumber);
            updateMatchNumberStmt.executeUpdate();
        } catch (SQLException sql) {
            LOG.error("saveMatchNumber:", sql);
        }
    }

    /**
     * Reads the player table.
     */

    protected void loadPlayers() {
        playerNamesByIndex = new Hashtable<Integer, String>(64);
        players = new Vector<String>(64, 64);
        playerIndexes = new Hashtable<String, Integer>(64);

        try {
            ResultSet set = statement.executeQuery("SELECT NAME, ID FROM PLAYER ORDER BY NAME ASC");

            while (set.next()) {
                // NAME is CHAR(25), which SQL pads with blanks. Names are trimmed here to match
                // the trimmed names addPlayer stores.
                String name = set.getString(1).trim();
                int id = set.getInt(2);

                players.addElement(name);
                playerIndexes.put(name, new Integer(id));
                playerNamesByIndex.put(new Integer(id), name);
            }

            set.close();
        } catch (SQLException sql) {
            LOG.error("loadPlayer:", sql);
        }
    }

    /**
     * Finds or creates an index for a given player name.
     * 
     * @param name
     *            the player for which to find or create an index.
     * @return the (new or existing) index of the player.
     */

    public int addPlayer(String name) {
        int id;

        name = name.trim();

        if ((id = getPlayerIndex(name)) != -1) {
            return id;
        }

        // A new id is the current player count. Ids therefore stay dense from 0 only while PLAYER
        // holds ids 0 to n-1 without gaps, and PlayerMatchCounter indexes its array by these ids.
        id = players.size();

        playerIndexes.put(name, new Integer(id));
        playerNamesByIndex.put(new Integer(id), name);
        // Keeps players in alphabetical order, matching the ORDER BY NAME used when loading.
        StringSorter.insertSorted(name, players);

        try {
            sqlBuilder.setLength(0);
            sqlBuilder.append("INSERT INTO PLAYER VALUES (?, ?)");

            PreparedStatement insertPlayer = connection.prepareStatement(sqlBuilder.toString());
            try {
                insertPlayer.setInt(1, id);
                insertPlayer.setString(2, name);
                insertPlayer.executeUpdate();
            } finally {
                insertPlayer.close();
            }
        } catch (SQLException sql) {
            LOG.error("addPlayer:", sql);
        }

        return id;
    }

    /**
     * Appends a SQL-Insert match statement for a given match to a string buffer.
     * 
     * @param builder
     *            the buffer to which to append the statement.
     */

    private void appendMatchInsert(StringBuffer builder, Match match) {
        builder.setLength(0);
        // Values are positional and must follow the MATCHES column order in createTables:
        // MATCHNUMBER, FIRSTGAMENUMBER, GCOUNT, MATCHLENGTH, FLAGS, FINALGREEN, FINALRED,
        // RATINGGREEN, RATINGRED, RANKGREEN, RANKRED, ID_GREEN, ID_RED, G_DATE. Several Match
        // fields go into columns with other names, such as extraPoints into FLAGS and ruleFlags
        // into RATINGGREEN. readMatch reads them back in the same order.
        builder.append("INSERT INTO MATCHES VALUES (");
        builder.append(match.getSequence());
        builder.append(", ");
        builder.append(match.index);
        builder.append(", ");
        builder.append(match.syncGameCount());
        builder.append(", ");
        builder.append(match.matchLength);
        builder.append(", ");
        builder.append(match.extraPoints);
        builder.append(", ");
        builder.append(match.greenScore);
        builder.append(", ");
        builder.append(match.redScore);
        builder.append(", ");
        builder.append(match.ruleFlags);
        builder.append(", ");
        builder.append(match.ruleValue);
        builder.append(", ");
        builder.append(match.ruleCount);
        builder.append(", ");
        builder.append(match.ruleLimit);
        builder.append(", ");
        // Both names must already be registered. Adding a new player here would clear this same
        // buffer in the middle of the statement.
        builder.append(addPlayer(match.getGreenName()));
        builder.append(", ");
        builder.append(addPlayer(match.getRedName()));
        // Only G_DATE is a parameter. The numbers are written into the SQL text, so each call
        // prepares a new statement.
        builder.append(", ?)");
    }

    /**
     * Appends a SQL-Update match statement for a given match to a string buffer.
     * 
     * @param builder
     *            the buffer to which to append the statement.
     */

    private void appendMatchUpdate(StringBuffer builder, Match match) {
        builder.setLength(0);
        builder.append("UPDATE MATCHES SET ");
        builder.append("FIRSTGAMENUMBER = ");
        builder.append(match.index);
        builder.append(",GCOUNT = ");
        builder.append(match.syncGameCount());
        builder.append(",MATCHLENGTH = ");
        builder.append(match.matchLength);
        builder.append(",FLAGS = ");
        builder.append(match.extraPoints);
        builder.append(",FINALGREEN = ");
        builder.append(match.greenScore);
        builder.append(",FINALRED = ");
        builder.append(match.redScore);
        builder.append(",RATINGGREEN = ");
        builder.append(match.ruleFlags);
        builder.append(",RATINGRED = ");
        builder.append(match.ruleValue);
        builder.append(",RANKGREEN = ");
        builder.append(match.ruleCount);
        builder.append(",RANKRED = ");
        builder.append(match.ruleLimit);
        builder.append(",ID_GREEN = ");
        builder.append(addPlayer(match.getGreenName()));
        builder.append(",ID_RED = ");
        builder.append(addPlayer(match.getRedName()));
        // Parameter 1, bound by saveMatch just as for the insert.
        builder.append(",G_DATE = ?");
        builder.append(" WHERE MATCHNUMBER = ");
        builder.append(match.getSequence());
    }

    /**
     * Prepares the statement that inserts a given game into the database.
     * 
     * @param game
     *            the game to insert into the database.
     * @param buffer
     *            a buffer we can write the SQL Statement to.
     */

    private PreparedStatement insertGame(StringBuffer buffer, Game game) {
        try {
            if (insertGameStmt == null) {
                buffer.setLength(0);

                // Nine parameters in GAMES column order: GAMENUMBER, SCOREGREEN, SCORERED,
                // MATCHLEN, FLAGS, NACKGAMMON, ID_GREEN, ID_RED, IMC.
                buffer.append("INSERT INTO GAMES VALUES (");
                buffer.append("?, ?, ?, ?, ?, ?, ?, ?, ? )");

                insertGameStmt = connection.prepareStatement(buffer.toString());
            }

            insertGameStmt.setInt(1, game.getGameNumber());
            insertGameStmt.setInt(2, game.scoreGreen);
            insertGameStmt.setInt(3, game.scoreRed);
            insertGameStmt.setInt(4, game.matchlen);
            insertGameStmt.setInt(5, game.flags);
            insertGameStmt.setInt(6, game.nackgammon ? 1 : 0);
            insertGameStmt.setInt(7, addPlayer(game.getNameGreen()));
            insertGameStmt.setInt(8, addPlayer(game.getNameRed()));

            // zipBuffer is static and shared by every instance, so it stays locked from reset
            // until its bytes are copied out.
            synchronized (zipBuffer) {
                zipBuffer.reset();

                final GZIPOutputStream gzipOut = new GZIPOutputStream(zipBuffer);
                final DataOutputStream out = new DataOutputStream(gzipOut);

                // The IMC blob is gzip over the initial board, a short move count, each move, then
                // the comment. readGame reads the same sequence, so both sides must change
                // together.
                game.initial.toStream(out);
                // The count is written as 16 bits and read back signed by readShort, so it
                // round-trips only up to 32767 moves.
                out.writeShort(game.moves.size());

                for (int i = 0; i < game.moves.size(); ++i) {
                    ((Move) game.moves.elementAt(i)).toStream(out);
                }

                game.commentToStream(out);
                // Closing writes the gzip trailer; bytes taken before this would not decompress.
                out.close();

                insertGameStmt.setBytes(9, zipBuffer.toByteArray());
            }
        } catch (SQLException sql) {
            LOG.error("iGS:", sql);
        } catch (IOException err) {
            LOG.error("iGS:", err);
        }

        return insertGameStmt;
    }

    /**
     * Prepares the statement that updates a given game in the database.
     * 
     * @param game
     *            the game to update in the database.
     * @param buffer
     *            a buffer we can write the SQL Statement to.
     */

    private PreparedStatement updateGame(StringBuffer buffer, Game game) {
        try {
            if (updateGameStmt == null) {
                buffer.setLength(0);

                buffer.append("UPDATE GAMES SET ");
                buffer.append("SCOREGREEN = ?");
                buffer.append(",SCORERED = ?");
                buffer.append(",MATCHLEN = ?");
                buffer.append(",FLAGS    = ?");
                buffer.append(",NACKGAMMON = ?");
                buffer.append(",ID_GREEN = ?");
                buffer.append(",ID_RED   = ?");
                buffer.append(",IMC      = ? ");
                buffer.append(" WHERE GAMENUMBER = ? ");

                updateGameStmt = connection.prepareStatement(buffer.toString());
            }

            updateGameStmt.setInt(1, game.scoreGreen);
            updateGameStmt.setInt(2, game.scoreRed);
            updateGameStmt.setInt(3, game.matchlen);
            updateGameStmt.setInt(4, game.flags);
            updateGameStmt.setInt(5, game.nackgammon ? 1 : 0);
            updateGameStmt.setInt(6, addPlayer(game.getNameGreen()));
            updateGameStmt.setInt(7, addPlayer(game.getNameRed()));

            synchronized (zipBuffer) {
                zipBuffer.reset();

                final GZIPOutputStream gzipOut = new GZIPOutputStream(zipBuffer);
                final DataOutputStream out = new DataOutputStream(gzipOut);

                game.initial.toStream(out);
                out.writeShort(game.moves.size());

                for (int i = 0; i < game.moves.size(); ++i) {
                    ((Move) game.moves.elementAt(i)).toStream(out);
                }

                game.commentToStream(out);
                out.close();

                // IMC is parameter 8, and the game number in the WHERE clause is parameter 9.
                updateGameStmt.setBytes(8, zipBuffer.toByteArray());
            }

            updateGameStmt.setInt(9, game.getGameNumber());
        } catch (SQLException sql) {
            LOG.error("uGS:", sql);
        } catch (IOException err) {
            LOG.error("uGS:", err);
        }

        return updateGameStmt;
    }

    /**
     * Adds a given match to the database, or updates it if it is already stored.
     * 
     * @param match
     *            the match to add.
     */

    public void saveMatch(Match match) throws IOException {
        // Both players are registered before any SQL is built because addPlayer clears sqlBuilder
        // when it inserts a new name. Done here, the later addPlayer calls in appendMatchInsert
        // and appendMatchUpdate only look up existing ids and leave the half-built statement
        // alone.
        final int green = addPlayer(match.getGreenName());
        final int red = addPlayer(match.getRedName());
        boolean isInsert = false;

        // A sequence of -1 marks a match that was never stored. Any other match is updated in
        // place under its existing numbers.
        if (match.getSequence() == -1) {
            match.setSequence(allocateMatchNumber());
            // A new match claims the game numbers right after the last stored game, and the loop
            // below allocates its games one by one from that point. So a match's games always
            // occupy FIRSTGAMENUMBER, FIRSTGAMENUMBER + 1 and so on, and loadGames and deleteMatch
            // rely on that run being contiguous. Example: with last game 41 and three games, index
            // is 42 and the games get 42, 43 and 44.
            match.index = getLastGameNumber() + 1;
            isInsert = true;
            match.description = null;
        }

        try {
            if (isInsert) {
                appendMatchInsert(sqlBuilder, match);

                // The counter exists only after countMatchesOfPlayer has built it; until then
                // there is nothing to keep current.
                if (matchCounter != null) {
                    matchCounter.increment(green, red);
                }

                // Their cached match lists are now stale; getMatchOfPlayer rebuilds them on the
                // next request.
                playerMatchesCache.remove(new Integer(green));
                playerMatchesCache.remove(new Integer(red));
            } else {
                appendMatchUpdate(sqlBuilder, match);
            }

            PreparedStatement matchStmt = connection.prepareStatement(sqlBuilder.toString());
            try {
                // A null event is stored as the text "null", since String.valueOf turns null into
                // that string.
                matchStmt.setString(1, String.valueOf(match.event));
                matchStmt.executeUpdate();
            } finally {
                matchStmt.close();
            }

            for (int i = 0; i < match.syncGameCount(); ++i) {
                Game game = match.getGame(i);
                PreparedStatement stmt;

                // On update the games keep the numbers they were loaded with.
                if (isInsert)
                    game.setGameNumber(allocateGameNumber());

                if (isInsert) {
                    stmt = insertGame(sqlBuilder, game);
                } else {
                    stmt = updateGame(sqlBuilder, game);
                }

                stmt.executeUpdate();
            }

            // The timestamp update runs before the commit, so it lands in the same transaction as
            // the match and its games.
            saveTimeStamp();
            connection.commit();
        } catch (SQLException sql) {
            LOG.error("addMatch(1):", sql);
            try {
                connection.rollback();
            } catch (SQLException ignore) {
            }
            // Rereads the state the rollback restored.
            timeStamp = -1;
            loadSystem();
            loadPlayers();
            matchCounter = null;
            if (isInsert) {
                match.setSequence(-1);
            }
            throw new IOException("BGBase:" + sql);
        }

        matchCache.put(new Integer(match.getSequence()), match);
    }

    /**
     * Counts the matches of a player.
     * 
     * @param player
     *            the player to count the matches.
     * @return amount of the matches from the given player.
     */

    public int countPlayerMatches(int player) {
        // Built lazily by one scan over MATCHES, then kept current by saveMatch and deleteMatch.
        if (matchCounter == null) {
            matchCounter = new PlayerMatchCounter();
        }

        return matchCounter.getCount(player);
    }

    /**
     * Gets the nth match of a player.
     * 
     * @param player
     *            the player of which to get the nth match.
     * @param n
     *            the number of the match to get.
     * @return the number of the nth match of a player.
     */

    public int getMatchOfPlayer(int player, int n) {
        int number = -1;
        int i = 0;
        Integer key = new Integer(player);
        Vector list;

        // Cached lists hold the player's match numbers in ascending order. An n outside the list
        // makes elementAt throw ArrayIndexOutOfBoundsException.
        if ((list = (Vector) playerMatchesCache.get(key)) != null) {
            return ((Integer) list.elementAt(n)).intValue();
        }

        try {
            list = new Vector();

            sqlBuilder.setLength(0);
            sqlBuilder.append("SELECT MATCHNUMBER FROM MATCHES WHERE ");
            sqlBuilder.append("ID_GREEN = ");
            sqlBuilder.append(player);
            sqlBuilder.append(" OR ID_RED = ");
            sqlBuilder.append(player);
            sqlBuilder.append(" ORDER BY MATCHNUMBER");

            ResultSet set = statement.executeQuery(sqlBuilder.toString());

            while (set.next()) {
                number = set.getInt(1);
                list.addElement(new Integer(number));
            }

            set.close();

            playerMatchesCache.put(key, list);

            return ((Integer) list.elementAt(n)).intValue();
        } catch (SQLException sql) {
            LOG.error("nTHMatchOfplayer:", sql);
        }

        // Reached only when the query fails; returns -1 if no row was read.
        return number;
    }

    /**
     * Gets a list of all the matches for a player.
     * 
     * @param player
     *            the player for which we want to get all there matches.
     * @return a string with semicolon terminated match numbers.
     */

    public String matchesOfPlayer(String player) {
        StringBuffer matches = new StringBuffer(INITIAL_CAPACITY * 4);
        int id;
        boolean status;

        try {
            // An unknown name gives an empty string. Otherwise the result looks like "3;7;12;".
            if ((id = getPlayerIndex(player)) == -1) {
                return "";
            }

            sqlBuilder.setLength(0);
            sqlBuilder.append("SELECT MATCHNUMBER FROM MATCHES WHERE ");
            sqlBuilder.append("ID_GREEN = ");
            sqlBuilder.append(id);
            sqlBuilder.append(" OR ID_RED = ");
            sqlBuilder.append(id);
            sqlBuilder.append(" ORDER BY MATCHNUMBER");

            ResultSet set = statement.executeQuery(sqlBuilder.toString());

            status = set.next();

            while (status) {
                matches.append(set.getInt(1));
                matches.append(";");
                status = set.next();
            }

            set.close();
        } catch (SQLException sql) {
            LOG.error("matchesOfPlayer:", sql);
        }

        return matches.toString();
    }

    /**
     * Closes the database.
     */

    public void close() {
        // A second close only logs a warning. closed is set only after every close call succeeded,
        // so a failed close can be tried again.
        if (closed) {
            LOG.warn(path + " closed called / already closed!");
            return;
        }

        LOG.info("Cachehitrate:" + matchCache.hitRate());

        try {
            if (statement != null) {
                statement.close();
            }

            if (insertGameStmt != null) {
                insertGameStmt.close();
            }

            if (updateGameStmt != null) {
                updateGameStmt.close();
            }

            if (selectGameStmt != null) {
                selectGameStmt.close();
            }

            if (selectMatchStmt != null) {
                selectMatchStmt.close();
            }

            if (updateTimeStampStmt != null) {
                updateTimeStampStmt.close();
            }

            if (updateGameNumberStmt != null) {
                updateGameNumberStmt.close();
            }

            if (updateMatchNumberStmt != null) {
                updateMatchNumberStmt.close();
            }

            connection.close();
            closed = true;
        } catch (SQLException sql) {
            LOG.error("save DB: ", sql);
        }

        // DatabaseManager is told only when this instance is its current database.
        if (DatabaseManager.getCurrentDatabase() == this) {
            DatabaseManager.closeDatabase();
        }
    }

    /**
     * Writes no statistics for this database.
     * 
     * @param out
     *            a PrintStream to write to.
     */

    public void printInfo(PrintStream out) {

    }

    /**
     * Loads a single game.
     * 
     * @param number
     *            the number of the game in the database.
     * @return the game with the given index, or null if no such game.
     */

    private Game loadGame(int number) {
        Game game = new Game();

        try {
            ResultSet set;

            if (selectGameStmt == null) {
                sqlBuilder.setLength(0);
                sqlBuilder
                        .append("SELECT SCOREGREEN, SCORERED, MATCHLEN, FLAGS, NACKGAMMON,");
                sqlBuilder.append("ID_GREEN, ID_RED, IMC");
                sqlBuilder.append(" FROM GAMES WHERE GAMENUMBER = ?");

                selectGameStmt = connection.prepareStatement(sqlBuilder.toString());
            }

            selectGameStmt.setInt(1, number);
            set = selectGameStmt.executeQuery();

            if (!set.next()) {
                LOG.info("No game found, number:" + number);
                return null;
            } else {
                readGame(game, set, number);
                set.close();
            }
        } catch (SQLException sql) {
            LOG.error("loadGame: ", sql);
            return null;
        } catch (IOException ioe) {
            LOG.error("loadGame: ", ioe);
            return null;
        }

        return game;
    }

    /**
     * Reads a game from a ResultSet.
     * 
     * @param game
     *            the game which to read.
     * @param set
     *            the ResultSet to read the game from.
     * @param number
     *            the number to load the game with (if less than zero load from rset).
     */

    private void readGame(Game game, ResultSet set, int number) throws IOException, SQLException {
        int index = 0;

        // A negative number means the ResultSet comes from the enumeration, whose first column is
        // GAMENUMBER, so every later column shifts by one. Example: with number -1, SCOREGREEN is
        // column 2 and IMC is column 9.
        if (number >= 0) {
            game.setGameNumber(number);
        } else {
            index = 1;
            game.setGameNumber(set.getInt(1));
        }

        game.scoreGreen = set.getInt(index + 1);
        game.scoreRed = set.getInt(index + 2);
        game.matchlen = set.getInt(index + 3);
        game.flags = set.getInt(index + 4);
        game.nackgammon = (set.getInt(index + 5) == 1);
        game.setNameGreen(getPlayerName(set.getInt(index + 6)));
        game.setNameRed(getPlayerName(set.getInt(index + 7)));

        final ByteArrayInputStream byteIn = new ByteArrayInputStream(set.getBytes(index + 8));
        final GZIPInputStream gzipIn = new GZIPInputStream(byteIn);
        final DataInputStream in = new DataInputStream(gzipIn);

        game.initial = new Board(in);

        int len = in.readShort();
        for (int i = 0; i < len; ++i) {
            game.moves.addElement(new Move(in));
        }

        game.commentFromStream(in);
    }

    /**
     * Reads a match from a ResultSet.
     * 
     * @param match
     *            the match which to read.
     * @param set
     *            the ResultSet to read the match from.
     * @param number
     *            the number to load the game with (if less than zero load from rset).
     * @return the games count.
     */

    private int readMatch(Match match, ResultSet set, int number) throws SQLException {
        int index = 0;
        int gameCount;

        // As in readGame, a negative number means column 1 holds MATCHNUMBER and the rest shift by
        // one. G_DATE is then column 14 instead of 13.
        if (number >= 0) {
            match.setSequence(number);
        } else {
            index = 1;
            match.setSequence(set.getInt(1));
        }

        // Field order mirrors appendMatchInsert, not the column names.
        match.index = set.getInt(index + 1);
        gameCount = set.getInt(index + 2);
        match.matchLength = set.getInt(index + 3);
        match.extraPoints = set.getInt(index + 4);
        match.greenScore = set.getInt(index + 5);
        match.redScore = set.getInt(index + 6);
        match.ruleFlags = set.getInt(index + 7);
        match.ruleValue = set.getInt(index + 8);
        match.ruleCount = set.getInt(index + 9);
        match.ruleLimit = set.getInt(index + 10);

        match.setGreenName(getPlayerName(set.getInt(index + 11)));
        match.setRedName(getPlayerName(set.getInt(index + 12)));
        match.event = set.getString(index + 13);

        return gameCount;
    }

    /**
     * Loads all games for a match.
     * 
     * @param match
     *            the match for which to load the games.
     * @param gameCount
     *            the game count of the match - loaded from result set.
     */

    private boolean loadGames(Match match, int gameCount) {
        // The count is reset to 0 because addGame appends. A missing game stops the load and
        // returns false with only the earlier games attached.
        match.setGameCount(0);

        for (int i = 0; i < gameCount; ++i) {
            Game game = loadGame(match.index + i);

            if (game == null) {
                LOG.error("No Game " + match.index + "/" + i);
                return false;
            }

            match.addGame(game);
        }

        return true;
    }

    /**
     * Loads a Match with the given index from database.
     * 
     * @param number
     *            the number of the match in the database.
     * @param loadGames
     *            load also all games if true.
     * @return the match with the given number, or null if there is no such match.
     */

    public Match loadMatch(int number, boolean loadGames) {
        Match match = null;

        if ((match = (Match) matchCache.get(new Integer(number))) != null) {
            // A cached match that was read without its games gets them now.
            if (loadGames && match.isEmpty()) {
                loadGames(match, match.syncGameCount());
            }

            return match;
        }

        match = new Match();

        try {
            ResultSet set;

            if (selectMatchStmt == null) {
                sqlBuilder.setLength(0);
                sqlBuilder.append("SELECT FIRSTGAMENUMBER, GCOUNT, MATCHLENGTH, FLAGS,");
                sqlBuilder.append("FINALGREEN, FINALRED, RATINGGREEN, RATINGRED,");
                sqlBuilder.append("RANKGREEN, RANKRED, ID_GREEN, ID_RED, G_DATE");
                sqlBuilder.append(" FROM MATCHES WHERE MATCHNUMBER = ?");

                selectMatchStmt = connection.prepareStatement(sqlBuilder.toString());
            }

            selectMatchStmt.setInt(1, number);
            set = selectMatchStmt.executeQuery();

            // Returns null when no match has this number, and nothing is cached then.
            if (!set.next()) {
                LOG.error("No match found, number:" + number);
                return null;
            }

            int gameCount = readMatch(match, set, number);

            // Without games, the stored count is still set, so callers see how many games the
            // match has.
            if (loadGames) {
                loadGames(match, gameCount);
            } else {
                match.setGameCount(gameCount);
            }

            set.close();
        } catch (SQLException sql) {
            LOG.error("load: ", sql);
            return null;
        }

        matchCache.put(new Integer(match.getSequence()), match);

        return match;
    }

    /**
     * Checks whether the database is closed.
     * 
     * @return true if the database is closed, false otherwise.
     */

    public boolean isClosed() {
        return closed;
    }

    /**
     * Creates an enumeration of all games in the database.
     * 
     * @return an enumeration of all games in the database.
     */

    public Enumeration enumerateGames() {
        class GameEnumerator implements Enumeration {
            ResultSet resultSet;
            boolean hasNext;
            int gameCount;

            GameEnumerator() {
                try {
                    sqlBuilder.setLength(0);
                    sqlBuilder.append("SELECT GAMENUMBER, SCOREGREEN, SCORERED, MATCHLEN, FLAGS, NACKGAMMON,");
                    sqlBuilder.append("ID_GREEN, ID_RED, IMC");
                    sqlBuilder.append(" FROM GAMES");

                    // This runs on the shared statement. Under JDBC a new query on the same
                    // Statement closes its open ResultSet, so other methods that query through
                    // statement must not run while this enumeration is in use.
                    resultSet = statement.executeQuery(sqlBuilder.toString());
                    hasNext = resultSet.next();
                } catch (SQLException sql) {
                    LOG.error("enumGame: ", sql);
                }
            }

            public boolean hasMoreElements() {
                return hasNext;
            }

            public Object nextElement() {
                Game game = new Game();

                try {
                    readGame(game, resultSet, -1);

                    hasNext = resultSet.next();

                    // The ResultSet is closed once the last row is consumed. A failed query leaves
                    // hasNext false and the enumeration empty.
                    if (!hasNext) {
                        resultSet.close();
                    }

                    return game;
                } catch (SQLException sql) {
                    LOG.error("enumGame: ", sql);
                } catch (IOException ioe) {
                    LOG.error("enumGame: ", ioe);
                }

                // A read error yields null for this element and moves on to the next row.
                try {
                    hasNext = resultSet.next();
                } catch (SQLException sql) {
                    hasNext = false;
                }
                return null;
            }
        }

        return new GameEnumerator();
    }

    /**
     * Creates an enumeration of all matches in the database.
     * 
     * @return an enumeration of all matches in the database.
     */

    public Enumeration enumerateMatches(final boolean loadGames) {
        class MatchEnumerator implements Enumeration {
            ResultSet resultSet;
            boolean hasNext;
            boolean loadGames;

            MatchEnumerator(final boolean loadGames) {
                this.loadGames = loadGames;

                try {
                    sqlBuilder.setLength(0);
                    sqlBuilder.append("SELECT MATCHNUMBER, FIRSTGAMENUMBER, GCOUNT, MATCHLENGTH, FLAGS,");
                    sqlBuilder.append("FINALGREEN, FINALRED, RATINGGREEN, RATINGRED,");
                    sqlBuilder.append("RANKGREEN, RANKRED, ID_GREEN, ID_RED, G_DATE");
                    sqlBuilder.append(" FROM MATCHES");

                    // This uses the same shared statement as enumerateGames, so any other query
                    // through statement ends this enumeration's ResultSet.
                    resultSet = statement.executeQuery(sqlBuilder.toString());
                    hasNext = resultSet.next();
                } catch (SQLException sql) {
                    LOG.error("enumMatch: ", sql);
                }
            }

            public boolean hasMoreElements() {
                return hasNext;
            }

            public Object nextElement() {
                Match match = new Match();

                try {
                    int gameCount = readMatch(match, resultSet, -1);

                    // Game loading goes through selectGameStmt, not statement, so it does not
                    // disturb the ResultSet being walked.
                    if (loadGames) {
                        loadGames(match, gameCount);
                    } else {
                        match.setGameCount(gameCount);
                    }

                    hasNext = resultSet.next();

                    if (!hasNext) {
                        resultSet.close();
                    }

                    return match;
                } catch (SQLException sql) {
                    LOG.error("enumMatch: ", sql);
                }

                return null;
            }
        }

        return new MatchEnumerator(loadGames);
    }

    /**
     * Creates a PRP-File.
     * 
     * @param name
     *            the name of the directory in which to store the PRP-File.
     * @return the PRP file created.
     */

    private File createPrpFile(String name) {
        try {
            File prpFile = new File(name + PRP_EXTENSION);
            final File template = new File(System.getProperty("user.dir")
                    + templatePath);

            // tableName is the last path component without the extension. Example: name
            // "data/club" gives prp file data/club.prp, directory data/club, and lines
            // tablePath=club and syntaxPath=club/sqlsyntax.txt.
            String tableName = prpFile.getName().substring(
                    0,
                    prpFile.getName().length()
                            - PRP_EXTENSION.length());

            // Create the subdirectory and the empty prp-file we need

            File dir = new File(name);
            dir.mkdir();

            PrintStream out = new PrintStream(new BufferedOutputStream(new FileOutputStream(
                    prpFile), 1024));

            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(
                        template), 1024));

                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        out.println(line);
                    }

                    out.print("tablePath=");
                    out.println(tableName);
                    out.print("syntaxPath=");
                    out.print(tableName);
                    out.print("/sqlsyntax.txt");
                } finally {
                    in.close();
                }
            } catch (IOException err) {
                out.close();
                prpFile.delete();
                throw err;
            }
            out.close();

            // Copy the sql syntax file into the table subdirectory.

            FileUtils.copyFileByName(System.getProperty("user.dir") + systemDir
                    + "sqlsyntax.txt", dir.toString());
            return prpFile;
        } catch (IOException err) {
            LOG.error("creating prp-file:", err);
        }

        // Returns null when any file step fails.
        return null;
    }

    /**
     * Creates the tables for the database.
     */

    private void createTables() throws SQLException {
        // Sets primaryKeys, which decides below between PRIMARY KEY clauses and unique indexes
        // that take their place.
        detectPrimaryKeySupport();

        try {
            // Existing tables are dropped first, so creating over an existing database discards
            // its contents. Errors are ignored because the table may not exist.
            statement.executeUpdate("DROP TABLE BGBSYSTEM");
        } catch (Exception ignore) {
        }

        sqlBuilder.setLength(0);
        sqlBuilder.append("CREATE TABLE BGBSYSTEM");
        sqlBuilder.append("( MATCHNUMBER INTEGER,");
        sqlBuilder.append("GAMENUMBER  INTEGER,");
        sqlBuilder.append("TS1 INTEGER,");
        sqlBuilder.append("TS2 INTEGER )");

        statement.executeUpdate(sqlBuilder.toString());
        // BGBSYSTEM has a single row, since its UPDATE statements carry no WHERE clause. Numbers
        // start at -1, so the first allocated match and game are both 0; the timestamp halves
        // start at 0.
        statement.executeUpdate("INSERT INTO BGBSYSTEM VALUES (-1, -1, 0, 0)");

        try {
            statement.executeUpdate("DROP TABLE PLAYER");
        } catch (Exception ignore) {
        }

        // Create the Player table.

        sqlBuilder.setLength(0);
        sqlBuilder.append("CREATE TABLE PLAYER");
        sqlBuilder.append("( ID INTEGER NOT NULL,");
        sqlBuilder.append("NAME  CHAR(25) NOT NULL");

        if (primaryKeys) {
            sqlBuilder.append(",PRIMARY KEY(ID))");
        } else {
            sqlBuilder.append(")");
        }

        statement.executeUpdate(sqlBuilder.toString());
        statement.executeUpdate("CREATE UNIQUE INDEX NAME_IDX ON PLAYER (NAME)");

        if (!primaryKeys) {
            statement.executeUpdate("CREATE UNIQUE INDEX ID_IDX ON PLAYER (ID)");
        }

        try {
            statement.executeUpdate("DROP TABLE MATCHES");
        } catch (Exception ignore) {
        }

        // Create the Matches table.

        sqlBuilder.setLength(0);
        sqlBuilder.append("CREATE TABLE MATCHES");
        sqlBuilder.append("( MATCHNUMBER INTEGER NOT NULL,");

        sqlBuilder.append("FIRSTGAMENUMBER  INTEGER,");
        sqlBuilder.append("GCOUNT        INTEGER,");
        sqlBuilder.append("MATCHLENGTH   INTEGER,");
        sqlBuilder.append("FLAGS         INTEGER,");
        sqlBuilder.append("FINALGREEN    INTEGER,");

        sqlBuilder.append("FINALRED      INTEGER,");
        sqlBuilder.append("RATINGGREEN   INTEGER,");
        sqlBuilder.append("RATINGRED     INTEGER,");
        sqlBuilder.append("RANKGREEN     INTEGER,");
        sqlBuilder.append("RANKRED       INTEGER,");

        sqlBuilder.append("ID_GREEN      INTEGER, ");
        sqlBuilder.append("ID_RED        INTEGER, ");
        sqlBuilder.append("G_DATE        CHAR(15)");

        if (primaryKeys) {
            sqlBuilder.append(", PRIMARY KEY(MATCHNUMBER) )");
        } else {
            sqlBuilder.append(")");
        }

        statement.executeUpdate(sqlBuilder.toString());

        if (!primaryKeys) {
            statement.executeUpdate("CREATE UNIQUE INDEX MN_IDX ON MATCHES (MATCHNUMBER)");
        }

        try {
            statement.executeUpdate("DROP TABLE GAMES");
        } catch (Exception ignore) {
        }

        // Create the Games table.

        sqlBuilder.setLength(0);
        sqlBuilder.append("CREATE TABLE GAMES");
        sqlBuilder.append("( GAMENUMBER INTEGER NOT NULL,");

        sqlBuilder.append("SCOREGREEN   INTEGER,");
        sqlBuilder.append("SCORERED     INTEGER,");
        sqlBuilder.append("MATCHLEN     INTEGER,");
        sqlBuilder.append("FLAGS        INTEGER,");

        sqlBuilder.append("NACKGAMMON   INTEGER,");
        sqlBuilder.append("ID_GREEN     INTEGER,");
        sqlBuilder.append("ID_RED       INTEGER,");
        sqlBuilder.append("IMC     ");
        // The blob column type comes from the data source: BINARY for the local file database,
        // JdbcInfo.blobName otherwise.
        sqlBuilder.append(idType);

        if (primaryKeys) {
            sqlBuilder.append(", PRIMARY KEY(GAMENUMBER) )");
        } else {
            sqlBuilder.append(")");
        }

        statement.executeUpdate(sqlBuilder.toString());

        if (!primaryKeys) {
            statement.executeUpdate("CREATE UNIQUE INDEX GM_IDX ON GAMES (GAMENUMBER)");
        }
    }

    /**
     * Checks whether the database is writable.
     * 
     * @return true if the database is writable.
     */

    public boolean isWritable() {
        return true;
    }

    /**
     * Deletes a match from the database.
     * 
     * @param match
     *            the match to delete.
     * @return true if OK, false otherwise.
     */

    public boolean deleteMatch(Match match) throws IllegalAccessException {
        try {
            // The deleted match leaves the cache first, so it is not copied into the rebuilt cache
            // below and its own sequence is not shifted.
            matchCache.remove(new Integer(match.getSequence()));
            playerMatchesCache.remove(new Integer(getPlayerIndex(match.getGreenName())));
            playerMatchesCache.remove(new Integer(getPlayerIndex(match.getRedName())));

            if (matchCounter != null) {
                matchCounter.decrement(
                        getPlayerIndex(match.getGreenName()),
                        getPlayerIndex(match.getRedName()));
            }

            // Relies on the match's games being the contiguous run starting at match.index.
            for (int i = 0; i < match.syncGameCount(); ++i) {
                sqlBuilder.setLength(0);
                sqlBuilder.append("DELETE FROM GAMES WHERE GAMENUMBER = ");
                sqlBuilder.append(match.index + i);

                statement.executeUpdate(sqlBuilder.toString());
            }

            sqlBuilder.setLength(0);
            sqlBuilder.append("DELETE FROM MATCHES WHERE MATCHNUMBER = ");
            sqlBuilder.append(match.getSequence());

            statement.executeUpdate(sqlBuilder.toString());

            // Later matches move down by one, so match numbers stay a gap-free run from 0 to
            // matchNumber. Example: deleting match 3 of 0..5 turns 4 and 5 into 3 and 4 and leaves
            // matchNumber at 4. Game numbers are not shifted, so the deleted games leave a gap in
            // GAMES.
            sqlBuilder.setLength(0);
            sqlBuilder.append("UPDATE MATCHES SET ");
            sqlBuilder.append("MATCHNUMBER = MATCHNUMBER - 1");
            sqlBuilder.append(" WHERE MATCHNUMBER > ");
            sqlBuilder.append(match.getSequence());

            statement.executeUpdate(sqlBuilder.toString());

            matchNumber--;
            saveMatchNumber(matchNumber);
            connection.commit();

            // Cache keys are match numbers, which have just shifted. The cache is rebuilt with
            // every later match renumbered and filed under its new key.
            LruCache newCache = new LruCache(INITIAL_CAPACITY);
            Enumeration matches = matchCache.values();

            while (matches.hasMoreElements()) {
                Match m = (Match) matches.nextElement();

                if (m.getSequence() > match.getSequence()) {
                    m.setSequence(m.getSequence() - 1);
                }

                newCache.put(new Integer(m.getSequence()), m);
            }

            matchCache = newCache;
            playerMatchesCache = new LruCache(INITIAL_CAPACITY);
            return true;
        } catch (SQLException sql) {
            LOG.error("deleteMatch: ", sql);
        }

        return false;
    }

    /**
     * Allocates the next match number and saves it in the system table.
     */

    private int allocateMatchNumber() {
        // -1 is both the unloaded marker and the value of an empty database. loadSystem reads only
        // while timeStamp is -1, so repeated calls here cost nothing once loaded.
        if (matchNumber == -1)
            loadSystem();

        // The incremented number is written to BGBSYSTEM at once but becomes durable only with the
        // caller's commit.
        saveMatchNumber(++matchNumber);
        return matchNumber;
    }

    /**
     * Retrieves the number of the last match stored.
     * 
     * @return the number of the last match added to database.
     */

    public int getLastMatchNo() {
        if (matchNumber == -1)
            loadSystem();

        return matchNumber;
    }

    /**
     * Allocates the next game number and saves it in the system table.
     */

    private int allocateGameNumber() {
        if (gameNumber == -1)
            loadSystem();

        saveGameNumber(++gameNumber);
        return gameNumber;
    }

    /**
     * Retrieves the number of the last game stored.
     * 
     * @return the number of the last game stored.
     */

    private int getLastGameNumber() {
        if (gameNumber == -1)
            loadSystem();

        return gameNumber;
    }

    /**
     * Checks whether this database is read only.
     */

    public boolean isReadOnly() {
        return false;
    }

    // ---------------------------------------------------------------------------------------

    class PlayerMatchCounter {
        /**
         * Match counts per player, indexed by player id, which relies on the small dense ids
         * handed out by addPlayer. A player on both sides of one match is counted twice.
         */
        int[] counts;
        int capacity;

        public PlayerMatchCounter() {
            // The 100 spare slots absorb players added after the scan.
            capacity = getPlayerCount() + 100;
            counts = new int[capacity];

            try {
                sqlBuilder.setLength(0);
                sqlBuilder.append("SELECT ID_GREEN, ID_RED FROM MATCHES");

                ResultSet set = statement.executeQuery(sqlBuilder.toString());

                while (set.next()) {
                    int i = set.getInt(1);
                    int j = set.getInt(2);
                    counts[i]++;
                    counts[j]++;
                }

                set.close();
            } catch (SQLException sql) {
                LOG.error("playerMatchCount:", sql);
            }
        }

        private void ensureCapacity(int i, int j) {
            // Grows by 100 slots per call. That covers new ids because addPlayer hands them out
            // one at a time.
            if (i >= capacity || j >= capacity) {
                int[] newCounts = new int[capacity + 100];
                System.arraycopy(counts, 0, newCounts, 0, capacity);
                counts = newCounts;
                capacity += 100;
            }
        }

        public int getCount(int player) {
            return counts[player];
        }

        public void decrement(int i, int j) {
            ensureCapacity(i, j);
            counts[i]--;
            counts[j]--;
        }

        public void increment(int i, int j) {
            ensureCapacity(i, j);
            counts[i]++;
            counts[j]++;
        }
    }

    /**
     * Writes are already committed as they happen in saveMatch and deleteMatch.
     */
    public void flush() {
        // nothing to do
    }
}
