/*
 * Copies every byte written to a primary and a secondary stream, primary first. Flush and close
 * also go to both streams in that order.
 */
package fbut.d;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TeeOutputStream extends FilterOutputStream {
  OutputStream primary;
  OutputStream secondary;

  public TeeOutputStream(OutputStream primary, OutputStream secondary) {
    super(primary);
    this.primary = primary;
    this.secondary = secondary;
  }

  /**
   * Synchronized so concurrent writers put bytes into both streams in the same order.
   */
  public synchronized void write(int b) throws IOException {
    primary.write(b);
    secondary.write(b);
  }

  /**
   * Passes the whole range to each stream rather than one byte at a time.
   */
  public synchronized void write(byte b[], int off, int len) throws IOException {
    primary.write(b, off, len);
    secondary.write(b, off, len);
  }

  public synchronized void write(byte b[]) throws IOException {
    primary.write(b);
    secondary.write(b);
  }

  public void flush() throws IOException {
    primary.flush();
    secondary.flush();
  }

  public void close() throws IOException {
    primary.close();
    secondary.close();
  }
}
