/*
 * Collects the settings for building a Bebop database and starts the build on a background thread.
 * The Build button checks the distribution size, the maximum men and the destination name in that
 * order, stores each accepted value in Bebop's static settings, then starts run(), which shows a
 * DatabaseBuildDialog while Bebop.buildDatabase works. The Browse button opens a save dialog; its
 * directory and last file name are kept in static fields, so every instance starts from them. The
 * Close button and the window's close box both reach dismiss(), which exits the application or
 * saves the window bounds that the constructor restores next time.
 */
package zennenix.bebop;

import zennenix.Settings;

import fbut.ui.AwtUtil;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.IntegerField;
import fbut.ui.LabeledPanel;
import fbut.ui.MessageDialog;
import fbut.d.FileUtils;
import fbut.util.FileDialogState;
import fbut.util.FileDialogWrapper;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * Dialog for building a Bebop database.
 */
public class BuildDialog extends EscapeDialog implements ActionListener,
        Runnable {

    /**
     * Name used for settings.
     */
    private static final String appName = "BBuildBox";

    private static final String specKey = "fspec";

    private static final String appTitle = "Bebop";

    /**
     * Translation bundle.
     */
    private static  ResourceBundle messages =
        ResourceBundle.getBundle("zennenix.bebop.Res");

    /**
     * Used only by run() to record a failed build along with its exception.
     */
    private static Category log =
        Category.getInstance("BBuildBox");

    /**
     * Icon loaded from the system folder.
     */
    private static ImageComponent extractIcon;

    /**
     * Icon loaded from the system folder.
     */
    private static ImageComponent blindIcon;

    /**
     * If this is true, closing the dialog exits the application.
     */
    private boolean exitOnClose = false;

    /**
     * Containing frame of this dialog.
     */
    Frame parent;

    /**
     * Group of checkboxes.
     */
    CheckboxGroup precisionGroup;

    /**
     * Checkbox for 8-bit precision.
     */
    Checkbox bits8;

    /**
     * Checkbox for 16-bit precision.
     */
    Checkbox bits16;

    /**
     * Checkbox for 32-bit precision.
     */
    Checkbox bits32;

    /**
     * Edit field for max number of men.
     */
    IntegerField maxMenField;

    /**
     * Edit field for distribution size.
     */
    IntegerField distSizeField;

    /**
     * Edit field for destination file.
     */
    TextField destinationField;

    /**
     * Close button.
     */
    Button closeButton;

    /**
     * Build button.
     */
    Button buildButton;

    /**
     * Browse button.
     */
    Button browseButton;

    /**
     * The last directory in which we searched for a file.
     * Continue from this same directory next time.
     */
    private static FileDialogState lastDirectory = new FileDialogState(appName);

    /**
     * The last file we found.
     */
    private static String lastFileName = "";

    static {
        // find some icons
        String classPath = System.getProperty("java.class.path");

        // Runs once when the class loads, so all instances share both icons; each is looked up
        // under the system folder by passing the class path to FileUtils.findFile.
        File iconFile = FileUtils.findFile(classPath,
                "system" + File.separator + "DataExtract.gif");
        extractIcon = new ImageComponent(
                AwtUtil.loadImage(iconFile));

        iconFile = FileUtils.findFile(classPath,
                "system" + File.separator + "Blind40.gif");
        blindIcon = new ImageComponent(
                AwtUtil.loadImage(iconFile));

    }

    /**
     * Construct a new <dialog> that does not exit the
     * application when closed.
     */
    public BuildDialog(Frame parent, boolean modal) {
        // Passes false for exitOnClose, so closing this dialog saves its bounds instead of ending
        // the application.
        this(parent, modal, false);
    }

    /**
     * Construct a new <dialog>.
     * @param parent the owner of the dialog
     * @param modal if true, the dialog is modal
     * @param exitOnClose if true, exit the entire application
     *        if the user closes this dialog
     */
    public BuildDialog(Frame parent, boolean modal, boolean exitOnClose) {
        // The title is left empty here and set from the bundle at the end of construction.
        super(parent, "", modal);
        this.exitOnClose = exitOnClose;
        this.parent = parent;

        // Three regions are filled below: the file row in NORTH, the grid of fields in CENTER and
        // the buttons in SOUTH.
        setLayout(new BorderLayout(3, 3));

        // Set the verbosity level
        Bebop.setVerbosity(1);

        Container namePanel = new Panel(new BorderLayout(3, 3));
        namePanel.add(new Label(messages.getString("Destination_File")),
                BorderLayout.NORTH);
        destinationField = new TextField(40);
        namePanel.add(destinationField, BorderLayout.WEST);
        browseButton = new Button("...");
        namePanel.add(browseButton, BorderLayout.EAST);
        add(namePanel, BorderLayout.NORTH);

        GridBagConstraints gbc;
        GridBagLayout gbl;
        Container addPanel = new Panel(gbl = new GridBagLayout());
        gbc = new GridBagConstraints();

        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(2, 3, 2, 3);

        Label sLabel = new Label(messages.getString("Max_No_of_men_1_15"));
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 7;
        gbl.setConstraints(sLabel, gbc);
        addPanel.add(sLabel);

        maxMenField = new IntegerField(2, 15);
        gbc.gridx = 7;
        gbc.gridwidth = 2;
        gbl.setConstraints(maxMenField, gbc);
        addPanel.add(maxMenField);

        sLabel = new Label(messages.getString("Dist_Size_4_26"));
        gbc.gridx = 0;
        // Row 1 is left empty and this label goes in row 2.
        gbc.gridy = 2;
        gbc.gridwidth = 7;
        gbl.setConstraints(sLabel, gbc);
        addPanel.add(sLabel);

        distSizeField = new IntegerField(2, 8);
        gbc.gridx = 7;
        gbc.gridwidth = 2;
        gbl.setConstraints(distSizeField, gbc);
        addPanel.add(distSizeField);

        Container precisionPanel = new Panel(new GridLayout(3, 1, 2, 2));
        LabeledPanel p1 = new LabeledPanel(precisionPanel,
                new Label(messages.getString("Precision")), 0);

        precisionGroup = new CheckboxGroup();

        bits8 = new Checkbox("8-Bit", precisionGroup, false);
        precisionPanel.add(bits8);
        bits16 = new Checkbox("16-Bit", precisionGroup, true);
        precisionPanel.add(bits16);
        bits32 = new Checkbox("32-Bit", precisionGroup, false);
        precisionPanel.add(bits32);
        // The constraints object is reused, so width and position are reset here; gridheight 4
        // lets the precision box sit to the right of both rows of fields.
        gbc.gridx = 9;
        gbc.gridy = 0;
        gbc.gridheight = 4;
        gbc.gridwidth = 4;
        gbl.setConstraints(p1, gbc);
        addPanel.add(p1);

        add(addPanel, BorderLayout.CENTER);

        Container buttonPanel = new Panel(new FlowLayout());
        closeButton = new Button(messages.getString("Close"));
        buttonPanel.add(closeButton);
        buildButton = new Button(messages.getString("Build"));
        buttonPanel.add(buildButton);
        add(buttonPanel, BorderLayout.SOUTH);

        setTitle(messages.getString("Zennenix_JBebop_build"));
        // pack() computes the preferred size before any saved bounds replace it.
        pack();

        // These bounds are stored by dismiss(); when none are saved yet, the packed preferred size
        // is used.
        Rectangle bounds = Settings.getRectangle("Windows",appName);
        if(bounds != null) {
            setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
        } else {
            super.setSize(getPreferredSize());
        }

        // Closing the window goes through dismiss(false), the same as the Close button.
        addWindowListener(new CloseListener(this));
        closeButton.addActionListener(this);
        buildButton.addActionListener(this);
        browseButton.addActionListener(this);
    }

    /**
     * Overrides Component.getInsets.
     */
    public Insets getInsets() {
        // Returns fixed margins instead of the native window insets, so the content starts 31
        // pixels from the top and 12 pixels from the other edges.
        return new Insets(31, 12, 12, 12);
    }

    /**
     * Overrides ActionListener.actionPerformed.
     */
    public void actionPerformed(ActionEvent event) {
        // Dispatch is by object identity against the three buttons this dialog registered itself
        // on.
        Object source = event.getSource();
        if (source == closeButton) {
            dismiss(false);
        } else if (source == browseButton) {
            browseFile();
        } else if (source == buildButton) {
            validateAndBuild();
        }
    }

    private void validateAndBuild() {
        // Maps the chosen precision to a format character: 'b' for 8-bit, 's' for 16-bit and 'f'
        // for 32-bit. If no box matched, the earlier format stays.
        if (precisionGroup.getSelectedCheckbox() == bits8) {
            Bebop.setDataFormat('b');
        } else if (precisionGroup.getSelectedCheckbox() == bits16) {
            Bebop.setDataFormat('s');
        } else if (precisionGroup.getSelectedCheckbox() == bits32) {
            Bebop.setDataFormat('f');
        }
        // Accepts 4 through 26 inclusive; for example, 3 or 27 shows an error and stops. Each
        // setter runs only after its own check passes, so a later failure leaves the earlier
        // values already stored in Bebop.
        int n = fbut.text.PrintfFormat.parseInt(distSizeField.getText());
        if (n < 4 || n > 26) {
            new MessageDialog(parent, MessageDialog.ERROR,
                messages.getString("Dist_size_must"));
            return;
        }
        Bebop.setDistSize(n);

        n = fbut.text.PrintfFormat.parseInt(maxMenField.getText());
        if (n < 1 || n > 15) {
            new MessageDialog(parent, MessageDialog.ERROR,
                messages.getString("Max_Men_must_between"));
            return;
        }
        Bebop.setMen(n);
        // Only a blank name is rejected here; the name itself is read again, trimmed, by run() on
        // the build thread.
        if(destinationField.getText().trim().length() == 0) {
            new MessageDialog(parent, MessageDialog.ERROR,
                messages.getString("Please_enter_a"));
            return;
        }
        // Priority 3 is below the normal thread priority, which keeps the AWT event thread
        // responsive; this dialog is disposed right after the thread starts.
        Thread thread = new Thread(this);
        thread.setPriority(3);
        thread.start();
        dispose();
    }

    private void browseFile() {
        // The save dialog opens in the last directory used and offers a *.dat pattern.
        FileDialogWrapper chooser = new FileDialogWrapper(parent,
                messages.getString("JBebop_Database"),
                "*.dat",
                lastDirectory.toString(), FileDialogWrapper.SAVE);

        // Preselects a pattern built from the last file's extension; for example, "men15.dat"
        // gives "*.dat". A name without a dot leaves the default.
        if (lastFileName != null && lastFileName.length() > 0) {
            int index = lastFileName.lastIndexOf(".");
            if (index > -1) {
                chooser.setFile("*" + lastFileName.substring(index));
            }
        }

        chooser.setVisible(true);

        // On cancel, lastFileName becomes null, which the check at 802 handles on the next browse;
        // the directory is updated only when a file was chosen.
        lastFileName = chooser.getFile();
        if (lastFileName == null) {
            // canceled
            return;
        }
        lastDirectory.setDirectory(chooser.getDirectory());
        // Only the bare file name goes into the field; the directory is kept in lastDirectory.
        destinationField.setText(lastFileName);
    }

    /**
     * Hides and disposes the <dialog>. Then it either exits the
     * application or stores the bounds of the <dialog> in the settings.
     */
    protected void dismiss(boolean cancel) {
        // The window is hidden and released before its bounds are read; getBounds still returns
        // the last position and size.
        setVisible(false);
        dispose();

        if (exitOnClose) {
            System.exit(0);
        } else {
            // Saved under the same "Windows" key and name that the constructor reads.
            Settings.setRectangle("Windows", appName, getBounds());
        }
    }

    /**
     * Method declared in interface Runnable.
     */
    public void run() {
        // The progress dialog is shown before the build starts and is handed to buildDatabase.
        DatabaseBuildDialog dialog = new DatabaseBuildDialog(parent);
        dialog.setVisible(true);
        try {
            Bebop.buildDatabase(destinationField.getText().trim(), dialog);
        } catch (BebopException e) {
            // Failures are logged and reported to the user.
            log.error("build database failed", e);
            // A failure is both logged and shown to the user as an error dialog carrying the
            // exception text.
            new MessageDialog(parent, MessageDialog.ERROR, e.toString());
        }
        // The progress dialog is closed here only if it is still showing when buildDatabase
        // returns or fails.
        if (dialog.isShowing()) {
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

    /**
     * Shows the dialog stand-alone; the application exits when it is closed.
     */
    public static void main(String[] args) {
        // The frame is never shown; it only owns the modal dialog, and exitOnClose true ends the
        // application when the dialog closes.
        Frame frame = new Frame("BGB-Bebop");
        BuildDialog dialog = new BuildDialog(frame, true, true);
        dialog.setVisible(true);
    }

}
