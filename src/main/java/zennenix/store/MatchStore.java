package zennenix.store;

import java.io.File;

import fbut.storage.FixedSizeRecordFile;

/**
 * implements a small record-database for storing matches in fixed-length cells.
 *    
 **/
class MatchStore extends FixedSizeRecordFile {

    public MatchStore(String matchDBName) {
        // Every match occupies one MATCH_SIZE cell, addressed by its sequence number.
        super(matchDBName, GameDatabase.MATCH_SIZE);
    }

    public MatchStore(File matchDBName) {
        super(matchDBName, GameDatabase.MATCH_SIZE);
    }

} /* class: MatchStore */
