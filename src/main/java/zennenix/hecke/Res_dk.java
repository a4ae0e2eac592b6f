package zennenix.hecke;

import java.util.ListResourceBundle;

/**
 * Danish-text variant of Res with the same three keys, used when the requested locale's language
 * is dk.
 */
public class Res_dk extends ListResourceBundle {
	static final Object[][] contents = new String [][] {
        {"ok", "OK"}
		,{"BROWSER_ERR", "Starter Browser:|"}
		,{"upgrade", "Opgrader"}
	};

	/**
	 * Returns the contents.
	 * @return Object[][]
	 */
	public Object[][] getContents() {
		return contents;
	}

}
