package zennenix.play;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WaitForAcceptWindowAdapter
 extends WindowAdapter {
 private final WaitForAcceptDialog dialog;
 WaitForAcceptWindowAdapter(WaitForAcceptDialog dialog) {
  this.dialog = dialog;
 }
 /**
  * We are closing; toggle between the two cards of the dialog
  * @param event WindowEvent
  */
 public void windowClosing(WindowEvent event) {
 // The close box only flips between the two cards. The dialog really closes only through quitting
 // or close().
 if (dialog.state)
    dialog.showWaitCard();
   else
    dialog.showAskCard();
  }
}
