/*
 * English title for the position save dialog; also the base bundle when no locale-specific bundle
 * matches.
 */
package zennenix.jf;

import java.util.ListResourceBundle;

/** Resource English */
public class Res extends ListResourceBundle {
	static final Object[][] contents = new String[][] {
		{"Save_Position_for", "Save Position as Pos-File"}		//$NON-NLS-1$
	};
	public Object[][] getContents() {
		return contents;
	}
}
