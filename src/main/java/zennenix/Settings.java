/*
 * Holds the program's key names and a shared ConfigFile, with static helpers that read and write
 * values stored under section, dot, key. The static block loads the configuration file, makes it
 * the store for debug settings, and picks the locale once from the stored language. put methods
 * change only the values in memory, while set methods also write the whole file through
 * saveConfig. Rectangles are kept as four numbers joined by semicolons.
 */
package zennenix;

import fbut.util.ConfigFile;
import fbut.util.DebugSettings;

import java.awt.Rectangle;
import java.util.Locale;
import java.util.StringTokenizer;

import org.log4j.Category;

/**
 * Access to the persistent configuration of the program
 */
public class Settings {
  /**
   * name of the resource bundle
   */
  public static final String BUNDLE_NAME = "BgbmainBundle";
  public final static String CONFIG_FILE = "zennenix.cfg";
  public final static String CONFIG_HEADER = "Zennenix configuration\n";

  // sections in init file
  public final static String SECTION_GENERAL = "General";

  // keys
  public final static String CLIPBOARD_BUG = "dClipBoardBug";
  public final static String CLIPBOARD_LF_BUG = "dClipLFBoardBug";
  public final static String SHOW_PIP_COUNT = "ShowPipCount";
  public final static String SHOW_LAST_MOVE = "ShowLastMove";
  public final static String START_JELLY = "StartJelly";
  public final static String UPSIDE_DOWN = "UpsideDown";
  public final static String LEFT_RIGHT = "LeftRight";
  public final static String EXTERNAL_BROWSER = "ExternalBrowser";
  public final static String STRATEGY_OLD_FORMAT = "StrategyOldFormat";
  public final static String WHO_IS_YOU = "WhoIsYou";
  public final static String SHOW_NUMBER = "ShowNumber";
  public final static String CLICK_ON_BOARD = "ClickOnBoard";
  public final static String KEEP_CHAT_OPEN = "KEEP_CHAT_OPEN";
  
  public final static String NUM_BEST_MOVES = "numBestMoves";	
public final static String USED_BY_BOT = "usedByBot";
public final static String USED_BY_EVAL = "usedByEval";
	
  public final static String DB_STUFF = "DBstuff";
  public final static String CACHE_SIZE = "cacheSize";
  public final static String SAVE_MEMORY = "saveMemory";
  
  public final static String ENABLE_LEGACY_DB = "enableLegacyDB";
  public final static String ENABLE_JDBM_DB = "enableJDBMDB";

  public final static String LANGUAGE = "LANGUAGE";
  public final static String PICK_UP_DICE = "bmbPickUpDice";
  public final static String FIRST_GAME = "firstGame";
  public final static String FIRST_START = "firstStart";

  public final static String FONT_SIZE = "fontSize";
  public final static String MENU_FONT_SIZE = "menufontSize";

  public final static String MET_GAMMON_RATE = "met_gammon_rate";

  public final static String TUTOR = "tutor";
  public final static String COMMENT_MOVES = "comment_moves";
  public final static String COMMENT_CUBES = "comment_cubes";
  public final static String BEST_MOVE_ALWAYS = "best_move_always";
  public final static String ERR_TOLERANCE = "err_tolerance";
  public final static String ERR_TOLERANCE_M = "err_tolerance_m";
  public final static String NUMBER_CPU = "number_cpu";
  
  public final static String USE_ROL = "use_rol";
  
  public final static String AUDIO = "audio";
  public final static String DISABLE = "disable";

  public final static String DISPLAY_MODE = "displayMode";
  public final static String THEME = "Theme";
  public final static String STATUS = "Status";
  public final static String COLOR_SET = "ColorSet";
  public final static int MODE_OFF = 0;
  public final static int MODE_ON = 1;
  public final static int MODE_AUTO = 2;

  public final static String LANG_EN = "en";
  public final static String LANG_DE = "de";
  public final static String LANG_NL = "nl";
  public final static String COUNTRY_NL = "NL";
  public final static String LANG_DK = "dk";
  public final static String COUNTRY_DK = "DK";
  public final static String LANG_IT = "it";
  public final static String COUNTRY_IT = "IT";

  public final static String SHOW_QUESTION_IN_POSITION = "showQuestionInPosition";
  
  // separator of the fields of a stored rectangle
  private static final String FIELD_SEPARATOR = ";";

  /**
   * Assigned after CONFIG in the static block, or in its handler if the ConfigFile constructor
   * throws.
   */
  private static Category LOG;
  /**
   * Set only in the static block; an unknown or empty language code gives the platform default,
   * and a failure before the language is read leaves it null.
   */
  private static Locale LOCALE;

  /**
   * Shared by every accessor below; each key is section and key joined by a dot, so
   * SECTION_GENERAL with LANGUAGE is General.LANGUAGE.
   */
  public static ConfigFile CONFIG;
  
