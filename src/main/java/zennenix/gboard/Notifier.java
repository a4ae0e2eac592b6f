package zennenix.gboard;

import java.util.Observable;

/**
 * <p>Erzeugt eine Observable, die ihre Observer ueber Dinge informiert.</p>
 */

public class Notifier extends Observable {

  /**
   * notifyChanged does not pass this text on.
   */
  String text;

//-------------------------------------------------------------------------------
// Notifier
//-------------------------------------------------------------------------------

  /**
   * <p>Erzeugt einen neuen Notifier mit dem angegebenen Text.</p>
   *
   * @param text Text dieses Notifiers
   */

  public Notifier(String text) {
    this.text = text;
  }

//-------------------------------------------------------------------------------
// notifyChanged
//-------------------------------------------------------------------------------

  /**
   * <p>Informiert alle angemeldeten Observer.</p>
   */

  public void notifyChanged() {
    // Observable notifies only after setChanged; observers receive null as the argument.
    setChanged();
    notifyObservers(null);
  }
}

//===============================================================================
// E N D E
//===============================================================================
