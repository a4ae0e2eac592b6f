/*
 * Checks the Java version queries of SystemInfo and the field formatting and lenient number
 * parsing of PrintfFormat.
 */
package fbut.util;

import static org.junit.Assert.*;

import org.junit.Test;

import fbut.text.PrintfFormat;

public class UtilTest {
    @Test
    public void currentJavaCountsAsOneTwoOrLater() {
        assertTrue(SystemInfo.getJavaMajor() >= 9);
        assertTrue(SystemInfo.isJava12OrLater());
    }

    @Test
    public void printfFieldsPadCutAndRound() {
        assertEquals(" 3.142", new PrintfFormat("%6.3f").format(Math.PI));
        // "-0.50" already has five characters, so left alignment adds no padding before " |".
        assertEquals("-0.50 |", new PrintfFormat("%-5.2f |").format(-0.5));
        assertEquals("007", new PrintfFormat("%03d").format(7));
        assertEquals("ff", new PrintfFormat("%x").format(255));
        // Precision 3 cuts the text to "abc"; width 5 then pads it on the right.
        assertEquals("abc  ", new PrintfFormat("%-5.3s").format("abcdef"));
    }

    @Test
    public void numbersParseLeniently() {
        // Parsing takes the leading number and ignores what follows; text with no number gives 0,
        // and so does null.
        assertEquals(2, PrintfFormat.parseInt(" 2)"));
        assertEquals(-14, PrintfFormat.toInt("-14 pips"));
        assertEquals(0, PrintfFormat.parseInt("junk"));
        assertEquals(0.25, PrintfFormat.parseDouble("0.25;"), 0);
        assertEquals(0, PrintfFormat.parseDouble(null), 0);
    }
}
