package zennenix.hecke;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class CrypterTest {
    @Test
    public void encryptsAndDecryptsAFileOfOurOwn() throws Exception {
        File plain = File.createTempFile("plain", ".txt"), secret = File.createTempFile("secret", ".bin"),
                back = File.createTempFile("back", ".txt");
        Files.write(plain.toPath(), "a file of our own\n".getBytes("UTF-8"));
        Crypter.main(new String[] { "-e", "-p", "pass phrase", "-i", plain.getPath(), "-o", secret.getPath() });
        assertFalse(new String(Files.readAllBytes(secret.toPath()), "ISO-8859-1").contains("of our own"));
        Crypter.main(new String[] { "-d", "-p", "pass phrase", "-i", secret.getPath(), "-o", back.getPath() });
        assertEquals("a file of our own\n", new String(Files.readAllBytes(back.toPath()), "UTF-8"));
    }
}
