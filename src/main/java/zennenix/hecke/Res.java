package zennenix.hecke;

import java.util.ListResourceBundle;

/**
 * Default resource bundle with the ok, BROWSER_ERR and upgrade strings that UpgradeDialog looks up
 * by key.
 */
public class Res extends ListResourceBundle {
	static final Object[][] contents = new String [][] {
        {"ok", "OK"}
        ,{"BROWSER_ERR", "Launching Browser:|"}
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
