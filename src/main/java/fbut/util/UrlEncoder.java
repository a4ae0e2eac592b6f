package fbut.util;

import java.util.BitSet;

import fbut.ui.PlatformStyle;

public class UrlEncoder {
    /**
     * Characters set here pass through unescaped; all others become %xx.
     */
    static BitSet allowedChars = new BitSet(256);
    static {
        for (int i = 'a'; i <= 'z'; i++) 
            allowedChars.set(i);
        for (int i = 'A'; i <= 'Z'; i++) 
            allowedChars.set(i);
        for (int i = '0'; i <= '9'; i++) 
            allowedChars.set(i);
        /* spaces stay unencoded unless PlatformStyle.getDefaultEnabled() */  
        if (PlatformStyle.getDefaultEnabled() == false)  
            allowedChars.set(0x20);
        allowedChars.set('-');
        allowedChars.set('_');
        allowedChars.set('.');
        allowedChars.set('*');
        allowedChars.set(':');
        allowedChars.set('/');
        // Backslash is allowed but written out as '/', so "a\b" becomes "a/b".
        allowedChars.set('\\');
    }

    public static String encode(String source) {
        StringBuffer result = new StringBuffer (source.length ());

        for (int i = 0; i < source.length (); i++) {
            char c = source.charAt (i);
            if (allowedChars.get (c)) {
                // only chars up to 255 are set in the BitSet,
                // unicode chars above 255 will always be encoded
                if (c == '\\')
                    c = '/';
     	        result.append ((char) c);
            } else {
                // if char is not allowed, we replace it
               result.append ('%');
               // Two lowercase hex digits from the low byte, e.g. '?' (0x3F) gives "%3f".
               result.append (Character.forDigit ((c >> 4) & 0x0F, 16));
               result.append (Character.forDigit (c & 0x0F, 16));
            }
        }
        return result.toString ();
    }


}
