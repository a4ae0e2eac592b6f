package zennenix.store;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Enumeration;

import org.log4j.Category;

/**
 * implements a database for storing games.
 *<pre>
 * structure of database:
 * ======================
 * name.dat    data file (stores game data in chained blocks)
 * name.dir    directory file (identifies the game by game number)
 * name.fat    file allocation table (the links between the blocks in the dat file)
 * </pre>
 *    
 **/
class GameStore {
    /**
     * Used only as the initial buffer size for one directory entry.
     */
    public static final int RECORD_SIZE=5*4;

    static Category LOG=Category.getInstance("GamesDB");

    String path;

    DirectoryStore directory;
    FatTable fat;
    RandomAccessFile dataFile;

    boolean dirty;

    /**
     * initializes the games database.
     **/
    GameStore(String dbName ) {
        // An I/O error is only logged and leaves the stores null.
        path=dbName;
        dirty=false;
        try {
            directory=new DirectoryStore(path+".dir");
            dataFile=new RandomAccessFile(path+".dat", "rw");
            fat=new FatTable(path+".fat", dataFile);
        } catch (IOException e) {
            LOG.error("GamesDB<init> "+e);
        }
    } /* (Constructor) */

   public Enumeration gameEnumeration()  {
        return new GameIndexEnumeration(this);
    } /* method: gameEnumeration */

    void close() {
        try {
            directory.close();
            // Writes the in-memory FAT to the .fat file; block links made since opening exist only
            // in memory until then.
            fat.save();
            dataFile.close();
        } catch (IOException e) {
            LOG.error("GamesDB<init> "+e);
        }
    } /* method: close */

    /**
     * stores the game.
     **/
    void storeGame(int matchNo, byte bytes[]) throws IOException {
        // matchNo is used as the game number and directory record number. An existing entry's
        // chain is freed first, so the new data can reuse those blocks.
        try {
            dirty=true;
            DirectoryEntry de;
            if (directory.hasRecord(matchNo)) {
                de=new DirectoryEntry(directory.readRecord(matchNo));
                fat.freeChain(de.startBlock);
            } else {
                de=new DirectoryEntry();
            }
            // search free space:
            de.startBlock= fat.writeData(bytes);
            de.gameNumber=matchNo;
            de.flags=0;
            // length keeps the exact byte count, since the last block is padded.
            de.length=bytes.length;

            ByteArrayOutputStream bos=new ByteArrayOutputStream(RECORD_SIZE);
            de.writeTo(new DataOutputStream(bos));
            directory.writeRecord(matchNo, bos.toByteArray());
            // writeData gives -1 for data it could not write; the entry then holds no chain.
            if (de.startBlock == -1 && bytes.length > 0)
                throw new IOException("Can't write game " + matchNo);
        } catch (IOException ex) {
            LOG.error("Store game", ex);
            throw ex;
        }
    } /* method: storeGame */

    byte[] loadGame(int matchNo) {
        try {
            // Returns null when no directory record exists or reading fails.
            if (! directory.hasRecord(matchNo)) {
                return null;
            } else {
                DirectoryEntry de=new DirectoryEntry(directory.readRecord(matchNo));

                return fat.readData(de);
            }
        } catch (IOException ex) {
            LOG.error("load game", ex);
        }
        return null;
    } /* method: loadGame */

    private static void fill(int num, byte[] bytes) {
        for (int i=0; i<bytes.length; i++) {
            bytes[i] = (byte) num;
        }
    } /* method: fill */

    /**
     * just for testing purposes.
     **/
    public static void main(String args[]) throws IOException {
        // Stores 240, 540 and 1040 bytes (1, 3 and 5 blocks), then replaces game 3 with 570 bytes
        // and game 1 with new content; expected output is "g1 240/5", "g3 570/4", "g2 540/2".
        GameStore store = new GameStore("database\\junk");
        byte b[] = new byte[240];
        byte c[] = new byte[540];
        byte d[] = new byte[1040];
        byte e[] = new byte[570];

        fill(1, b);
        fill(2, c);
        fill(3, d);
        fill(4, e);

        store.storeGame(1, b);
        store.storeGame(2, c);
        store.storeGame(3, d);
        store.storeGame(3, e);
        fill(5, b);
        store.storeGame(1, b);

        byte bytes[] = store.loadGame(1);
        System.out.println("g1 "+bytes.length+"/"+bytes[0]);
        bytes = store.loadGame(3);
        System.out.println("g3 "+bytes.length+"/"+bytes[0]);
        bytes = store.loadGame(2);
        System.out.println("g2 "+bytes.length+"/"+bytes[0]);

        store.close();

        
    } /* method: main */


} /* class GameStore */
