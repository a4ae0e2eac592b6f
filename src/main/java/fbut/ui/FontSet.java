/*
 * Subclass of MacApplication that builds plain and bold Dialog and Monospaced fonts at one size
 * into inherited fields and reports antialiasing and underlining as supported.
 */
package fbut.ui;

import java.awt.Font;

public class FontSet extends MacApplication{
    
    
    
    protected   void createFonts(int defaultSize) {
        // The current dialog fonts start out as the very same objects as the base ones.
        dialogFontCurrent = dialogFont = new Font("Dialog", Font.PLAIN, defaultSize);
        monospacedFont =  new Font("Monospaced", Font.PLAIN, defaultSize);
        dialogBoldFontCurrent = dialogBoldFont = new Font("Dialog", Font.BOLD, defaultSize);
        monospacedBoldFont =  new Font("Monospaced", Font.BOLD, defaultSize);
    }

    protected   void initFonts() {
        createFonts(defaultFontSize);
    }
    
    protected boolean supportsAntialias() {
        return true;
    }
    
    protected boolean isUnderlined() {
        return true;
    }
}
