/*
 * Supplies the Italian save-dialog title under the same key, so getString finds it for Italian
 * locales.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/** Resource Italian */
public class Res_it extends ListResourceBundle {
	static final Object[][] contents = new String[][] {
		{"Save_Position_for", "Salva posizione in formato Pos"}		//$NON-NLS-1$
	};
	public Object[][] getContents() {
		return contents;
	}
}
