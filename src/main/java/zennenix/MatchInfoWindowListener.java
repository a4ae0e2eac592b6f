/*
 * Dismisses a MatchInfoDialog when its window is closed, disposing it the same way the OK button
 * does.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MatchInfoWindowListener 
    extends WindowAdapter
{

    private final MatchInfoDialog dialog;

    MatchInfoWindowListener(MatchInfoDialog dialog) {
        this.dialog = dialog;
    }

    public void windowClosing(WindowEvent event) {
        dialog.dismiss (false);
    } 
    
}  // of MatchInfoWindowListener
