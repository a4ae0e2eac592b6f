/*
 * Checks the help menu by pointing ExternalBrowser at a shell script that appends each address it
 * receives to target/opened.txt, then reading that file back. opened polls the file because the
 * script writes to it some time after the command. The credits, licence and about items are
 * checked by the titles of the windows they show.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.io.FileWriter;
import java.util.ResourceBundle;

import org.junit.Test;

import browser.launch.util.ExternalBrowser;

/** The help menu: links, documents, credits, licence and about. */
public class HelpTest extends FrameTest {
    /** A browser command that writes down each address it is handed. */
    static File browser() throws Exception {
        File opened = new File("target/opened.txt");
        // Deleting the file first makes the count include only this test's addresses.
        opened.delete();
        File script = new File("target/browser.sh");
        FileWriter w = new FileWriter(script);
        // Each call appends "$1" as its own line, so the line count equals the number of addresses
        // handed over.
        w.write("#!/bin/sh\necho \"$1\" >> " + opened.getAbsolutePath() + "\n");
        w.close();
        script.setExecutable(true);
        ExternalBrowser.setCommand(script.getAbsolutePath());
        return opened;
    }

    /** Waits until the browser has been handed the given number of addresses, and returns them. */
    static String opened(File list, int count) throws Exception {
        String text = "";
        // Empty text counts as zero lines, and any other text counts its lines. The loop polls for
        // up to five seconds.
        for (int i = 0; i < 50 && (text.length() == 0 ? 0 : text.split("\n").length) < count; i++, Thread.sleep(100))
            text = list.exists() ? new String(fbut.d.FileUtils.readBytes(list.getPath())).trim() : "";
        return text;
    }

    @Test
    public void theLinksAndDocumentsGoToTheBrowser() throws Exception {
        File list = browser();
        frame.command(BgbmainBundle.MI_HOME);
        assertEquals("https://zennenix.example/", opened(list, 1));
        frame.command(BgbmainBundle.MI_faq);
        String[] addresses = opened(list, 2).split("\n");
        // The FAQ opens as a file URI, compared with doc/faq.html by canonical path.
        assertEquals(new File("doc/faq.html").getCanonicalFile(), new File(new java.net.URI(addresses[1])).getCanonicalFile());

        // the upgrade button of the message that a refused item shows
        final zennenix.hecke.UpgradeDialog upgrade = new zennenix.hecke.UpgradeDialog(frame, "upgrade?");
        // The dialog runs on a thread of its own, and the test waits for its window to show.
        new Thread(upgrade).start();
        Window w = PlayTest.showing(Class.forName("zennenix.hecke.UpgradeDialog$UpgradeWindow"));
        PositionTest.click(upgrade, zennenix.hecke.UpgradeDialog.class, "upgradeButton");
        assertEquals("https://zennenix.example/upgrade", opened(list, 3).split("\n")[2]);
        assertFalse(w.isShowing());
        // Resetting the command keeps later tests from reaching the script.
        ExternalBrowser.setCommand(null);
    }

    @Test
    public void creditsLicenceAndAboutAreShown() throws Exception {
        frame.command(BgbmainBundle.MI_credits);
        zennenix.ReportWindow credits = (zennenix.ReportWindow) PlayTest.showing(zennenix.ReportWindow.class);
        assertEquals(frame.bundle.getString(BgbmainBundle.DT_CREDITS2), credits.getTitle());
        credits.dispose();
        // no licence can be read here
        frame.command(BgbmainBundle.license);
        Dialog licence = (Dialog) PlayTest.showing(fbut.ui.MessageDialog.class);
        assertEquals(frame.bundle.getString(BgbmainBundle.licenseTitle), licence.getTitle());
        licence.dispose();
        frame.command(BgbmainBundle.MI_about);
        Dialog about = (Dialog) PlayTest.showing(fbut.ui.MessageDialog.class);
        assertEquals(ResourceBundle.getBundle("zennenix.Res").getString("title_About"), about.getTitle());
        about.dispose();
    }
}
