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

    static void closeDialogs() {
        Window[] ws = Window.getWindows();
        for (int i = 0; i < ws.length; i++)
            if (ws[i] instanceof Dialog)
                ws[i].dispose();
    }
}
