/*
 * Danish messages for the two chat keys, picked by ResourceBundle for locales matching the dk
 * suffix.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_dk extends ListResourceBundle {
    static final Object[][] CONTENTS = new String[][] {
    		{ "Remote_Win_closed", "<<< Fjern-vindue blev lukket! >>>"},
    		{ "communication_problem",">>> der opstod kommunikationsproblemer"},
    };

    public Object[][] getContents() {
            return CONTENTS;
    }
}
