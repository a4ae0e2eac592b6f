/*
 * Enumerates matches by number from 0 up to the last match number, loading each through
 * GameDatabase.loadMatch with or without its games.
 */
package zennenix.store;

import zennenix.Match;

import java.util.Enumeration;

class MatchEnumeration implements Enumeration {
    private GameDatabase database;
    private int index=0;
    private boolean loadGameData;
    private GameIndexEnumeration gameIndex;
    
    private int matchCount() {
        // Re-read on each hasMoreElements call, so matches saved during the enumeration extend it.
        return database.getLastMatchNo()+1;
    }
    
    MatchEnumeration(GameDatabase owner, boolean loadGameData) {
        database=owner;
        this.loadGameData=loadGameData;
    } /* (Constructor) */
    
    public boolean hasMoreElements() {
        return index < matchCount();
    } /* method: hasMoreElements */
    
    public Object nextElement() {
        Match m;
        // A failed load is logged and returned as null; the index still advances, so the
        // enumeration moves on.
        if ((m=database.loadMatch(index++, loadGameData))==null) {
            GameDatabase.LOG.error("can't load match "+(index-1));
        }
        return m;
    } /* method: nextElement. */
}
