/*
 * Serializable set of integer ids plus a level, loaded once from a file verified with
 * Protector.publicKey. isAllowed reports whether an id is present, or returns true for every id
 * after unlock sets the unrestricted flag. A load failure throws LicenseException and leaves the
 * instance null, so the next call retries.
 */
package zennenix.hecke;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;

import org.log4j.Category;

public class RestrictionList implements Serializable {
    static final long serialId = 1798421051327083949L;
    static final String storePath = System.getProperty("user.dir", ".") +
	    File.separator + "system";
    static final String storeName = "rl.eb";
    static final String userDirKey =  "user.dir";

    private static Category logger = Category
	    .getInstance(new StringBuffer().
			 append('R').append('e').append('L')
			 .append('i').append('s').append('t')
			 .toString());

    private static RestrictionList instance;
    private Hashtable entries = new Hashtable();
    private boolean unrestricted;

    private int level;

    RestrictionList() {
    }

    /**
     * Key and value are the same Integer, so adding an id twice keeps one entry.
     */
    void add( Integer gl ){
	entries.put( gl, gl);
    }

     /**
      * Watchdog compares this with Protector.getValue().
      */
     static int getLevel() throws LicenseException {
	if( instance == null ) {
	    load();
	}
	return instance.level;
    }

     static void unlock() throws LicenseException {
	 if( instance == null )
	     load();
	 instance.unrestricted = true;
     }

     /**
      * Write-once while the level is zero or negative; after that it throws IllegalAccessError.
      */
     public void setLevel( int lvl ) {
	 if ( level <= 0 )
	    level = lvl;
	else
	    throw new IllegalAccessError("Frozen");
    }

     void addId(int id ){
	Integer idInt = new Integer(id);
	entries.put( idInt, idInt );
    }

    private static void load() throws LicenseException {
	try {
	    instance = (RestrictionList)
		    CryptUtils.loadVerified( new File( storePath, storeName ),
					     Protector.publicKey,
					     userDirKey);
	} catch( Exception ex ) {
	    logger.debug("init", ex);
	    throw new LicenseException(
		    "Fatal Security Error (R2)!");
	}
    }

     static public boolean isAllowed( int id ) throws LicenseException {
	if( instance == null ) {
	    load();
	}
	if( instance.unrestricted ) {
	    return true;
	}
	return instance.entries.get(new Integer(id)) != null;
    }
}
