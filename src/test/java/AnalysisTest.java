/*
 * Drives the analysis dialogs through their menu commands and checks their answers, and runs the
 * command-line programs with their printed output captured. Each dialog test opens its window by
 * menu item, types into and reads its fields by name through reflection helpers, and clicks
 * buttons. It then polls the fields in short sleeps, because a result may show up later than the
 * click. The bearoff and rollout tests write their files under target and read them back through
 * the same dialogs.
 */
import static org.junit.Assert.*;

import java.awt.TextComponent;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

import zennenix.DoublingStrategyDialog;
import zennenix.KleinmanCountDialog;
import zennenix.bebop.Bebop;
import zennenix.bebop.BebopDialog;
import zennenix.bebop.BuildDialog;
import zennenix.equity.BearoffDatabase;
import zennenix.equity.MatchEquityDialog;

/** The analysis tools of the extras menu and their command lines. */
public class AnalysisTest extends FrameTest {
    /**
     * Reads the named field of the window, as declared in the given class, and returns its text
     * without surrounding blanks.
     */
    static String text(Object w, Class type, String field) throws Exception {
        return ((TextComponent) PlayTest.field(w, type, field)).getText().trim();
    }

    /** Waits until a text field of a window shows a text that contains the given one. */
    static String shows(Object w, Class type, String field, String part) throws Exception {
        // Polls every 100 ms for up to 50 tries, about five seconds, and returns the text as it
        // then stands even if the part never appeared, so the caller's assertion shows what was
        // there.
        for (int i = 0; i < 50 && text(w, type, field).indexOf(part) < 0; i++)
            Thread.sleep(100);
        return text(w, type, field);
    }

    @Test
    public void theDoublingStrategyTakesChancesOrTheResultOfARollout() throws Exception {
        zennenix.Position start = new zennenix.Position(new zennenix.Board());
        start.nameGreen = "alice"; // a position's record holds its players' names
        start.nameRed = "bob";
        start.whosOn = zennenix.Board.GREEN;
        zennenix.play.rollout.RolloutConfig config = new zennenix.play.rollout.RolloutConfig();
        config.setNoOfGames(36);
        // A 36-game rollout of the opening position, green on roll, runs here on the test's thread
        // and is written to target/start.rlx for the dialog to read.
        zennenix.play.rollout.RolloutJob2 job = new zennenix.play.rollout.RolloutJob2(start, config);
        job.run();
        electric.xml.Document rlx = new electric.xml.Document();
        rlx.setRoot(job.toElement());
        rlx.write(new File("target/start.rlx"));

        Class type = DoublingStrategyDialog.class;
        Window d = PlayTest.opens(BgbmainBundle.MI_doublingStrategy, type);
        PositionTest.type(d, type, "winSingleField", "50");
        PositionTest.type(d, type, "loseSingleField", "50");
        PositionTest.click(d, type, "calculateButton");
        // 0 to 0 in three points: without a double each side wins the match half the time
        assertEquals(50.0, Double.parseDouble(shows(d, type, "noDoubleField", "50")), 0.01);
        PositionTest.click(d, type, "readRolloutButton");
        pick("target/start.rlx");
        // The expected single-win value is green's cubeless win chance from that rollout as a
        // percent: an average of 0.52 gives 52.
        double wins = job.getCubelessEquity().getAverage().getMen(true) * 100;
        // Reading the file changes both fields, so the wait ends only when the win field holds the
        // rollout's value and the no-double result is back at 0.
        for (int i = 0; i < 50 && (Double.parseDouble(text(d, type, "noDoubleField")) != 0
                || Math.abs(Double.parseDouble(text(d, type, "winSingleField")) - wins) > 0.01); i++)
            Thread.sleep(100);
        assertEquals(wins, Double.parseDouble(text(d, type, "winSingleField")), 0.01);
        assertEquals(0, Double.parseDouble(text(d, type, "noDoubleField")), 0.01); // the old results are cleared
        PositionTest.click(d, type, "closeButton");
    }

    @Test
    public void theKleinmanCountFavoursTheShorterRace() throws Exception {
        Class type = KleinmanCountDialog.class;
        Window d = PlayTest.opens(BgbmainBundle.MI_kleinmanCount, type);
        PositionTest.type(d, type, "turnPipField", "80");
        PositionTest.type(d, type, "otherPipField", "90");
        // Waits for a result beginning with "0.", then asks only that the side on roll, 80 pips
        // against 90, be a clear favourite, above 0.6.
        double chance = Double.parseDouble(shows(d, type, "resultField", "0."));
        assertTrue(String.valueOf(chance), chance > 0.6 && chance < 1);
        PositionTest.click(d, type, "closeButton");
    }

