import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;

import org.junit.AfterClass;
import org.junit.Test;

import zennenix.Board;
import zennenix.QuitDialog;
import zennenix.play.GameContext;
import zennenix.play.GameInfo;

/**
 * Play from the main window's handler. Without a licence a game stops after its first move;
 * the tests give each game the move limit that a granted check gives.
 */
public class PlayTest extends FrameTest {
    /** A game left by a test may wait in its result box and hold the game's lock that a new game's start needs. */
    @org.junit.Before
    public void answerLeftDialogs() {
        closeDialogs();
    }

    @AfterClass
    public static void stop() {
        if (frame.game != null)
            frame.game.stopGame(false);
    }

    /**
     * Lets the game in play run past the licence's move limit: waits for the message that the
     * refused check shows as the game starts, and closes it.
     */
    static void behindTheCheck() throws Exception {
        Field limit = GameContext.class.getDeclaredField("startRollValue");
        limit.setAccessible(true);
        for (int n = 0; n < 50; n++) {
            if (frame.game != null)
                limit.setInt(frame.game, 1923);
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (ws[i] instanceof Dialog && ws[i].isShowing() && !(ws[i] instanceof QuitDialog)) {
                    ws[i].dispose();
                    return;
                }
            Thread.sleep(100);
        }
    }

    static void bots(String green, String red) {
        frame.gameInfo.setAgentType(-1, green);
        frame.gameInfo.setAgentType(1, red);
        frame.gameInfo.setVisible(false);
    }

    @Test
    public void computersPlayAGameToItsEnd() throws Exception {
        bots(GameInfo.tachiAiType, GameInfo.pubevalType);
        frame.command(BgbmainBundle.MI_newGame);
        GameContext game = frame.game;
        assertNotNull(game);
        for (int i = 0; i < 600 && frame.game != null; i++) {
            behindTheCheck();
            Thread.sleep(100);
        }
        assertNull("still playing", frame.game);
        zennenix.Game g = game.getMatch().getGame(0);
        assertTrue(g.moves.size() > 20);
        Board end = g.clone(g.moves.size() - 1);
        assertTrue(end.hasWon(Board.GREEN) || end.hasWon(Board.RED));
        assertEquals(1, game.getGreenScore() + game.getRedScore() > 0 ? 1 : 0);
    }

    @Test
    public void quitGameAsksAndStops() throws Exception {
        bots(GameInfo.humanType, GameInfo.tachiAiType);
        frame.command(BgbmainBundle.MI_newGame);
        assertNotNull(frame.game);
        behindTheCheck();
        new Thread() {
            public void run() {
                frame.command(BgbmainBundle.MI_quitGame);
            }
        }.start();
        QuitDialog q = null;
        for (int i = 0; i < 50 && q == null; i++) {
            Thread.sleep(100);
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (ws[j] instanceof QuitDialog && ws[j].isShowing())
                    q = (QuitDialog) ws[j];
        }
        assertNotNull(q);
        q.actionPerformed(new ActionEvent(ZennenixTest.button(q, yes()), 0, ""));
        for (int i = 0; i < 30 && frame.game != null; i++)
            Thread.sleep(100);
        assertNull(frame.game);
    }

    @Test
    public void quitMatchAlsoDropsTheStoredScores() throws Exception {
        bots(GameInfo.humanType, GameInfo.tachiAiType);
        frame.gameInfo.setStoredValue(-1, 2);
        frame.command(BgbmainBundle.MI_newGame);
        behindTheCheck();
        QuitDialog q = (QuitDialog) opens(BgbmainBundle.quitMatch, QuitDialog.class);
        q.actionPerformed(new ActionEvent(ZennenixTest.button(q, yes()), 0, ""));
        for (int i = 0; i < 30 && frame.game != null; i++)
            Thread.sleep(100);
        assertNull(frame.game);
        assertEquals(0, frame.gameInfo.getStoredValue(-1));
    }

    static String yes() {
        return java.util.ResourceBundle.getBundle("zennenix.Res").getString("Yes").trim();
    }

