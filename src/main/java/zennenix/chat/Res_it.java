/*
 * Italian messages for the two chat keys, used by ResourceBundle for Italian locales.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_it extends ListResourceBundle {
    static final Object[][] CONTENTS = new String[][] {
    		{ "Remote_Win_closed", "<<< La finestra remota \u00e8 stata chiusa! >>>"},
    		{ "communication_problem",">>> \u00e8 avvenuto un problema di communicazione"},
    };

    public Object[][] getContents() {
            return CONTENTS;
    }
}
