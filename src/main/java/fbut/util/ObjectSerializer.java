/*
 * Turns an object into gzip-compressed Java serialization bytes and back, in memory or through a
 * file. The public methods only choose the stream: write wraps it in gzip and then an object
 * stream, and read unwraps it the same way. So the bytes from serialize or a file from writeObject
 * are read back by deserialize or readObject.
 */
package fbut.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Java serialization inside gzip, to bytes or to a file.
 */
public class ObjectSerializer {
    private ObjectSerializer() {
    }

    public static byte[] serialize(Object obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        write(bos, obj);
        return bos.toByteArray();
    }

    public static Object deserialize(byte[] b) throws IOException {
        return read(new ByteArrayInputStream(b));
    }

    /**
     * Compares byte by byte; two null arrays also count as equal.
     */
    public static boolean isEqual(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }

    public static void writeObject(File f, Object obj) throws IOException {
        FileOutputStream fos = new FileOutputStream(f);
        try {
            write(fos, obj);
        } finally {
            fos.close();
        }
    }

    public static Object readObject(File f) throws IOException {
        FileInputStream fis = new FileInputStream(f);
        try {
            return read(fis);
        } finally {
            fis.close();
        }
    }

    private static void write(OutputStream out, Object obj) throws IOException {
        ObjectOutputStream oos = new ObjectOutputStream(new GZIPOutputStream(out));
        oos.writeObject(obj);
        // Closing the object stream finishes the gzip data before serialize takes the byte array,
        // so the bytes are complete; it also closes the stream underneath.
        oos.close();
    }

    private static Object read(InputStream in) throws IOException {
        ObjectInputStream ois = new ObjectInputStream(new GZIPInputStream(in));
        try {
            return ois.readObject();
        } catch (ClassNotFoundException e) {
            // A class that can't be found while reading becomes an IOException, so callers handle
            // a single kind of failure.
            throw new IOException(e.toString());
        } finally {
            ois.close();
        }
    }
}
