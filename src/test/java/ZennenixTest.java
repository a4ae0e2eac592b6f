/*
 * Drives display, speed, language, clipboard, theme, colour-set and exit items of the main window,
 * and checks both the live state and what lands in the configuration file. Items that toggle are
 * issued twice so the next test starts from the state this one found. Dialogs are built directly
 * and their OK button is found by label, then an ActionEvent is passed to their actionPerformed.
 * Stored values are read back by section.key, for example "General.UpsideDown".
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.security.Permission;

import org.junit.Test;

import fbut.util.ConfigFile;
import zennenix.Board;
import zennenix.Settings;
import zennenix.gboard.BoardController;
import zennenix.gboard.CustomizeDialog;
import zennenix.gboard.GraphBoardFactory;
import zennenix.gboard.SelectThemeDialog;

/** The main window: its view, settings and themes. */
public class ZennenixTest extends FrameTest {
    /**
     * A new ConfigFile is built on each call, so the value checked is read from
     * Settings.CONFIG_FILE itself.
     */
    static String stored(String key) throws Exception {
        return new ConfigFile(Settings.CONFIG_FILE).get(key);
    }

    @Test
    public void displayItemsTurnTheBoardAndAreStored() throws Exception {
        boolean mirrored = BoardController.isMirrored();
        frame.command(BgbmainBundle.MI_upsideDown);
        assertEquals(!mirrored, BoardController.isMirrored());
        // The stored value is the boolean's text, "true" or "false".
        assertEquals(String.valueOf(!mirrored), stored("General.UpsideDown"));
        frame.command(BgbmainBundle.MI_upsideDown);
        assertEquals(mirrored, BoardController.isMirrored());

        boolean reversed = BoardController.isReversed();
        frame.command(BgbmainBundle.MI_leftRight);
        assertEquals(!reversed, BoardController.isReversed());
        frame.command(BgbmainBundle.MI_leftRight);

        // isCubeVisible is the state the showNumbers item is expected to flip.
        boolean numbers = BoardController.getInstance().isCubeVisible();
        frame.command(BgbmainBundle.MI_showNumbers);
        assertEquals(!numbers, BoardController.getInstance().isCubeVisible());
        frame.command(BgbmainBundle.MI_showNumbers);

        boolean pips = Settings.getBoolean("General", "ShowPipCount");
        frame.command(BgbmainBundle.MI_showPipcount);
        assertEquals(String.valueOf(!pips), stored("General.ShowPipCount"));
        frame.command(BgbmainBundle.MI_showPipcount);
        // MI_redraw only has to run without throwing.
        frame.command(BgbmainBundle.MI_redraw);
    }

    @Test
    public void speedItemsSetThePresets() throws Exception {
        frame.command(BgbmainBundle.MI_speedSlow);
        assertEquals(CustomizeDialog.TYPE_SLOW, CustomizeDialog.getSpeedType());
        frame.command(BgbmainBundle.MI_speedFast);
        assertEquals(CustomizeDialog.TYPE_FAST, CustomizeDialog.getSpeedType());
        // The speed type is stored as its number's text under custom.type.
        assertEquals(String.valueOf(CustomizeDialog.TYPE_FAST), stored("custom.type"));
        frame.command(BgbmainBundle.MI_speedMedium);
        assertEquals(CustomizeDialog.TYPE_NORMAL, CustomizeDialog.getSpeedType());
        boolean quick = CustomizeDialog.isQuick();
        frame.command(BgbmainBundle.MI_speedQuick);
        assertEquals(!quick, CustomizeDialog.isQuick());
        frame.command(BgbmainBundle.MI_speedQuick);
    }

    @Test
    public void languageItemsStoreTheLanguage() throws Exception {
        frame.command(BgbmainBundle.MI_german);
        assertEquals("de", stored("General.LANGUAGE"));
        frame.command(BgbmainBundle.MI_english);
        assertEquals("en", stored("General.LANGUAGE"));
        closeDialogs();
    }

