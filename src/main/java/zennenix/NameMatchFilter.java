package zennenix;

import org.log4j.Category;

/**
 * A filter, based on a name pattern.
 */
class NameMatchFilter extends AcceptAllFilter {

  private static Category log =
    Category.getInstance("NameMatchFilter");

  /**
   * The filter text.
   */
  String filterText;

  BoardState matchLoader;

  /**
   * Constructor
   */
  NameMatchFilter(String f) {
    // Lower-cased once here. matches lower-cases each name, so the comparison ignores case.
    filterText = f.toLowerCase();
  }

  /**
   * Constructor
   */
  NameMatchFilter() {
    filterText = "";
  }

  /**
   * Initializes the filter text.
   */
  void setFilter(String f) {
    filterText = f.toLowerCase();
  }

  /**
   * Returns the filter text, always ending with '*'.
   */
  String getPattern() {
    // Example: "ann" gives "ann*", and "ann*" is returned unchanged.
    char lastChar = filterText.length() > 0 ? filterText.charAt(filterText.length() - 1) : ' ';
    if (lastChar != '*') {
      return filterText + '*';
    } else {
      return filterText;
    }
  }

  /**
   * Checks whether a name fits in this pattern.
   * @param filename The name to test.
   * @return true if the name matches.
   */
  public boolean matches(String filename) {
    // This is a prefix test: a trailing '*' is dropped and the rest must begin the name. Example:
    // "jo*" and "jo" both match "Jones", but not "Ajo".
    filename = filename.toLowerCase();
    int len = filterText.length();
    if (len > 0 && filterText.charAt(len - 1) == '*') {
      len--;
    }
    if (len > filename.length()) {
      return false;
    }
    for (int i = 0; i < len; i++) {
      if (filterText.charAt(i) != filename.charAt(i)) return false; 
    }
    return true;
  }

  boolean accepts(int matchNr) {
    // A lone "*" accepts everything without loading the match.
    if (filterText.equals("*")) {
      return true;
    }
    // The database is looked up on first use and then cached in this filter.
    if (matchLoader == null) {
      matchLoader = DatabaseManager.getCurrentDatabase();
    }
    Match m;
    if ((m = matchLoader.getMatch(matchNr, false)) == null) {
      log.error("can't load match " + matchNr);
      return false;
    }
    // Accepted when either player's name matches.
    if (! matches(m.getGreenName())
        && ! matches(m.getRedName())) {
      return false;
    }
    return true;
  }

  boolean acceptsMatch(Match m) {
    if (filterText.equals("*")) {
      return true;
    }
    if (! matches(m.getGreenName())
        && ! matches(m.getRedName())) {
      return false;
    }
    return true;
  }
}
