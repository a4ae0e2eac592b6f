/*
 * A named, serializable collection of stored objects. Each object has an Entry that lists the
 * storage blocks holding its serialized bytes, and read decompresses these with GZIP. Entries are
 * kept in ascending ID order, because new IDs come from an increasing counter and new entries are
 * appended. findIndex relies on that order for its binary search. The name index maps names to the
 * same Entry objects. Writes and deletes free and allocate blocks, flush storage when auto-commit
 * is on, and set dirty so Database.flush rewrites the extent into the root. After deserialization,
 * setSOP and then init must be called to restore the transient fields.
 */
package fbut.store;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import fbut.util.ObjectSerializer;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.zip.GZIPInputStream;

/**
 * 
 * A named collection of stored objects, indexed by ID and optionally by name.
 * 
 */
public class Extent implements Storable {
    static final long serialVersionUID = -4832867427887754767L;

    int               id;
    /**
     * Last ID handed out. IDs are assigned by pre-increment, so the first object gets 1, and an ID
     * of 0 or below means the object was never written.
     */
    int               nextID;
    String            name;

    Vector            entries;
    Hashtable         index;

    /**
     * Transient fields are not serialized. A deserialized extent has a null database until setSOP
     * and a null lookupKey until init.
     */
    private transient boolean     dirty;
    private transient Database    database;
    private transient Entry       lookupKey;

    public Extent(String name, Database database) {
        this.name = name;
        this.database = database;
        entries = new Vector();
        index = new Hashtable();
        nextID = 0;
        dirty = true; // to automatically write ROOT extent as well
        init();
    }

    public void init() {
        // A single Entry is reused as the search key, so findIndex only changes its ID.
        lookupKey = new Entry();
    }

    public void setSOP(Database database) throws IOException {
        // Allowed only once; a deserialized extent arrives with a null database, which is why
        // setSOP works after reading.
        if (this.database != null) {
            throw new IOException("reinitializing of SOP not allowed!");
        }
        this.database = database;
    }

    public Storable read(Entry entry) throws IOException {
        if (entry.getID() > -1) {
            BlockStorage storage = database.getStorage();
            BlockInputStream bis = new BlockInputStream(storage.getBlockSize());
            // The entry's blocks are added in stored order, which rebuilds the byte sequence that
            // write split up.
            for (int i = 0; i < entry.numberOfBlocks(); i++) {
                bis.addBlock(storage.getBlock(entry.getBlockNum(i)));
            }
            try {
                return (Storable) new ObjectInputStream(new GZIPInputStream(bis)).readObject();
            } catch (ClassNotFoundException e) {
                throw new IOException(e.toString());
            }
        }
        throw new IllegalArgumentException("Entry has no assigned ID!");
    }

    public Storable readByID(int num) throws IOException {
        int pos = findIndex(num);
        // A negative binarySearch result means no entry has that ID, and the method then returns
        // null rather than throwing.
        if (pos < 0)
            return null;
        Entry entry = (Entry) entries.get(pos);
        return read(entry);
    }

    public Storable readByPosition(int pos) throws IOException {
        if (pos >= 0 && pos < entries.size()) {
            Entry entry = (Entry) entries.get(pos);
            return read(entry);
        }
        return null;
    }

    public Storable read(String name) throws IOException {
        Entry entry = (Entry) index.get(name);
        if (entry == null)
            return null;
        return read(entry);
    }

    public int getID() {
        return id;
    }

    public void setID(int id) {
        this.id = id;
        dirty = true;
    }

    public int size() {
        return entries.size();
    }

    public void delete(int num) throws IOException {
        int pos = findIndex(num);
        if (pos < 0)
            throw new IllegalArgumentException("num has no assigned Entry!");
        delete((Entry) entries.get(pos));
    }

    public void delete(Entry entry) throws IOException {
        if (entry.getID() > -1) {
            if (entry.getName() != null)
                index.remove(entry.getName());

            releaseBlocks(entry);

            // Removal goes through equals on the Entry, and Entry does not override equals, so
            // only this same Entry object is removed.
            entries.removeElement(entry);
            if (database.isAutoCommit()) {
                database.getStorage().flush();
            }
            dirty = true;
        } else {
            throw new IllegalArgumentException("Entry has no assigned ID!");
        }
    }

