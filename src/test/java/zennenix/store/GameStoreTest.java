/*
 * Runs the block store's own main with System.out captured, restoring it in finally, and compares
 * what it printed with all runs of whitespace collapsed to single spaces.
 */
package zennenix.store;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** The block store's own check, its main. */
public class GameStoreTest {
    @Test
    public void theBlockStoreChecksItself() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            GameStore.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("g1 240/5 g3 570/4 g2 540/2", String.join(" ", printed.toString().trim().split("\\s+")));
    }
}
