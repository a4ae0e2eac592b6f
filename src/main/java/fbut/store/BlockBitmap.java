/*
 * Tracks which numbered blocks are in use, one bit per block, packed eight to a byte: block index
 * i lives in byte i>>3 at bit i&7, so block 13 is bit 5 of byte 1. allocateBit looks for a free
 * block, starting from a hint byte, and returns its index without setting the bit, so the bit
 * stays clear until setBit is called. clearBit moves the hint back so freed blocks are found
 * early. bitCount and countSetBits count set bits through a 256-entry table that is built on first
 * use.
 */
package fbut.store;

public class BlockBitmap {
    private static byte[] BIT_COUNTS;

    private byte[]        bits;
    /**
     * Index of the byte where the free-slot search starts; clearBit lowers it and allocateBit
     * moves it to the last byte found with a free bit.
     */
    private int           firstFreeHint;

    /** Number of real blocks; bits at or above it are padding. */
    private int           size;

    BlockBitmap(int size) {
        // Rounds up to whole bytes, so 10 blocks need 2 bytes, and bits 10 to 15 are padding.
        bits = new byte[(size + 7) >> 3];
        this.size = size;
    }

    BlockBitmap(byte[] bits) {
        this.bits = bits;
        // Every bit of the given array counts as a real block, so 4 bytes give size 32.
        this.size = bits.length << 3;
    }

    public final void setBit(int index) {
        bits[index >> 3] |= (1 << (index & 7));
    }

    public final void clearBit(int index) {
        int bitIndex = index >> 3;
        bits[bitIndex] &= ~(1 << (index & 7));
        if (bitIndex < firstFreeHint) {
            firstFreeHint = bitIndex;
        }
    }

    public final boolean isSet(int index) {
        return (bits[index >> 3] & (1 << (index & 7))) != 0;
    }

    public final int allocateBit() throws BitmapException {
        int n = bits.length;
        int rowIndex = -1;
        // The first pass scans from the hint to the end. If that finds nothing, the hint is reset
        // and a second pass scans from byte 0.
        for (int i = 0; i < 2 && rowIndex == -1; i++) {
            for (int r = firstFreeHint; r < n; r++) {
                if ((bits[r] & 0xFF) != 0xFF) {
                    rowIndex = r;
                    break;
                }
            }
            firstFreeHint = 0;
        }
        if (rowIndex == -1) {
            throw new BitmapException("Bitset is full");
        }

        firstFreeHint = rowIndex;
        for (int bitIndex = 0; bitIndex <= 7; bitIndex++) {
            if ((bits[rowIndex] & (1 << bitIndex)) == 0) {
                int index = (rowIndex << 3) + bitIndex;
                // The lowest clear bit may be padding. With size 10 and bits 0 to 9 set, byte 1
                // has free bit 2, which is index 10, so the bitmap counts as full.
                if (index >= size) {
                    throw new BitmapException("Bitset is full");
                }
                return index;
            }
        }
        throw new BitmapException("internal Error");
    }

    private void printBits() {
        for (int i = 0; i < bits.length; i++) {
            System.out.print(i +":"+Integer.toHexString(bits[i] & 0xff)+"  ");
        }
        System.out.println();
    }

    public byte[] getBits() {
        return bits;
    }

    static public int bitCount(int bits) {
        if (BIT_COUNTS == null) {
            BIT_COUNTS = new byte[256];
            for (int i = 0; i < 256; i++) {
                int ii = i;
                for (int j = 0; j < 8; j++) {
                    if ((ii & 1) != 0)
                        BIT_COUNTS[i]++;
                    ii >>= 1;
                }
            }
        }
        // Masking with 0xFF maps a negative byte onto the table, so byte -1 becomes 255 and counts
        // 8 bits.
        return BIT_COUNTS[bits & 0xFF];
    }
    
    public int countSetBits() {
        int result=0;
        for(int i=0;i<bits.length;i++) {
            result+=bitCount(bits[i]);
        }
        return result;
    }
}
