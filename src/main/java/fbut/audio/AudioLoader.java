package fbut.audio;

import fbut.d.FileUtils;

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
     * Cached after the first successful lookup, so Class.forName is retried only until it
     * succeeds.
     */
    private static Class   appletClass;

    /**
     * Try to load a file as a sun.applet.AppletAudioClip.
     */
    public static AudioClip loadFromPath(String name) {
        return loadFromFile(new File(name));
    }

    /**
     * Try to load a file as a sun.applet.AppletAudioClip.
     */
    static public AudioClip loadFromFile(File file) {
        // Callers always get null, never an exception, when the clip class is absent or the file
        // is missing or unreadable.
        try {
            if (appletClass == null) {
                appletClass = Class.forName("sun.applet.AppletAudioClip");
            }
        } catch (Exception e) {
            log.warn("can't find sun.applet.AppletAudioClip", e);
            return null;
        }

        if (appletClass == null) {
            return null;
        }

        if (!file.exists()) {
            log.warn(file.getAbsolutePath() + " doesn't exist!");
            return null;
        }
        if (!file.canRead()) {
            log.warn(file.getAbsolutePath() + " can't read!");
            return null;
        }
        // The clip is built reflectively through its byte[] constructor; a read failure also ends
        // in null.
        try {
            byte[] data = FileUtils.readBytesFrom(file);
            return (AudioClip) appletClass.getConstructor(data.getClass()).newInstance(new Object[] { data });
        } catch (Exception e) {
            log.warn("problems creating an sun.applet.AppletAudioClip", e);
            return null;
        }
    }

}
