package fbut.store;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A file of fixed-size blocks. The file starts with the bitmap of the used blocks,
 * one bit for each of MAX_BLOCKS blocks; the blocks follow it.
 */
public class BlockStorage {
    public final static int BLOCK_SIZE = 4096;
    public final static int MAX_BLOCKS = 1 << 16;

    private RandomAccessFile file;
    private BlockBitmap      bitmap;
    private boolean          existing;

    public BlockStorage(File f) throws IOException {
        existing = f.exists() && f.length() > 0;
        file = new RandomAccessFile(f, "rw");
        byte[] bits = new byte[MAX_BLOCKS >> 3];
        if (existing) {
            try {
                file.readFully(bits);
            } catch (IOException e) {
                file.close();
                throw e;
            }
        }
        bitmap = new BlockBitmap(bits);
    }

    /** True if the file held a storage before it was opened. */
    public boolean exists() { return existing; }

    public int getBlockSize() { return BLOCK_SIZE; }

    /** The number of blocks in use. */
    public int getSize() { return bitmap.countSetBits(); }

    public Block allocateBlock() throws IOException {
        int index = bitmap.allocateBit();
        bitmap.setBit(index);
        Block b = new Block(BLOCK_SIZE);
        b.setIndex(index);
        return b;
    }

    public void freeBlock(int index) { bitmap.clearBit(index); }

    public Block getBlock(int index) throws IOException {
        Block b = new Block(BLOCK_SIZE);
        b.setIndex(index);
        long pos = offset(index);
        if (pos < file.length()) {
            file.seek(pos);
            file.read(b.getData());
        }
        return b;
    }

    public void writeBlock(Block b) throws IOException {
        file.seek(offset(b.getIndex()));
        file.write(b.getData());
    }

    public void flush() throws IOException {
        file.seek(0);
        file.write(bitmap.getBits());
    }

    public void close() throws IOException {
        flush();
        file.close();
    }

    private static long offset(int index) {
        return (MAX_BLOCKS >> 3) + (long) index * BLOCK_SIZE;
    }
}
