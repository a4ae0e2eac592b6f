/*
 * Dutch messages for the two chat keys, used by ResourceBundle for Dutch locales.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_nl extends ListResourceBundle {
    static final Object[][] CONTENTS = new String[][] {
    		{ "Remote_Win_closed", "<<< Het 'remote' venster werd afgesloten! >>>"},
    		{ "communication_problem",">>> Er is een communicatieprobleem opgetreden"},
    };

    public Object[][] getContents() {
            return CONTENTS;
    }
}
