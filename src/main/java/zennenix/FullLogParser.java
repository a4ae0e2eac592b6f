package zennenix;

import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;

/**
 * Lexer of a full session log, which also holds the client's protocol lines: a
 * "board:" line tells the match length, which goes to the IndexListener.
 */
public class FullLogParser extends SimpleLogParser {
    private IndexListener indexListener;

    public FullLogParser(InputStream in) {
        super(in);
    }

    public void setIndexListener(IndexListener listener) {
        indexListener = listener;
    }

    protected String readLine() throws IOException {
        String line;
        while ((line = super.readLine()) != null && line.startsWith("board:")) {
            // board:You:opponent:matchlength:...
            StringTokenizer st = new StringTokenizer(line, ":");
            for (int i = 0; i < 3 && st.hasMoreTokens(); i++)
                st.nextToken();
            if (st.hasMoreTokens() && indexListener != null)
                indexListener.onIndexChanged(fbut.text.PrintfFormat.toInt(st.nextToken()));
        }
        return line;
    }
}