    @Test
    public void copyPutsTheBoardOnTheClipboard() throws Exception {
        // A board in its initial setup gives a known text drawing to search the clipboard for.
        Board b = new Board();
        b.initial();
        BoardController.getInstance().setBoard(b);
        frame.command(BgbmainBundle.MI_copy);
        String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
        assertTrue(text, text.indexOf("  X  .  .  .  O  .  O  .  .  .  .  X") >= 0);
    }

    /**
     * Searches depth-first through nested containers for a Button whose trimmed label matches, and
     * returns the first found or null.
     */
    static Button button(Container c, String label) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof Button && ((Button) cs[i]).getLabel().trim().equals(label))
                return (Button) cs[i];
            if (cs[i] instanceof Container) {
                Button b = button((Container) cs[i], label);
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    @Test
    public void aChosenThemeIsLoadedAndStored() throws Exception {
        SelectThemeDialog d = new SelectThemeDialog(frame);
        // Choosing OK with no selection made loads the theme named "Plain" and stores it as
        // "plain".
        d.actionPerformed(new ActionEvent(button(d, "OK"), ActionEvent.ACTION_PERFORMED, "OK"));
        try {
            assertEquals("Plain", GraphBoardFactory.getTheme().getDisplayName());
            assertEquals("plain", stored("Status.Theme"));
        } finally {
            // The stored theme, the theme in use and the board are reset, so later tests draw with
            // the default theme.
            Settings.setString("Status", "Theme", null);
            GraphBoardFactory.setTheme(null);
            BoardController.getInstance().rebuild();
        }
    }

    @Test
    public void exitSavesTheWindowAndEnds() throws Exception {
        SecurityManager before = System.getSecurityManager();
        // The manager allows every permission but turns any exit into a SecurityException that
        // carries the status.
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            frame.dialogFinished(new zennenix.QuitDialog(frame));
            fail("no exit");
        } catch (SecurityException e) {
            // An exit with status 0 means the quit path ended normally.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        java.awt.Rectangle r = frame.getBounds();
        // The bounds are stored as x;y;width;height, so a window at 10,20 sized 800×600 gives
        // "10;20;800;600".
        assertEquals(r.x + ";" + r.y + ";" + r.width + ";" + r.height, stored("Status.Bounds"));
    }

    /**
     * Returns the first TextField found depth-first through nested containers, or null.
     */
    static java.awt.TextField field(Container c) {
        Component[] cs = c.getComponents();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] instanceof java.awt.TextField)
                return (java.awt.TextField) cs[i];
            if (cs[i] instanceof Container && field((Container) cs[i]) != null)
                return field((Container) cs[i]);
        }
        return null;
    }

    @Test
    public void aColourSetIsChosenByName() {
        zennenix.gboard.ColorSetDialog d = new zennenix.gboard.ColorSetDialog(frame);
        // The typed name selects the colour set when OK is chosen.
        field(d).setText("Evening");
        d.actionPerformed(new ActionEvent(button(d, "OK"), ActionEvent.ACTION_PERFORMED, "OK"));
        assertEquals("Evening", zennenix.gboard.ColorSet.getCurrent().getName());
        assertEquals("Evening", Settings.getString("Status", "ColorSet"));
    }

    @Test
    public void customSpeedIsStored() throws Exception {
        CustomizeDialog d = new CustomizeDialog(frame);
        // Confirming the customize dialog sets the speed type to custom.
        d.actionPerformed(new ActionEvent(button(d, "OK"), ActionEvent.ACTION_PERFORMED, "OK"));
        assertEquals(CustomizeDialog.TYPE_CUSTOM, CustomizeDialog.getSpeedType());
        assertEquals(String.valueOf(CustomizeDialog.TYPE_CUSTOM), stored("custom.type"));
        // The medium preset is restored for later tests.
        frame.command(BgbmainBundle.MI_speedMedium);
    }
}
