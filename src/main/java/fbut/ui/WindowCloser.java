/*
 * Treats closing the dialog's window like Cancel by calling dismiss(false).
 */
package fbut.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloser extends WindowAdapter {
  final private InputDialog dialog;
  
  WindowCloser(InputDialog dialog) {
    this.dialog = dialog;
  }
  
  public void windowClosing(WindowEvent we) {
    dialog.dismiss(false);
  }
}
