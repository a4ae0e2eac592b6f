package zennenix.gboard;

import java.util.Observable;
import java.util.Observer;

/**
 * <p>Reagiert auf die Ereignisse der Datenhaltung (ColorSet) und
 * aktualisiert die Darstellung entsprechend.</p>
 */

class GameEventHandler implements Observer {

//-------------------------------------------------------------------------------
// update
//-------------------------------------------------------------------------------


  /**
   * <p>Aktualisiert je nach geaendertem Schluessel die Steine bzw. die
   * Punkte und zeichnet neu.</p>
   *
   * @param unused Observable, das die Aenderung meldet.
   * @param experimental Schluessel der Aenderung.
   */

  public void update(Observable unused, Object experimental) {
    // Only String keys are handled; "ALL" refreshes checkers and points, and every String, even an
    // unknown key, leads to a repaint.
    if (experimental instanceof String) {
      if (experimental.equals("CHECKERRED") ||
          experimental.equals("CHECKERGREEN") ||
          experimental.equals("ALL")) {
        BoardController.getInstance().spriteBoard.update(null, null);
      }
      if (experimental.equals("POINTGREEN") ||
          experimental.equals("POINTRED") ||
          experimental.equals("ALL")) {
        BoardController.getInstance().view.onUpdate(null, null);
      }
      BoardController.getInstance().repaint();
    } else {
      // Any other argument is logged and nothing is repainted.
      BoardController.logger.error("Huuhh, who's calling me?" + unused + " / "
          + experimental);
    }
  }
}

//===============================================================================
// E N D E
//===============================================================================
