package fbut.util;

/**
 * The global persistent store shared by the library's parts, such as the
 * remembered directories of the file dialogs.
 */
public class DebugSettings {
    private static ConfigFile store;
    private static String     pathKey = "path";

    private DebugSettings() {
    }

    public static void setStore(ConfigFile configFile) {
        store = configFile;
    }

    public static ConfigFile getStore() {
        return store;
    }

    public static void setPathKey(String key) {
        pathKey = key;
    }

    public static String getPathKey() {
        return pathKey;
    }
}
