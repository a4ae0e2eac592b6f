package zennenix.hecke;

import java.util.ListResourceBundle;

/**
 * Italian-text variant of Res with the same three keys, used when the requested locale's language
 * is it.
 */
public class Res_it extends ListResourceBundle {
	static final Object[][] contents = new String [][] {
        {"ok", "OK"}
		,{"BROWSER_ERR", "Al lancio del Browser:|"}
		,{"upgrade", "Aggiornare"}
	};

	/**
	 * Returns the contents.
	 * @return Object[][]
	 */
	public Object[][] getContents() {
		return contents;
	}

}
