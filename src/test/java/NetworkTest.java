import static org.junit.Assert.*;

import java.awt.Window;
import java.lang.reflect.Field;

import org.junit.Test;

import zennenix.play.GameContext;
import zennenix.play.GameInfo;
import zennenix.play.RemotePlayer;

/**
 * Network play between this copy of the program and a second one in its own JVM (this class's
 * main), over loopback RMI: on each side the local player plays against the one on the other side.
 */
public class NetworkTest extends FrameTest {
    static final String HELLO = "hello from the other side";

    /** Starts a game against the network player and connects through the dialog to this machine. */
    static void connect() throws Exception {
        frame.gameInfo.setAgentType(-1, GameInfo.humanType);
        zennenix.Settings.setString("General", "bmbPickUpDice", "true"); // a chosen move is sent at once
        frame.gameInfo.setAgentType(1, GameInfo.networkType);
        frame.gameInfo.setVisible(false);
        Class type = Class.forName("zennenix.play.ConnectDialog");
        Window d = PlayTest.opens(BgbmainBundle.MI_newGame, type);
        PositionTest.type(d, type, "hostField", "localhost");
        PositionTest.click(d, type, "connectButton");
    }

    /** Gives the game in play the move limit that a granted licence check gives, and closes the check's message. */
    static GameContext behindTheCheck() throws Exception {
        Field limit = GameContext.class.getDeclaredField("startRollValue");
        limit.setAccessible(true);
        GameContext game = frame.game;
        if (game != null)
            limit.setInt(game, 1923);
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++)
            if (ws[i] instanceof fbut.ui.MessageDialog && ws[i].isShowing())
                ws[i].dispose();
        return game;
    }

    /** Plays the local player's turn, if it is one: rolls, then the first allowed move. */
    static void play() throws Exception {
        GameContext game = behindTheCheck();
        if (game == null || !(game.getGreenPlayer() instanceof zennenix.play.HumanPlayer))
            return;
        zennenix.play.HumanPlayer human = (zennenix.play.HumanPlayer) game.getGreenPlayer();
        if (!((Boolean) PlayTest.field(human, zennenix.play.HumanPlayer.class, "active")).booleanValue())
            return;
        java.util.Vector moves = (java.util.Vector) PlayTest.field(human, zennenix.play.HumanPlayer.class, "allowedMoves");
        if (((Integer) PlayTest.field(human, zennenix.play.Agent.class, "state")).intValue() == 2 || moves.size() == 0)
            human.diceSelected(null); // a click on the dice: roll, or pass without a move
        else
            zennenix.gboard.BoardController.getInstance().selectMove((zennenix.Move) moves.elementAt(0));
    }

    /** The network player once connected. */
    static RemotePlayer connected() throws Exception {
        for (int i = 0; i < 300; i++, Thread.sleep(100)) {
            GameContext game = behindTheCheck();
            if (game != null && game.getRedPlayer() instanceof RemotePlayer && ((RemotePlayer) game.getRedPlayer()).isReady())
                return (RemotePlayer) game.getRedPlayer();
        }
        fail("not connected");
        return null;
    }

    /** The other side: connects, says hello in the chat and plays on until the test ends it. */
    public static void main(String[] args) throws Exception {
        open();
        connect();
        RemotePlayer remote = connected();
        ((zennenix.chat.Chat) PlayTest.field(remote, RemotePlayer.class, "chat")).appendText(HELLO);
        for (int i = 0; i < 1200; i++, Thread.sleep(100))
            play();
        System.exit(0);
    }

    @Test
    public void twoCopiesOnThisMachinePlayAndChat() throws Exception {
        Process other = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
                System.getProperty("java.class.path"), "NetworkTest").redirectErrorStream(true).redirectOutput(new java.io.File("target/other-side.log")).start();
        try {
            connect();
            RemotePlayer remote = connected();
            GameContext game = frame.game;
            int moves = 0;
            for (int i = 0; i < 300 && moves < 3; i++, Thread.sleep(100)) {
                play();
                if (game.getCurrentGame() != null)
                    moves = game.getCurrentGame().moves.size();
            }
            assertTrue(moves >= 3); // both sides have moved
            java.awt.TextArea chat = (java.awt.TextArea) PlayTest.field(PlayTest.field(remote, RemotePlayer.class, "chat"),
                    zennenix.chat.Chat.class, "display");
            for (int i = 0; i < 100 && chat.getText().indexOf(HELLO) < 0; i++)
                Thread.sleep(100);
            assertTrue(chat.getText(), chat.getText().indexOf(HELLO) >= 0);
            game.stopGame(true);
        } finally {
            other.destroy();
        }
    }
}
