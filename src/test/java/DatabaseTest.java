/*
 * Drives the main window's database commands against .bgdb, .bdb and .prp files and a JDBC server,
 * checking game counts and player names after imports, replays, exports and deletions. fresh
 * clears every file in target that shares the name's base before opening the name, so counts start
 * at zero. list writes the three-match import list. opened and showing poll for up to five seconds
 * for a new current database or a shown window, because these appear some time after the command.
 * All tests share FrameTest's static frame and DatabaseManager's current database, which forget
 * closes after the class.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.AfterClass;
import org.junit.Test;

import zennenix.BoardState;
import zennenix.DatabaseManager;
import zennenix.ReportWindow;

/** The match databases from the main window. */
public class DatabaseTest extends FrameTest {
    /**
     * Closes the current database so it does not stay open after this class.
     */
    @AfterClass
    public static void forget() {
        DatabaseManager.closeDatabase();
    }

    /** Opens a fresh database of the kind its name gives, as the chooser does with the chosen file's full path. */
    static BoardState fresh(String name) throws Exception {
        // The base keeps the dot, so "matches.bgdb" gives "matches.", which also deletes
        // matches.bdb and matches.prp from earlier loops or runs.
        String base = name.substring(0, name.lastIndexOf('.') + 1);
        File[] old = new File("target").listFiles();
        for (int i = 0; i < old.length; i++)
            if (old[i].getName().startsWith(base))
                old[i].delete();
        // Passes the full path, as the chooser would, with no JDBC info.
        return DatabaseManager.openDatabase(new File("target", name).getAbsolutePath(), null);
    }

    /** A list file of three sample matches, for the bulk import; the .sgg one's date is longer than its column. */
    static File list() throws Exception {
        File list = new File("target/import.txt");
        FileWriter w = new FileWriter(list);
        // One sample match per line, three in all, so each import adds three games.
        w.write("src/test/resources/match/match.cbg\nsrc/test/resources/match/fibs.gam\nsrc/test/resources/match/match.sgg\n");
        w.close();
        return list;
    }

    @Test
    public void bulkImportFillsEachLocalKindWhichKeepsItAndItsReports() throws Exception {
        File list = list();
        String[] kinds = { "matches.bgdb", "matches.bdb", "matches.prp" };
        for (int i = 0; i < kinds.length; i++) {
            BoardState db = fresh(kinds[i]);
            // importBulk returns its report window, which is disposed so it does not pile up
            // across the loop.
            frame.importBulk(list.getPath()).dispose();
            assertEquals(kinds[i], 3, db.getGameCount());
            assertTrue(kinds[i], db.getGames().contains("alice"));
            reports();
            // Opening another database moves the current one away from kinds[i]. Reopening
            // kinds[i] from its path then shows whether its three games were kept on disk.
            fresh("other.bgdb");
            db = DatabaseManager.openDatabase(new File("target", kinds[i]).getAbsolutePath(), null);
            assertEquals("reopened " + kinds[i], 3, db.getGameCount());
        }
        // The reports leave more than one entry in the cache folder.
        assertTrue("a report's cache", new File("cache").list().length > 1);
    }

    /** The statistics and the info of the current database, each in its report window. */
    static void reports() throws Exception {
        String[] reports = { BgbmainBundle.MI_DBStatMatchlen, BgbmainBundle.MI_DBStatOpening, BgbmainBundle.MI_DBStatNumMoves,
                BgbmainBundle.MI_DBInfo };
        for (int j = 0; j < reports.length; j++)
            PlayTest.opens(frame, reports[j], ReportWindow.class).dispose();
    }

