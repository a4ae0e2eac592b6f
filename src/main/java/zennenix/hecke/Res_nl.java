package zennenix.hecke;

import java.util.ListResourceBundle;

/**
 * Dutch-text variant of Res with the same three keys, used when the requested locale's language is
 * nl.
 */
public class Res_nl extends ListResourceBundle {
	static final Object[][] contents = new String [][] {
        {"ok", "OK"}
		,{"BROWSER_ERR", "Start browser:|"}
		,{"upgrade", "Upgrade"}
	};

	/**
	 * Returns the contents.
	 * @return Object[][]
	 */
	public Object[][] getContents() {
		return contents;
	}

}
