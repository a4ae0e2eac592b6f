import java.awt.Dialog;
import java.awt.Window;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** The main window, made by its constructor: behind the protection, commands go to its handler. */
public abstract class FrameTest {
    static Zennenix frame;

    @BeforeClass
    public static void open() {
        frame = new Zennenix();
        closeDialogs();
    }

    @AfterClass
    public static void close() {
        frame.dispose();
    }

    /**
     * Chooses a file in the file dialog that a command opens, as the user does.
     */
    static void pick(String path) throws Exception {
        for (int n = 0; n < 100; n++) {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (ws[i] instanceof java.awt.FileDialog && ws[i].isShowing()) {
                    java.awt.FileDialog d = (java.awt.FileDialog) ws[i];
                    java.io.File f = new java.io.File(path).getAbsoluteFile();
                    try {
                        d.setFile(path);
                    } catch (NullPointerException peerNotReady) { // X11's peer builds its fields after showing
                        continue;
                    }
                    // the dialog may move to the file's directory; then the name alone is chosen
                    if (d.getDirectory() != null && !new java.io.File(d.getDirectory(), path).getAbsoluteFile().equals(f))
                        d.setFile(f.getName());
                    ws[i].setVisible(false);
                    return;
                }
            Thread.sleep(100);
        }
        org.junit.Assert.fail("no file dialog");
    }

    static void closeDialogs() {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++)
            if (ws[i] instanceof Dialog)
                ws[i].dispose();
    }
}
