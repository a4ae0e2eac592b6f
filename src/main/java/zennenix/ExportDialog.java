/*
 * Writes a Match, given at construction, to a file in FIBS-Oldmove, ZenneNix or Jellyfish-Mat
 * format. The browse button picks a file through a save dialog and normalizes its extension to the
 * chosen format; OK writes the match and then closes the dialog, and Cancel only closes it. The
 * export directory is kept in a static FileDialogState shared by every instance.
 */
package zennenix;

import fbut.ui.AwtUtil;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.LabelCanvas;
import fbut.ui.LabeledPanel;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.d.FileUtils;
import fbut.util.FileDialogState;
import fbut.util.FileDialogWrapper;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ResourceBundle;

/**
 * Exports a match to a file in one of the supported formats.
 */
public class ExportDialog
    extends EscapeDialog
    implements ActionListener
{

    /**
     * Last export directory, updated after each accepted save choice.
     */
    static FileDialogState exportDirSetting = new FileDialogState("ExportBox");

    static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");

    /**
     * The graphic on the top of the dialog.
     */
    private static ImageComponent icon = new ImageComponent(AwtUtil.loadImage(FileUtils.findFile(System.getProperty("java.class.path"), "system" + File.separator + "export.gif")));




    /**
     * Export format, starting at Jellyfish-Mat; it sets the extension and the writer used.
     */
    CheckboxGroup formatGroup;



    Checkbox fibsCheck;



    Checkbox zennenixCheck;



    Checkbox jellyfishCheck;



    TextField outFileField;



    Button browseButton;



    Button okButton;



    Button cancelButton;



    /**
     * The match to export
     */
    Match matchData;



    private Frame parent;



    /**
     * The match is kept for writing, and its title is shown in the heading. Listeners are added
     * after packing, and only the three buttons get them.
     */
    public ExportDialog(Frame frame, Match match)
    {
        super(frame, messages.getString("Zennenix_Export_Match"), true);
        parent = frame;
        matchData = match;
        // Style 1 is bold; used only on the browse button, which applyFonts leaves out.
        Font font = new Font("Dialog", 1, 14);
        Panel buttonPanel = new Panel();
        okButton = new Button(messages.getString("OK"));
        buttonPanel.add(okButton);
        cancelButton = new Button(messages.getString("Cancel"));
        buttonPanel.add(cancelButton);
        add(buttonPanel, "South");
        Panel cons = new Panel();
        cons.setLayout(new FlowLayout(0));
        if (icon != null)
            cons.add(icon);
        LabelCanvas canvas = new LabelCanvas(messages.getString("Export_from_DB") + match.getTitle());
        canvas.setFont(PlatformStyle.getCurrentDialogFont(true));
        cons.add(canvas);
        add(cons, "North");
        Panel panel = new Panel();
        panel.setLayout(new BorderLayout());
        Panel panel1 = new Panel();
        formatGroup = new CheckboxGroup();
        panel1.setLayout(new GridLayout(3, 1));
        Label label = new Label(messages.getString("Export_Format"), 1);
        LabeledPanel labeledpanel = new LabeledPanel(panel1, label, 0);
        fibsCheck = new Checkbox("FIBS-Oldmove", formatGroup, false);
        panel1.add(fibsCheck);
        zennenixCheck = new Checkbox("ZenneNix", formatGroup, false);
        panel1.add(zennenixCheck);
        jellyfishCheck = new Checkbox("Jellyfish-Mat", formatGroup, true);
        panel1.add(jellyfishCheck);
        panel.add(labeledpanel, "North");
        Label label1 = new Label(messages.getString("Outfile"));
        panel.add(label1, "Center");
        Panel panel2 = new Panel();
        outFileField = new TextField(40);
        panel2.add(outFileField);
        browseButton = new Button("...");
        browseButton.setFont(font);
        panel2.add(browseButton);
        panel.add(panel2, "South");
        add(panel, "Center");
        PlatformStyle.applyFonts(
            (new Component[] {
                fibsCheck, zennenixCheck, jellyfishCheck, outFileField, okButton, cancelButton, label, label1
            }));
        pack();
        setSize(getPreferredSize());
        addWindowListener(new ExportWindowCloser(this));
        okButton.addActionListener(this);
        browseButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    public Insets getInsets()
    {
        return new Insets(33, 14, 14, 14);
    }

    public void setVisible(boolean flag)
    {
        // Centers on the owner frame when shown.
        if (flag)
            AwtUtil.centerOn(this, parent);
        super.setVisible(flag);
    }

    /**
     * Pattern (flag true) or bare suffix (flag false) for the chosen format, for example "*.mat"
     * or ".mat".
     */
    private String exportFilter(boolean flag)
    {
        String s = "*";
        if (formatGroup.getSelectedCheckbox() == fibsCheck)
            s = "*.gam";
        else
        if (formatGroup.getSelectedCheckbox() == zennenixCheck)
            s = "*.gam";
        else
        if (formatGroup.getSelectedCheckbox() == jellyfishCheck)
            s = "*.mat";
        return flag ? s : s.substring(1);
    }

    /**
     * Like ConvertDialog.stripAndAppend but recognizing only .gam and .mat endings, so "x.cbg"
     * with ".mat" becomes "x.cbg.mat".
     */
    private String stripAndAppend(String s, String s1)
    {
        String as[] = {
            ".gam", ".mat", ".GAM", ".MAT"
        };
        s = s.trim();
        for (int i = 0; i < as.length; i++)
            while (s.endsWith(as[i]))
                s = s.substring(0, s.length() - 4);

        return s + s1;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        if (actionevent.getSource() == browseButton)
        {
            String s = outFileField.getText();
            String s1 = exportFilter(false);
            s = stripAndAppend(s, s1);
            FileDialogWrapper filedialog = new FileDialogWrapper(parent, messages.getString("Export_Game"), exportFilter(true), exportDirSetting.toString(), FileDialogWrapper.SAVE);
            // The save dialog is pre-filled with the full normalized name, for example
            // "match.mat".
            filedialog.setFile(s);
            filedialog.setVisible(true);
            String s2;
            if ((s2 = filedialog.getFile()) == null)
                return;
            exportDirSetting.setDirectory(filedialog.getDirectory());
            s2 = stripAndAppend(s2, s1);
            outFileField.setText(s2);
            return;
        }
        // An empty name keeps the dialog open; every other path through OK ends in dismiss,
        // whether the write succeeded or failed, with an error dialog shown for failures.
        if (actionevent.getSource() == okButton)
        {
            if (outFileField.getText().trim().length() == 0)
            {
                new MessageDialog(parent, MessageDialog.ERROR, messages.getString("Please_select_filename"));
                return;
            }
            String s3 = exportFilter(false);
            String s4 = stripAndAppend(outFileField.getText(), s3);
            try
            {
                File file = new File(s4);
                FileOutputStream fileoutputstream = new FileOutputStream(file);
                PrintStream printstream = new PrintStream(new BufferedOutputStream(fileoutputstream));
                try
                {
                    if (formatGroup.getSelectedCheckbox() == fibsCheck)
                        matchData.printMatchDetail(printstream, true);
                    else
                    if (formatGroup.getSelectedCheckbox() == zennenixCheck)
                        matchData.printMatchDetail(printstream, false);
                    else
                    if (formatGroup.getSelectedCheckbox() == jellyfishCheck)
                    {
                        matchData.removeDroppedGames();
                        matchData.printMat(printstream);
                    }
                    // PrintStream records write errors instead of throwing; checkError flushes and
                    // reports them, and the thrown IOException turns them into the IO_error2
                    // message.
                    if (printstream.checkError())
                        throw new IOException();
                }
                finally
                {
                    // Closing in finally releases the file even when formatting throws.
                    printstream.close();
                }
            }
            catch (ParseException e)
            {
                new MessageDialog(parent, MessageDialog.ERROR, s4 + messages.getString("could_not_be_exported") + e);
            }
            catch (IOException e)
            {
                new MessageDialog(parent, MessageDialog.ERROR, s4 + messages.getString("IO_error2") + e);
            }
        }
        // Reached after Cancel, after a completed or failed export, and for any other event
        // source.
        dismiss(false);
    }

    protected void dismiss(boolean flag)
    {
        dispose();
    }
}
