package fbut.d;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.StringTokenizer;

public class FileUtils {
  private final static int BUFFER_SIZE = 1024;
  static private String pathSeparator, fileSeparator, lineSeparator;

  private FileUtils() {
  }

  /**
   * The result is read from the system properties once and then cached.
   */
  public static String getPathSeparator() {
    if (pathSeparator == null)
      pathSeparator = System.getProperty("path.separator", ";");
    return pathSeparator;
  }

  /**
   * The result is read from the system properties once and then cached.
   */
  public static String getFileSeparator() {
    if (fileSeparator == null)
      fileSeparator = System.getProperty("file.separator", "/");
    return fileSeparator;
  }

  /**
   * The result is read from the system properties once and then cached.
   */
  public static String getLineSeparator() {
    if (lineSeparator == null)
      lineSeparator = System.getProperty("line.separator", "\n");
    return lineSeparator;
  }

  /**
   * Turns both '/' and '\' into the platform separator; on '/' platforms "a\b" becomes "a/b". Any
   * other separator replaces both kinds.
   */
  public static String toPlatformPath(String path) {
    char fsc = getFileSeparator().charAt(0);
    char c1;
    if (fsc == '/') {
      c1 = '\\';
    } else if (fsc == '\\') {
      c1 = '/';
    } else {
      path = path.replace('\\', fsc);
      c1 = '/';
    }
    return path.replace(c1, fsc);
  }

  /**
   * Looks for a file in each entry of a path list, then in the current
   * directory.
   *
   * @param classPath path entries separated by the path separator
   * @param fileName name of the file to find
   * @return the file found, or null
   */
  public static File findFile(String classPath, String fileName) {
    // Separator tokens are dropped, so adjacent separators yield no empty entries.
    StringTokenizer st = new StringTokenizer(classPath, getPathSeparator(),
        false);
    File f;
    // An empty classPath goes straight to the current directory.
    while (st.hasMoreElements()) {
      f = new File(st.nextToken(), fileName);
      if (f.exists()) {
        return f;
      }
      f = new File(f.getAbsolutePath());
      if (f.exists())
        return f;
    }
    // Last resort: fileName relative to the current directory.
    f = new File(fileName);
    if (f.exists()) {
      return f;
    }
    return null;
  }

  public static void copyFile(File inpFile, File outFile) throws IOException {
    int n;
    FileInputStream is;
    FileOutputStream os;
    if (inpFile.equals(outFile)) {
      throw new IOException("Source and Destination are equal!");
    }
    if (inpFile.isDirectory()) {
      throw new IOException("Source must be a simple file!");
    }
    // A directory target receives a file with the source's name.
    if (outFile.isDirectory()) {
      String str = outFile.getCanonicalPath() + FileUtils.getFileSeparator()
          + inpFile.getName();
      outFile = new File(str);
    }
    is = new FileInputStream(inpFile);
    try {
      os = new FileOutputStream(outFile);
      try {
        // Each call uses its own buffer.
        byte[] copyBuffer = new byte[BUFFER_SIZE];
        // read returns -1 at end and never 0 for a nonempty buffer, so this stops only at end of file.
        while ((n = is.read(copyBuffer)) > 0) {
          os.write(copyBuffer, 0, n);
        }
      } finally {
        os.close();
      }
    } finally {
      is.close();
    }
  }

  public static void copyFileByName(String src, String dst) throws IOException {
    copyFile(new File(src), new File(dst));
  }

  public static byte[] readBytes(String fileName) throws IOException {
    return readBytesFrom(new File(fileName));
  }

  public static byte[] readBytesFrom(File fin) throws IOException {
    byte[] buf = new byte[BUFFER_SIZE];
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    FileInputStream fis = new FileInputStream(fin);
    int n;
    try {
      while ((n = fis.read(buf)) > 0) {
        baos.write(buf, 0, n);
      }
    } finally {
      fis.close();
    }
    // Closing a ByteArrayOutputStream has no effect; toByteArray still works afterward.
    baos.close();
    return baos.toByteArray();
  }

  /* Test
   */
  public static void main(String args[]) {
    File f = FileUtils.findFile(System.getProperty("java.class.path"),
        "fbut\\awt\\Exclam.gif");
    System.out.println(f);
  }
}
