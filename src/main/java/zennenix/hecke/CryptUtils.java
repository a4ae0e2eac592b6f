/*
 * Encrypts and decrypts byte streams with RC4, keyed by the MD5 digest of a password, and stores
 * serialized objects in signed, encrypted form. saveSigned serializes an object, signs those bytes
 * with DSA and writes a length-prefixed record of bytes and signature through an RC4 stream.
 * loadVerified reads that record back with the same password, checks the signature against the
 * matching public key and deserializes only on success. The File and file-name overloads wrap a
 * buffered file stream and delegate.
 */
package zennenix.hecke;

import cryptix.provider.cipher.RC4;
import cryptix.provider.key.RawSecretKey;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.security.KeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;

import org.log4j.Category;

import xjava.security.Cipher;
import xjava.security.CipherInputStream;
import xjava.security.CipherOutputStream;

import fbut.util.ObjectSerializer;

/** encrypting / decrypting files */
public class CryptUtils
{
	/**
	 * Name given to RawSecretKey when deriving keys and to Cipher.getInstance when decrypting, so
	 * keys and cipher agree on the algorithm.
	 */
	public static final String ALGORITHM = "RC4";

	private static Category LOG = Category.getInstance("CryptUtils");

	/** generate a key for the given algorithm from the MD5 hash of the password */
	public static RawSecretKey deriveKey(String password, String algo) throws NoSuchAlgorithmException
	{
		// The key is the 16-byte MD5 digest of the password's bytes in the platform default
		// charset, so equal passwords give equal keys on the same platform.
		MessageDigest md = MessageDigest.getInstance("MD5");
		md.update(password.getBytes());
		RawSecretKey key = new RawSecretKey(algo, md.digest());
		return key;
	}

	public static RawSecretKey rc4Key( String password ) throws NoSuchAlgorithmException
	{
		return deriveKey(password, ALGORITHM);
	}

	/**
	* encrypt this stream, using the Cryptix RC4 cipher
	**/
	public static void encryptStream( String password, InputStream in, OutputStream out)
	{
		// Any exception is logged and not rethrown, so a caller cannot tell a failed or partial
		// encryption from a success.
		try
		{
			Cipher cipher = new RC4();
			cipher.initEncrypt(rc4Key(password));

			CipherOutputStream cos = new CipherOutputStream(out, cipher);

			int bytes;
			byte[] buffer = new byte[1024];

			// Copies in chunks of up to 1024 bytes until read reports the end of the stream.
			while ( (bytes = in.read(buffer)) > 0) {
				cos.write(buffer, 0, bytes);
			}

			// Closing the cipher stream flushes its remaining output and closes out too; in is
			// closed afterwards.
			cos.close();
			in.close();
		}
		catch ( Exception ex )
		{
			LOG.error("encryptStream", ex);
		}
	}

	/**
	 * Returns an RC4 encrypting wrapper around outputStream that the caller must close, or null if
	 * cipher setup fails, with the cause only logged.
	 */
	public static CipherOutputStream getEncryptionStream(String password,
														 OutputStream outputStream)
	{
		try {
			Cipher cipher = new RC4();
			cipher.initEncrypt(rc4Key(password));

			return new CipherOutputStream(outputStream, cipher);
		}
		catch ( Exception ex )
		{
			LOG.error( "getEncryptionStream", ex );
		}
		return null;
	}

	/**
	* decrypt this stream, using a Cryptix RC4 cipher
	**/
	public static void decryptStream(String password, InputStream in, OutputStream out)
	{
		try
		{
			Cipher cipher =  Cipher.getInstance(ALGORITHM);
			cipher.initDecrypt(rc4Key(password));
			CipherInputStream cis = new CipherInputStream(in, cipher);

			byte[] buffer = new byte[1024];

			int bytes;
			while ( (bytes = cis.read(buffer)) > 0)
				out.write(buffer, 0, bytes);

			out.close();
			cis.close();
		}
		catch ( Exception ex )
		{
			LOG.error("decryptStream", ex);
		}
	}

	static Object loadVerified( String fileName, PublicKey key, String pw ) throws Exception
	{
		return loadVerified( new BufferedInputStream( new FileInputStream( fileName ) ), key, pw );
	}

	static Object loadVerified( File file, PublicKey key, String pw ) throws Exception
	{
		return loadVerified( new BufferedInputStream( new FileInputStream( file ) ), key, pw );
	}

