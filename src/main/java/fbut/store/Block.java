package fbut.store;

/**
 * One block of a BlockStorage: its index in the file and its bytes.
 */
public class Block {
    private int    index;
    private byte[] data;

    public Block(int size) {
        data = new byte[size];
    }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    public byte[] getData() { return data; }

    /**
     * Copies len bytes from b at off to the start of the block; the rest is cleared.
     */
    public void setData(byte[] b, int off, int len) {
        System.arraycopy(b, off, data, 0, len);
        java.util.Arrays.fill(data, len, data.length, (byte) 0);
    }
}
