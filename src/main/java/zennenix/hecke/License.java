/*
 * Holds a license record whose real fields (licensee, level, version, product, owner, email,
 * serial, a 32-bit code split into four bytes, flags and a hash block) are interleaved with
 * padding arrays of random bytes. write serializes the fields in a fixed order into a buffer,
 * signs it with DSA and emits the message and signature with length prefixes, and read parses the
 * same order and verifies the signature. computeDigest hashes the fields in its own order; write
 * stores that digest inside the signed message, and isDigestValid recomputes it once and caches
 * the comparison. Once a digest is present, level, version and hash block can no longer be set.
 */
package zennenix.hecke;

import cryptix.provider.Cryptix;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;

import org.log4j.Category;

public class License {

    private static Category logger = Category.getInstance
	    ("LT");
    /**
     * These are the values checkStatus can return and that Protector.checkAccess switches on.
     */
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int LEVEL_17 = 17;
    public static final int LEVEL_63 = 63;
    public static final int LEVEL_79 = 79;
    public static final int LEVEL_NONE = 0;

    /**
     * CODE_RE and CODE_REDE serve as log messages in checkStatus.
     */
    public static final String CODE_IP = "IP_1";
    public static final String CODE_IL = "IL_17";
    public static final String CODE_IRL = "IRL_12";
    public static final String CODE_RE =  "IL_RE";
     public static final String CODE_REDE  = "L_REDE";


    static {
	// Runs once when the class loads, before read or write ask for a DSA Signature.
	Security.addProvider(new Cryptix());
    }

    /**
     * Singleton cache filled lazily by getInstance.
     */
    private static License instance;

    /**
     * Only the default for a new object; read replaces it with the value stored in the file.
     */
    private String licensee = CharShiftCipher.decode("MrmwtEK^WtnpyDp");
    /**
     * Each seed array is padding. readFully fills it using its current length, so every array
     * length here is part of the file format and must match between writer and reader.
     */
    private byte[] seedA = new byte[5];
    private byte level;
    private byte[] flagsB = new byte[1];
    private String product = "";
    private String owner = "";
    private String email = "";
    private String serial = "";
    private byte[] seedB = new byte[7];
    private byte codeByte0;
    private byte[] seedC = new byte[3];
    private byte codeByte1;
    private byte[] seedD = new byte[4];
    private byte[] seedE = new byte[11];
    private short version;
    private byte codeByte2;
    private byte[] seedF = new byte[2];
    private byte codeByte3;
    private byte[] seedG = new byte[7];
    /**
     * Indexed by isFlag and setFlag; an id outside 0 to 19 throws ArrayIndexOutOfBoundsException.
     */
    private byte[] flags = new byte[20];
    /**
     * Its length is written as a short prefix, so read replaces this array with one of the stored
     * size.
     */
    private byte[] hashBlock = new byte[2];
    /**
     * A null digest means the record is still editable; write fills it and read loads it, after
     * which the guarded setters throw.
     */
    private byte[] digest;

    private byte[] seedH = new byte[17];

    /**
     * Boolean rather than boolean so that null can mean not computed yet; transient keeps it out
     * of serialization.
     */
    private transient Boolean digestValid;

    /**
     * Math.random() * 0x100 lies in [0, 256); the cast keeps the low byte, so for example 0.75
     * gives 192, stored as -64.
     */
    private void randomize( final byte[] x ){
	for( int i = 0; i < x.length; i++ ) {
	    x[i] = (byte)(Math.random()* 0x100);
	}
    }

    private License( String file )
	    throws SignatureException, IOException {
	this(new File( file ));
    }

    /**
     * The file must hold the layout produced by write, and it is verified with
     * Protector.publicKey.
     */
    private License( File file )
	    throws SignatureException, IOException {
	    DataInputStream dis = new DataInputStream(
		    new BufferedInputStream(
			    new FileInputStream(file)));
	    read( dis, Protector.publicKey );
	    dis.close();
    }

    /**
     * Used when a new license is created: it fills the padding with random bytes and leaves digest
     * null, so the setters still work.
     */
    License() {
	randomize(seedA);
	randomize(flagsB);
	randomize(seedC);
	randomize(seedE);
	randomize(seedF);
	randomize(seedB);
	randomize(seedG);
	randomize(seedH);

	randomize(seedD);
    }

    private License( int version ) {
	this();
	this.version = (short) version;
    }

    /**
     * The file path comes from CharShiftCipher.decode. An IOException is rethrown as a
     * SignatureException so callers handle a single type, and after a failure instance stays null,
     * so the next call tries again.
     */
    public static License getInstance() throws SignatureException {
	if( instance == null ) {
	    try {
		instance =
			new License(
				              CharShiftCipher.decode(
				"mrmwtEK!wtnpyDp"));
	    }catch( IOException ioe ){
		throw new SignatureException( ioe.toString() );
	    }
	}
	return instance;
    }

    public String getLicensee() {
	return licensee;
    }

