/*
 * Ends the whole program with exit status 0 when the user closes the window it is attached to.
 */
package agents;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class ExitOnCloseListener extends WindowAdapter {
  public void windowClosing(WindowEvent e) {
    // This stops the whole JVM, not just this window.
    System.exit(0);
  }
}
