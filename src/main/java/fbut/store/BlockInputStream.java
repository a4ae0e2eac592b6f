package fbut.store;

import java.io.InputStream;
import java.util.Vector;

/**
 * A helper class to provide inputstream functionality on a vector of Block's (a subset of storage's internal
 * blocks)
 * 
 */
public class BlockInputStream extends InputStream {
    protected Vector blocks;

    protected int    spare;

    protected int    blockSize;

    protected int    blockIndex;

    /**
     * Counts whole blocks, so it exceeds the stored data when the last block is only partly
     * filled.
     */
    protected int    totalLength; // max available
    protected int    blockOffset;

    protected Block  currentBlock;

    protected int    position;

    protected int    markPosition; // mark is not supported

    /**
     * Construct a block storage InputStream with a growable size. Stream can be expanded by calling
     * addBlock(Block).
     * 
     * @param blockSize
     */
    public BlockInputStream(int blockSize) {
        markPosition = 0;
        blocks = new Vector();
        this.blockSize = blockSize;
        // Starts past any block end, so the first read advances to block 0.
        blockOffset = 9999999;
        blockIndex = -1; // because we increment before using it!
    }

    public void addBlock(Block b) {
        blocks.addElement(b);
        // total length is number of blocks * blockSize
        totalLength += blockSize;
    }

    /**
     * Returns a byte as 0 to 255, or -1 once totalLength is reached.
     */
    public synchronized int read() {
        if (position++ < totalLength) {
            if (blockOffset >= blockSize) {
                blockIndex++;
                blockOffset = 0;
                currentBlock = (Block) blocks.elementAt(blockIndex);
            }
            return currentBlock.getData()[blockOffset++] & 0xFF;
        } else {
            return -1;
        }
    }

    /**
     * Returns -1 at the end and 0 for a len of 0 or less. Otherwise len is clamped to what
     * remains: position 8000, totalLength 8192 and len 500 give 192 bytes.
     */
    public synchronized int read(byte[] b, int off, int len) {
        int max = position + len;
        if (position >= totalLength)
            return -1;
        if (max > totalLength) {
            len = totalLength - position;
        }

        if (len <= 0)
            return 0;

        for (int i = 0; i < len; i++) {
            b[off + i] = (byte) read();
        }
        return len;
    }

    /**
     * Clamps to the remaining length; a negative n returns 0.
     */
    public synchronized long skip(long n) {
        if (position + n > totalLength) {
            n = totalLength - position;
        }
        if (n < 0) {
            return 0;
        }
        for (long i = 0; i < n; i++) {
            read();
        }
        return n;
    }

    public synchronized int available() {
        return totalLength - position;
    }

    public boolean markSupported() {
        return false;
    }

    public void mark(int readAheadLimit) {
    }

    /**
     * Does nothing, matching markSupported returning false.
     */
    public synchronized void reset() {
    }

}
