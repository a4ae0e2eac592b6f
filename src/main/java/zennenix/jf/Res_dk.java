/*
 * Supplies the Danish save-dialog title under the same key, selected through the dk bundle suffix.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/** Resource Danish */
public class Res_dk extends ListResourceBundle {
	static final Object[][] contents = new String[][] {
		{"Save_Position_for", "Gem position som Pos-Fil"}		//$NON-NLS-1$
	};
	public Object[][] getContents() {
		return contents;
	}
}
