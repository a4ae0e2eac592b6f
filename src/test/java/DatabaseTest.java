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
    @AfterClass
    public static void forget() {
        DatabaseManager.closeDatabase();
    }

    /** Opens a fresh database of the kind its name gives, as the chooser does with the chosen file. */
    static BoardState fresh(String name) throws Exception {
        File f = new File("target", name);
        f.delete();
        return DatabaseManager.openDatabase(f.getPath(), null);
    }

    @Test
    public void bulkImportFillsEachLocalKindAndItsReports() throws Exception {
        File list = new File("target/import.txt");
        FileWriter w = new FileWriter(list);
        w.write("src/test/resources/match/match.cbg\nsrc/test/resources/match/fibs.gam\n");
        w.close();
        String[] kinds = { "matches.bgdb", "matches.bdb" };
        for (int i = 0; i < kinds.length; i++) {
            BoardState db = fresh(kinds[i]);
            frame.importBulk(list.getPath()).dispose();
            assertEquals(kinds[i], 2, db.getGameCount());
            assertTrue(kinds[i], db.getGames().contains("alice"));
            ReportWindow r = (ReportWindow) PlayTest.opens(frame, BgbmainBundle.MI_DBStatMatchlen, ReportWindow.class);
            r.dispose();
            PlayTest.opens(frame, BgbmainBundle.MI_DBInfo, ReportWindow.class).dispose();
        }
    }
}
