/*
 * Default English messages for the two chat keys, used when no locale variant matches.
 */
package zennenix.chat;

import java.util.ListResourceBundle;

public class Res extends ListResourceBundle {
	static final Object[][] CONTENTS = new String[][] {
		{ "Remote_Win_closed", "<<< Remote Window was Closed! >>>"},
		{ "communication_problem",">>> communication problem occured"},
	};

	public Object[][] getContents() {
		return CONTENTS;
	}
}
