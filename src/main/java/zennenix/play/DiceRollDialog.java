package zennenix.play;

import zennenix.Roll;
import zennenix.Settings;
import zennenix.gboard.BoardController;

import fbut.ui.AwtUtil;
import fbut.ui.LabeledPanel;
import fbut.ui.ListListener;
import fbut.ui.ModeEvent;
import fbut.ui.PlatformStyle;
import fbut.ui.ToggleImage;
import fbut.d.FileUtils;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * Modal dialog in which the user picks a roll. The result passed in is set to -1/-1 at once and
 * gets real values only when OK is accepted.
 */
class DiceRollDialog
        extends Dialog
        implements ListListener, ActionListener {
    static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");
    /* key for the bounds of this box into the settings */
    static final String boundsKey = "DGetDice";
    // Logging
    private static Category logger;
    // modes of dice selection
    static int mode;
    // text for the labels
    static String firstLabelText;
    static String secondLabelText;
    // images for buttons
    static ToggleImage[] greenButtons;
    static ToggleImage[] redButtons;
    // frame that owns the dialog
    Frame owner;
    // currently selected dice
    ToggleImage selectedGreen, selectedRed;
    Panel greenPanel, redPanel, panel;
    Roll result, chosen;
    LabeledPanel greenRow, redRow;
    Button okButton;
    int direction; /* correct direction of dice */
    Label greenLabel, redLabel;

    public DiceRollDialog(Frame owner,
                          int mode,
                          Roll result) {
        super(owner, bundle.getString("Get_Dice"), true); /* dialog is always modal */
        if (logger == null)
            logger = Category.getInstance(getClass().getName());
        this.owner = owner;
        DiceRollDialog.mode = mode;
        this.result = result;
        chosen = new Roll();
        Image image;
        // create the images from the files
        String imagesPath = new StringBuffer(".")
                .append(FileUtils.getPathSeparator())
                .append("system")
                .append(FileUtils.getPathSeparator())
                .append("images")
                .toString();
        // Create the panels for the buttons
        greenPanel = new Panel();
        greenPanel.setLayout(new FlowLayout());
        redPanel = new Panel();
        redPanel.setLayout(new FlowLayout());
        // The buttons are built only for the first dialog. Later dialogs reuse them, so their
        // state must be reset below.
        if (redButtons == null) {
            redButtons = new ToggleImage[6];
            greenButtons = new ToggleImage[6];
            for (int i = 0; i < 6; i++) {
                image = AwtUtil
                        .loadImageFromPath("DICE" + (i + 1) + ".jpg", imagesPath);
                greenButtons[i] = new ToggleImage(image, true);
                greenPanel.add(greenButtons[i]);
                redButtons[i] = new ToggleImage(image, true);
                /* make a copy of the button for the 2nd panel */
                redPanel.add(redButtons[i]);
            }
        }
        // add the buttons
        for (int i = 0; i < 6; i++) {
            /* add the (maybe) cloned buttons to the panel */
            greenPanel.add(greenButtons[i]);
            // In this dialog "true" marks a die as not chosen and "false" marks the chosen one.
            // Every die is reset to unchosen first.
            greenButtons[i].setSelectedQuiet(true);
            redPanel.add(redButtons[i]);
            redButtons[i].setSelectedQuiet(true);
            // listen for selection
            greenButtons[i].addToggleListener(this);
            redButtons[i].addToggleListener(this);
        }
        // now create the user interface
        // we always have a green row
        if (mode == 2) {
            // we have both rows
            // create labels
            greenLabel = new Label(firstLabelText, Label.LEFT);
            redLabel = new Label(secondLabelText, Label.LEFT);
            // add the labeled panels
            greenRow = new LabeledPanel(greenPanel, greenLabel);
            add(greenRow, "North");
            redRow = new LabeledPanel(redPanel, redLabel);
            add(redRow, "Center");
        } else {
            String label;
            if (mode == 4)
                label = secondLabelText;
            else
                label = firstLabelText;
            greenLabel = new Label(label, Label.LEFT);
            // add the first panel to the center
            // construct a concatenizing panel
            panel = new Panel();
            // One column with any number of rows, so the green panel sits above the red one with 5
            // pixel gaps.
            panel.setLayout(new GridLayout(0, 1, 5, 5));
            panel.add(greenPanel);
            panel.add(redPanel);
            // now add this panel to the center
            redRow = new LabeledPanel(panel, greenLabel);
            add(redRow, "Center");
        }
        // add the ok button in the south
        okButton = new Button(bundle.getString("OK1"));
        panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));
        panel.add(okButton);
        add(panel, "South");
        // select the first dice
        selectedGreen = greenButtons[0];
        selectedRed = redButtons[0];
        selectedGreen.setSelectedAndPaint(false);
        selectedRed.setSelectedAndPaint(false);
        // show the direction of the dice
        direction = mode == 4 ? 1 : -1;
        BoardController.getInstance().showDice(direction, -1, -1);
        // The caller sees -1/-1 until OK is accepted. Closing the window is ignored, so confirm()
        // is the only way out.
        result.green = -1;
        result.red = -1;
        chosen.green = 1;
        chosen.red = 1;
        // apply the correct font to all the labels
        PlatformStyle.applyFonts(
                new Component[]{
                        okButton,
                        greenLabel,
                        redLabel
                }
        );
        // prepare for display
        pack();
        Rectangle rect;
        // Saved bounds are reused when present, otherwise the dialog is centred. setVisible
        // centres it again on showing, so only the saved size lasts.
        if ((rect = Settings.getRectangle("Windows", boundsKey)) != null)
            setBounds(rect.x,
                    rect.y,
                    rect.width,
                    rect.height
            );
        else
            AwtUtil.centerOn(this, owner);
        addWindowListener(new DiceRollWindowAdapter());
        okButton.addActionListener(this);
    }

    /**
     * Fixed margins of 33 pixels at the top and 14 on the other sides.
     */
    public Insets getInsets() {
        return new Insets(33, 14, 14, 14);
    }

    /**
     * Re-centres on the owner every time the dialog is shown.
     */
    public void setVisible(boolean flag) {
        // set the position
        if (flag)
            AwtUtil.centerOn(this, owner);
        super.setVisible(flag);
    }

    /**
     * We selected a DICE
     *
     * @param event the toggle event
     */
    public void modeChanged(ModeEvent event) {
        if ((event.getSource() instanceof ToggleImage)) {
            ToggleImage source = (ToggleImage) event.getSource();
            // Starts as 1 (red) and becomes -1 only when the source is one of the green buttons.
            int whichRow = 1;
            for (int i = 0; i < 6; i++) {
                if (greenButtons[i] == source) {
                    // for button 'i'
                    whichRow = -1;
                    // The button index is 0..5, so the die value is 1..6.
                    chosen.green = i + 1;
                }
                if (redButtons[i] == source) {
                    chosen.red = i + 1;
                }
            }
            if (whichRow == -1) {
                // Clicking the die already chosen changes nothing. Otherwise the old die is
                // unmarked before the new one is marked, so one die per row stays marked.
                if (source != selectedGreen) {
                    // select it
                    selectedGreen.setSelectedAndPaint(true);
                    selectedGreen = source;
                    selectedGreen.setSelectedAndPaint(false);
                }
            }
            if (whichRow == 1) {
                if (source != selectedRed) {
                    // select it
                    selectedRed.setSelectedAndPaint(true);
                    selectedRed = source;
                    selectedRed.setSelectedAndPaint(false);
                }
            }
        }
    }

    // called from button handler
    protected void confirm(boolean confirmed) {
        // Restrict: we forbid doubles when both rows are shown
        if (mode == 2
                && chosen.green == chosen.red) {
            Toolkit.getDefaultToolkit().beep();
            return;
        }
        // Bounds are stored before dispose so the next dialog can reuse the size.
        Settings.setRectangle("Windows", boundsKey, getBounds());
        // remove listeners
        for (int i = 0; i < 6; i++) {
            greenButtons[i].removeToggleListener(this);
            redButtons[i].removeToggleListener(this);
        }
        // Copied into the caller's Roll only after all checks pass.
        result.green = chosen.green;
        result.red = chosen.red;
        dispose();
    }

    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) {
            confirm(true);
        }
    }
} // DiceRollDialog
