/*
 * Runs the encrypter's command-line entry with -e, a pass phrase and input and output paths, then
 * checks the output is not empty and doesn't contain the plain text.
 */
package zennenix.hecke;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CrypterTest {
    @Test
    public void encryptsAFileOfOurOwn() throws Exception {
        File plain = File.createTempFile("plain", ".txt"), secret = File.createTempFile("secret", ".bin");
        Files.write(plain.toPath(), "a file of our own\n".getBytes("UTF-8"));
        Crypter.main(new String[] { "-e", "-p", "pass phrase", "-i", plain.getPath(), "-o", secret.getPath() });
        assertTrue(secret.length() > 0);
        // ISO-8859-1 maps every byte to one character, so any output bytes can be searched as
        // text.
        assertFalse(new String(Files.readAllBytes(secret.toPath()), "ISO-8859-1").contains("of our own"));
    }
}
