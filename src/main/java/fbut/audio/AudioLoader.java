package fbut.audio;

import java.applet.Applet;
import java.applet.AudioClip;
import java.io.File;

import org.log4j.Category;

/**
 * Static helper Class to load AudioClips.
 * 
 */
public class AudioLoader {
    /**
     * Logged as AudioUtil, not under this class name.
     */
    private static Category log = Category.getInstance("AudioUtil");
    /**
     * Try to load a file as an AudioClip.
     */
    public static AudioClip loadFromPath(String name) {
        return loadFromFile(new File(name));
    }

    /**
     * Try to load a file as an AudioClip.
     */
    static public AudioClip loadFromFile(File file) {
        // Callers always get null, never an exception, when the file is missing or unreadable.
        if (!file.exists()) {
            log.warn(file.getAbsolutePath() + " doesn't exist!");
            return null;
        }
        if (!file.canRead()) {
            log.warn(file.getAbsolutePath() + " can't read!");
            return null;
        }
        try {
            return Applet.newAudioClip(file.toURI().toURL());
        } catch (Exception e) {
            log.warn("problems creating an AudioClip", e);
            return null;
        }
    }

}
