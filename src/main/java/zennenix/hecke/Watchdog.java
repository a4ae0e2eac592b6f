/*
 * Background integrity check. Loading the class loads a verified Watchdog, then starts a
 * low-priority daemon thread that waits four seconds and compares the byte arrays stored under
 * tokenX and tokenY with the current Protector checksum bytes and the encoded public key. A load
 * failure, a mismatch, access granted for its own command, a Protector value that differs from the
 * RestrictionList level, or any exception ends the JVM through System.exit with a code from 2 to
 * 7.
 */
package zennenix.hecke;

import java.io.File;
import java.io.Serializable;
import java.util.Hashtable;

import org.log4j.Category;

public class Watchdog implements Serializable, Runnable, VisualMessageHolder {

    static final String versionTag = "0100j";
    static final boolean active = true;
    static final String label = "Test";
    static final String systemDir = System.getProperty("user.dir", ".") +
	    File.separator + "system";
    static final String storeFileName = "int.rty";
    static final String versionKey = "java.version";
    static final String tokenX = "__x";
    static final String tokenY = "__y";

    private static Category logger = Category.getInstance(new StringBuffer().
		    append('I').append('N').append('S').append('T')
		    .toString());
    private static Watchdog instance;
    private Hashtable entries = new Hashtable();
    private int counter;
    private static boolean failed;

    static {
	// load must run before the thread is created, because the thread runs on instance; load never
	// leaves instance null.
	load();
	Thread t  = new Thread(instance);
	t.setPriority(Thread.NORM_PRIORITY - 1);
	// As a daemon thread it does not keep the JVM alive.
	t.setDaemon(true);
	t.start();
    }

    Watchdog() {
    }

    public void setEntry( String key, Object val ) {
	entries.put( key, val);
    }

    public void setEntry( String key, int val ) {
	entries.put( key, new Integer(val));
    }

    private static void fail( int code ) {
	logger.warn(new StringBuffer().
		    append('S').append('E').append(code)
		    .toString());
	System.exit(code);
    }

    private static void load() {
	try {
	    instance = (Watchdog)
		    CryptUtils.loadVerified( new File(systemDir, storeFileName),
		    Protector.publicKey,
		    versionKey);
	} catch( Exception ex ) {
	    failed = true;
	    logger.debug("init", ex);
	    instance = new Watchdog();
	}
    }

    /**
     * Only the first four of the eight bytes are filled, lowest byte first, so a checksum of
     * 0x0A0B0C0D gives 0D 0C 0B 0A followed by four zero bytes.
     */
    public byte[] protectorBytes( Protector pr ) throws LicenseException {
	byte[] key;
	key = new byte[8];
	int v = pr.computeChecksum();
	for( int i = 0; i < 4; i++ ) {
	    key[i] = (byte) (v & 0xff);
	    v >>>= 8;
	}
	return key;
    }

    public byte[] publicKeyBytes() {
	byte[] key = Protector.publicKey.getEncoded();
	return key;
    }

    /**
     * Prints the index and both signed byte values at each position where the arrays differ; a2
     * must be at least as long as a1.
     */
    private static void reportMismatch( byte[] a1, byte[] a2 ){
	int s1 = 0;
	int s2 = 0;
	int len = a1.length;
	for( int i = 0; i < len; i++ ) {
	    if( a1[s1 + i] != a2[s2 + i] ) {
		System.out.println(
		    new StringBuffer()
			    .append(i)
			    .append(":")
			    .append((int) a1[s1 + i])
			    .append("/")
			    .append((int) a2[s2 + i]));
	    }
	}
    }

    public void run() {
	try {
	    Thread.sleep(4000);
	    if( failed && active ) {
		fail(2);
	    }
	    Protector pr = Protector.getInstance();
	    byte[] k1 = protectorBytes(pr);
	    byte[] k1x = (byte[]) entries.get(tokenX);
	    if( k1x == null || ! fbut.util.ObjectSerializer.isEqual(k1x, k1) ) {
		fail(3);
	    }
	    k1 = publicKeyBytes();
	    k1x = (byte[]) entries.get(tokenY);
	    if( k1x == null || ! fbut.util.ObjectSerializer.isEqual(k1x, k1) ) {
		fail(4);
	    }
	    // Checks access using its own command, label.
	    if( active && Protector.checkAccess(this) ) {
		fail(5);
	    }
	    if( active ) {
		if( Protector.
			getInstance().
			getValue() != RestrictionList.getLevel() ) {
		    fail(6);
		}
	    }
	}catch( Exception ex ){
	    fail(7);
	}

    }

    /**
     * Returns the same string as versionKey.
     */
    public static String javaVersionKey() {
	return "java.version";
    }

    public String getCommand() {
	return label;
    }

    /**
     * Ignores the task it is given.
     */
    public void setVisualMessage( MessageDialogTask bc ) {
    }
}
