/*
 * German messages for the same two chat keys, chosen by ResourceBundle for German locales.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res_de extends ListResourceBundle {
    static final Object[][] CONTENTS = new String[][] {
    		{ "Remote_Win_closed", "<<< Das entfernte Fenster wurde geschlossen! >>>"},
    		{ "communication_problem",">>> Ein Kommunikationsproblem ist aufgetreten"},
    };

    public Object[][] getContents() {
            return CONTENTS;
    }
}
