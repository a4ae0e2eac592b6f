/*
 * Holds one game's directory record: the first block of its chain in the data file, the game
 * number, the byte length and flags. The record is four ints, written by writeTo and read by the
 * stream constructor in the same fixed order.
 */
package zennenix.store;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * reference model to data in a directory file.
 **/
class DirectoryEntry {
    /**
     * -1 until a chain has been written for this entry.
     */
    int startBlock;

    int gameNumber;
    int length;
    int flags;

    DirectoryEntry() {
        startBlock=-1;
    };

    /**
     * Reads fields positionally, so the order must match writeTo exactly.
     */
    DirectoryEntry(DataInputStream is) throws IOException {
        startBlock=is.readInt();
        gameNumber=is.readInt();
        length=is.readInt();
        flags=is.readInt();
    }

    public void writeTo(DataOutputStream os) throws IOException {
        os.writeInt(startBlock);
        os.writeInt(gameNumber);
        os.writeInt(length);
        os.writeInt(flags);

    }

    public String describe() {
        StringBuffer sb=new StringBuffer(100);
        sb.append("startblock:");
        sb.append(startBlock);
        sb.append("  gameNumber:");
        sb.append(gameNumber);
        sb.append("  length:");
        sb.append(length);
        sb.append("  flags:");
        sb.append(flags);

        return sb.toString();
    }


}
