/*
 * Supplies the Dutch save-dialog title under the same key, found by ResourceBundle for Dutch
 * locales.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/** Resource Dutch */
public class Res_nl extends ListResourceBundle {
	static final Object[][] contents = new String[][] {
		{"Save_Position_for", "Sla positie op als pos-bestand"}		//$NON-NLS-1$
	};
	public Object[][] getContents() {
		return contents;
	}
}
