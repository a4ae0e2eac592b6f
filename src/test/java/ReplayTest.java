import static org.junit.Assert.*;

import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import fbut.ui.ModeEvent;
import zennenix.Board;
import zennenix.Game;
import zennenix.RecorderFrame;
import zennenix.gboard.BoardController;

/** Replay of match files from the main window. */
public class ReplayTest {
    static Zennenix frame;

    @BeforeClass
    public static void open() {
        frame = new Zennenix();
        ZennenixTest.closeDialogs();
    }

    @AfterClass
    public static void close() {
        frame.dispose();
    }

    static void press(RecorderFrame r, String button) throws Exception {
        Field f = RecorderFrame.class.getDeclaredField(button);
        f.setAccessible(true);
        r.modeChanged(new ModeEvent(f.get(r), 1));
    }

    static String points(Board b) {
        return b.boardLine() + " bar " + b.at(Board.RED, Board.BAR) + "/" + b.at(Board.GREEN, Board.BAR);
    }

    @Test
    public void replayReachesTheLastMoveOfEachFormat() throws Exception {
        String[][] files = { { "fibs.gam", BgbmainBundle.MI_replay }, { "alice_bob_club.mat", BgbmainBundle.MI_replayMat },
                { "match.cbg", BgbmainBundle.MI_replayGG }, { "match.sgg", BgbmainBundle.MI_replaySGG },
                { "macfibs.txt", BgbmainBundle.MI_replayMF } };
        for (int i = 0; i < files.length; i++) {
            RecorderFrame r = frame.replay(new java.io.File("src/test/resources/match", files[i][0]).getPath(), files[i][1]);
            assertNotNull(files[i][0], r);
            press(r, "lastGameButton");
            press(r, "lastMoveButton");
            Game g = r.getCurrentGame();
            assertEquals(files[i][0], g.moves.size() - 1, g.actMove);
            String expected = points(g.clone(g.moves.size() - 1));
            // the replay window moves the checkers on the main board with animation
            for (int n = 0; n < 30 && !expected.equals(points(BoardController.getInstance().getBoard())); n++)
                Thread.sleep(100);
            assertEquals(files[i][0], expected, points(BoardController.getInstance().getBoard()));
            r.dispose();
        }
    }
}