    @Test
    public void theMatchEquityTablesLeaveTheTableOfPlayAlone() throws Exception {
        BearoffDatabase inPlay = BearoffDatabase.getInstance();
        Class type = MatchEquityDialog.class;
        MatchEquityDialog d = (MatchEquityDialog) PlayTest.opens(BgbmainBundle.showMatchEquityTables, type);
        // Opening the dialog must leave BearoffDatabase.getInstance() the same object that play
        // uses.
        assertSame(inPlay, BearoffDatabase.getInstance());
        String dynamic = text(d, type, "equityText");
        java.awt.Choice tables = (java.awt.Choice) PlayTest.field(d, type, "matchChoice");
        // The first entry of the table choice is a fixed table, so its text must differ from the
        // dynamic table shown when the dialog opens.
        assertFalse(dynamic.equals(choose(d, "matchChoice", tables.getItem(0))));
        PositionTest.click(d, type, "okButton");
    }

    @Test
    public void theSzaboTableIsTheDynamicOneAt26Percent() throws Exception {
        MatchEquityDialog d = (MatchEquityDialog) PlayTest.opens(BgbmainBundle.showMatchEquityTables, MatchEquityDialog.class);
        java.util.ResourceBundle labels = java.util.ResourceBundle.getBundle("zennenix.Res");
        // MatchEquityTable builds its type 3 as a dynamic table at a fixed 0.26 gammon rate, so
        // the dynamic table set to 26% must begin with the same text as the Szabo entry.
        String szabo = choose(d, "matchChoice", labels.getString("Szabo_26_Match_Equity"));
        choose(d, "matchChoice", labels.getString("Zennenix_Match_Equity"));
        assertTrue(choose(d, "gammonChoice", MatchEquityDialog.gammon26Label).startsWith(szabo));
        PositionTest.click(d, MatchEquityDialog.class, "okButton");
    }