    public void delete(Storable obj) throws IOException {
        // An object with ID 0 or below was never written. For an Extent this is silently ignored,
        // so Database.deleteExtent can remove an extent that never reached the root.
        if (obj.getID() > 0) {
            int idx = findIndex(obj.getID());
            if (idx >= 0) {
                Entry entry = (Entry) entries.get(idx);
                if (entry.getName() != null)
                    index.remove(entry.getName());

                releaseBlocks(entry);

                entries.removeElementAt(idx);
                if (database.isAutoCommit()) {
                    database.getStorage().flush();
                }
                dirty = true;
            } else {
                throw new IllegalArgumentException(obj + " was not in this extent sop!");
            }
        } else if (!(obj instanceof Extent)) {
            // extents without an ID may be deleted
            throw new IllegalArgumentException(obj + " was never in the database!");

        }
    }

    public void delete(String name) throws IOException {
        // The name is removed from the index here and then again inside delete(Entry), which does
        // nothing the second time.
        Entry en = (Entry) index.remove(name);
        if (en != null) {
            delete(en);
        } else {
            // entry not in that index!
            throw new IllegalArgumentException("name:" + name + " is not known!");
        }
    }

    public void write(String name, Storable obj) throws IOException {

        BlockStorage storage = database.getStorage();
        int blockSize = storage.getBlockSize();
        Entry entry = null;

        // A new object gets the next ID: with nextID at 4 it becomes 5. Its entry is appended,
        // which keeps entries sorted by ID.
        if (obj.getID() <= 0) {
            obj.setID(++nextID);
            entry = new Entry();
            entry.setID(obj.getID());
            entries.addElement(entry);
        } else {
            int pos = findIndex(obj.getID());
            if (pos < 0) {
                throw new IllegalArgumentException("ERROR:" + obj.getID() + " not in v!");
            }
            // reset blocks in that entry
            entry = (Entry) entries.get(pos);
            // The old blocks are freed before new ones are allocated, so the rewrite may reuse
            // them.
            releaseBlocks(entry);
        }

        byte[] b = ObjectSerializer.serialize(obj);
        // Splits the bytes into block-sized chunks: 2500 bytes with blockSize 1024 give chunks of
        // 1024, 1024 and 452.
        for (int i = 0; i < b.length; i += blockSize) {
            Block t = storage.allocateBlock();
            t.setData(b, i, Math.min(b.length - i, blockSize));
            storage.writeBlock(t);
            entry.addBlock(t.getIndex());
        }

        if (name != null) {
            // setName throws if the entry already has a different name, so an object cannot be
            // renamed through write.
            entry.setName(name);
            index.put(name, entry);
        }
        if (database.isAutoCommit()) {
            storage.flush();
        }
        dirty = true;
    }

    public void write(Storable obj) throws IOException {
        write(null, obj);
    }

    private void releaseBlocks(Entry entry) {
        BlockStorage storage = database.getStorage();
        int n = entry.numberOfBlocks();
        for (int i = 0; i < n; i++) {
            storage.freeBlock(entry.getBlockNum(i));
        }
        entry.resetBlocksOnly();
    }

    /**
     * Correct only while entries stay sorted by ID; returns the position, or a negative value if
     * the ID is absent.
     */
    private int findIndex(int num) {
        lookupKey.setID(num);
        return Collections.binarySearch(entries, lookupKey);
    }

    /**
     * Walks from the last entry to the first, so the newest IDs come first. Removing the element
     * just returned only shifts later positions, so Database.deleteExtent can delete while it
     * enumerates.
     */
    class EntryEnumerator implements Enumeration {
        int position;

        EntryEnumerator() {
            position = entries.size();
        }

        public boolean hasMoreElements() {
            return position > 0;
        }

        public Object nextElement() {
            return entries.elementAt(--position);
        }
    }

    Enumeration getAll() {
        return new EntryEnumerator();
    }

    class ObjectEnumerator implements Enumeration {
        EntryEnumerator entries;

        ObjectEnumerator() {
            entries = new EntryEnumerator();
        }

        public boolean hasMoreElements() {
            return entries.hasMoreElements();
        }

        public Object nextElement() {
            try {
                Entry e = (Entry) entries.nextElement();
                // An IOException while reading gives a null element instead of ending the
                // enumeration.
                return read(e);
            } catch (IOException e) {
                return null;
            }
        }
    }

    public Enumeration getAllObjects() {
        return new ObjectEnumerator();
    }

    public void setDirty(boolean b) {
        dirty = b;
    }

    public boolean isDirty() {
        return dirty;
    }

    public String getName() {
        return name;
    }
}
