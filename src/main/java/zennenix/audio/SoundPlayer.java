/*
 * Plays named game sounds through a single static instance that is built when the class loads from
 * sounds.xml in the sounds directory. The constructor marks every known sound key as unset, then
 * parseSounds replaces entries with file paths taken from sound elements. playSound looks a key up
 * through loadClip, which loads the clip on first use and stores it in the table in place of the
 * path, so later plays reuse it. If setup fails, the instance stays null and every playSound call
 * returns false.
 */
package zennenix.audio;

import zennenix.Settings;
import zennenix.config.XmlAttributes;
import zennenix.config.XmlNames;

import electric.xml.Child;
import electric.xml.Children;
import electric.xml.Document;
import electric.xml.Element;

import fbut.audio.AudioLoader;

import java.applet.AudioClip;
import java.io.File;
import java.util.Hashtable;

import org.log4j.Category;

public class SoundPlayer implements XmlNames {
	public static final String SOUNDS_TAG = "sounds";
	// marks a known sound which has no configured file yet
	private static final Object UNSET = new Object();
	public static final String ROLL_DICE = "rollDice";
	public static final String DOUBLE_CUBE = "double";
	public static final String ACCEPT = "accept";
	public static final String RESIGN = "resign";
	public static final String DANCE = "dance";
	public static final String WIN_GAME = "winGame";
	public static final String LOSE_GAME = "looseGame";
	public static final String WIN_MATCH = "winMatch";
	public static final String LOSE_MATCH = "looseMatch";
	public static final String MOVE = "move";
	public static final String START = "start";
	public static final String END = "end";
	private static Category LOG = Category.getInstance("AudioStuff");
	private static SoundPlayer INSTANCE;
	/**
	 * Every key listed here starts as UNSET; a sound element whose type is not among them is
	 * skipped with a warning.
	 */
	private static String[] SOUND_KEYS = { ROLL_DICE, DOUBLE_CUBE, ACCEPT,
			RESIGN, DANCE, WIN_GAME, LOSE_GAME, WIN_MATCH, LOSE_MATCH, MOVE,
			START, END };

	static {
		try {
			// With the baseDir set in the constructor this reads sounds/sounds.xml, using the
			// platform separator; any failure is only logged and leaves INSTANCE null.
			INSTANCE = new SoundPlayer("sounds.xml");
		} catch (Exception e) {
			LOG.error("init AUdioStuff", e);
		}
	}

	private String baseDir;
	/**
	 * Maps a sound key to UNSET, to a file path String not yet loaded, or to the loaded AudioClip;
	 * a key absent from the map is an unknown sound.
	 */
	private Hashtable slots;
	private AudioClip lastClip;

	private SoundPlayer(String fileName) throws Exception {
		this.slots = new Hashtable();
		for (int i = 0; i < SOUND_KEYS.length; i++) {
			slots.put(SOUND_KEYS[i], UNSET);
		}
		this.baseDir = "sounds" + File.separator;
		String path = baseDir + fileName;
		Document doc = new Document(new File(path));
		Element root = doc.getRoot();
		// This check is case sensitive, while parseSounds repeats it ignoring case.
		if (!root.getName().equals(SoundPlayer.SOUNDS_TAG)) {
			throw new Exception("file is not a valid sound configuration");
		}
		parseSounds(root);
	}

	private SoundPlayer(Element elem) throws Exception {
		parseSounds(elem);
	}

	private void parseSounds(Element e) {

		if (!SOUNDS_TAG.equalsIgnoreCase(e.getName()))
			throw new IllegalArgumentException("elem must be sounds");
	
		

		for (Children children = e.getChildren(); children.hasMoreElements();) {
			Child element = children.next();
			if (!(element instanceof Element)) {
				continue;
			}
			Element asElement = (Element) element;
			if ("sound".equalsIgnoreCase(asElement.getName())) {
				String type = XmlAttributes.getStringAttribute(asElement,
						"type", "sound must contain a type");
				String name = XmlAttributes.getStringAttribute(asElement,
						"name", "sound must contain a name");
				// Example: type rollDice with name dice.wav stores sounds/dice.wav under rollDice
				// on a system whose separator is a slash.
				Object slot = slots.get(type);
				if (slot == null) {
					LOG.warn(type + " not recognized as a known sound");
					continue;
				} else if (slot != UNSET) {
					LOG.warn("audio configuration contains " + type
							+ " more than one!");
					if (!(slot instanceof String)) { // if it's not a string it's from a previous processing
						LOG.warn("slot already somthing different:" + slot);
						continue;
					}
				}
				slots.put(type, baseDir + name); // the clip itself is loaded lazily
			} else {
				LOG.warn("unexpected element " + asElement.getName());

			}
		}
	}

	public static boolean playSound(String key) {
		if (INSTANCE == null)
			return false;

		// Disabled audio counts as success, so callers get true although nothing plays.
		if (Settings.getBoolean("audio", "disable"))
			return true;
		

		AudioClip clip = INSTANCE.loadClip(key);
		if (clip == null) {
			LOG.warn("can't get " + key);
			return false;
		}
		clip.play();
		INSTANCE.lastClip = clip;
		return true;

	}

	/**
	 * Returns null for unknown or unconfigured keys and for a path the loader cannot load; in that
	 * last case the path stays in the table, so the next call tries again.
	 */
	private AudioClip loadClip(String key) {
		Object slot = slots.get(key);
		if (slot == null) {
			LOG.warn("unknown tune:" + key);
			return null;
		} else if (slot == UNSET) {
			LOG.warn("unset value:" + key);
			return null;
		} else if (slot instanceof String) {

			AudioClip clip = AudioLoader.loadFromPath((String) slot);
			if (clip == null) {
				LOG.warn("AudioClip not loaded:" + key);
				return null;
			}
			// Once the clip replaces the path, later calls return it without loading again.
			slots.put(key, clip);
			return clip;

		} else if (slot instanceof AudioClip) {
			return (AudioClip) slot;
		} else {
			LOG.error("shouldn't come here!:" + key + " /" + slot);
			return null;
		}

	}

}
