package zennenix.gboard;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * <p>Ich mache bzgl. Dialogen nur die Window-Closings.</p>
 */

class DialogWindowListener extends WindowAdapter {

  private final ColorSetDialog owner;

//-------------------------------------------------------------------------------
// DialogWindowListener
//-------------------------------------------------------------------------------

  /**
   * <p>Erzeugt einen neuen Listener.</p>
   *
   * @param dialog Dialog, der beim Schliessen beendet wird.
   */

  DialogWindowListener(ColorSetDialog dialog) {
    this.owner = dialog;
  }


//-------------------------------------------------------------------------------
// windowClosing
//-------------------------------------------------------------------------------


  /**
   * <p>Beendet den Dialog ueber dismiss.</p>
   *
   * @param event Fensterereignis
   */

  public void windowClosing(WindowEvent event) {
    // Uses the same dismiss as the buttons, so selectedName keeps its last value, null if nothing
    // was chosen.
    owner.dismiss(false);
  }


}
