/*
 * Reports on the running VM's version and memory, parsing the version once at class load and
 * reading memory on demand. The static block splits java.version into major, minor and update
 * parts, then sets a modal-dialog flag for certain OS and vendor combinations. guardModal uses
 * that flag to turn off modality, and setModalDialogBug can override it.
 */
package fbut.util;

import java.io.PrintStream;

import org.log4j.Category;

public class SystemInfo {
    static Category log = Category.getInstance("Sys");

    private static int javaMajor = -1;
    private static int javaMinor = -1;
    private static String javaUpdate = "";
    private static boolean modalDialogBug;

    static {
        // Reads the numbers before the first and the second dot and takes the rest, e.g.
        // "1.3.1_02" gives 1, 3 and "1_02", "17.0.15" gives 17, 0 and "15". If parsing fails, it
        // is logged and unparsed fields keep -1 or "".
        String ver = System.getProperty("java.version");
        try { 
            int i = ver.indexOf('.');
            javaMajor = Integer.parseInt(i < 0 ? ver : ver.substring(0, i));
            int j = ver.indexOf('.', i + 1);
            if (i >= 0) javaMinor = Integer.parseInt(ver.substring(i + 1, j < 0 ? ver.length() : j));
            javaUpdate = j < 0 ? "" : ver.substring(j + 1);
        } catch (Exception e) {
        	log.error("Sys.init:" + e);
        }
        
        // A failed parse leaves minor at -1, which counts as below 2 here; the vendor checks are
        // substring matches.
        if ((System.getProperty("os.name").equals("Linux") &&  
                System.getProperty("java.vendor").indexOf("Blackdown") > -1 &&
                getJavaMinor() < 2)
                ||
                System.getProperty("java.vendor").indexOf("Transvirtual") > -1
            ) {
            log.warn("modalDialogBug set to true");
            modalDialogBug = true;
        } else {
            modalDialogBug = false;   
        }
    }

    public  static int getJavaMajor() {
        return javaMajor;
    }
    public static int getJavaMinor() {
        return javaMinor;
    }
    public static String getJavaUpdate() {
        return javaUpdate;
    }
    /**
     * E.g. "1.3.1" gives major 1 and minor 3, so true; "17.0.15" is true by major alone; "1.1.8"
     * and an unparsed version (-1, -1) give false.
     */
    public static boolean isJava12OrLater() {
        return (javaMajor > 1                  // any later major release 
                ||                  
                javaMinor >= 2);             // 1.2, 1.3, 1.4, etc...
    }
	
    public static String memoryStats() {
        Runtime r = Runtime.getRuntime();
        StringBuffer buf = new StringBuffer(100);
        
        long total = r.totalMemory();
        long free = r.freeMemory();
        
        buf.setLength(0);
        buf.append ("Used(");
        // Shifting right by 10 turns bytes into whole kilobytes, so total 2097152 and free 1048576
        // print as Used(1024)  Free(1024)  Total(2048).
        buf.append ((total - free) >> 10);
        buf.append (")  Free(");
        buf.append (free >> 10);
        buf.append (")  Total(");
        buf.append (total >> 10);
        buf.append (")");
        return buf.toString();
	}

    public static Thread createMonitor() {
        return createMonitor(1000);
    }

    /**
     * Only builds the MonitorThread with the given interval and hands it back to the caller.
     */
    public static Thread createMonitor(int wakeupInterval) {
        Thread t = new MonitorThread(wakeupInterval);
        return t;
    }

    public static void setModalDialogBug(boolean modalDialogBug) {
        SystemInfo.modalDialogBug = modalDialogBug;
    }
    public static boolean isModalDialogBug() {
        return modalDialogBug;
    }

    /**
     * Returns false when modal dialogs are broken on this VM,
     * otherwise the given modal flag.
     */
    public static boolean guardModal(boolean modal) {
        // Callers pass the modality they want; guardModal(true) yields false only when the flag is
        // set.
        return modalDialogBug ? false : modal; 
    }

    public static void printProperty(String key) {
        printProperty(key, System.out);   
    }

    public static void printProperty(String key, PrintStream out) {
        out.print(key);
    	out.print(':');
	    // System.getProperty returns null for an unset key, which println prints as "null".
	    out.println(System.getProperty(key));
    }
}