    /** Picks an item of a choice of the equity dialog, as the user does, and returns the table it shows. */
    static String choose(final MatchEquityDialog d, String choice, final String item) throws Exception {
        final java.awt.Choice c = (java.awt.Choice) PlayTest.field(d, MatchEquityDialog.class, choice);
        // Choice.select fires no item event, so the event is sent by hand, both steps on the AWT
        // event thread; invokeAndWait returns after they have run, and only then is the table text
        // read.
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                c.select(item);
                d.itemStateChanged(new java.awt.event.ItemEvent(c, 0, c.getSelectedItem(), java.awt.event.ItemEvent.SELECTED));
            }
        });
        return text(d, MatchEquityDialog.class, "equityText");
    }

    @Test
    public void miscellaneousSettingsAreKeptOnOk() throws Exception {
        Class type = zennenix.MiscSettingsDialog.class;
        Window d = PlayTest.opens(BgbmainBundle.MI_miscConfig, type);
        ((java.awt.Choice) PlayTest.field(d, type, "numBestMovesChoice")).select("7");
        PositionTest.click(d, type, "okButton");
        // Waits up to three seconds for OK to hand the choice to BestMovesBox.
        for (int i = 0; i < 30 && zennenix.play.BestMovesBox.getNumBestMoves() != 7; i++)
            Thread.sleep(100);
        assertEquals(7, zennenix.play.BestMovesBox.getNumBestMoves());
    }

    /** Builds a bearoff database of up to three checkers through the build box. */
    static void build(String path) throws Exception {
        // The old file is deleted first, so a nonzero length can only come from the new build.
        new File(path).delete();
        Class type = BuildDialog.class;
        Window d = PlayTest.opens(BgbmainBundle.MI_bebopBld, type);
        PositionTest.type(d, type, "destinationField", path);
        PositionTest.type(d, type, "maxMenField", "3");
        PositionTest.click(d, type, "buildButton");
        // Allows up to ten seconds.
        for (int i = 0; i < 100 && new File(path).length() == 0; i++)
            Thread.sleep(100); // written at the end of the build
        assertTrue(new File(path).length() > 0);
    }

    @Test
    public void aBearoffDatabaseBuiltForThreeCheckersAnswersAQuery() throws Exception {
        String path = "target/bebop3.dat";
        build(path);
        Class type = BebopDialog.class;
        Window d = PlayTest.opens(BgbmainBundle.MI_bebopAsk, type);
        PositionTest.click(d, type, "selectDatabaseButton");
        pick(path);
        // blackDiceFields gets index six and whiteDiceFields index 5 - six, so on an unflipped
        // board the two checkers go to indexes 5 and 0.
        int six = ((Boolean) PlayTest.field(d, type, "boardFlipped")).booleanValue() ? 0 : 5; // the fields follow the board
        ((fbut.ui.IntegerField[]) PlayTest.field(d, type, "blackDiceFields"))[six].setValue(1);
        ((fbut.ui.IntegerField[]) PlayTest.field(d, type, "whiteDiceFields"))[5 - six].setValue(1);
        // the bottom side to move: one checker on its six point against one on the ace point; 27 of 36 rolls win
        PositionTest.click(d, type, "winningProbButton");
        String out = shows(d, type, "outputArea", "75.0000");
        assertTrue(out, out.indexOf("75.0000") >= 0);
        // a new build sets the checkers and the format again; the box still answers from its file
        build(path);
        // The output is cleared so that shows waits for a fresh answer instead of finding the
        // previous 75.0000.
        PositionTest.type(d, type, "outputArea", "");
        PositionTest.click(d, type, "winningProbButton");
        out = shows(d, type, "outputArea", "75.0000");
        assertTrue(out, out.indexOf("75.0000") >= 0);
        PositionTest.click(d, type, "closeButton");
    }

    @Test
    public void theRolloutOfARacePositionIsSavedAndReadBack() throws Exception {
        File dir = new File("target/rollout");
        dir.mkdirs();
        final File pos = new File(dir, "race.pos");
        File rlx = new File(dir, "race.rlx");
        rlx.delete();
        // A bare race: two green checkers on the 3 point and two red ones on the 4 point, with the
        // other 13 of each side borne off.
        zennenix.Board race = new zennenix.Board();
        race.clear();
        race.atPut(zennenix.Board.GREEN, 3, -2);
        race.atPut(zennenix.Board.GREEN, zennenix.Board.OFF, -13);
        race.atPut(zennenix.Board.RED, 4, 2);
        race.atPut(zennenix.Board.RED, zennenix.Board.OFF, 13);
        zennenix.jf.PosFileCodec.saveBoard(pos.getPath(), race, true);

        Class type = zennenix.play.rollout.RolloutStartBox.class;
        final zennenix.play.rollout.RolloutStartBox box = (zennenix.play.rollout.RolloutStartBox) PlayTest.opens(BgbmainBundle.rollout, type);
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                box.chooseFile(" race.pos", pos); // as a double click on the file's row
            }
        });
        PositionTest.click(box, type, "okButton"); // without a licence file: 36 games
        // The rollout writes race.rlx when it ends; up to thirty seconds are allowed.
        for (int i = 0; i < 300 && !rlx.exists(); i++)
            Thread.sleep(100);
        assertTrue(rlx.exists());
        type = zennenix.play.rollout.RolloutViewer.class;
        final Window viewer = PlayTest.showing(type);
        java.awt.Label equity = (java.awt.Label) PlayTest.field(viewer, type, "equityValue");
        for (int i = 0; i < 50 && equity.getText().length() == 0; i++)
            Thread.sleep(100);
        assertTrue(equity.getText().length() > 0); // the finished rollout is shown

        PlayTest.later(BgbmainBundle.showRollout);
        pick(rlx.getPath());
        final java.awt.List rows = (java.awt.List) PlayTest.field(viewer, type, "rolloutList");
        // Row 1 is the file loaded through showRollout, listed after the rollout just run, and its
        // text must be the bare file name.
        for (int i = 0; i < 50 && rows.getItemCount() < 2; i++)
            Thread.sleep(100);
        assertEquals("race.rlx", rows.getItem(1));
        // java.awt.List.select fires no item event either, so the click is imitated by calling the
        // viewer's listener with one, on the event thread.
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() { // as a click on the loaded row
                rows.select(1);
                ((java.awt.event.ItemListener) viewer).itemStateChanged(new java.awt.event.ItemEvent(rows,
                        java.awt.event.ItemEvent.ITEM_STATE_CHANGED, rows.getItem(1), java.awt.event.ItemEvent.SELECTED));
            }
        });
        // The loaded row must show the game count stored in the file, the 36 games of the run.
        assertEquals("its number of games", "36", ((java.awt.Label) PlayTest.field(viewer, type, "gamesValue")).getText());
        PositionTest.click(viewer, type, "okButton");
    }

    static String output(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The capturing stream flushes on each println, and the old System.out is restored in
        // finally even when the program throws, so later tests still print normally.
        System.setOut(new PrintStream(bytes, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }

    @Test
    public void theBearoffCommandLineBuildsAndAnswers() {
        final String path = "target/bebop-cli.dat";
        String out = output(new Runnable() {
            public void run() {
                // The printed answer must contain the same 75.0000 that the bearoff query dialog
                // shows in the test above.
                Bebop.main(new String[] { "-b", "-m", "3", "-f", path, "000001", "100000" });
            }
        });
        assertTrue(out, out.indexOf("75.0000") >= 0);
    }

    @Test
    public void theEquityProgramsRun() {
        String out = output(new Runnable() {
            public void run() {
                zennenix.equity.CubeVals.main(new String[0]);
                zennenix.equity.DynamicMatchEquity.main(new String[0]);
                zennenix.evaluator.EvaluatorTester.main(new String[] { "zennenix.cache.TachiEvaluator", "tachiai" });
            }
        });
        // Both headings must appear somewhere in the combined output, and the text must end with
        // "EvaluatorTest" and a line break, so all three programs ran through to the end.
        assertTrue(out, out.indexOf("minTakePoint") >= 0 && out.indexOf("MATCH  EQUITY TABLE") >= 0);
        assertTrue(out, out.endsWith("EvaluatorTest" + System.getProperty("line.separator")));
    }
}
