package fbut.ui;

import java.awt.Dialog;

/**
 * Told when a dialog it opened has been closed.
 */
public interface DialogListener {
  void dialogFinished(Dialog dialog);
}
