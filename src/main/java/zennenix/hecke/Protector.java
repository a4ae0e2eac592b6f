/*
 * Serializable table of command entries, loaded as a verified object and consulted by checkAccess
 * to decide whether a command may run. Loading the class reads the public key and then the License
 * singleton; a failure there, or a failure later loading the table, sets the static disabled flag,
 * which makes checkAccess throw. Each entry is an Object array keyed by its first element: index 1
 * holds the required rights, index 2 chooses a fallback rule, and index 3 holds that rule's
 * probability or remaining count.
 */
package zennenix.hecke;

import java.io.File;
import java.io.Serializable;
import java.security.PublicKey;
import java.util.Enumeration;
import java.util.Hashtable;

import org.log4j.Category;

public class Protector implements Serializable {
    static final long serialId = -3612635146148332780L;
    static final String storePath = System.getProperty("user.dir", ".") +
	    File.separator + "system";
    static final String bundleName = "BgbmainBundle";
    static final String licenseFileName = CharShiftCipher.decode("Am!pm");

    /**
     * Boxed values for building entries. checkAccess compares ONE, TWO_COUNT and THREE_COUNT with
     * equals, so entries must hold Integer values for those comparisons to match.
     */
    static final Integer ONE = new Integer(1);
    static final Integer TWO = new Integer(2);
    static final Integer THREE = new Integer(3);
    static final Integer SIXTY_THREE = new Integer(63);
    static final Integer SEVENTY_NINE = new Integer(79);
    static final Integer ZERO = new Integer(0);
    static final Integer TWO_COUNT = new Integer(2);
    static final Integer THREE_COUNT = new Integer(3);
    static final Integer THREE_ALT = new Integer(3);
    static final Integer ONE_ALT = new Integer(1);
    static final Double CHANCE_TWO_FIFTHS = new Double(0.4);
    static final Double CHANCE_HALF = new Double(0.5);
    static final Double CHANCE_QUARTER = new Double(0.25);

    private static Category logger = Category.getInstance("Protector");

    private static Protector instance;
    private static License license;

    /**
     * Package-visible so that License, RestrictionList and Watchdog can verify their files with
     * it.
     */
    static PublicKey publicKey;
    static {
	// The key must be read first, because License.getInstance verifies its file with publicKey.
	// Any exception marks the class disabled.
	try {
	    publicKey = (PublicKey)
	    CryptUtils.readEncryptedFile
	    ( storePath + File.separator
	      +CharShiftCipher.decode("pIAzCE !rtq"),
	      storePath + File.separator
	      +CharShiftCipher.decode("pIAzCE!rtq"));
	    license = License.getInstance();
	}catch( Exception ex ){
	    disabled = true;
	    logger.error( "initialize Protector", ex);
	}
    }

    private Hashtable entries = new Hashtable();
    /**
     * Also acts as the version source for getMajorVersion and getMinorVersion.
     */
    private int checksum;
    /**
     * Declared after the static block but without an initializer, so the true value set there is
     * not reset.
     */
    private static boolean disabled;

    Protector() {
    }

    public int getValue() {
	return checksum;
    }

    public static int getMajorVersion(){
	if( instance == null ) {
	    initialize();
	}
	return (instance.checksum & 0xff00) >> 16 ;
    }

    /**
     * Low byte of the checksum; the first call loads the instance.
     */
    public static int getMinorVersion(){
	if( instance == null ) {
	    initialize();
	}
	return (instance.checksum & 0xff);
    }

    /**
     * Write-once: it succeeds while the value is zero or negative, so after setValue(5) a second
     * call throws IllegalAccessError.
     */
    public void setValue( int checksum ) {
	if ( this.checksum <= 0 )
	    this.checksum = checksum;
	else
	    throw new IllegalAccessError("Frozen");
    }

    /**
     * Keyed by op[0]; registering the same key again replaces the earlier entry.
     */
    void register( Object[] op ){
	entries.put( op[0], op);
    }

