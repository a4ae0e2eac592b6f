package zennenix;

import java.util.BitSet;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import org.log4j.Category;

/**
 * The list data model for the match selection dialog.
 * If it is not enabled, the model is not built
 * from the results, but directly from the source.
 */
class FilteredPositionList extends MatchNavigator {

  /**
   * The logging category.
   */
  private static Category log4 = null;

  /**
   * For I18N.
   */
  private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res");
    
  int[] offsets;
  BitSet selectedIndices;
  Vector playerNames;

  NameMatchFilter primaryFilter;
  NameMatchFilter secondaryFilter;

  /** the match index of the row read last */
  int lastValue;

  /**
   * Constructor
   */
  FilteredPositionList() {
    if (source == null) {
      initSource();
    }
    if (log4 == null) {
  	  log4 = Category.getInstance(
          getClass().getName());
    }

    // offsets[g] is the first row belonging to player g, and each player's rows are contiguous.
    // Example: scores 3 and 5 give offsets 0 and 3, so rows 3 to 7 belong to player 1.
    int gc = source.getMoveCount();
    offsets = new int[gc];
    int pos = 0;
    playerNames = source.getGames();
    for (int g = 0; g < gc; g++) {
      offsets[g] = pos;
      String  player = (String) playerNames.elementAt(g);
      int     index  = source.indexOfName(player);
      pos += source.getScore(index);
    }
  }

  /**
   * Finds the player segment containing a row by binary search over the offsets.
   */
  private int findSegment(int pos) {
    // Rows outside 0..count()-1 give -1.
    if (pos >= count() || pos < 0) return -1;
    int min = 0;
    int max = offsets.length - 1;
    // Checking the last segment first keeps middle below max in the loop, so offsets[middle + 1]
    // stays in bounds.
    if (offsets[max] <= pos) return max;
    while (max > min) {
      int middle = (min + max) / 2;
      // The loop keeps offsets[min] <= pos < offsets[max]. When max is min + 1, middle equals min
      // and the inner test returns it.
      if (offsets[middle] > pos) {
        max = middle;
      } else {
        if (offsets[middle + 1] > pos) {
          return middle;
        }
        min = middle;
      }
    }
    return max;
  }

  /**
   * Retrieves the matchindex for a given row number.
   * @param no the row number.
   * @return The match index within the match source.
   */
  public int getMatchIndex(int no) {
    // Filtered rows map straight through results. A bad row is logged and yields match 0.
    if (enabled) {
      try {
        lastValue = ((Integer) results.elementAt(no)).intValue();
      } catch (Exception e) {
log4.error("translate/invalid index" + no, e);
        lastValue = 0;
      }
      return lastValue;
    }
    int seg = findSegment(no);
    String player = (String) playerNames.elementAt(seg);
    int pIndex  = source.indexOfName(player);
    // Unfiltered rows are split into a player segment and an offset within that segment.
    return source.getPoint(pIndex, no - offsets[seg]);
  }

  /**
   * Formats a row for the match selector list.
   * @param no the row number.
   * @return The list entry for the game.
   */
  public String get(int no) {
    String player = null;
    if (no >= count() || no < 0) {
      return resources.getString("req_out_of_range") + no + ")!";
    }
    if (enabled) {
      try {
        lastValue = ((Integer) results.elementAt(no)).intValue();
      } catch (Exception e) {
log4.error("get/filter " ,  e);
        lastValue = 0;
      }
    } else {
      int seg = findSegment(no);
      player = (String) playerNames.elementAt(seg);
      int pIndex  = source.indexOfName(player);
      lastValue = source.getPoint(pIndex, no - offsets[seg]);
    }
    if (loadMatch(lastValue)) {
      boolean sel;
      if (enabled) {
        sel = selectedIndices.get(no);
      } else {
        // Unfiltered rows are marked when the row's player is red in the current match. Filtered
        // rows use the bits stored by recalculate.
        sel = player.equals(currentMatch.getRedName());
      }
      return MatchNavigator.formatRow(currentMatch, lastValue, sel);
    }
    return resources.getString("not_found") + no + ")!";
  }

