/*
 * Enumerates stored games by taking consecutive game numbers from GameIndexEnumeration and turning
 * each number's bytes from the game store into a Game.
 */
package zennenix.store;

import zennenix.Game;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * allows enumeration of games in the database.
 *
 * @see GameIndexEnumeration
 *    
 **/
class GameEnumerator implements Enumeration {
    private GameDatabase database;
    private int lastIndex=-1;
    private GameIndexEnumeration indexEnum;
    GameEnumerator(GameDatabase owner) {
        database = owner;
        indexEnum=new GameIndexEnumeration(database.getGameStore());
    } /* (Constructor) */

    public boolean hasMoreElements() {
        return indexEnum.hasMoreElements();
    };

    /**
     * returns the next game in ascending index order.
     **/
    public Object nextElement() {
        // A number with no stored data, or bytes that fail to parse, is logged and returned as
        // null instead of ending the enumeration.
        Integer index=(Integer) indexEnum.nextElement();

        byte[] bytes=database.getGameStore().loadGame(index.intValue());
        if (bytes == null) {
            GameDatabase.LOG.error("No Game "+index.intValue());
            return null;
        }


        Game game=null;
        try {
            game = new Game(new DataInputStream(new ByteArrayInputStream(bytes)));
        } catch (IOException ioe) {
            GameDatabase.LOG.error("could not create Game "+index.intValue()+"!"+ioe);
        }

        return game;
    } /* method: nextElement */


}
