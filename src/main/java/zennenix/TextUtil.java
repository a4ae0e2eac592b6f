package zennenix;

import fbut.d.FileUtils;

/**
 * Helpers for the texts that go to the clipboard.
 */
public class TextUtil {
    private TextUtil() {
    }

    /** The line separator of a board text. */
    public static String boardText() {
        return FileUtils.getLineSeparator();
    }
}