  /**
   * Returns the number of entries in the list.
   * @return The number of entries.
   */
  public int count() {
    if (enabled) {
      return results.size();
    } else {
      if (source == null) {
        initSource();
      }
      return 2 * source.getGameCount();
    }
  }

  /**
   * Recalculates the results vector from the filters.
   */
  public void recalculate() {
    if (source == null) {
      source = DatabaseManager.getCurrentDatabase();
    }
    results.removeAllElements();
    if (selectedIndices == null) {
      selectedIndices = new BitSet(1024);
    }
    try {
      int fc = 0;
      secondaryFilter = null;
      primaryFilter = null;
      // The first NameMatchFilter becomes primary, and the last one after it becomes secondary.
      for (int f = 0; f < filterCount; f++) {
        if (filters[f] instanceof NameMatchFilter) {
          NameMatchFilter nmf = (NameMatchFilter) filters[f];
          if (fc++ == 0) {
            primaryFilter = nmf;
          } else {
            secondaryFilter = nmf;
          }
        }
      }
    } catch (Exception e) {
      log4.error("wrong kind of filter ", e);
      return;
    }
    // A wildcard primary with a concrete secondary is swapped, so the concrete pattern drives the
    // player scan.
    if (primaryFilter.getPattern().equals("*")
        && ! secondaryFilter.getPattern().equals("*")) {
      NameMatchFilter temp = primaryFilter;
      primaryFilter = secondaryFilter;
      secondaryFilter = temp;
    }
    boolean samePlayerFilters = primaryFilter.getPattern()
        .equals(secondaryFilter.getPattern());
    boolean primaryIsJoker = primaryFilter.getPattern()
        .equals("*");
    boolean secondaryIsJoker = secondaryFilter.getPattern()
        .equals("*");

    // Only players matching a non-wildcard pattern are scanned. With both patterns wildcards,
    // every player is scanned.
    int count = source.getMoveCount();
    for (int i = 0; i < count; i++) {
      String player = (String) playerNames.elementAt(i);
      if ((! primaryIsJoker && primaryFilter.matches(player))
          || (! secondaryIsJoker && secondaryFilter.matches(player))
          || (primaryIsJoker && secondaryIsJoker)) {
        String games = source.lookupAlias(player);
        if (games == null) {
log4.warn("recalc: player " + player + " has no games??");
        } else {
          // lookupAlias gives the player's match numbers separated by ';'.
          StringTokenizer gaips = new StringTokenizer(games, ";");
          while (gaips.hasMoreElements()) {
            int indexSingle = Integer.parseInt((String) gaips
              .nextToken());
            Match match;
            if ((match = source.getMatch(indexSingle, false)) == null) {
log4.error("can't load match " + indexSingle);
              continue;
            }
            // if this match fits the primary filter,
            // test all other filters with acceptsMatch()
            if (! primaryFilter.acceptsMatch(match)) continue;
            // Breaking out of gameloop skips the match as soon as any other filter rejects it.
            gameloop : {
              for (int f = 0; f < filterCount; f++) {
                if (filters[f] != primaryFilter
                    && filters[f] != secondaryFilter) {
                  if (! filters[f].acceptsMatch(match)) {
                    break gameloop;
                  }
                }
              }
              if (! secondaryFilter.acceptsMatch(match)) continue;
              // with identical patterns both players have to match
              if (samePlayerFilters) {
                if (! ((primaryFilter.matches(match.getGreenName())
                    && secondaryFilter.matches(match.getRedName()))
                    || (secondaryFilter.matches(match.getGreenName())
                        && primaryFilter.matches(match.getRedName())))) {
                  continue;
                }
              }
              Integer insIndex = new Integer(indexSingle);
              // The bit index is the row the match is about to occupy. It is set when the scanned
              // player is red in that match. A match can be added once for each matching player,
              // each row with its own bit.
              if (player.equals(match.getRedName())) {
                selectedIndices.set(results.size());
              } else {
                selectedIndices.clear(results.size());
              }
              results.addElement(insIndex);
            }
          }
        }
      }
    }
  }
}
