/*
 * Yields game numbers 0, 1, 2, ... as Integers for as long as the directory file has a record for
 * the next number.
 */
package zennenix.store;

import java.io.IOException;
import java.util.Enumeration;

import org.log4j.Category;

class GameIndexEnumeration implements Enumeration {
    private static Category LOG = Category.getInstance("GamesDBEnumeration");

    private GameStore games;
    /**
     * Last number handed out; starts at -1 so the first is 0.
     */
    private int index=-1;

    GameIndexEnumeration(GameStore games) {
        this.games=games;
    }

    public boolean hasMoreElements() {
        try {
            // Stops at the first number without a directory record.
            return games.directory.hasRecord(index+1);
        } catch (IOException ioe) {
            LOG.error("hasMore", ioe);
            return false;
        }
    }

    public Object nextElement() {
        return new Integer(++index);
    }

}