    /**
     * Returns TYPE_ONE when RestrictionList.isAllowed(getCode()) is true or when getMajor() is
     * below Protector.getMajorVersion(); otherwise it returns the stored level. A LicenseException
     * from loading the restriction list shows a dialog and also yields TYPE_ONE.
     */
    public byte checkStatus() {
	try {
	    if( RestrictionList.isAllowed(getCode())) {
		logger.error(CODE_RE);
		return TYPE_ONE;
	    }
	    if( getMajor() < Protector.getMajorVersion() ) {
		logger.error(CODE_REDE);
		return TYPE_ONE;
	    }
	    return level;
	}catch( LicenseException x ) {
	    Frame top = new Frame();
	    top.setBounds(100,100,0,0);
	    top.setVisible(true);
	    new fbut.ui.MessageDialog( top, 5, x
				       .toString());
	    return TYPE_ONE;
	}
    }

    public byte getLevel() {
	return level;
    }

    public void setLevel( byte level ) {
	if ( digest == null )
	    this.level = level;
	else
	    throw new IllegalAccessError("Frozen");
    }

    public int getVersion() {
	return version ;
    }

    public int getMajor(){
	return (version & 0xff00) >> 16;
    }
    /**
     * Low byte only, for example version 0x0203 gives 3.
     */
    public int getMinor(){
	return version & 0xff;
    }

    /**
     * The cast keeps the low 16 bits, so 0x12345 is stored as 0x2345.
     */
    public void setVersion( int version ) {
	if ( digest == null )
	    this.version = (short) version;
	else
	    throw new IllegalAccessError("Frozen");

    }

    public void setProduct( String product ) {
	this.product = product;
    }

    public String getProduct(){
	return product;
    }

    public void setOwner( String name ) {
	this.owner = name;
    }

    public String getOwner() {
	return owner;
    }

    public void setEmail( String email ) {
	this.email = email;
    }

    public String getEmail() {
	return email;
    }

    public void setSerial( String serial ) {
	this.serial = serial;
    }

    public String getSerial(){
	return serial;
    }

    /**
     * Splits the code into four bytes, lowest first: 0x01020304 gives codeByte0 = 0x04 up to
     * codeByte3 = 0x01. Each byte is serialized at a separate position in the record.
     */
    public void setCode( int code ) {
	codeByte0 = (byte) (code & 0xff);
	codeByte1 = (byte) (code >> 8 & 0xff);
	codeByte2 = (byte) (code >> 16 & 0xff);
	codeByte3 = (byte) (code >> 24 & 0xff);
    }

    /**
     * Rebuilds the value from codeByte3 down to codeByte0, shifting 8 bits per step; the result is
     * the id checkStatus looks up in RestrictionList.
     */
    public int getCode() {
	int v =(((codeByte3 << 8) +
		 codeByte2 << 8) +
		 codeByte1 << 8) +
		codeByte0;
	return v;
    }

    /**
     * Stores the caller's array itself, so later changes to that array change the record.
     */
    public void setHashBlock( byte[] block ) {
	if ( digest == null )
	    hashBlock = block;
	else
	    throw new IllegalAccessError("Frozen");
    }

    public byte[] getHashBlock() {
	return hashBlock;
    }

    /**
     * Expects an int length, the message bytes, an int length, then the signature. All fields are
     * parsed before the signature is checked, so when a SignatureException is thrown they already
     * hold the parsed values.
     */
    public void read( DataInput di, PublicKey key )
	    throws SignatureException, IOException {

	try {
	    byte[] message = new byte[ di.readInt() ];
	    di.readFully(message);
	    byte[] signature = new byte[ di.readInt()];
	    di.readFully(signature);

	    DataInputStream dis = new DataInputStream
		    (new ByteArrayInputStream( message ));
	    licensee = dis.readUTF();
	    dis.readFully(seedA);
	    dis.readFully(seedD);
	    level = dis.readByte();
	    dis.readFully(flagsB);
	    product = dis.readUTF();
	    owner = dis.readUTF();
	    email = dis.readUTF();
	    serial = dis.readUTF();
	    dis.readFully(seedB);
	    codeByte0 = dis.readByte();
	    dis.readFully(seedC);
	    codeByte1 = dis.readByte();
	    dis.readFully(seedE);
	    version = dis.readShort();
	    codeByte2 = dis.readByte();
	    dis.readFully(seedF);
	    codeByte3 = dis.readByte();
	    dis.readFully(seedG);
	    dis.readFully(flags);
	    // Both lengths are read as shorts to match the writeShort prefixes in write.
	    hashBlock = new byte[dis.readShort()];
	    dis.readFully(hashBlock);
	    digest = new byte[dis.readShort()];
	    dis.readFully(digest);
	    dis.readFully(seedH);

	    //verify
	    Signature sign =
		    Signature.getInstance("DSA");
	    // A missing DSA algorithm or an unusable key is rethrown below as a SignatureException.
	    sign.initVerify(key);
	    sign.update(message);
	    if( ! sign.verify(signature)) {
		String msg = "Invalid Licenses, digest Fails!";
		logger.error(msg);
		throw new SignatureException(msg);
	    }

    }catch( NoSuchAlgorithmException ex ){
	throw new SignatureException(ex.toString());
    }catch( InvalidKeyException ex ){
	throw new SignatureException(ex.toString());
    }
    }

