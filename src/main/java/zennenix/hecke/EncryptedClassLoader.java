/*
 * Class loader that passes any class whose name lacks "zennenix" to the system loader. For the
 * rest it deciphers the bytes of a .ecf file in the system directory with the stored pass phrase
 * and defines the class from them. Names this loader has already defined come from findLoadedClass
 * without reading the file again.
 */
package zennenix.hecke;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class EncryptedClassLoader extends ClassLoader {
	String passphrase;
	public EncryptedClassLoader(String passphrase) {
		this.passphrase = passphrase;
	}

	protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException
	{
		Class c = findLoadedClass(name);
		if (c == null) {
			try {
				// A name without zennenix that the system loader cannot find falls through to the
				// encrypted lookup below.
				if (name.indexOf("zennenix") == -1) {
					return findSystemClass(name);
				}
			} catch (ClassNotFoundException e) {
			}

			byte[] data = readClassData(name);
			System.out.println("get data");
			c = defineClass(name, data, 0, data.length);
			System.out.println("defineClass");

			if (resolve) {
				  resolveClass(c);
			}
			System.out.println("resolveClass");

		}

		return c;
	  }

	private byte[] readClassData(String name) throws ClassNotFoundException
	{
	  byte[] b = null;

	  // The package is dropped, so a.b.Foo reads system/Foo.ecf, and classes sharing a simple name
	  // share one file.
	  int i = name.lastIndexOf(".");
	  if (i >= 0) {
		  name = name.substring(i + 1);
	  }

	  name = name + ".ecf";

	  try {
			String systemDir =
			   System.getProperty("user.dir", ".") + File.separator +"system";
			File source = new File(systemDir, name);
			FileInputStream is = new FileInputStream(source);
			ByteArrayOutputStream bout = new ByteArrayOutputStream((int) source.length());

			CryptUtils.decryptStream(passphrase, new BufferedInputStream(is), bout);

			b = bout.toByteArray();
	  } catch (IOException ioe) {
		  System.out.println("ioe:" + ioe);
		  ioe.printStackTrace();
		  throw new ClassNotFoundException(ioe.toString());
	  }
	  return b;
	}
}
