/*
 * Wraps a byte stream and drops control bytes below space, except newline, carriage return and
 * tab. The bulk read fills its buffer through the single-byte read, so both paths filter the same
 * way.
 */
package fbut.d;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public class CleanInputStream extends FilterInputStream {

  public CleanInputStream(InputStream in) {
    super(in);
  }

  /** Skips control characters other than newline, carriage return and tab. */
  public int read() throws IOException {
    int ch;
    do {
      ch = in.read();
    } while (ch != '\n' && ch != '\r' && ch != '\t' && ch < ' ' && ch >= 0);
    return ch;
  }

  public int read(byte[] buf, int off, int len) throws IOException {
    int b, i, max;
    if (len <= 0)
      return 0;
    if ((b = read()) == -1)
      return -1;
    buf[off] = (byte) b;
    i = 1;
    max = len;
    try {
      for (; i < max; i++) {
        if ((b = read()) == -1) {
          return i;
        }
        if (buf != null) {
          buf[off + i] = (byte) b;
        }
      }
    } catch (IOException ee) {
    }
    return i;
  }

}