    @Test
    public void gameOptionsAreKeptInTheGameSettings() {
        boolean cube = frame.gameInfo.isCubeAllowedForBoth(), jacoby = frame.gameInfo.useJacobyEnabled();
        boolean nack = frame.gameInfo.isNackGammon();
        frame.command(BgbmainBundle.MI_useCube);
        frame.command(BgbmainBundle.MI_jacoby);
        frame.command(BgbmainBundle.MI_nackGammon);
        assertEquals(!cube, frame.gameInfo.isCubeAllowedForBoth());
        assertEquals(!jacoby, frame.gameInfo.useJacobyEnabled());
        assertEquals(!nack, frame.gameInfo.isNackGammon());
        frame.command(BgbmainBundle.MI_useCube);
        frame.command(BgbmainBundle.MI_jacoby);
        frame.command(BgbmainBundle.MI_nackGammon);
    }

    @Test
    public void anInterruptedMatchContinuesWithItsScoresAndItsGame() throws Exception {
        bots(GameInfo.humanType, GameInfo.humanType);
        zennenix.Settings.setString("General", "bmbPickUpDice", "true"); // a move ends the turn
        frame.gameInfo.setMatchLength(5);
        frame.startGame(frame.gameInfo, null);
        behindTheCheck();
        GameContext game = frame.game;
        java.util.Vector moves = new java.util.Vector();
        int first = 0;
        for (int i = 0; i < 50 && moves.size() == 0; i++) {
            Thread.sleep(100);
            try {
                first = game.getPlayerOnTurn();
            } catch (NullPointerException e) {
                continue; // no one on turn yet
            }
            Object human = first == Board.GREEN ? game.getGreenPlayer() : game.getRedPlayer();
            moves = (java.util.Vector) field(human, zennenix.play.HumanPlayer.class, "allowedMoves");
        }
        zennenix.gboard.BoardController.getInstance().selectMove((zennenix.Move) moves.elementAt(0));
        for (int i = 0; i < 50 && (game.getPlayerOnTurn() == first || game.getCurrentGame().moves.size() == 0); i++)
            Thread.sleep(100);
        String board = game.getBoard().boardLine();
        game.setGreenScore(2);
        game.setRedScore(3);
        frame.command(BgbmainBundle.MI_freezeMatch);
        assertNull(frame.game);
        assertEquals(2, frame.gameInfo.getStoredValue(-1));
        assertEquals(3, frame.gameInfo.getStoredValue(1));
        frame.command(BgbmainBundle.MI_contMatch);
        behindTheCheck();
        for (int i = 0; i < 50 && !board.equals(frame.game.getBoard().boardLine()); i++)
            Thread.sleep(100);
        assertEquals("the frozen board", board, frame.game.getBoard().boardLine());
        assertEquals("the other side to roll", -first, frame.game.getPlayerOnTurn());
        assertEquals("the frozen game with its move", 1, frame.game.getMatch().syncGameCount());
        assertEquals(1, frame.game.getCurrentGame().moves.size());
        assertEquals(2, frame.game.getGreenScore());
        assertEquals(3, frame.game.getRedScore());
        frame.game.stopGame(false);
        frame.startGame(frame.gameInfo, null); // a new match, frozen before its first move
        behindTheCheck();
        frame.command(BgbmainBundle.MI_freezeMatch);
        assertFalse("no older match to continue", new java.io.File(Zennenix.FROZEN_MATCH).exists());
        frame.gameInfo.setStoredValue(-1, 0); // later games start at 0-0
        frame.gameInfo.setStoredValue(1, 0);
    }

    @Test
    public void theEditedPositionIsClickedOnTheBoard() throws Exception {
        stop();
        closeDialogs(); // none covers the board
        bots(GameInfo.humanType, GameInfo.humanType); // no one moves before the position is read
        zennenix.gboard.BoardController bc = zennenix.gboard.BoardController.getInstance();
        Board start = new Board();
        start.initial();
        bc.setBoard(start);
        Window d = opens(BgbmainBundle.MI_editCurPos, zennenix.EditPositionDialog.class);
        d.setLocation(frame.getX() + frame.getWidth(), 0); // beside the board, as the user moves it
        java.awt.Robot robot = new java.awt.Robot();
        robot.waitForIdle();
        click(robot, bc, 6, true); // takes one of red's checkers off
        click(robot, bc, 5, false); // and puts it there
        Thread.sleep(500);
        GameContext before = frame.game;
        PositionTest.click(d, zennenix.EditPositionDialog.class, "startGameButton");
        for (int i = 0; i < 50 && frame.game == before; i++)
            Thread.sleep(100);
        behindTheCheck(); // the game sets its board once the check's message is closed
        start.move(Board.RED, 6, 5);
        for (int i = 0; i < 50 && !start.boardLine().equals(frame.game.getBoard().boardLine()); i++)
            Thread.sleep(100);
        assertEquals(start.boardLine(), frame.game.getBoard().boardLine());
        stop();
    }