	/**
	 * Expects the plaintext record written by saveSigned: a 4-byte length, that many serialized
	 * bytes, another 4-byte length, then the signature. A 300-byte object with a 46-byte signature
	 * decrypts to 4+300+4+46 = 354 bytes. Returns null when the signature does not verify.
	 */
	static Object loadVerified( InputStream is, PublicKey key, String pw ) throws Exception
	{
		try
		{
			Cipher cipher =  new RC4();
			cipher.initDecrypt(deriveKey(pw, ALGORITHM));
			CipherInputStream cis = new CipherInputStream(is, cipher);
			DataInputStream dataIn = new DataInputStream(cis);

			// Lengths come from the decrypted stream, so a wrong password produces arbitrary
			// values; readFully throws EOFException if the data ends before a declared length.
			int length = dataIn.readInt();
			byte[] result = new byte[length];
			dataIn.readFully(result);

			length = dataIn.readInt();
			byte[] signature = new byte[length];
			dataIn.readFully(signature);

			dataIn.close();

			Signature signer = Signature.getInstance("DSA");
			signer.initVerify(key);
			signer.update(result);

			if(signer.verify(signature))
				return ObjectSerializer.deserialize(result);
			else
			{
				// invalid signature
				return null;
			}
		}
		catch(SignatureException ex)
		{
			LOG.info("SignatureException", ex);
			throw new IOException(ex.toString());
		}
		catch(KeyException ex)
		{
			LOG.info("KeyException", ex);
			throw new IOException(ex.toString());
		}
		catch(NoSuchAlgorithmException ex)
		{
			throw new IOException(ex.toString());
		}
	}

	static void saveSigned( String fileName, Serializable obj, PrivateKey key, String pw ) throws IOException
	{
		saveSigned( new BufferedOutputStream( new FileOutputStream( fileName ) ), obj, key, pw);
	}

	static void saveSigned( File file, Serializable obj, PrivateKey key, String pw ) throws IOException
	{
		saveSigned( new BufferedOutputStream( new FileOutputStream( file ) ), obj, key, pw);
	}

	static void saveSigned( OutputStream os, Serializable obj, PrivateKey key, String pw ) throws IOException
	{
		try
		{
			// The signature covers the serialized bytes before encryption, which is exactly what
			// loadVerified checks after decrypting.
			Signature signer = Signature.getInstance("DSA");
			byte[] hash = ObjectSerializer.serialize(obj);
			signer.initSign(key);
			signer.update(hash);
			byte[] signature = signer.sign();
			Cipher cipher =  new RC4();
			cipher.initEncrypt(deriveKey(pw, ALGORITHM));
			CipherOutputStream cos = new CipherOutputStream(os, cipher);
			DataOutputStream dataOut = new DataOutputStream(cos);
			// Field order and the int length prefixes must stay in step with loadVerified; closing
			// cos also closes os.
			dataOut.writeInt(hash.length);
			dataOut.write(hash);
			dataOut.writeInt(signature.length);
			dataOut.write(signature);
			cos.close();
		}
		catch(SignatureException ex)
		{
			throw new IOException( ex.toString() );
		}
		catch(KeyException ex)
		{
			throw new IOException( ex.toString() );
		}
		catch(NoSuchAlgorithmException ex)
		{
			throw new IOException( ex.toString() );
		}
	}

	/**
	 * Skips a header as long as the file named by extension (0 bytes if that file does not exist),
	 * decrypts the rest with a StreamCipher keyed by the document's file name without its
	 * directory, and deserializes the result.
	 */
	static Object readEncryptedFile( String filename, String extension) throws Exception
	{
		File docFile = new File( filename );
		InputStream is = new BufferedInputStream( new FileInputStream( docFile ) );
		// skip a header as long as the given file
		is.skip( new File( extension ).length() );

		StreamCipher encrypter = new StreamCipher();
		encrypter.setKey( docFile.getName().getBytes() );

		int bytes;
		ByteArrayOutputStream out = new ByteArrayOutputStream(2048);
		byte[] buffer = new byte[2048];

		while ( (bytes = is.read(buffer)) > 0)
			out.write( encrypter.decryptRange(buffer, 0, bytes), 0, bytes );

		is.close();

		byte[] b = out.toByteArray();
		return ObjectSerializer.deserialize(b);
	}

}
