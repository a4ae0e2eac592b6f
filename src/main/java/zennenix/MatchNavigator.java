package zennenix;

import fbut.text.PrintfFormat;

import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * Browses through the matches of the database one at a time.
 */

class MatchNavigator extends QueryBase {
    private static Category log3 = Category.getInstance("MatchQuery");
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

    static PrintfFormat indexFormat = new PrintfFormat("%5d ");
    static PrintfFormat pipFormat = new PrintfFormat("%2d ");
    static PrintfFormat nameFormat = new PrintfFormat("%-12.12s ");
    static PrintfFormat shortNameFormat = new PrintfFormat("%-10.10s ");

    Match currentMatch;
    int position = -1;

    /**
     * Creates the source on first use. Returns false and logs when the source has no match at that
     * index; currentMatch is then null.
     */
    protected boolean loadMatch(int index)
    {
        if(source == null)
            initSource();

        currentMatch = source.getMatch(index, false);
        if(currentMatch == null)
            log3.error("can't load match "+index);
        return currentMatch != null;
    }


    /**
     * Adds the given filter as a move filter.
     */
    public void loadFrom(AcceptAllFilter filter) {
        addFilter((MoveFilter) filter);
    }

    public String getFirst() {
        return get(0);
    }

    /**
     * With no matches this asks for index -1 and gets the out-of-range message.
     */
    public String getLast() {
        return get(count()-1);
    }

    /**
     * The increment happens before the range check, so position moves even when get reports out of
     * range.
     */
    public String getNext() {
        return get(++position);
    }

    public String getPrevious() {
        return get(--position);
    }

    /**
     * Moves to the requested position and formats a one-line summary
     * of the match found there.
     *
     * @param index the match to return
     * @return a single-line representation of the match, or a message
     * if it is out of range or can't be loaded
     */
    public String get(int index) {
        String s;
        if (index >= count() || index < 0)
            s = bundle.getString("req_out_of_range")
            +index+")!";
        else {
            if(enabled)
                position = index;
            else
                position = index;
            // position keeps the requested index even if loading fails.
            if(loadMatch(position))
                s = formatRow(currentMatch, position, true);
            else
                s = bundle.getString("not_found")+index+")!";
        }
        return s;
    }

    /**
     * Returns the number of matches in the source.
     */
    public int count() {

        if (source == null)
            initSource();
        return source.getGameCount();
    }

    /**
     * @param redFirst true if the red player's name comes first.
     */
    public static String formatRow(Match game, int index, boolean redFirst)
    {
        // The row is one-based: index 0 prints as "    1 ". Names are padded or cut to 12
        // characters and the event to 10. A null or empty event shows "?".
        StringBuffer buf = new StringBuffer(80);
        buf.append(indexFormat.formatInt(index+1));
        buf.append(nameFormat.formatString(redFirst ? game.getRedName() : game.getGreenName()));
        buf.append(nameFormat.formatString(redFirst ? game.getGreenName() : game.getRedName()));
        if(game.event != null && game.event.length()>0)
            buf.append(shortNameFormat.formatString(game.event));
        else
            buf.append(shortNameFormat.formatString("?"));

        buf.append(pipFormat.formatInt(game.getMatchLength()));
        buf.append(pipFormat.formatInt(game.syncGameCount()));

        return buf.toString();
    }
}
