/*
 * Accepts or rejects matches by comparing their length with a configured number using a configured
 * operator. Matches come either by number, loaded from the current database, or as objects; both
 * paths skip the comparison when the value is 0.
 */
package zennenix;

import org.log4j.Category;

class MatchLengthFilter extends AcceptAllFilter {
    private static Category log = Category.getInstance("MatchLengthFilter");

    BoardState loader;
    int value = 1;
    /**
     * Until configure is called, the empty operator makes evaluate accept every match.
     */
    String operator = "";

    void configure(int value, String operator) {
        this.value = value;
        this.operator = operator;
    }

    // Compares the match length with the configured value; an unknown operator accepts everything
    private boolean evaluate(Match match) {
        if (operator.equals("=")) {
            return (value == match.getMatchLength());
        }
        if (operator.equals(">")) {
            // For example, with ">" and value 3, a length of 5 passes and a length of 3 fails.
            return (match.getMatchLength() > value);
        }
        if (operator.equals("<")) {
            return (match.getMatchLength() < value);
        }
        if (operator.equals(">=")) {
            return (match.getMatchLength() >= value);
        }
        if (operator.equals("<=")) {
            return (match.getMatchLength() <= value);
        }
        return true;
    }

    // A value of 0 disables the filter
    boolean accepts(int matchNr) {
        if (value == 0)
            return true;
        Match match;
        // The database is fetched on first use and then kept for later calls.
        if (loader == null) {
            loader = DatabaseManager.getCurrentDatabase();
        }
        match = loader.getMatch(matchNr, false);
        // A match that cannot be loaded is rejected, not accepted.
        if (match == null) {
            log.error("can't load match " + matchNr);
            return false;
        }
        return evaluate(match);
    }
    boolean acceptsMatch(Match match) {
        if (value == 0)
            return true;
        return evaluate(match);
    }
}
