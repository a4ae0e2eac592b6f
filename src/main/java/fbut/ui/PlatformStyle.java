/*
 * Holds one shared style object, picked once from the os.name property, whose protected methods
 * supply fonts, icon file names and on/off flags; every public static method delegates to that
 * object, so a subclass changes behaviour by overriding the protected side. Fonts are built when
 * the object is created and rebuilt whenever a size setter runs. Tasks passed to invokeLater or
 * invokeAndWait go to the queueTask and runTask hooks.
 */
package fbut.ui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Font;

/**
 * Base class for the platform-dependent fonts, icon names and settings.<p>
 */
public class PlatformStyle {
	
	public final static int LARGE_FONT_SIZE=12;
	public final static int SMALL_FONT_SIZE=11;
	
	public static final int ICON_NONE=0;
	public static final int ICON_WARNING=1;
	public static final int ICON_ERROR=2;
	public static final int ICON_INFO=3;
	public static final int ICON_QUESTION=4;
	public static final int ICON_PLAIN=5;
	
	
	/** The ID number of the current platform.  0 for unknown,
	1 for Windows, 2 for Linux, 3 for MacOS, 4 for MacOS X, 5 for other Unix */
	private static int platformId=0;
	/**
	 * Assigned only in the static initializer, which always leaves it non-null, so the static
	 * getters can use it without a check.
	 */
	private static PlatformStyle instance;
	
	/**
	 * Each Current font is set to the same object as its plain counterpart in createFonts, and no
	 * code in this class reassigns one separately.
	 */
	protected Font dialogFont, dialogFontCurrent, monospacedFont;
	protected Font smallDialogFont;
	protected Font dialogBoldFont, dialogBoldFontCurrent, monospacedBoldFont;
	protected Runnable runnableQueued;
	protected Runnable runnableRunning;
	
	protected int defaultFontSize=LARGE_FONT_SIZE;
	protected int defaultSmallFontSize=SMALL_FONT_SIZE;
	
	static	{
		String os = System.getProperty ("os.name");
		// Exact, case-insensitive matches keep "Mac OS" and "Mac OS X" apart; calling
		// equalsIgnoreCase on the literal also tolerates a null property here.
		if ("Mac OS".equalsIgnoreCase(os))	{
			platformId=3;
			instance=new MacApplicationImpl();
		} else if ("Mac OS X".equalsIgnoreCase(os))	{
			platformId=4;
			instance=new FontSet();
		} else if (os.toLowerCase().startsWith("windows"))	{
			instance=new IconFileNames();
			platformId=1;
		} else if (os.toLowerCase().indexOf("linux")!=-1)	{
			platformId=2;
		} else if (os.toLowerCase().indexOf("ix")!=-1)	{
			platformId=5;
		} else {
			platformId=0;
		}
		// Linux, other Unix and unknown systems get the base class, as do any branches that set no
		// subclass.
		if(instance==null)
			instance=new PlatformStyle();
	}

	/**
	 * Field initializers run before this body, so initFonts sees the sizes 12 and 11.
	 */
	protected PlatformStyle() {
		initFonts();
	}

	protected void createFonts(int size) {
		dialogFontCurrent = dialogFont 		= new Font("Dialog", Font.PLAIN, size);
		monospacedFont = new Font("monospaced", Font.PLAIN, size);
		dialogBoldFontCurrent = dialogBoldFont 	= new Font("Dialog", Font.BOLD, size);
		monospacedBoldFont 	= new Font("monospaced", Font.BOLD, size);
	}
	
	protected void createSmallFont(int size) {
		smallDialogFont = new Font("Dialog", Font.PLAIN, size);
	}
	
	protected void initFonts() {
		createFonts(defaultFontSize);
		createSmallFont(defaultSmallFontSize);
	}

	public void refresh() {	}

	/**
	 * In this class both hooks ignore the task, so invokeLater and invokeAndWait do nothing unless
	 * the chosen instance overrides them.
	 */
	protected void queueTask(Runnable run) {}

	protected void runTask(Runnable run) {}
	
	public static void invokeLater(Runnable r) {
		instance.queueTask(r);
	}
	
	public static void invokeAndWait(Runnable r) {
		instance.runTask(r);
	}

	Font selectDialogFont(boolean bold) {
		return bold ? dialogBoldFont : dialogFont;
	}

