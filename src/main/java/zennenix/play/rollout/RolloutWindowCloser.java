package zennenix.play.rollout;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** closes the RolloutViewer on window closing by calling dismiss(false) */
class RolloutWindowCloser extends WindowAdapter
{
    private final RolloutViewer rv;

    RolloutWindowCloser(RolloutViewer rv)
    {
        this.rv = rv;
    }

    public void windowClosing(WindowEvent e)
    {
        // Same path as Cancel: unfinished jobs are removed and the singleton cleared.
        rv.dismiss(false);
    }
}