  static {
    try {
      CONFIG = new ConfigFile(CONFIG_FILE);
      // set persistent store for global debug parts
      DebugSettings.setStore(CONFIG);
      DebugSettings.setPathKey("persistentPath");
      LOG = Category.getInstance("BgbConfig");
      // getString reads CONFIG, which is assigned just above.
      String lang = getString(SECTION_GENERAL, LANGUAGE);
      if (lang != null && !lang.equals("")) {
        if(lang.equals(LANG_EN)) LOCALE = Locale.ENGLISH; else
        if(lang.equals(LANG_DE)) LOCALE = Locale.GERMAN; else
        if(lang.equals(LANG_NL)) LOCALE = new Locale(LANG_NL, COUNTRY_NL); else
        if(lang.equals(LANG_DK)) LOCALE = new Locale(LANG_DK, COUNTRY_DK); else
        if(lang.equals(LANG_IT)) LOCALE = new Locale(LANG_IT, COUNTRY_IT);
        else LOCALE = Locale.getDefault();
      }else LOCALE = Locale.getDefault();
    } catch (Exception e) {
      LOG = Category.getInstance("BgbConfig");
      // The error is logged and not rethrown; if the ConfigFile constructor threw, CONFIG stays
      // null and the accessors throw NullPointerException when they use it.
      LOG.error("can't find " + CONFIG_FILE, e);
    }
  }

  /**
   * Writes the configuration to its file
   */ 
  public static void saveConfig() {
    try {
      // Writes every stored value under CONFIG_HEADER; failures are only logged, so callers are
      // not told.
      CONFIG.save(CONFIG_HEADER);
    } catch (Exception e) {
      LOG.error("save cfg:", e);
    }
  }
  
  /**
   * @return The locale value
   */
  public static Locale getLocale() {
    return LOCALE;
  }

  /**
   * Stores the language if it is a known one
   *
   * @param s The new language
   */
  public static void setLocale2(String s) {
    // Only the five listed codes are stored, and storing writes the file; LOCALE is not changed
    // here, since it is read from the stored value only in the static block.
    if(s.equals(LANG_EN)||s.equals(LANG_DE)||s.equals(LANG_NL)||s.equals(LANG_DK)||s.equals(LANG_IT))
      Settings.setString(SECTION_GENERAL, LANGUAGE, s);
    else LOG.error("setLocale(s): unknown language" + s);
  }

  public static String putString(String section, String key, String value) throws NullPointerException {
  	// Returns what CONFIG.put returns for the joined key; nothing is written to disk.
  	return CONFIG.put(section + "." + key, value);
  }

	/**
	 * Like putString, but writes the whole configuration to disk after every call.
	 */
	public static String setString(String section, String key, String value) throws NullPointerException {
    String s = putString(section, key, value);
    saveConfig();
    return s;
  }
	
	public static String getString(String section, String key) throws NullPointerException {
		return CONFIG.get(section + "." + key);
	}

  /**
   * @return true if the stored value is "true", ignoring case
   */
  public static boolean getBoolean(String section, String key) throws NullPointerException {
  	String s = CONFIG.get(section + "." + key);
    // Any value other than true in any case, or a missing key, gives false.
    return ( (s != null) && s.equalsIgnoreCase("" + true));
  }  

  /**
   * Puts the rectangle value
   * Does not store in file
   */
  public static String putRectangle(String section, String key, Rectangle r) throws NullPointerException {
    String s = section + "." + key;
    // Rectangle(10, 20, 300, 200) is stored as "10;20;300;200".
    String s2 = "" + r.x + FIELD_SEPARATOR + r.y + FIELD_SEPARATOR + r.width + FIELD_SEPARATOR + r.height;
    return CONFIG.put(s, s2);
  }
  
  /**
   * @return The rectangle value, or null if it is missing or malformed
   */
  public static Rectangle getRectangle(String section, String key) throws NullPointerException {
    String s = CONFIG.get(section + "." + key);
    if (s == null) {
      return null;
    }
    try {
      // Fewer than four fields or a non-number throws inside the try and gives null.
      java.util.StringTokenizer st = new java.util.StringTokenizer(s, FIELD_SEPARATOR);
      Rectangle ret = new Rectangle();
      ret.x = Integer.parseInt(st.nextToken());
      ret.y = Integer.parseInt(st.nextToken());
      ret.width = Integer.parseInt(st.nextToken());
      ret.height = Integer.parseInt(st.nextToken());
      return ret;
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * Puts the rectangle value and saves the configuration
   */
  public static String setRectangle(String section, String key, Rectangle r) throws NullPointerException {
    String s = putRectangle(section, key, r); 
    saveConfig();
	  return s;
  }
  
  public static Integer getIntegerOrDefault(String section, String key, int value) throws NullPointerException {
    // Always writes value under the key, then returns what put returns, parsed as an Integer, or
    // null when put returns null.
    String s = CONFIG.put(section + "." + key, "" + value);
    if(s != null) return new Integer(s);
    return null;
  }
  
  public static Integer getInteger(String section, String key) throws NullPointerException {
    // A stored text that is not a number makes the Integer constructor throw NumberFormatException
    // to the caller.
    String s = CONFIG.get(section + "." + key);
    if(s == null) return null;
    return new Integer(s);
  }
  
  public static Integer setIntegerOrDefault(String section, String key, int value) throws NullPointerException {
    // Makes the same write as getIntegerOrDefault, then saves the whole file.
    Integer s = getIntegerOrDefault(section, key, value); 
    saveConfig();
	 	
	  return s;
  }
  
}
