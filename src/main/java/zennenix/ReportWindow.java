/*
 * Displays a report in a read-only text area, sized by rows and columns, inside a non-modal
 * dialog. Both the close button and dismiss end in dispose.
 */
package zennenix;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import fbut.ui.EscapeDialog;

/**
 * Shows a text report, read-only, with a close button.
 */
public class ReportWindow extends EscapeDialog implements ActionListener {
    private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");

    public ReportWindow(Frame parent, String title, String text, int rows, int columns) {
        super(parent, title, false);
        // The rows and columns set the preferred size that pack uses.
        TextArea area = new TextArea(text, rows, columns);
        area.setEditable(false);
        add(area, BorderLayout.CENTER);
        Panel buttons = new Panel();
        Button close = new Button(messages.getString("Close"));
        close.addActionListener(this);
        buttons.add(close);
        add(buttons, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Only the close button listens, so any action closes the window.
     */
    public void actionPerformed(ActionEvent e) {
        dismiss(true);
    }

    protected void dismiss(boolean accepted) {
        dispose();
    }
}
