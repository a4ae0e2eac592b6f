package fbut.store;

import fbut.util.ObjectSerializer;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

/**
 * 
 * uses the first 8 blocks of the storage for the extent root entries
 * 
 */
public class Database {
    private final static String ROOT_EXTENT_NAME = "_R_Oo_T";

    /**
     * Blocks 0 to 7 hold the root extent, so its serialized size must fit in 8 * blockSize bytes,
     * e.g. 32768 bytes with 4096-byte blocks.
     */
    private final static int    ROOT_BLOCK_COUNT = 8;

    private BlockStorage        storage;

    private Extent              rootExtent;

    private Hashtable           extents;

    private boolean             existing;

    private boolean             autoCommit;

    /**
     * When the storage is new, a fresh root is made and the eight root blocks are reserved
     * so allocateBlock never returns them. Otherwise the root is read from blocks 0 to 7 and every
     * extent it lists is loaded.
     */
    public Database(File f) throws IOException {
        storage = new BlockStorage(f);

        extents = new Hashtable();
        autoCommit = true;
        if (!(existing = storage.exists())) {
            rootExtent = new Extent(ROOT_EXTENT_NAME, this);
            for (int i = 0; i < ROOT_BLOCK_COUNT; i++) { // reserve the root blocks for this extent!
                storage.allocateBlock();
            }
        } else {
            rootExtent = readRootExtent();
            // Deserialized extents carry no database or lookup key; setSOP and init restore them
            // before any read.
            rootExtent.setSOP(this);
            rootExtent.init();
            for (Enumeration e = rootExtent.getAll(); e.hasMoreElements();) {
                Entry entry = (Entry) e.nextElement();
                Extent extent = (Extent) rootExtent.read(entry);
                extent.setSOP(this);
                extent.init();
                extents.put(extent.getName(), extent);
            }
        }
    }

    public Database(String fileName) throws IOException {
        this(new File(fileName));
    }

    public boolean isAutoCommit() {
        return autoCommit;
    }

    public void setAutoCommit(boolean b) {
        autoCommit = b;
    }

    /**
     * Replaces any extent of the same name in the map. The new extent starts dirty, so the next
     * flush writes it into the root.
     */
    public Extent createExtent(String name) throws IOException {
        Extent extent = new Extent(name, this);
        extents.put(name, extent);
        return extent;
    }

    public Extent getExtent(String name) throws IOException {
        return getOrCreateExtent(name, false);
    }

    // beware might throw a ClassCastException
    public Extent getOrCreateExtent(String name, boolean create) throws IOException {
        Extent extent;
        if ((extent = (Extent) extents.get(name)) == null) {
            if (create)
                extent = createExtent(name);
            else
                return null;
        }
        return extent;
    }

    public void deleteExtentByName(String name) throws IOException {
        Extent ext;
        if ((ext = (Extent) extents.get(name)) != null) {
            deleteExtent(ext);
        } else {
            throw new IllegalArgumentException("ERROR: ignored request to delete unknown Extent:"
                                               + name);
        }
    }

    /**
     * The extent leaves the name map first, and an unknown one throws. Then every entry is
     * deleted, and last the extent's own record in the root.
     */
    public void deleteExtent(Extent e) throws IOException {
        if (extents.remove(e.getName()) != null) {
            // implement a delete all with a progress bar!
            for (Enumeration a = e.getAll(); a.hasMoreElements();) {
                e.delete((Entry) a.nextElement());
            }
            // An extent that was never flushed has no id, and Extent.delete ignores it.
            rootExtent.delete(e);
        } else {
            // ignored attempt to delete unknown Extent
            throw new IOException("Attempt to delete Extent that isn't known!");
        }
    }

    public int getStorageSize() {
        return storage.getSize();
    }

    public boolean isExisting() {
        return existing;
    }

    /**
     * Dirty extents are written as entries of the root extent, where the first write gives an
     * extent its id. The root is then written into the reserved blocks.
     */
    public void flush() throws IOException {
        // check if extents are marked as dirty... if yes ... store them in root
        boolean written = false;

        for (Enumeration e = extents.elements(); e.hasMoreElements();) {
            Extent ext = (Extent) e.nextElement();
            if (ext.isDirty()) {
                rootExtent.write(ext);
                written = true;
            }
        }
        // extents may have been marked as unused-allocated (removed), then root 
        // is dirty as well
        if (written || rootExtent.isDirty()) {
            writeRootExtent();
        }
        storage.flush();
    }

    public void close() throws IOException {
        flush();
        storage.close();
    }

    protected BlockStorage getStorage() {
        return storage;
    }

    /**
     * Writes straight to fixed block indexes 0 to 7, bypassing allocation, and only as many blocks
     * as the data needs. Example: 9000 bytes with 4096-byte blocks go to blocks 0, 1 and 2 with
     * 4096, 4096 and 808 bytes.
     */
    private void writeRootExtent() throws IOException {
        byte[] b = ObjectSerializer.serialize(rootExtent);
        if (b.length > storage.getBlockSize() * ROOT_BLOCK_COUNT) {
            throw new RuntimeException("Overflow in ROOT-Extent. Tell it to maintainer@mail.example");
        }

        for (int written = 0, block = 0; block < ROOT_BLOCK_COUNT && written < b.length; block++) {
            // don't use allocate!!! that one will be for normal usage!
            Block rootBlock = new Block(storage.getBlockSize());
            rootBlock.setIndex(block);
            int size = Math.min(b.length - written, storage.getBlockSize());
            rootBlock.setData(b, written, size);
            written += size;
            storage.writeBlock(rootBlock);
        }
    }

    /**
     * Always reads all eight root blocks, however many the last write filled.
     */
    private Extent readRootExtent() throws IOException {
        BlockInputStream bis = new BlockInputStream(storage.getBlockSize());
        for (int i = 0; i < ROOT_BLOCK_COUNT; i++) {
            bis.addBlock(storage.getBlock(i));
        }
        try {
            Object obj = new ObjectInputStream(new GZIPInputStream(bis)).readObject();
            return (Extent) obj;
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        }
    }
}
