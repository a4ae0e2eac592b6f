/*
 * Opens match files through the main window in several formats and checks what the replay window
 * and the conversion tools produce. Replays run through frame.replay, which returns a
 * RecorderFrame; its private buttons are pressed by reflection. Board state is compared through
 * points, and the main board is polled because the replay moves checkers with animation. Files are
 * written under target or the working folder and checked by length or by parsing them back.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.lang.reflect.Field;

import org.junit.Test;

import fbut.ui.ModeEvent;
import zennenix.AnalyzeDialog;
import zennenix.Board;
import zennenix.Game;
import zennenix.Match;
import zennenix.MatchParser2;
import zennenix.RecorderFrame;
import zennenix.gboard.BoardController;

/** Match files from the main window: replay, conversion, session logs. */
public class ReplayTest extends FrameTest {
    /**
     * Reads the private component field by name and sends it to modeChanged as the event source,
     * as the window's own button would.
     */
    static void press(RecorderFrame r, String button) throws Exception {
        Field f = RecorderFrame.class.getDeclaredField(button);
        f.setAccessible(true);
        r.modeChanged(new ModeEvent(f.get(r), 1));
    }

    /**
     * Adds the bar counts of both sides to the board line, so two boards compare equal only when
     * their bars agree too.
     */
    static String points(Board b) {
        return b.boardLine() + " bar " + b.at(Board.RED, Board.BAR) + "/" + b.at(Board.GREEN, Board.BAR);
    }

    @Test
    public void replayReachesTheLastMoveOfEachFormat() throws Exception {
        // Each row pairs a file under src/test/resources/match with the menu item that replays its
        // format.
        String[][] files = { { "fibs.gam", BgbmainBundle.MI_replay }, { "alice_bob_club.mat", BgbmainBundle.MI_replayMat },
                { "match.cbg", BgbmainBundle.MI_replayGG }, { "match.sgg", BgbmainBundle.MI_replaySGG },
                { "macfibs.txt", BgbmainBundle.MI_replayMF } };
        for (int i = 0; i < files.length; i++) {
            RecorderFrame r = frame.replay(new File("src/test/resources/match", files[i][0]).getPath(), files[i][1]);
            assertNotNull(files[i][0], r);
            // Jumping to the last game before the last move makes the checks apply to the end of
            // the whole match.
            press(r, "lastGameButton");
            press(r, "lastMoveButton");
            Game g = r.getCurrentGame();
            // The current move must be the last index; a game with 30 moves must sit at 29.
            assertEquals(files[i][0], g.moves.size() - 1, g.actMove);
            String expected = points(g.clone(g.moves.size() - 1));
            // the replay window moves the checkers on the main board with animation
            String shown = points(BoardController.getInstance().getBoard());
            // Polls the animated main board for up to 50 × 100 ms before the final comparison.
            for (int n = 0; n < 50 && !expected.equals(shown); n++) {
                Thread.sleep(100);
                shown = points(BoardController.getInstance().getBoard());
            }
            assertEquals(files[i][0], expected, shown);
            r.dismiss(false);
        }
    }

    @Test
    public void anEditedMatchIsSavedToTheChosenFile() throws Exception {
        // The copy is opened by its bare name, so the replay resolves it against the working
        // folder.
        File bare = new File("replayed.mat"); // in the working folder, named without a folder
        java.nio.file.Files.copy(new File("src/test/resources/match/round_one.mat").toPath(), bare.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        File saved = new File("target/replayed.txt");
        saved.delete();
        try {
            final RecorderFrame r = frame.replay(bare.getName(), BgbmainBundle.MI_replayMat);
            r.getCurrentGame().dirty = true; // as a changed comment leaves it
            // dismiss waits for a save location, so it runs on its own thread while the test
            // thread answers through pick.
            new Thread() {
                public void run() {
                    r.dismiss(false); // asks where to save
                }
            }.start();
            pick(saved.getPath());
            for (int i = 0; i < 50 && saved.length() == 0; i++)
                Thread.sleep(100);
            assertTrue(saved.length() > 0);
        } finally {
            // The copy in the working folder is removed even when an assertion fails.
            bare.delete();
        }
    }

    @Test
    public void bulkConversionWritesMatFilesIntoTheListedDirectory() throws Exception {
        File dir = new File("target/bulk");
        dir.mkdirs();
        File list = new File(dir, "list.txt");
        FileWriter w = new FileWriter(list);
        // The list's first line names the output directory; each further line is an input file.
        w.write(dir.getPath() + "\nsrc/test/resources/match/match.cbg\nsrc/test/resources/match/session.log\n");
        w.close();
        zennenix.ReportWindow r = frame.convertBulk(list.getPath(), true);
        r.dispose();
        Match back = new Match();
        // The .cbg input must come back as match.mat in the listed directory, parseable with two
        // games.
        assertTrue(new MatchParser2(new File(dir, "match.mat").getPath(), back).isValid());
        assertEquals(2, back.syncGameCount());
    }

    @Test
    public void logAnalysisListsTheMatchesOfTheLog() throws Exception {
        AnalyzeDialog d = new AnalyzeDialog(frame, AnalyzeDialog.FIBS_MODE);
        // loadLog is private, so it is reached by reflection and returns a Boolean.
        Method load = AnalyzeDialog.class.getDeclaredMethod("loadLog", String.class);
        load.setAccessible(true);
        Field name = AnalyzeDialog.class.getDeclaredField("playerNameField");
        name.setAccessible(true);
        ((java.awt.TextField) name.get(d)).setText("me");
        assertEquals(Boolean.TRUE, load.invoke(d, "src/test/resources/match/session.log"));
        Field list = AnalyzeDialog.class.getDeclaredField("matchList");
        list.setAccessible(true);
        assertEquals(2, ((java.awt.List) list.get(d)).getItemCount());
        d.dispose();
    }
}
