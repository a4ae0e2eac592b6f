/*
 * Drives the position-database items of the main window the way a user would, and checks the
 * resulting PositionDB. The helpers fill text fields, click buttons and pick rows of a position
 * list on the AWT event thread. Each test then polls PositionDB.getActualBase() or a written file,
 * because the items finish on that thread after the call returns. Most polls run 50 rounds of 100
 * ms, so a step gets about 5 seconds. The first test relies on the database its earlier steps
 * create, so its steps must run in the order shown.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.EventQueue;
import java.awt.TextComponent;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.Test;

import zennenix.PositionDB;

/** The position database and editing positions, from the main window's handler. */
public class PositionTest extends FrameTest {
    /** Clicks a button of a window on the event thread. */
    static void click(Object w, Class type, String button) throws Exception {
        // Looks the button up by field name through PlayTest.field, so it can reach a component
        // the dialog does not expose.
        final Button b = (Button) PlayTest.field(w, type, button);
        // invokeLater returns without waiting, so a click whose handler blocks, for instance on a
        // modal dialog, does not stall the test thread.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
    }

    /**
     * Sets a text component's content through its field name on the event thread.
     */
    static void type(Object w, Class type, String field, final String text) throws Exception {
        final TextComponent f = (TextComponent) PlayTest.field(w, type, field);
        // invokeAndWait returns only after the text is set, so a click sent next sees the new
        // text.
        EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                f.setText(text);
            }
        });
    }

    /** Runs a position item and chooses the position at the index, as a double click on its row. */
    static void choose(String cmd, final int index) throws Exception {
        // PlayTest.opens runs the item and returns the ModalDialog it shows; the ModeEvent is then
        // posted to that dialog's modeChanged with the row index.
        final zennenix.ModalDialog d = (zennenix.ModalDialog) PlayTest.opens(cmd, zennenix.ModalDialog.class);
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                d.modeChanged(new fbut.ui.ModeEvent(d, 3, index));
            }
        });
    }

    /**
     * Polls until the active database holds count positions, for at most 50 × 100 ms, then asserts
     * the count so a timeout fails with both numbers.
     */
    static void waitFor(int count) throws Exception {
        for (int i = 0; i < 50 && PositionDB.getActualBase().count() != count; i++)
            Thread.sleep(100);
        assertEquals(count, PositionDB.getActualBase().count());
    }

    /** Fills the position editor that the item opens, and confirms it. */
    static void edit(String title) throws Exception {
        // The dialog is looked up by its class, so the editor must already be showing when edit
        // runs.
        Class type = zennenix.PositionEditDialog.class;
        Window d = PlayTest.showing(type);
        type(d, type, "titleField", title);
        type(d, type, "solutionArea", "run");
        click(d, type, "okButton");
    }

    @Test
    public void aPositionDatabaseIsFilledSavedAndOpenedAgain() throws Exception {
        // Any file left from an earlier run is removed first, so the new database starts empty.
        File file = new File("target/positions.pdb");
        file.delete();
        PlayTest.later(BgbmainBundle.MI_newPosDB);
        pick(file.getPath());
        // Waits for the new database to become active before importing into it.
        for (int i = 0; i < 50 && PositionDB.getActualBase() == null; i++)
            Thread.sleep(100);
        PlayTest.later(BgbmainBundle.MI_importPos);
        pick("system/BM.pos");
        // The position count traced through the steps runs 1 after the import, 2 after the append,
        // 3 after inserting at 0, 4 after importing at 1, and 3 after deleting row 1.
        waitFor(1);
        PlayTest.later(BgbmainBundle.MI_insertPos);
        edit("appended");
        waitFor(2);
        choose(BgbmainBundle.MI_insertAtPos, 0);
        edit("first");
        waitFor(3);
        choose(BgbmainBundle.MI_importAtPos, 1);
        pick("system/BM.pos");
        waitFor(4);
        choose(BgbmainBundle.MI_deletePos, 1);
        waitFor(3);
        choose(BgbmainBundle.MI_editPos, 2);
        edit("edited");
        // The edit does not change the count, so the loop waits for the title at index 2 instead.
        for (int i = 0; i < 50 && !"edited".equals(PositionDB.getActualBase().positionAt(2).title); i++)
            Thread.sleep(100);
        frame.command(BgbmainBundle.MI_save);
        // The active database is kept so the reopen can be recognised as a different object.
        PositionDB saved = PositionDB.getActualBase();
        PlayTest.later(BgbmainBundle.MI_selectPosDB);
        pick(file.getPath());
        // Reopening the same file is complete once the active base is no longer the saved object.
        for (int i = 0; i < 50 && PositionDB.getActualBase() == saved; i++)
            Thread.sleep(100);
        PositionDB back = PositionDB.getActualBase();
        assertNotSame(saved, back);
        // The reloaded file must keep the count and the order, with "first" at 0 and "edited" at
        // 2.
        assertEquals(3, back.count());
        assertEquals("first", back.positionAt(0).title);
        assertEquals("edited", back.positionAt(2).title);
        File copy = new File("target/copy.pdb");
        copy.delete();
        PlayTest.later(BgbmainBundle.MI_saveAs);
        pick(copy.getPath());
        // A written copy is detected by its length, since the file was deleted beforehand.
        for (int i = 0; i < 50 && copy.length() == 0; i++)
            Thread.sleep(100);
        assertTrue(copy.length() > 0);
    }

    @Test
    public void aPositionIsShownExportedAndTheDatabaseInfoEdited() throws Exception {
        // The database is built in memory and made active, so this test does not depend on the
        // first one.
        PositionDB base = new PositionDB("target/shown.pdb");
        zennenix.Position p = new zennenix.Position();
        assertTrue(zennenix.jf.PosFileCodec.loadPosition("system/BM.pos", p));
        p.question = "what now?";
        p.solution = "run";
        // An empty result board differs from the loaded board, so the toggle is seen to switch
        // what is shown.
        p.result = new zennenix.Board();
        p.result.emptyBoard();
        base.addPosition(p);
        PositionDB.setActualBase(base);
        choose(BgbmainBundle.MI_showPos, 0);
        zennenix.PositionShowDialog show = (zennenix.PositionShowDialog) PlayTest.showing(zennenix.PositionShowDialog.class);
        zennenix.gboard.BoardController board = zennenix.gboard.BoardController.getInstance();
        assertEquals(p.board.boardLine(), board.getBoard().boardLine());
        click(show, zennenix.PositionShowDialog.class, "toggle");
        // The toggle is clicked with invokeLater, so the board is polled for up to 3 seconds.
        for (int i = 0; i < 30 && !p.result.boardLine().equals(board.getBoard().boardLine()); i++)
            Thread.sleep(100);
        assertEquals(p.result.boardLine(), board.getBoard().boardLine());
        show.dispose();
        File exported = new File("target/exported.pos");
        exported.delete();
        choose(BgbmainBundle.MI_exportPos, 0);
        pick(exported.getPath());
        for (int i = 0; i < 50 && exported.length() == 0; i++)
            Thread.sleep(100);
        zennenix.Position back = new zennenix.Position();
        assertTrue(zennenix.jf.PosFileCodec.loadPosition(exported.getPath(), back));
        assertEquals(p.board.boardLine(), back.board.boardLine());
        // Index 0 opens the introduction and index 1 the comment, so they get "text 0" and "text
        // 1".
        String[] items = { BgbmainBundle.MI_showIntro, BgbmainBundle.MI_showComment };
        for (int i = 0; i < items.length; i++) {
            Window d = PlayTest.opens(items[i], zennenix.PositionDBInfoDialog.class);
            type(d, zennenix.PositionDBInfoDialog.class, "text", "text " + i);
            click(d, zennenix.PositionDBInfoDialog.class, "ok");
        }
        // The comment is written last, so once it reads "text 1" the introduction is asserted
        // straight after.
        for (int i = 0; i < 30 && !"text 1".equals(base.getComment()); i++)
            Thread.sleep(100);
        assertEquals("text 0", base.getIntroduction());
        assertEquals("text 1", base.getComment());
    }

    @Test
    public void theEditedBoardIsPlayedOn() throws Exception {
        // Sets up a human against the tachiAi type before a game is started from the editor.
        PlayTest.bots(zennenix.play.GameInfo.humanType, zennenix.play.GameInfo.tachiAiType);
        zennenix.Position p = new zennenix.Position();
        assertTrue(zennenix.jf.PosFileCodec.loadPosition("system/BM.pos", p));
        zennenix.gboard.BoardController.getInstance().setBoard(p.board); // the board the dialog edits
        Window d = PlayTest.opens(BgbmainBundle.MI_editCurPos, zennenix.EditPositionDialog.class);
        click(d, zennenix.EditPositionDialog.class, "startGameButton");
        for (int i = 0; i < 50 && frame.game == null; i++)
            Thread.sleep(100);
        PlayTest.behindTheCheck();
        // The new game's position board must come to equal the board the dialog was opened on.
        for (int i = 0; i < 50 && !p.board.boardLine().equals(frame.game.getPosBoard().boardLine()); i++)
            Thread.sleep(100);
        assertEquals(p.board.boardLine(), frame.game.getPosBoard().boardLine());
        PlayTest.behindTheCheck();
        PlayTest.stop();
    }
}
