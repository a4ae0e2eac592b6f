/*
 * Stand-in for an outside browser launcher, which no registry serves: hands the address to
 * the browser command of ExternalBrowser, or else to java.awt.Desktop.
 */
package web.browser.launch;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;

import browser.launch.util.ExternalBrowser;

public class LinkOpener {
    /** True if a browser can be started for web addresses. */
    public static boolean isOnline() {
        return ExternalBrowser.getCommand() != null
                || Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
    }

    public static void openUrl(String url) throws IOException {
        if (ExternalBrowser.open(url))
            return;
        if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            throw new IOException("no browser to open " + url);
        Desktop.getDesktop().browse(URI.create(url));
    }

    public static void open(String url) {
        try {
            openUrl(url);
        } catch (IOException e) {
            System.err.println(e);
        }
    }

    public static void openFile(String path) throws IOException {
        openUrl(new File(path).toURI().toString());
    }
}
