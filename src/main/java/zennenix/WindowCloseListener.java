/*
 * Forwards a window's close request to dismiss(false) on the one dialog this listener was built
 * for, so closing the window acts like the dialog's own close path.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *
 * make the CloseButton behave
 * as if the Cancel-Button was
 * pressed
 *
 */
class WindowCloseListener extends WindowAdapter {
    private final DoublingStrategyDialog dialog;
	private final MiscSettingsDialog aD;
  private final KleinmanCountDialog kleinmanDialog;

    /**
     * Each constructor sets one dialog reference and nulls the other two.
     */
    WindowCloseListener(DoublingStrategyDialog dialog) {
        this.dialog = dialog;
        this.aD = null;
        this.kleinmanDialog = null;
    }
	WindowCloseListener(MiscSettingsDialog aD) {
	    this.aD = aD;
	    this.dialog = null;
	    this.kleinmanDialog = null;
	}
  WindowCloseListener(KleinmanCountDialog dialog){
    this.kleinmanDialog=dialog;
    this.dialog = null;
    this.aD = null;
  }

    /**
     * The null checks make only the dialog given to the constructor receive dismiss(false).
     */
    public void windowClosing(WindowEvent e) {
        if (dialog != null)
        dialog.dismiss(false);
		if (aD != null)
		aD.dismiss(false);
    if (kleinmanDialog != null)
    kleinmanDialog.dismiss(false);
    }
}
