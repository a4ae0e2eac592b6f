/*
 * Forwards the window-close event of a ConvertDialog to its dismiss method, which disposes the
 * dialog just as Close does.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  Allows closing of the convert dialog.
 */
class ConvertWindowCloser extends WindowAdapter
{

    private final ConvertDialog dialog;

    ConvertWindowCloser(ConvertDialog convertDialog)
    {
        dialog = convertDialog;
    }

    public void windowClosing(WindowEvent event)
    {
        dialog.dismiss(false);
    }
}