    /**
     * XOR-folds every element: each char of a String, each whole Integer, and for a Double the low
     * 16 bits and the high 32 bits of its IEEE bits. XOR ignores order, so the Hashtable's
     * enumeration order does not matter. For example, {"ab", Integer 1} gives 97 ^ 98 = 3, then 3
     * ^ 1 = 2. Other types are logged and skipped.
     */
    int computeChecksum() {
	Enumeration en = entries.elements();
	int checksum = 0;
	while(en.hasMoreElements()){
	    Object[] ao = (Object[]) en.nextElement();
	    for( int i = 0; i < ao.length; i++ ){
		if( ao[i] instanceof String ) {
		    String s = (String) ao[i];
		    for( int j = 0; j < s.length(); j++ ) {
			checksum ^= s.charAt(j);
		    }
		}else if( ao[i] instanceof Integer ) {
		    checksum ^= ( (Integer) ao[i]).intValue();
		}else if( ao[i] instanceof Double ) {
		    long dl = Double.doubleToLongBits( ((Double)ao[i])
						       .doubleValue());
		    checksum ^= (int) (dl & 0xffff) ^ (int) (dl >>> 32);
		}else{
		    logger.error("unknown typ in ao[i]:"+ao[i]);
		}
	    }
	}
	return checksum;
    }


    /**
     * Loads a verified Protector with publicKey; on any failure it installs an empty Protector and
     * sets disabled, so instance is never null after this method returns.
     */
    private static void initialize() {
	try {
	    instance = (Protector) CryptUtils.
		    loadVerified( new  File(storePath, licenseFileName),
			  publicKey,
			  CharShiftCipher.decode(";rwtEKKpC*;*"));
	} catch( Exception ex ) {
	    disabled = true;
	    logger.error("init", ex);
	    instance = new Protector();
	}
    }

    public static Protector getInstance() throws LicenseException {
	if( instance == null ) {
	    initialize();
	}
	return instance;
    }

    /**
     * The checks run in order. A disabled class throws. An unknown command or an invalid license
     * digest returns false. Rights ONE returns true. Otherwise the license status is checked
     * against the rights, and if that does not grant access, the entry's fallback rule decides.
     */
    public static boolean checkAccess( VisualMessageHolder vmh ) throws
	    LicenseException {
	String cmd = vmh.getCommand();
	if( instance == null ) {
	    initialize();
	}
	if( disabled ) {
	    throw new LicenseException( CharShiftCipher.decode(
		    "QlElw^3pnFCtEJ^PCCzCa"));
	}
	Object[] entry = (Object[]) instance.entries.get( cmd );
	if( entry == null ) {
	    // deactivate
	    logger.error("entry == null!");
	    return false;
	}
	Integer rights = (Integer) entry[1];
	if( ! license.isDigestValid() ) {
	    // invalid lic
	    logger.error(CharShiftCipher.decode("tyGlwto^wtnpyDp^vpJ"));
	    return false;
	}
	if( rights.equals(ONE)) {
	    return true;
	}
	// For example, status 17 with rights 2 returns true, but rights 3 falls through to the
	// fallback rule. LEVEL_79 grants everything. TYPE_ONE has no case, so it always reaches the
	// fallback.
	switch ( license.checkStatus() ) {
	    case License.TYPE_TWO:
	    case License.LEVEL_17:
		if( rights.intValue() <= 2 ) {
		    return true;
		}
		break;
	    case License.TYPE_THREE:
		if( rights.intValue() <= 3 ) {
		    return true;
		}
		break;
	    case License.LEVEL_63:
		if( rights.intValue() <= 63 ) {
		    return true;
		}
		break;
	    case License.LEVEL_79:
		return true;
	}
	if( entry[2].equals(THREE_COUNT)) {
	    // True when the random draw is at least entry[3]; with 0.25 that is about three calls in
	    // four.
	    return Math.random() >= ( (Double ) entry[3]).doubleValue();
	}else if( entry[2].equals(TWO_COUNT)) {
	    // The decremented count is stored back into the shared entry, so a count of 2 grants two
	    // calls and denies all later ones.
	    int count = ( (Integer) entry[3]).intValue();
	    if( count > 0 ) {
		entry[3] = new Integer( count -1 );
	    }
	    return count-- > 0;
	}else{
	    logger.error("entry[2]) unknown value:");
	    return false;
	}
    }
}
