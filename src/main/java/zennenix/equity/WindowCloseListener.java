package zennenix.equity;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closes the match equity dialog when the user selects
 * the window close button. */
class WindowCloseListener extends WindowAdapter
{

    private final MatchEquityDialog dB;

    WindowCloseListener(MatchEquityDialog matchDB)
    {
        dB = matchDB;
    }

    /**
     * Passes close request to the dialog box, which dismisses itself.
     */
    public void windowClosing(WindowEvent event)
    {
        // This goes through dismiss, not dispose, so the open count drops and the last close
        // releases the shared tables.
        dB.dismiss(false);
    }
}
