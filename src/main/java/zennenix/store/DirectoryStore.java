/*
 * A record file of fixed 20-byte cells holding directory entries, addressed by game number.
 */
package zennenix.store;

import java.io.File;

import fbut.storage.FixedSizeRecordFile;

class DirectoryStore extends FixedSizeRecordFile {
    public static final int RECORD_SIZE=4*5;

    public DirectoryStore(String name ) {
        super(name, RECORD_SIZE);
    } /* (Constructor) */

    public DirectoryStore(File f) {
        super(f, RECORD_SIZE);
    }
}