    public boolean isFlag( int id ){
	return flags[id] != 0;
    }

    /**
     * Clearing digest makes the record editable again and makes write compute a new digest.
     */
    public void setFlag( int id, boolean set ){
	if( digest != null ) {
	    digest = null;
	}
	flags[id] = (byte)( set ? 1 : 0);
    }

    /**
     * The digest is computed only when absent, so a record that was read keeps its stored digest
     * when written again.
     */
    public void write( DataOutput dos, PrivateKey key )
	    throws SignatureException, IOException {

	try {
	    if( digest == null ) {
		digest = computeDigest();
	    }

	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    DataOutputStream da = new DataOutputStream(baos);
	    da.writeUTF(licensee);
	    da.write(seedA);
	    da.write(seedD);
	    // DataOutput.write(int) emits only the low byte, matching readByte in read.
	    da.write(level);
	    da.write(flagsB);
	    da.writeUTF(product);
	    da.writeUTF(owner);
	    da.writeUTF(email);
	    da.writeUTF(serial);
	    da.write(seedB);
	    da.write(codeByte0);
	    da.write(seedC);
	    da.write(codeByte1);
	    da.write(seedE);
	    // The 0xffff mask keeps exactly the 16 bits that readShort restores.
	    da.writeShort((int) version & 0xffff);
	    da.write(codeByte2);
	    da.write(seedF);
	    da.write(codeByte3);
	    da.write(seedG);
	    da.write(flags);
	    da.writeShort(hashBlock.length);
	    da.write(hashBlock);
	    da.writeShort(digest.length);
	    da.write(digest);
	    da.write(seedH);

	    // sign
	    byte[] message = baos.toByteArray();
	    Signature sign =
		    Signature.getInstance("DSA");
	    sign.initSign(key);
	    sign.update(message);
	    byte[] signature = sign.sign();
	    // write out
	    dos.writeInt(message.length);
	    dos.write(message);
	    dos.writeInt(signature.length);
	    dos.write(signature);

    }catch( NoSuchAlgorithmException ex ){
	throw new SignatureException(ex.toString());
    }catch( InvalidKeyException ex ){
	throw new SignatureException(ex.toString());
    }
    }

    /**
     * Feeds two bytes per char, low byte first, for example 'A' (0x41) gives 0x41 then 0x00.
     */
    private void digestString(  MessageDigest md, String x ) {
	for( int i = 0; i < x.length(); i++ ) {
	    char c = x.charAt(i);
	    md.update( (byte) (c & 0xff));
	    md.update( (byte) (c >>> 8));
	}
    }

    /**
     * The hashing order differs from the serialized order (version comes before level, flags
     * before codeByte3), and seedD is not hashed, so this method and isDigestValid must stay in
     * step. It returns null if the digest algorithm is unavailable.
     */
    private byte[] computeDigest() {
	StringBuffer sb;
	try {
	    // the algorithm name is the character-wise XOR of both strings
	    final String base = "MD5";
	    final String mask = "\u001e\ft";
	    sb = new StringBuffer();
	    for( int i = 0; i < base.length(); i++ ) {
		char c = (char) (base.charAt(i) ^
				 mask.charAt(i));
		sb.append( c );
	    }
	    MessageDigest md = MessageDigest.getInstance(sb.toString());

	    digestString( md, licensee );
	    md.update(seedA);
	    md.update( (byte) (version & 0xff));
	    md.update( (byte) ((version & 0xff00) >> 16));
	    md.update(level);
	    md.update(flagsB);
	    digestString( md, product );
	    digestString( md, owner );
	    digestString( md, email );
	    digestString( md, serial );
	    md.update(seedB);
	    md.update(codeByte0);
	    md.update(seedC);
	    md.update(codeByte1);
	    md.update(seedE);
	    md.update(codeByte2);
	    md.update(seedF);
	    md.update(flags);
	    md.update(codeByte3);
	    md.update(seedG);
	    md.update(hashBlock);
	    md.update(seedH);
	    // The word license, assembled one char at a time, is hashed last.
	    sb = new StringBuffer();
	    sb.append('l').append('i').append('c').append('e')
		    .append('n').append('s').append('e');
	    digestString( md, sb.toString() );
	    return md.digest();
	}catch( NoSuchAlgorithmException ex ){
	    logger.error("sha-1", ex);
	    return null;
	}
    }

    /**
     * Compares the recomputed digest with the stored one using MessageDigest.isEqual, then caches
     * the answer, so changes made after the first call do not alter the result.
     */
    public boolean isDigestValid() {
	if ( digestValid == null ) {
	    byte[] doubleDigest = computeDigest();
	    digestValid = new Boolean(
		    MessageDigest.isEqual( doubleDigest, digest));
	}
	return digestValid.booleanValue();
    }
}
