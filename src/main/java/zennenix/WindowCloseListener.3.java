package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter{
  private final KleinmanCountDialog dialog;

  WindowCloseListener(KleinmanCountDialog dialog){
    this.dialog=dialog;
  }

  /**
   * Closing goes through dismiss, so the update thread stops too.
   */
  public void windowClosing(WindowEvent evt){

    dialog.dismiss(false);
  } 
}
