package fbut.util;

import java.io.IOException;

/**
 * The directory a file dialog showed last, remembered under a name in the store of
 * DebugSettings (in memory only while no store is set).
 */
public class FileDialogState {
    private String name;
    private String directory;

    public FileDialogState(String name) {
        this.name = name;
    }

    private String key() {
        return DebugSettings.getPathKey() + "." + name;
    }

    /**
     * The remembered directory, "" if there is none.
     */
    public String toString() {
        ConfigFile store = DebugSettings.getStore();
        String s = store == null ? directory : store.get(key());
        return s == null ? "" : s;
    }

    /**
     * Remembers the directory; null, as a cancelled dialog gives, is ignored.
     */
    public void setDirectory(String dir) {
        if (dir == null)
            return;
        directory = dir;
        ConfigFile store = DebugSettings.getStore();
        if (store != null) {
            store.put(key(), dir);
            try {
                store.save(null);
            } catch (IOException e) {
                // stays remembered for this run
            }
        }
    }
}
