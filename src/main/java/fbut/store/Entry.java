/*
 * Records where one stored object lives: its ID, an optional name, and the ordered list of block
 * numbers that hold its serialized bytes. The externalized form is the id, then the name (a null
 * name is written as a marker string), then the block count, then each block number. readExternal
 * reads these back in the same order. compareTo orders entries by ID, which lets Extent
 * binary-search them.
 */
package fbut.store;

import fbut.util.IVector;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

public class Entry implements Externalizable, Comparable {
    public static final long   serialVersionUID = 796163710427945305L;

    public static final int NO_ID_ASSIGNED = -1;
    public static final String NO_NAME_MARKER = "_NoStR__As_ignEd";
    
    int                 id;

    String              name;

    IVector             blocks;

    public Entry() {
        blocks = new IVector();
        reset();
    }

    /**
     * Keeps id and name and only empties the block list, as is done when an object is rewritten in
     * place.
     */
    public void resetBlocksOnly() {
        blocks.removeAllElements();
    }

    public void reset() {
        id = NO_ID_ASSIGNED;
        name = null;
        blocks.removeAllElements();
    }

    String getName() {
        return name;
    }

    void setName(String s) {
        // A name can be set only once. Setting the same name again is allowed, but a different
        // name throws.
        if (name == null || s.equals(name)) {
            name = s;
        } else {
            throw new IllegalArgumentException("can't change name!");
        }
    }

    public void setID(int i) {
        id = i;
    }

    public int getID() {
        return id;
    }

    public void addBlock(int i) {
        blocks.addElement(i);
    }

    public int numberOfBlocks() {
        return blocks.size();
    }

    public int getBlockNum(int pos) {
        return blocks.elementAt(pos);
    }

    public int compareTo(Object other) {
        // Orders by ascending ID: comparing ID 3 with ID 5 gives -2.
        return id - ((Entry) other).id;
    }

    public void readExternal(ObjectInput in) throws ClassNotFoundException, IOException {
        id = in.readInt();
        name = in.readUTF();
        // this label means it was an string with name==null when written.
        if (name.equals(NO_NAME_MARKER)) { 
            name = null;
        }
        // The block count comes before the block numbers, matching writeExternal; the list is
        // cleared first so reading replaces rather than appends.
        int n = in.readInt();
        blocks.removeAllElements();
        for (int i = 0; i < n; i++) {
            blocks.addElement(in.readInt());
        }
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeInt(id);
        // if name is null, write this label
        out.writeUTF(name == null?NO_NAME_MARKER:name);
        int n = blocks.size();
        out.writeInt(n);
        for (int i = 0; i < n; i++) {
            out.writeInt(blocks.elementAt(i));
        }
    }

}