    /** Picks the first match in the chooser that a command opens, as a double click on its row. */
    static void chooseFirst(String cmd, Class chooser) throws Exception {
        // Posting modeChanged to the event queue runs it on the event thread. This method returns
        // without waiting for whatever the choice opens, so callers find that window with showing.
        final zennenix.ChoiceDialog d = (zennenix.ChoiceDialog) PlayTest.opens(frame, cmd, chooser);
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                d.modeChanged(new fbut.ui.ModeEvent(d, 3, 0));
            }
        });
    }

    static java.awt.Window showing(Class type) throws Exception {
        // Polls 50 times at 100 ms intervals and returns the first showing window of the type. It
        // returns null after about five seconds, which callers assert on.
        for (int i = 0; i < 50; i++) {
            java.awt.Window[] ws = java.awt.Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (type.isInstance(ws[j]) && ws[j].isShowing())
                    return ws[j];
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void anImportedMatchIsReplayedExportedAndDeleted() throws Exception {
        DatabaseManager.closeDatabase(); // with none open, each item asks for one and does nothing else
        // Each of these items shows a MessageDialog when no database is open.
        String[] items = { BgbmainBundle.MI_importMatchMat, BgbmainBundle.MI_replayDB_Name, BgbmainBundle.MI_DBStatOpening,
                BgbmainBundle.MI_DBInfo };
        for (int i = 0; i < items.length; i++)
            PlayTest.opens(frame, items[i], fbut.ui.MessageDialog.class).dispose();
        BoardState db = fresh("one.bgdb");
        // importMatch returns true once the match is stored in the new, empty database, which
        // gives the one game counted next.
        assertTrue(frame.importMatch("src/test/resources/match/alice_bob_club.mat", BgbmainBundle.MI_importMatchMat));
        assertEquals(1, db.getGameCount());
        replayExportDelete(db);
    }

    /** Replays, exports and deletes the first match of the choosers, that of alice_bob_club.mat. */
    static void replayExportDelete(BoardState db) throws Exception {
        // Recording the count first lets the deletion be checked as count - 1, whatever the
        // database held before.
        int count = db.getGameCount();
        chooseFirst(BgbmainBundle.MI_replayDB_No, zennenix.SelectMatchDialog.class);
        zennenix.RecorderFrame r = (zennenix.RecorderFrame) showing(zennenix.RecorderFrame.class);
        // The match in the recorder has 2 games.
        assertEquals(2, ((zennenix.Match) PlayTest.field(r, zennenix.RecorderFrame.class, "match")).syncGameCount());
        r.dismiss(false);
        chooseFirst(BgbmainBundle.MI_exportMatchN, zennenix.MatchSelectDialog.class);
        java.awt.Window export = showing(zennenix.ExportDialog.class);
        assertNotNull(export);
        export.dispose();
        chooseFirst(BgbmainBundle.MI_deleteMatchF, zennenix.SelectMatchDialog.class);
        // Deletion happens after the chooser returns, so the count is polled for up to three
        // seconds.
        for (int i = 0; i < 30 && db.getGameCount() == count; i++)
            Thread.sleep(100);
        assertEquals(count - 1, db.getGameCount());
    }

    /** The MariaDB that .ci/run starts: database, user and password zennenix. */
    static final String[][] MARIADB = { { "driverField", "org.gjt.mm.mysql.Driver" },
            { "urlField", "jdbc:mysql://localhost:3306/zennenix?useSSL=false&sessionVariables=sql_mode=''&jdbcCompliantTruncation=false" }, { "blobField", "MEDIUMBLOB" },
            { "userField", "zennenix" }, { "passwordField", "zennenix" } };

    /** Opens the MariaDB database through its dialog, filled as the user does, and empties it. */
    static zennenix.jdbc.JdbcParamDialog mariaDb() throws Exception {
        final zennenix.jdbc.JdbcParamDialog d = (zennenix.jdbc.JdbcParamDialog) PlayTest.opens(frame,
                BgbmainBundle.MI_selectDB_JDBC, zennenix.jdbc.JdbcParamDialog.class);
        // Fills the fields on the event thread and waits for that before OK is pressed. Checked
        // exceptions from the field lookup are wrapped because Runnable.run cannot throw them.
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                try {
                    for (int i = 0; i < MARIADB.length; i++)
                        ((java.awt.TextField) PlayTest.field(d, zennenix.jdbc.JdbcParamDialog.class, MARIADB[i][0]))
                                .setText(MARIADB[i][1]);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        // Keeping the previous database lets opened wait for a different object, not just a
        // non-null one.
        BoardState before = DatabaseManager.getCurrentDatabase();
        PlayTest.press(d, zennenix.jdbc.JdbcParamDialog.class, "okButton");
        BoardState db = opened(before);
        assertTrue(db instanceof zennenix.jdbc.GameDatabase);
        while (db.getGameCount() > 0) // left by an earlier run
            ((zennenix.jdbc.GameDatabase) db).deleteMatch(db.getMatch(0, true));
        return d;
    }

    @Test
    public void theJdbcDatabaseServesEachJobAndKeepsItsTime() throws Exception {
        zennenix.jdbc.JdbcParamDialog d = mariaDb();
        BoardState db = DatabaseManager.getCurrentDatabase();
        assertTrue(frame.importMatch("src/test/resources/match/alice_bob_club.mat", BgbmainBundle.MI_importMatchMat));
        frame.importBulk(list().getPath()).dispose();
        // One match from the .mat file plus three from the bulk list gives 4.
        assertEquals(4, db.getGameCount());
        assertTrue(db.getGames().contains("alice"));
        // a second connection reads the time of the last change
        long time = new zennenix.jdbc.GameDatabase(d.collectInfo()).getTimestamp();
        // The stored time must be within one minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - time) < 60000);
        // stored settings with an empty blob name and password keep each field in its place
        zennenix.jdbc.JdbcInfo info = new zennenix.jdbc.JdbcInfo();
        // The '#' separated fields here are driver, URL, an empty blob type, user "sa" and an
        // empty password. The empty fields must not shift "sa" out of the user slot.
        info.parse("org.h2.Driver#jdbc:h2:mem:x##sa#");
        assertEquals("sa", info.getUsername());
        assertEquals("", info.getPassword());
        reports();
        replayExportDelete(db);
    }

    @Test
    public void aMatchIsBetweenThePlayersThatItsGamesName() throws Exception {
        zennenix.jdbc.JdbcParamDialog d = mariaDb();
        assertTrue(frame.importMatch("src/test/resources/match/round_one.mat", BgbmainBundle.MI_importMatchMat));
        assertTrue(frame.importMatch("src/test/resources/match/carla_dieter.gam", BgbmainBundle.MI_importMatch));
        // A new connection built from the dialog's info reads what the two imports stored.
        BoardState db = DatabaseManager.openDatabase(null, d.collectInfo());
        String[] names = { "Emil", "Frida", "Carla", "Dieter" };
        for (int i = 0; i < names.length; i++) {
            int player = db.indexOf(names[i]);
            assertEquals(names[i], 1, db.getScore(player));
            // db.getPoint(player, 0) selects a match of this player, which must hold 2 games.
            assertEquals(names[i], 2, db.getMatch(db.getPoint(player, 0), true).syncGameCount());
        }
    }

    @Test
    public void aSessionLogGoesIntoTheEmbeddedDatabaseThatItsNameOpens() throws Exception {
        zennenix.AnalyzeDialog d = new zennenix.AnalyzeDialog(frame, zennenix.AnalyzeDialog.FIBS_MODE);
        ((java.awt.TextField) PlayTest.field(d, zennenix.AnalyzeDialog.class, "playerNameField")).setText("me");
        String[][] typed = { { "logField", "src/test/resources/match/session.log" }, { "databaseField", "target/session.prp" } };
        // Deleting the .prp first makes the count start from zero.
        new File(typed[1][1]).delete();
        for (int i = 0; i < typed.length; i++) {
            java.awt.TextField field = (java.awt.TextField) PlayTest.field(d, zennenix.AnalyzeDialog.class, typed[i][0]);
            field.setText(typed[i][1]);
            // Firing an action from each field after setting its text reproduces the effect of
            // pressing Enter in it.
            d.actionPerformed(new java.awt.event.ActionEvent(field, java.awt.event.ActionEvent.ACTION_PERFORMED, ""));
        }
        PlayTest.press(d, zennenix.AnalyzeDialog.class, "importAllButton"); // its report is modal
        BoardState db = (BoardState) PlayTest.field(d, zennenix.AnalyzeDialog.class, "importer");
        // The import fills the database after the press returns, so the count is polled for up to
        // five seconds.
        for (int i = 0; i < 50 && db.getGameCount() < 2; i++)
            Thread.sleep(100);
        assertTrue(db instanceof zennenix.jdbc.GameDatabase);
        assertEquals(2, db.getGameCount());
        assertTrue(db.getGames().contains("carol"));
        // Closes the modal report that the import left open.
        closeDialogs();
    }

    /** Waits until the current database is another one than the given. */
    static BoardState opened(BoardState before) throws Exception {
        // Waits while there is no current database or it is still the one given. The wait lasts up
        // to 50 × 100 ms, after which assertNotSame fails.
        for (int i = 0; i < 50 && (DatabaseManager.getCurrentDatabase() == null || DatabaseManager.getCurrentDatabase() == before); i++)
            Thread.sleep(100);
        assertNotSame(before, DatabaseManager.getCurrentDatabase());
        return DatabaseManager.getCurrentDatabase();
    }

    @Test
    public void theMenuItemsOpenAndFillTheFilesChosen() throws Exception {
        // fresh clears menu.*; the file is deleted again so the new-database item creates it.
        fresh("menu.bgdb");
        new File("target/menu.bgdb").delete();
        PlayTest.later(BgbmainBundle.MI_newDB_SOP);
        pick("target/menu.bgdb");
        // Passing the current database makes opened wait until the new file's database replaces
        // it.
        BoardState db = opened(DatabaseManager.getCurrentDatabase());
        PlayTest.later(BgbmainBundle.MI_importMatch);
        pick("src/test/resources/match/fibs.gam");
        PlayTest.later(BgbmainBundle.MI_importMatchBulk);
        pick(list().getPath());
        showing(ReportWindow.class).dispose();
        // One match from fibs.gam plus three from the list gives 4.
        assertEquals(4, db.getGameCount());
        String[] items = { BgbmainBundle.MI_selectDB, BgbmainBundle.MI_selectDB_SOP, BgbmainBundle.MI_selectDB_JDBM };
        String[] files = { "target/menu.bdb", "target/menu.bgdb", "target/menu.bgdb" };
        // opened(db) needs a new database object each time, even when the same menu.bgdb file is
        // selected again. After reopening menu.bgdb, the count of 4 shows its matches were kept.
        for (int i = 0; i < items.length; i++) {
            PlayTest.later(items[i]);
            pick(files[i]);
            db = opened(db);
        }
        assertEquals("reopened", 4, db.getGameCount());
    }
}
