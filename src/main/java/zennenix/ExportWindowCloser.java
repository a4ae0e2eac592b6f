/*
 * Forwards the window-close event of an ExportDialog to its dismiss method, which disposes the
 * dialog just as Cancel does.
 */
package zennenix;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 *  Allows closing of the export dialog.
 */
class ExportWindowCloser extends WindowAdapter
{

    private final ExportDialog dialog;

    ExportWindowCloser(ExportDialog exportDialog)
    {
        dialog = exportDialog;
    }

    public void windowClosing(WindowEvent event)
    {
        dialog.dismiss(false);
    }
}
