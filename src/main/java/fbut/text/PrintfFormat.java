/*
 * Parses a one-field printf pattern once, in the constructor, into prefix, flags, width,
 * precision, conversion and suffix. The format overloads then route on the conversion: 'd' and 'x'
 * go through the long path, 'f' through the double path, and anything else is turned into a
 * string. Every path ends in pad or fill, which apply the width and alignment and wrap the result
 * in the prefix and suffix. The static parsers read the leading number of the trimmed text and
 * give 0 when there is none or the parse fails.
 */
package fbut.text;

/**
 * A printf-style formatter for one field, with lenient number parsing.
 *
 * The pattern holds text and one field %[-][0][width][.prec] with the
 * conversion d, x, f or s; the precision cuts a %s string.
 */
public class PrintfFormat {
  private String prefix = "";
  private String suffix = "";
  private boolean leftAlign;
  private boolean zeroPad;
  private int width;
  private int precision = -1;
  private char conversion = 's';

  /**
   * For example, "x=%-05.2f;" gives prefix "x=", leftAlign and zeroPad, width 5, precision 2,
   * conversion 'f' and suffix ";".
   */
  public PrintfFormat(String pattern) {
    int i = pattern.indexOf('%');
    if (i < 0) {
      prefix = pattern;
      return;
    }
    prefix = pattern.substring(0, i++);
    int n = pattern.length();
    for (; i < n && (pattern.charAt(i) == '-' || pattern.charAt(i) == '0'); i++)
      if (pattern.charAt(i) == '-') leftAlign = true; else zeroPad = true;
    for (; i < n && Character.isDigit(pattern.charAt(i)); i++)
      width = width * 10 + pattern.charAt(i) - '0';
    if (i < n && pattern.charAt(i) == '.') {
      precision = 0;
      for (i++; i < n && Character.isDigit(pattern.charAt(i)); i++)
        precision = precision * 10 + pattern.charAt(i) - '0';
    }
    // A pattern that ends after its width or precision keeps the default conversion 's'.
    if (i < n)
      conversion = pattern.charAt(i++);
    suffix = pattern.substring(i);
  }

  public String format(double value) {
    switch (conversion) {
    // The cast truncates toward zero, so 2.7 prints as 2.
    case 'd': case 'x': return format((long) value);
    case 'f': break;
    default: return format(String.valueOf(value));
    }
    int prec = precision < 0 ? 6 : precision;
    // BigDecimal rounds the exact binary value half up; 1.25 with precision 1 gives "1.3".
    String s = new java.math.BigDecimal(Math.abs(value)).setScale(prec, java.math.BigDecimal.ROUND_HALF_UP).toString();
    // The sign is dropped when the rounded digits are all zero, so -0.001 with precision 2 prints
    // "0.00".
    return pad(value < 0 && !isZero(s) ? "-" : "", s);
  }

  public String format(long value) {
    switch (conversion) {
    case 'f': return format((double) value);
    case 'd': return pad(value < 0 ? "-" : "", Long.toString(Math.abs(value)));
    // A negative value prints as its two's-complement hex digits, with no minus sign.
    case 'x': return pad("", Long.toHexString(value));
    default: return format(Long.toString(value));
    }
  }

  public String format(String value) {
    // The precision cuts a string value; numbers formatted with 's' are cut the same way.
    if (precision >= 0 && value.length() > precision)
      value = value.substring(0, precision);
    return prefix + fill(value, ' ') + suffix;
  }

  public String formatDouble(double value) { return format(value); }
  public String formatInt(int value) { return format(value); }
  public String formatString(String value) { return format(value); }
  public String formatText(String value) { return format(value); }

  /** Pads the text to the width of the field, without the pattern's text. */
  public String pad(String value) { return fill(value, ' '); }

  private static boolean isZero(String digits) {
    for (int i = 0; i < digits.length(); i++)
      if (digits.charAt(i) != '0' && digits.charAt(i) != '.') return false;
    return true;
  }

  private String pad(String sign, String digits) {
    // Zeros go between the sign and the digits: -5 with %05d gives "-0005". Left alignment
    // overrides zero padding.
    if (zeroPad && !leftAlign) {
      StringBuffer sb = new StringBuffer(digits);
      while (sb.length() + sign.length() < width) sb.insert(0, '0');
      return prefix + sign + sb + suffix;
    }
    return prefix + fill(sign + digits, ' ') + suffix;
  }

  private String fill(String s, char c) {
    StringBuffer sb = new StringBuffer(s);
    // Text longer than the width is never cut.
    while (sb.length() < width)
      if (leftAlign) sb.append(c); else sb.insert(0, c);
    return sb.toString();
  }

  /** Reads the leading number of the trimmed text, 0 if there is none. */
  public static int parseInt(String s) {
    return (int) toLong(s);
  }

  public static int toInt(String s) { return parseInt(s); }

  public static long toLong(String s) {
    String n = leadingNumber(s, false);
    try { return n == null ? 0 : Long.parseLong(n); } catch (NumberFormatException e) { return 0; }
  }

  public static double parseDouble(String s) {
    String n = leadingNumber(s, true);
    try { return n == null ? 0 : Double.valueOf(n).doubleValue(); } catch (NumberFormatException e) { return 0; }
  }

  public static double toDouble(String s) { return parseDouble(s); }

  /**
   * The result keeps the sign, so "  -12.5e3x" gives "-12.5e3" with fraction and "-12" without it.
   */
  private static String leadingNumber(String s, boolean fraction) {
    if (s == null) return null;
    s = s.trim();
    int i = 0, n = s.length();
    if (i < n && (s.charAt(i) == '-' || s.charAt(i) == '+')) i++;
    int start = i;
    while (i < n && Character.isDigit(s.charAt(i))) i++;
    if (fraction && i < n && s.charAt(i) == '.') {
      i++;
      while (i < n && Character.isDigit(s.charAt(i))) i++;
    }
    if (fraction && i < n && (s.charAt(i) == 'e' || s.charAt(i) == 'E')) {
      int e = i++;
      if (i < n && (s.charAt(i) == '-' || s.charAt(i) == '+')) i++;
      int digits = i;
      while (i < n && Character.isDigit(s.charAt(i))) i++;
      // An exponent with no digits is backed out, so "3e" reads as "3".
      if (i == digits) i = e;
    }
    // A lone sign or a lone "." counts as no number, and the caller returns 0.
    return i == start || s.substring(start, i).equals(".") ? null : s.substring(0, i);
  }
}