	Font selectCurrentDialogFont(boolean bold) {
		return bold ? dialogBoldFontCurrent : dialogFontCurrent;
	}

	Font selectMonospacedFont(boolean bold) {
		return bold ? monospacedBoldFont : monospacedFont;
	}
	
	public static Font getDialogFont(boolean bold) {
		return instance.selectDialogFont(bold);
	}
	
	public static Font getCurrentDialogFont(boolean bold) {
		return instance.selectCurrentDialogFont(bold);
	}

	public static Font getMonospacedFont(boolean bold) {
		return instance.selectMonospacedFont(bold);
	}
   
	public static Font getPlainDialogFont() {
		return instance.selectDialogFont(false);
	}

	public static Font getCurrentPlainFont() {
		return instance.selectCurrentDialogFont(false);
	}

	public static Font getPlainMonospacedFont() {
		return instance.selectMonospacedFont(false);
	}
    
	/**
	 * Null entries are skipped, while a null array throws a NullPointerException.
	 */
	public static void applyFonts(Component[] option) {
		for(int i=0; i<option.length; i++) {
            /* Buttons get the plain dialog font, everything else the current one */
           	if (option[i] != null)
				option[i].setFont((option[i] instanceof Button) ? getPlainDialogFont() :
						getCurrentPlainFont());
        }
    }
        
	
	protected Font smallFont() {
		return smallDialogFont;
	}
	
	public static Font getSmallFont() {
		return  instance.smallFont();
	}

	public static String getWarnIconName() {
		return instance.warnIconName();
	}
	
	public static String getErrorIconName() {
		return instance.errorIconName();
	}

	public static String getInfoIconName() {
		return instance.infoIconName();
	}

	public static String getQuestionIconName() {
		return instance.questionIconName();
	}
	
	/** Return the filename for the warn icon */
	protected String warnIconName() {
		return "Warn.gif"; }
	/** Return the filename for the error icon */
	protected String errorIconName() {
		return "Error.gif"; }
	/** Return the filename for the info icon */
	protected String infoIconName() {
		return "Info.gif"; }
	/** Return the filename for the question icon */
	protected String questionIconName() {
		return "Question.gif"; }
	
	/**
	 * The base class answers false for antialiasing, scaling, bold, italic and underline and true
	 * for default-enabled, and each static get method passes these on unchanged.
	 */
	protected boolean supportsAntialias() {
		return false;
	}
	
	public static boolean getSupportsAntialias() {
		return instance.supportsAntialias();
	}
	
	protected boolean isFontScalable() {
		return false;
	}
	
	public static boolean getFontScalable() {
		return instance.isFontScalable();
	}
	
	protected boolean isDefaultEnabled() {
		return true;
	}
	
	public static boolean getDefaultEnabled() {
		return instance.isDefaultEnabled();
	}
	
	/**
	 * Rebuilds the four regular fonts and resets the Current ones to them, leaving the small font
	 * alone; for example, setDefaultFontSize(14) gives 14-point dialog and monospaced fonts while
	 * the small font stays at 11.
	 */
	protected void setFontSize(int i) {
		this.defaultFontSize=i;
		this.createFonts(i);
	}
	
	public static void setDefaultFontSize(int i) {
		instance.setFontSize(i);
	}
	
	protected int getFontSize() {
		return defaultFontSize;
	}

	public static int getDefaultFontSize() {
		return instance.getFontSize();
	}
	
	protected boolean isBoldEnabled() {
		return false;
	}
	
	public static boolean getBoldEnabled() {
		return instance.isBoldEnabled();
	}
	
	protected boolean isItalicEnabled() {
		return false;
	}
	
	public static boolean getItalicEnabled() {
		return instance.isItalicEnabled();
	}
	
	/**
	 * Rebuilds only the small dialog font, so the regular fonts keep their size.
	 */
	protected void setSmallFontSize(int i) {
		this.defaultSmallFontSize=i;
		this.createSmallFont(i);
	}

	public static void setDefaultSmallFontSize(int i) {
		instance.setSmallFontSize(i);
	}

	protected int getSmallFontSize() {
		return defaultSmallFontSize;
	}

	public static int getDefaultSmallFontSize() {
		return instance.getSmallFontSize();
	}

	protected boolean isUnderlined() {
		return false;
	}
	
	public static boolean getUnderlined() {
		return instance.isUnderlined();
	}
	
}
