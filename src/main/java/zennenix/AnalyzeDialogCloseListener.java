/*
 * Forwards the window-closing event to the dialog's dismiss, so the close box acts like the Close
 * button.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class AnalyzeDialogCloseListener extends WindowAdapter
	{	private final AnalyzeDialog dialog;
		AnalyzeDialogCloseListener(AnalyzeDialog dialog)
			{	this.dialog=dialog;
			}
		public void windowClosing (	WindowEvent ev	)
			{	dialog.dismiss(		false	);
			}
	}
