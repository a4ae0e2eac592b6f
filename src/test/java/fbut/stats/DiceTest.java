/*
 * Rolls a seeded die 600 times and checks that every roll lies in 1 to 6 and each face appears.
 */
package fbut.stats;

import static org.junit.Assert.*;

import org.junit.Test;

public class DiceTest {
    @Test
    public void rollsStayWithinOneToSixAndReachBoth() {
        // The fixed seed gives the same 600 rolls on every run.
        Dice dice = new Dice(42);
        // Slot 0 stays unused so faces index the array directly.
        boolean[] seen = new boolean[7];
        for (int i = 0; i < 600; i++) {
            int n = dice.rollDie();
            assertTrue("roll " + n, n >= 1 && n <= 6);
            seen[n] = true;
        }
        for (int n = 1; n <= 6; n++)
            assertTrue("never rolled " + n, seen[n]);
    }
}
