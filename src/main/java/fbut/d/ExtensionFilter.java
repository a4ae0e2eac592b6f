/*
 * Accepts file names that end in any suffix from a list parsed out of one string.
 */
package fbut.d;

import java.io.File;
import java.io.FilenameFilter;
import java.util.StringTokenizer;

public class ExtensionFilter implements FilenameFilter {
  String[] suffixes;

  public ExtensionFilter(String suf) {
    setSuffixes(suf);
  }

  public void setSuffixes(String suf) {
    // Both the path separator and '*' split tokens, so with ':' as separator '*.gif:*.jpg' yields
    // '.gif' and '.jpg'.
    StringTokenizer st = new StringTokenizer(suf, FileUtils.getPathSeparator() + "*");
    int num = st.countTokens();
    // Reuses the array when the token count is unchanged.
    if (suffixes == null || suffixes.length != num)
      suffixes = new String[num];
    int i = 0;
    while (st.hasMoreTokens())
      suffixes[i++] = st.nextToken();
  }

  public boolean accept(File dir, String pathname) {
    if (suffixes == null)
      return true;
    for (int i = 0; i < suffixes.length; i++)
      if (pathname.toLowerCase().endsWith(suffixes[i]))
        return true;
    return false;
  }
}
