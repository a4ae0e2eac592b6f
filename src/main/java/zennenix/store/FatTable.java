package zennenix.store;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * simple implementation of a FAT to store larger records.
 *     
 **/
class FatTable {
    /**
     * indicates a free/useable block number in the file allocation table.
     **/
    private static final short FREE=-2;

    /**
     * indicates the end of a block chain in the file allocation table.
     **/
    private static final short END=-1;

    /**
     * count of initial block entries in the FAT-Table. The table is 
     * always extended by this count of entries.
     **/
    private static final int INITIAL_BLOCKS=1024;
    /**
     * Block i starts at byte i*256 of the data file, e.g. block 3 at 768.
     */
    private static final int BLOCK_SIZE=256;

    /** the underlying (data) file storage of this FAT-table **/
    private RandomAccessFile data;
    /** the file used to store the FAT-entries of this table. **/
    private File file;
    /**
     * in-memory-representation of the FAT! It's a simple short-array.
     **/
    private short table[];
    /**
     * Where the free-block search starts; freeChain lowers it to the lowest freed block, and
     * allocation never moves it.
     */
    private int nextFree=0;

    /**
     * Fill bytes that pad the last block of a chain, so every block takes exactly BLOCK_SIZE bytes
     * in the data file.
     */
    static private byte[] emptyBlock=new byte[BLOCK_SIZE];
    static {
        for (int i=0; i<BLOCK_SIZE; i++) {
            emptyBlock[i] = (byte) 0x88;
        }
    }

    FatTable(String catalogFileName, RandomAccessFile dataFile) {
        this(new File(catalogFileName), dataFile);
    }

    FatTable(File catalogFile, RandomAccessFile dataFile) {
        file=catalogFile;
        data=dataFile;
        // A missing table file is created with 1024 FREE entries, 2048 bytes.
        if (! file.isFile()) {
            try {
                DataOutputStream os=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
                for (int i=0; i<INITIAL_BLOCKS ; i++) {
                    os.writeShort(FREE);
                }
                os.close();
            } catch (IOException ex) {
                GameStore.LOG.error("Can't create "+file+" / "+ex);
            }
        }
        // Each entry is a 2-byte short, so the entry count is half the file length; a trailing odd
        // byte is ignored.
        int l=(int) (file.length() >> 1);
        table = new short[l];
        try {
            DataInputStream is=new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
            for (int i=0; i<l ; i++) {
                table[i]=is.readShort();
            }
            is.close();
        } catch (IOException ex) {
            GameStore.LOG.error("Can't read "+file+" / "+ex);
        }

        file=new File(file.getAbsolutePath());

    } /* (Constructor) */


    void freeChain(int startblock) {
        // Out-of-range starts, including the -1 of a never-written entry, are only logged.
        if ((startblock < 0) ||(startblock >= table.length)) {
            GameStore.LOG.error("Invalid startblock "+startblock);
            return;
        }
        int n=0;
        // Follows the links up to END, marking each block FREE and lowering nextFree to the lowest
        // freed block.
        do {
            n=table[startblock];
            table[startblock]=FREE;
            if (startblock < nextFree) {
                nextFree=startblock;
            }
        } while ((startblock=n) != END);
    } /* method: freeChain */

    private int findFreeBlock() {
        boolean found=false;
        int index=-1;

        // find from nextFree to End
        found=false;
        // Scans every entry once, starting at nextFree and wrapping to 0. The block found is not
        // marked, so the caller must claim it before the next call or the same block comes back.
        int z=table.length;
        index=nextFree;
        for (int k=0; k<z && !found; k++) {
            if (index >= z) index=0;
            if (table[index] == FREE) {
                found=true;
                continue;
            }
            index++;
        }
        if (found) {
            return index;
        } else {
            // up the array size
            short sa[]=new short[z+INITIAL_BLOCKS];
            // No free entry: the table grows by INITIAL_BLOCKS FREE entries and the first new
            // block, the old length, is returned.
            System.arraycopy(table, 0, sa, 0, z);
            for (int i=table.length; i<sa.length; i++) {
                sa[i]=FREE;
            }
            table=sa;
            return z;
        }
        
    }

    final private long blockOffset(int i) {
        return i*BLOCK_SIZE;
    }

    /**
     * writes the specified data to file. Returns the index of the first
     * block of the 'chain'.
     * @return the index of the first block of the written 
     *    chain or -1 if no index was written
     **/
    int writeData(byte bytes[]) {
        int index=-1;
        int startIndex=-1;
        int nappedChain=-1;
        // Ceiling division: 540 bytes need (540+255)/256 = 3 blocks; 0 bytes need none, and -1 is
        // returned.
        int blocksNeeded=(bytes.length+BLOCK_SIZE-1)/BLOCK_SIZE;

        // to write
        int remain=bytes.length;
        for (int  k=0; k<blocksNeeded; k++) {
            index=findFreeBlock();
            if (startIndex == -1) {
                startIndex=index;
            }
            try {
                // write
                data.seek(blockOffset(index));

                // For 540 bytes the third block has seekpos 512 and rem 28, followed by 228 fill
                // bytes.
                int seekpos=k*BLOCK_SIZE;
                int rem=Math.min(BLOCK_SIZE, remain-seekpos);
                data.write(bytes, seekpos, rem);
                if (rem != BLOCK_SIZE) {
                    // write empty block:
                    data.write(emptyBlock, 0, BLOCK_SIZE-rem);
                }

                // update chain
                if (nappedChain != -1) {
                    // Links the previous block to this one, then claims this one as END, so the
                    // chain is always terminated and the next search skips it. Links are stored as
                    // shorts, so block numbers must stay below 32768.
                    table[nappedChain]= (short) index;
                }
                nappedChain=index;
                table[index]=END;
            } catch (java.io.IOException ioe) {
                GameStore.LOG.error("Can't write data "+ioe);
                if (nappedChain != -1) {
                    freeChain(startIndex);
                }
                return -1;
            }
        }
        return startIndex;
    }

    /**
     * loads the data from file
     **/
    byte[] readData(DirectoryEntry entry) {
        // Follows the chain for ceil(length/256) blocks and copies exactly length bytes; it relies
        // on length, not on reaching END.
        int remain=entry.length;
        byte bytes[]=new byte[remain];
        int blocks=(entry.length+BLOCK_SIZE-1)/BLOCK_SIZE;
        int startblock=entry.startBlock;

        int seekpos=0;

        for (int k=0; k<blocks;k++) {
            try {
                data.seek(blockOffset(startblock));
                seekpos=k*BLOCK_SIZE;
                // read complete data size (offset+length of record!)
                int rem=(seekpos+BLOCK_SIZE>remain)?remain-seekpos:BLOCK_SIZE;
                // For a 540-byte record the last block reads 540-512 = 28 bytes.
                data.read(bytes, seekpos, rem);
            } catch (IOException ex) {
                GameStore.LOG.error("Can't read data "+ex+" block:"+startblock+
                                    " bOffset:"+blockOffset(startblock)+" map[]:"+table[startblock]);
            }

            startblock=table[startblock];
        }

        return bytes;
    }

    /**
     * saves the fat array to disk.
     **/
    void save() {
        // Rewrites the whole .fat file with the current table, including any growth.
        try {
            DataOutputStream os=new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            for (int i=0; i<table.length;i++) {
                os.writeShort(table[i]);
            }
            os.close();
        } catch (IOException e) {
            GameStore.LOG.error("Can't save "+file+" / "+e);
        }
    } /* method: save */

   
} /* class FatTable */