    /** Clicks on the board's point of red with the mouse, as the user does; with Alt to take a checker off. */
    static void click(java.awt.Robot robot, zennenix.gboard.BoardController bc, int point, boolean alt) {
        java.awt.Component c = bc.getComponent();
        int x = 0, y = 0, n = 0;
        for (int i = 0; i < c.getWidth(); i += 2)
            for (int j = 0; j < c.getHeight(); j += 2)
                if (bc.getPointAt(Board.RED, i, j) == point) {
                    x += i;
                    y += j;
                    n++;
                }
        java.awt.Point at = c.getLocationOnScreen();
        robot.mouseMove(at.x + x / n, at.y + y / n);
        if (alt)
            robot.keyPress(java.awt.event.KeyEvent.VK_ALT);
        robot.mousePress(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(java.awt.event.InputEvent.BUTTON1_DOWN_MASK);
        if (alt)
            robot.keyRelease(java.awt.event.KeyEvent.VK_ALT);
        robot.waitForIdle();
    }

    /** Runs a command as its item does, on the event thread, and returns the window of that type it opens. */
    static Window opens(final String cmd, Class type) throws Exception {
        return opens(frame, cmd, type);
    }

    static Window opens(final Zennenix frame, final String cmd, Class type) throws Exception {
        later(frame, cmd);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(100);
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (type.isInstance(ws[j]) && ws[j].isShowing())
                    return ws[j];
        }
        fail("no " + type.getName());
        return null;
    }

    /** Runs a command as its item does, on the event thread, without waiting. */
    static void later(String cmd) {
        later(frame, cmd);
    }

