/*
 * Static string helpers: character removal and stripping, capitalising, ASCII letter and digit
 * tests, and a case-insensitive comparison.
 */
package fbut.d;

public class StringUtils {
  private StringUtils() {
  }

  public static String removeChars(String str, String toRemove) {
    int max = str.length();
    StringBuffer sb = new StringBuffer(max);
    int i = 0;
    while (i < max) {
      char c = str.charAt(i);
      i++;
      if (toRemove.indexOf(c) == -1)
        sb.append(c);
    }
    return sb.toString();
  }

  public static String capitalize(String s) {
    StringBuffer sb = new StringBuffer(s);
    // Expects a non-empty string, since charAt(0) throws on an empty one.
    sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
    return sb.toString();
  }

  public final static boolean isDigit(char c) {
    return (c >= '0' && c <= '9');
  }

  public final static boolean isLetter(char c) {
    return (c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z');
  }

  /**
   * Scans back to the last character not in c, so "ab  " with " " gives "ab".
   */
  public static String stripTrailing(String s, String c) {
    for (int i = s.length() - 1; i >= 0; i--)
      if (c.indexOf(s.charAt(i)) == -1)
        return s.substring(0, i + 1);
    return s;
  }

  public static int compareIgnoreCase(String s1, String s2) {
    int s1Len = s1.length();
    int s2Len = s2.length();
    int len = Math.min(s1Len, s2Len);
    int i = 0;
    int j = 0;
    while (len-- != 0) {
      char c1 = Character.toLowerCase(s1.charAt(i++));
      char c2 = Character.toLowerCase(s2.charAt(j++));
      if (c1 != c2) {
        // Returns the difference of the lowercased characters, so "abc" against "ABD" gives 'c' -
        // 'd' = -1.
        return c1 - c2;
      }
    }
    // When one string is a prefix of the other, the shorter sorts first, so "ab" against "ABC"
    // gives -1.
    return s1Len - s2Len;
  }
}
