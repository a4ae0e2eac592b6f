/*
 * Routes a window close on the rollout start dialog to dismiss(false), the same path its cancel
 * button takes.
 */
package zennenix.play.rollout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class RolloutStartBoxCloseListener extends WindowAdapter {
private final RolloutStartBox owner;

RolloutStartBoxCloseListener(RolloutStartBox owner) {
  this.owner = owner;
}

public void windowClosing(WindowEvent event) {
  owner.dismiss (false);
}
}
