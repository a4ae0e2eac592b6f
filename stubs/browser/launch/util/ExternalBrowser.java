/*
 * Stand-in for an outside browser launcher, which no registry serves: the browser command
 * that the settings name, started with the address as its argument.
 */
package browser.launch.util;

import java.io.IOException;

public class ExternalBrowser {
    private static String command;

    public static void setCommand(String browserCommand) {
        command = browserCommand == null || browserCommand.trim().length() == 0 ? null : browserCommand.trim();
    }

    public static String getCommand() {
        return command;
    }

    /** Starts the command with the address; false if no command is set. */
    public static boolean open(String url) throws IOException {
        if (command == null)
            return false;
        new ProcessBuilder(command, url).inheritIO().start();
        return true;
    }
}
