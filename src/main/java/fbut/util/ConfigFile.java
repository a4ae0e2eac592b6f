package fbut.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * A properties file of string keys and values; a missing file starts empty.
 */
public class ConfigFile {
    private File       file;
    private Properties properties = new Properties();

    public ConfigFile(String fileName) throws IOException {
        this(new File(fileName));
    }

    /** An absolute fileName stands for itself; a relative one is taken in dir. */
    public ConfigFile(String dir, String fileName) throws IOException {
        this(new File(fileName).isAbsolute() ? new File(fileName) : new File(dir, fileName));
    }

    private ConfigFile(File f) throws IOException {
        file = f;
        if (f.exists()) {
            InputStream in = new FileInputStream(f);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        }
    }

    public String get(String key) {
        return properties.getProperty(key);
    }

    public String getProperty(String key) {
        return get(key);
    }

    /**
     * Stores value under key and returns the value it had before, or null; a null value
     * removes the key.
     */
    public String put(String key, String value) {
        return (String) (value == null ? properties.remove(key) : properties.put(key, value));
    }

    public Enumeration keys() {
        return properties.keys();
    }

    public void save(String header) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            properties.store(out, header);
        } finally {
            out.close();
        }
    }
}
