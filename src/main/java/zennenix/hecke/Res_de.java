package zennenix.hecke;

import java.util.ListResourceBundle;

/**
 * German-text variant of Res with the same three keys, used when the requested locale's language
 * is de.
 */
public class Res_de extends ListResourceBundle {
	static final Object[][] contents = new String [][] {
        {"ok", "OK"}
		,{"BROWSER_ERR", "Start des Browser:|"}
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
