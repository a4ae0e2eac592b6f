/*
 * Sends a window close of a DatabaseBuildDialog to its dismiss method, which flags cancellation
 * and disposes the dialog.
 */
package zennenix.bebop;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/*package*/ class DatabaseBuildCloseAdapter extends WindowAdapter {
   private final DatabaseBuildDialog dialog;

   /*package*/ DatabaseBuildCloseAdapter(DatabaseBuildDialog dialog) {
      this.dialog = dialog;
   }
   
   public void windowClosing(WindowEvent we) {
      dialog.dismiss(false);
   }
}