    static void later(final Zennenix frame, final String cmd) {
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                frame.command(cmd);
            }
        });
    }

    @Test
    public void analysisAndSetupBoxesOpenOnThePosition() throws Exception {
        opens(BgbmainBundle.MI_evalPos, zennenix.play.EvalDialog.class).dispose();
        zennenix.play.BestMovesBox box = (zennenix.play.BestMovesBox) opens(BgbmainBundle.MI_bestMove,
                zennenix.play.BestMovesBox.class);
        // no move ranked, as before the evaluation ends or on a board without dice: Show has none to show
        box.actionPerformed(new ActionEvent(field(box, zennenix.play.BestMovesBox.class, "showButton"), ActionEvent.ACTION_PERFORMED, ""));
        box.dispatchEvent(new java.awt.event.WindowEvent(box, java.awt.event.WindowEvent.WINDOW_CLOSING));
        opens(BgbmainBundle.MI_seed, zennenix.play.SeedDialog.class).dispose();
        opens(BgbmainBundle.MI_configPl, zennenix.play.ConfigDialog.class).dispose();
        opens(BgbmainBundle.MI_mips, zennenix.play.PerformanceDialog.class).dispose();
    }

    @Test
    public void aCommentGoesToTheMove() throws Exception {
        bots(GameInfo.humanType, GameInfo.tachiAiType);
        frame.command(BgbmainBundle.MI_newGame);
        behindTheCheck();
        fbut.ui.InputDialog d = (fbut.ui.InputDialog) opens(BgbmainBundle.MI_insComment, fbut.ui.InputDialog.class);
        final java.awt.TextComponent text = (java.awt.TextComponent) find(d, java.awt.TextComponent.class);
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                text.setText("a bold opening");
            }
        });
        final java.awt.Button ok = ZennenixTest.button(d, java.util.ResourceBundle.getBundle("fbut.ui.Res").getString("OK").trim());
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, "OK"));
            }
        });
        // the handler stores the comment once the dialog has closed
        for (int i = 0; i < 30 && !frame.game.getCurrentGame().comment.contains("a bold opening"); i++)
            Thread.sleep(100);
        assertTrue(frame.game.getCurrentGame().comment.contains("a bold opening"));
        frame.game.stopGame(false);
    }

    static java.awt.Component find(java.awt.Container c, Class type) {
        java.awt.Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (type.isInstance(cs[i]))
                return cs[i];
            if (cs[i] instanceof java.awt.Container && find((java.awt.Container) cs[i], type) != null)
                return find((java.awt.Container) cs[i], type);
        }
        return null;
    }

    @Test
    public void theComputerFinishesTheHumansGame() throws Exception {
        GameContext game = humanToMove(GameInfo.pubevalType);
        frame.command(BgbmainBundle.MI_finishGame);
        for (int i = 0; i < 600 && frame.game != null; i++) {
            behindTheCheck();
            Thread.sleep(100);
        }
        assertNull("still playing", frame.game);
        assertTrue(game.getGreenScore() + game.getRedScore() > 0);
    }

    /** Starts a new game of the human (green) against the computer and waits until the human is to move. */
    static GameContext humanToMove(String computer) throws Exception {
        bots(GameInfo.humanType, computer);
        frame.command(BgbmainBundle.MI_newGame);
        GameContext game = frame.game;
        behindTheCheck();
        for (int i = 0; i < 50 && !humanOnTurn(game); i++)
            Thread.sleep(100);
        return game;
    }

    static boolean humanOnTurn(GameContext game) {
        try {
            return game.getPlayerOnTurn() == Board.GREEN;
        } catch (NullPointerException e) {
            return false; // no one on turn yet
        }
    }

    static Object field(Object o, Class c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void theHumanMovesTakesBackAndDoubles() throws Exception {
        bots(GameInfo.humanType, GameInfo.tachiAiType);
        boolean cube = frame.gameInfo.isCubeAllowedForBoth();
        frame.gameInfo.setUseCube(true);
        zennenix.Settings.setString("General", "bmbPickUpDice", "true");
        frame.command(BgbmainBundle.MI_newGame);
        GameContext game = frame.game;
        behindTheCheck();
        zennenix.play.HumanPlayer human = (zennenix.play.HumanPlayer) game.getGreenPlayer();
        boolean undone = false;
        for (int i = 0; i < 300; i++) {
            Thread.sleep(100);
            if (!humanOnTurn(game) || !((Boolean) field(human, zennenix.play.HumanPlayer.class, "active")).booleanValue())
                continue;
            int state = ((Integer) field(human, zennenix.play.Agent.class, "state")).intValue();
            if (state == 2 && undone)
                break;
            if (state == 2) {
                human.diceSelected(null); // a click on the dice: roll
                continue;
            }
            java.util.Vector moves = (java.util.Vector) field(human, zennenix.play.HumanPlayer.class, "allowedMoves");
            if (moves.size() == 0)
                continue;
            zennenix.Move m = (zennenix.Move) moves.elementAt(0);
            if (!undone) {
                String before = game.getBoard().boardLine();
                zennenix.Settings.setString("General", "bmbPickUpDice", "false");
                zennenix.gboard.BoardController.getInstance().selectMove(m);
                assertFalse(before.equals(zennenix.gboard.BoardController.getInstance().getBoard().boardLine()));
                frame.command(BgbmainBundle.MI_undo);
                assertEquals(before, zennenix.gboard.BoardController.getInstance().getBoard().boardLine());
                zennenix.Settings.setString("General", "bmbPickUpDice", "true");
                undone = true;
            }
            zennenix.gboard.BoardController.getInstance().selectMove(m);
        }
        assertTrue(undone);
        frame.command(BgbmainBundle.MI_doubleGame);
        // the computer takes (the cube shows 2) or drops (the game ends with a point for the human)
        for (int i = 0; i < 100 && frame.game != null && game.getBoard().getCube() != 2; i++)
            Thread.sleep(100);
        assertTrue(game.getBoard().getCube() == 2 || game.getGreenScore() == 1);
        if (frame.game != null)
            frame.game.stopGame(false);
        frame.gameInfo.setUseCube(cube);
    }

    @Test
    public void theTutorQuestionsAPoorMove() throws Exception {
        Class type = zennenix.play.tutor.TutorConfigBox.class;
        Window box = opens(BgbmainBundle.setupTutor, type);
        ((java.awt.Checkbox) field(box, type, "commentMovesBox")).setState(true);
        PositionTest.type(box, type, "toleranceField", "-1"); // every move falls short of the best by more
        PositionTest.click(box, type, "okButton");
        zennenix.play.tutor.TutorConfig config = zennenix.play.tutor.TutorConfig.getInstance();
        for (int i = 0; i < 30 && !config.isCommentMoves(); i++)
            Thread.sleep(100);
        boolean cube = ((Boolean) field(frame.gameInfo, GameInfo.class, "useCube")).booleanValue();
        frame.gameInfo.setUseCube(false); // no double of the computer's waits for an answer
        try {
            zennenix.Settings.setString("General", "bmbPickUpDice", "true");
            GameContext game = humanToMove(GameInfo.tachiAiType);
            zennenix.play.HumanPlayer human = (zennenix.play.HumanPlayer) game.getGreenPlayer();
            java.util.Vector moves = new java.util.Vector();
            for (int i = 0; i < 100 && moves.size() == 0; i++) {
                Thread.sleep(100);
                if (((Boolean) field(human, zennenix.play.HumanPlayer.class, "active")).booleanValue()
                        && ((Integer) field(human, zennenix.play.Agent.class, "state")).intValue() == 2)
                    human.diceSelected(null); // a click on the dice: roll
                moves = (java.util.Vector) field(human, zennenix.play.HumanPlayer.class, "allowedMoves");
            }
            // Behind the tutor's licence check, which refuses here: the tutor is asked for the
            // best moves as HumanPlayer asks it when the check grants the tutor.
            final zennenix.play.tutor.Tutor tutor = new zennenix.play.tutor.Tutor();
            Thread roll = new Thread() {
                public void run() {
                    tutor.requestBestMove(game);
                }
            };
            synchronized (field(tutor, zennenix.play.tutor.Tutor.class, "lock")) { // holds the worker at its evaluation's end
                tutor.requestEval(game); // the cube question at the turn's start
                Thread.sleep(300);
                roll.start(); // the roll asks for the best moves while the cube is still evaluated
                Thread.sleep(300);
            }
            roll.join();
            Field f = zennenix.play.HumanPlayer.class.getDeclaredField("tutor");
            f.setAccessible(true);
            f.set(human, tutor);
            f = zennenix.play.HumanPlayer.class.getDeclaredField("tutorState");
            f.setAccessible(true);
            f.setInt(human, 3); // STATE_CHECK_MOVE
            final zennenix.Move m = (zennenix.Move) moves.elementAt(0);
            new Thread() {
                public void run() {
                    zennenix.gboard.BoardController.getInstance().selectMove(m);
                }
            }.start();
            Dialog question = (Dialog) showing(zennenix.play.BestMovesBox.class);
            assertEquals(java.util.ResourceBundle.getBundle("zennenix.play.Res").getString("ZenneNix Tutor Warning"),
                    question.getTitle());
            question.dispatchEvent(new java.awt.event.WindowEvent(question, java.awt.event.WindowEvent.WINDOW_CLOSING));
        } finally {
            config.setCommentMoves(false);
            config.setTolerance(0.03);
            config.save();
            stop();
            frame.gameInfo.setUseCube(cube);
        }
    }

    /** Presses a button of a dialog on the event thread. */
    static void press(final java.awt.event.ActionListener d, Class type, String button) throws Exception {
        final Object b = field(d, type, button);
        java.awt.EventQueue.invokeLater(new Runnable() {
            public void run() {
                d.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, ""));
            }
        });
    }

    /** Starts a one-point match of two computers from NewMatchDialog and waits for its result box. */
    static zennenix.play.MatchDialog playAMatch() throws Exception {
        stop();
        bots(GameInfo.tachiAiType, GameInfo.pubevalType);
        frame.gameInfo.setVisible(true);
        zennenix.gboard.CustomizeDialog.setQuick(true); // moves without animation
        frame.gameInfo.setMatchLength(1);
        frame.gameInfo.setSavedFlag(false);
        frame.gameInfo.setStoredValue(-1, 0);
        frame.gameInfo.setStoredValue(1, 0);
        Window d = opens(BgbmainBundle.MI_newMatch, zennenix.play.NewMatchDialog.class);
        press((java.awt.event.ActionListener) d, zennenix.play.NewMatchDialog.class, "okButton");
        for (int i = 0; i < 50 && frame.game == null; i++)
            Thread.sleep(100);
        assertEquals(1, frame.game.getMatchLength());
        behindTheCheck();
        zennenix.play.MatchDialog result = null;
        for (int i = 0; i < 1200 && result == null; i++) {
            Thread.sleep(100);
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (ws[j] instanceof zennenix.play.MatchDialog && ws[j].isShowing())
                    result = (zennenix.play.MatchDialog) ws[j];
        }
        zennenix.gboard.CustomizeDialog.setQuick(false);
        assertNotNull(result);
        assertNotNull("the match is over", field(result, zennenix.play.MatchDialog.class, "replayButton"));
        return result;
    }

    @Test
    public void aNewMatchEndsWithItsResultSavedInTheDatabase() throws Exception {
        java.io.File standard = new java.io.File("matchDB/Standard.bgdb");
        int before = standard.exists() ? zennenix.DatabaseManager.openDatabase(standard.getPath(), null).getGameCount() : 0;
        zennenix.DatabaseManager.closeDatabase(); // none open: the result goes to the standard one
        zennenix.play.MatchDialog result = playAMatch();
        GameContext game = frame.game;
        press(result, zennenix.play.MatchDialog.class, "saveDbButton");
        for (int i = 0; i < 50 && frame.game != null; i++)
            Thread.sleep(100);
        assertNull(frame.game);
        assertTrue(game.getGreenScore() >= 1 || game.getRedScore() >= 1);
        assertEquals("saved in the standard database", before + 1, zennenix.DatabaseManager.getCurrentDatabase().getGameCount());
        DatabaseTest.chooseFirst(BgbmainBundle.MI_replayDB_No, zennenix.SelectMatchDialog.class);
        ((zennenix.RecorderFrame) showing(zennenix.RecorderFrame.class)).dismiss(false);
        zennenix.DatabaseManager.closeDatabase();
    }

    @Test
    public void replayAfterAMatchSavesItAndPlaysAgain() throws Exception {
        zennenix.play.MatchDialog result = playAMatch();
        GameContext game = frame.game;
        java.io.File file = new java.io.File("target/replayed.gam");
        file.delete();
        press(result, zennenix.play.MatchDialog.class, "replayButton");
        pick(file.getPath());
        for (int i = 0; i < 50 && (frame.game == null || frame.game == game); i++)
            Thread.sleep(100);
        assertNotNull("a new match", frame.game);
        assertNotSame(game, frame.game);
        behindTheCheck();
        stop();
        zennenix.Match back = new zennenix.Match();
        assertTrue(new zennenix.FibsParser(file.getPath(), back).isValid());
        assertEquals(1, back.syncGameCount());
    }

    /** Waits for a window of the type to show. */
    static Window showing(Class type) throws Exception {
        for (int i = 0; i < 100; i++) {
            Window[] ws = Window.getWindows();
            for (int j = 0; j < ws.length; j++)
                if (type.isInstance(ws[j]) && ws[j].isShowing())
                    return ws[j];
            Thread.sleep(100);
        }
        fail("no " + type.getName());
        return null;
    }

    /** Picks a die in each row of the manual dice dialog and confirms it. */
    static void roll(int green, int red) throws Exception {
        Class type = Class.forName("zennenix.play.DiceRollDialog");
        Window d = showing(type);
        Object[] g = (Object[]) field(d, type, "greenButtons");
        Object[] r = (Object[]) field(d, type, "redButtons");
        ((fbut.ui.ListListener) d).modeChanged(new fbut.ui.ModeEvent(g[green - 1], 1));
        ((fbut.ui.ListListener) d).modeChanged(new fbut.ui.ModeEvent(r[red - 1], 1));
        press((java.awt.event.ActionListener) d, type, "okButton");
        for (int i = 0; i < 30 && d.isShowing(); i++)
            Thread.sleep(100);
    }

    static String dice(GameContext game) {
        zennenix.Roll r = game.getRoll();
        return Math.min(r.green, r.red) + "-" + Math.max(r.green, r.red);
    }

    @Test
    public void manualDiceAreAskedForAndTheOpeningCanBeRolledAgain() throws Exception {
        bots(GameInfo.humanType, GameInfo.tachiAiType);
        frame.command(BgbmainBundle.MI_manualDice);
        assertTrue(frame.gameInfo.isManualDiceAllowedForBoth());
        frame.command(BgbmainBundle.MI_newGame);
        GameContext game = frame.game;
        behindTheCheck();
        roll(5, 1);
        for (int i = 0; i < 50 && !humanOnTurn(game); i++)
            Thread.sleep(100);
        assertEquals("1-5", dice(game));
        later(BgbmainBundle.MI_reRoll); // the opening again: the check, then the dice
        behindTheCheck();
        roll(6, 2);
        for (int i = 0; i < 50 && !"2-6".equals(dice(game)); i++)
            Thread.sleep(100);
        assertEquals("2-6", dice(game));
        frame.command(BgbmainBundle.MI_manualDice);
        game.stopGame(false);
        closeDialogs();
    }

    @Test
    public void theHumanTakesADouble() throws Exception {
        closeDialogs(); // messages left by earlier tests, so the check's message is the one closed
        bots(GameInfo.humanType, GameInfo.humanType);
        frame.gameInfo.setUseCube(true);
        Board b = new Board();
        b.clear();
        b.atPut(Board.RED, 6, 2);
        b.atPut(Board.RED, 5, 2);
        b.atPut(Board.RED, Board.OFF, 11);
        b.atPut(Board.GREEN, 6, -5);
        b.atPut(Board.GREEN, 5, -5);
        b.atPut(Board.GREEN, Board.OFF, -5);
        zennenix.Position p = new zennenix.Position(b);
        p.whosOn = Board.RED; // red on roll, to double or roll
        frame.startGame(frame.gameInfo, p);
        behindTheCheck();
        Object red = frame.game.getRedPlayer();
        for (int i = 0; i < 50 && !((Boolean) field(red, zennenix.play.HumanPlayer.class, "active")).booleanValue(); i++)
            Thread.sleep(100); // red's turn begins after the check's message
        // red doubles from the menu; green is asked
        zennenix.play.AcceptDialog d = (zennenix.play.AcceptDialog) opens(BgbmainBundle.MI_doubleGame,
                zennenix.play.AcceptDialog.class);
        press(d, zennenix.play.AcceptDialog.class, "acceptButton");
        for (int i = 0; i < 50 && frame.game.getBoard().getCube() != 2; i++)
            Thread.sleep(100);
        assertEquals(2, frame.game.getBoard().getCube());
        assertEquals(Board.GREEN, frame.game.getBoard().getOwner());
        java.awt.EventQueue.invokeAndWait(new Runnable() {
            public void run() {
                stop();
            }
        });
    }

    @Test
    public void aSavedPositionIsPlayedOnFromTheFile() throws Exception {
        GameContext game = humanToMove(GameInfo.tachiAiType);
        java.io.File file = new java.io.File("target/saved.pos");
        file.delete();
        later(BgbmainBundle.MI_savePos);
        pick(file.getPath());
        for (int i = 0; i < 50 && file.length() == 0; i++)
            Thread.sleep(100);
        String saved = game.getPosBoard().boardLine(); // the position at the last roll
        game.stopGame(false);
        later(BgbmainBundle.MI_open);
        pick(file.getPath());
        for (int i = 0; i < 50 && (frame.game == null || frame.game == game); i++)
            Thread.sleep(100);
        behindTheCheck();
        for (int i = 0; i < 50 && !saved.equals(frame.game.getPosBoard().boardLine()); i++)
            Thread.sleep(100);
        assertEquals(saved, frame.game.getPosBoard().boardLine());
        frame.game.stopGame(false);
    }
}