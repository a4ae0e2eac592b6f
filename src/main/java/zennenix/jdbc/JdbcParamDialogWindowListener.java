/*
 * Makes closing the dialog's window act like Cancel: dismiss(false) returns no info and leaves the
 * saved settings unchanged.
 */
package zennenix.jdbc;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JdbcParamDialogWindowListener extends WindowAdapter
{
   private final JdbcParamDialog dialog;

   JdbcParamDialogWindowListener( JdbcParamDialog parent )
   {
      dialog = parent;
   }

   public void windowClosing( WindowEvent ev )
   {
      dialog.dismiss( false );
   }
}
