/*
 * Supplies the German save-dialog title under the same key, found by ResourceBundle for German
 * locales.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/** Resource German */
public class Res_de extends ListResourceBundle {
	static final Object[][] contents = new String[][] {
		{"Save_Position_for", "Speichere Position als Pos-Datei"}		//$NON-NLS-1$
	};
	public Object[][] getContents() {
		return contents;
	}
}
