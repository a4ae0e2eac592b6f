/*
 * Wraps an AWT file dialog. The constructor turns a pattern into a filename filter and picks a
 * start directory. After setVisible(true) returns, getFile gives the chosen directory joined with
 * the chosen name, with trailing wildcards removed.
 */
package fbut.util;

import java.awt.FileDialog;
import java.awt.Frame;

import fbut.ui.PlatformStyle;
import fbut.d.ExtensionFilter;

public class FileDialogWrapper extends FileDialog {
    String pattern;
    String filePath;
    String fileName;
    ExtensionFilter filter;

    public FileDialogWrapper(Frame parent, String title, 
    		String pattern, String path, int mode) {
        super(parent, title, mode);

        if (pattern.equalsIgnoreCase("*.*") == false) {
            int suffixIdx;
            String ext;
            // Keeps the text after the first '*', so "*.txt" filters on ".txt"; a pattern without
            // '*', such as "txt", is used whole.
            if ((suffixIdx = pattern.indexOf("*")) >= 0) {
                ext = pattern.substring(suffixIdx + 1);
            } else {
                ext = pattern;
            }
            this.filter = new ExtensionFilter(ext);
            setFilenameFilter(this.filter);
        }
        if (path != null) { 
           setDirectory(path);
        } else {
           setDirectory(System.getProperty("user.dir"));
        }
        if (PlatformStyle.getFontScalable() == false) {
            setFile(pattern);
        }
    }
    public void setVisible(boolean visible) {
        if (visible == false) {
            super.setVisible(false);
            return;
        }
        super.setVisible(true);

        // A null name means nothing was chosen; filePath and fileName then keep whatever they held
        // before.
        if (super.getFile() == null) 
            return;

        fileName = super.getFile();
       
        int suffix;
        // The longer ".*.*" is tried first, so "report.*.*" gives "report" rather than "report.";
        // "data*.*" gives "data".
        if ((suffix = fileName.lastIndexOf(".*.*")) >= 0) {
         	fileName = fileName.substring(0,suffix);
        } else if ((suffix = fileName.lastIndexOf("*.*")) >= 0){
         	fileName = fileName.substring(0,suffix);
        }

        if (super.getDirectory() != null) {
            // The directory and name are joined as they are, with no separator added between them.
            filePath = super.getDirectory() + fileName;
        } else {
            filePath = fileName;
        }
    }

    public String getFile() {
        return filePath;
    }
	
}
