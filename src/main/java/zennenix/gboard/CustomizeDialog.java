/*
 * Keeps a set of speed settings (pixel limits, wait time, acceleration mode, preset type and a
 * quick flag) in static fields, which are shared by every instance and by the static getters, and
 * stores them in the "custom" section of zennenix.Settings. A preset type (fast, normal, slow)
 * overrides absMax, waitMsec and accel through applyType, while the custom type keeps the stored
 * values. The dialog shows those values in radio groups and integer fields. OK copies them back,
 * forces the custom type, saves and notifies the parent frame; Cancel or closing the window only
 * disposes the dialog.
 */
package zennenix.gboard;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import org.log4j.Category;

import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.IntegerField;
import fbut.ui.LabeledPanel;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;

public class CustomizeDialog extends EscapeDialog implements ActionListener {
    private static Category logger = Category.getInstance("SpeedCtrl");
        private static ResourceBundle messages = ResourceBundle.
                getBundle("zennenix.gboard.Res");
    /**
     * These numbers are what is stored under the "type" key and what applyType switches on.
     */
    public static final int TYPE_FAST   = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_SLOW   = 3;
    public static final int TYPE_CUSTOM = 4;
    private static final int FAST_ABS_MAX = 300;
    private static final int DEFAULT_ABS_MAX = 230;
    private static final int SLOW_ABS_MAX = 160;
    private static final int MIN_ABS_MAX = 100;
    private static final int DEFAULT_MAX1 = 15;
    private static final int DEFAULT_MAX2 = 30;
    private static final int MIN_WAIT_MSEC = 1;
    private static final int DEFAULT_WAIT_MSEC = 3;
    private static final int FAST_WAIT_MSEC = 5;
    /**
     * Static, so every dialog and every caller of the getters reads and writes the same values.
     */
    static int maxSlow;
    static int maxMedium;
    static int absMax;
    static int waitMsec;
    static int accel;
    static int type;
    static boolean quick;
    Button okButton;
    Button cancelButton;
    Frame parent;
    CheckboxGroup movementGroup;
    Checkbox constantBox;
    Checkbox dynamicBox;
    Checkbox veryDynamicBox;
    CheckboxGroup delayGroup;
    Checkbox delay5Box;
    Checkbox delay3Box;
    Checkbox delay1Box;
    IntegerField absMaxField;
    IntegerField max1Field;
    IntegerField max2Field;

    static {
        initialize();
    }

    public static void printSettings() {
        System.out.print("type = "+type);
        System.out.print("  max1 = "+maxSlow);
        System.out.print("  max2 = "+maxMedium);
        System.out.print("  absmax = "+absMax);
        System.out.print("  wait_msec = "+waitMsec);
        System.out.print("  accel = "+accel);
        System.out.println("  type = "+type);
        System.out.println("  quick = "+quick);
    }

    public CustomizeDialog(Frame pframe) {
        super(pframe, messages.getString("Zennenix_Customize"), true);
        parent=pframe;
        // Rereads the stored values into the shared static fields. While a preset type is active,
        // the dialog therefore shows the last saved custom numbers, not the preset ones. Once the
        // controls are filled, the preset values are put back into the shared fields.
        loadSettings();
        //Layout
        ConstraintLayout constraintlayout = new ConstraintLayout(this);
        setLayout(constraintlayout);
        constraintlayout.setMargins(new Insets(0, 0, 6, 6));
        java.awt.Container panel1 = new Panel();
        panel1.setLayout(new GridLayout(3, 1));
        movementGroup = new CheckboxGroup();
        Label label = new Label(messages.getString("Movement"), 0);
        LabeledPanel labeledpanel1 = new LabeledPanel(panel1, label);
        constantBox = new Checkbox(messages.getString("Constant"),
                                                             movementGroup, true);
        panel1.add(constantBox);
        dynamicBox = new Checkbox(messages.getString("Dynamic"),
                                                            movementGroup,
                                                            false);
        panel1.add(dynamicBox);
        veryDynamicBox = new Checkbox(messages.getString("Very_Dynamic"),
                                                                movementGroup,
                                                                false);
        panel1.add(veryDynamicBox);
        // 0, 1 and 2 map to constant, dynamic and very dynamic. Any other value keeps the constant
        // box, which was created selected.
        switch (accel) {
        case 0:
            movementGroup.setSelectedCheckbox(constantBox);
            break;
        case 1:
            movementGroup.setSelectedCheckbox(dynamicBox);
            break;
        case 2:
            movementGroup.setSelectedCheckbox(veryDynamicBox);
            break;
        }
        java.awt.Container panel2 = new Panel();
        panel2.setLayout(new GridLayout(3, 1));
        delayGroup = new CheckboxGroup();
        Label delayLabel = new Label(messages.getString("Delay_Time"), 0);
        LabeledPanel labeledpanel2 = new LabeledPanel(panel2, delayLabel);
        delay1Box = new Checkbox(messages.getString("1msec"),
                                                           delayGroup, true);
        panel2.add(delay1Box);
        delay3Box = new Checkbox(messages.getString("3msec"),
                                                           delayGroup, false);
        panel2.add(delay3Box);
        delay5Box = new Checkbox(messages.getString("5msec"),
                                                           delayGroup, false);
        panel2.add(delay5Box);
        // Stored values are bucketed: 1 or less selects 1 msec, 2 or 3 select 3 msec, and anything
        // higher selects 5 msec. A stored 4, for example, shows as 5 msec and is saved as 5 on OK.
        if (waitMsec <= 1) {
            delayGroup.setSelectedCheckbox(delay1Box);
        } else if (waitMsec <= 3) {
            delayGroup.setSelectedCheckbox(delay3Box);
        } else {
            delayGroup.setSelectedCheckbox(delay5Box);
        }
        java.awt.Container panel3 = new Panel();
        ConstraintLayout constraintlayout2 = new ConstraintLayout(panel3);
        panel3.setLayout(constraintlayout2);
        Label label1 = new Label(messages.getString("Max_Pixel_Slow"), 0);
        Label label2 = new Label(messages.getString("Max_Pixel_Medium"), 0);
        Label label3 = new Label(messages.getString("Absolute_Max_Pixel"), 0);
        java.awt.Component acomponent[] = {
            label1, label2, label3
        };
        Label pixelLabel = new Label(messages.getString("Pixel_Limits"), 0);
        LabeledPanel labeledpanel3 = new LabeledPanel(panel3, pixelLabel);
        constraintlayout2.addConstraintPair(label1,
                             new LayoutConstraint(6, 6),
                             new ComponentConstraints(acomponent, '\n', 4));
        max1Field = new IntegerField(3, maxSlow);
        constraintlayout2.addConstraint(max1Field,
                             new LayoutConstraint(label1, '\003', '\005', 5));
        constraintlayout2.addConstraint(label2,
                             new LayoutConstraint(label1, '\004', '\006', 6));
        max2Field = new IntegerField(3, maxMedium);
        constraintlayout2.addConstraintPair(max2Field,
                             new LayoutConstraint(label2, '\003', '\005'),
                             new LayoutConstraint(max1Field, '\004', '\006'));
        constraintlayout2.addConstraint(label3,
                             new LayoutConstraint(label2, '\004', '\006', 6));
        absMaxField = new IntegerField(3, absMax);
        constraintlayout2.addConstraintPair(absMaxField,
                             new LayoutConstraint(label3, '\003', '\005'),
                             new LayoutConstraint(max2Field, '\004', '\006'));

        //Buttonpanel
        java.awt.Container panel5 = new Panel();
        panel5.setLayout(new GridLayout(3, 1));
        // The blank label takes the first of the three grid rows, so the OK and Cancel panels fill
        // rows two and three.
        panel5.add(new Label(""));
        okButton = new Button(messages.getString("OK"));
        java.awt.Container panel6 = new Panel();
        panel6.setLayout(new FlowLayout(1, 10, 4));
        panel6.add(okButton);
        panel5.add(panel6);
        cancelButton = new Button(messages.getString("Cancel"));
        java.awt.Container panel7 = new Panel();
        panel7.setLayout(new FlowLayout(1, 10, 4));
        panel7.add(cancelButton);
        panel5.add(panel7);

        //ConstraintLayout
        java.awt.Component acomponent1[] = {
            labeledpanel1, labeledpanel2, labeledpanel3, panel5
        };
        constraintlayout.addConstraintPair(labeledpanel1,
                             new LayoutConstraint(8, 8),
                             new ComponentConstraints(acomponent1, '\n', 4));
        constraintlayout.addConstraintPair(labeledpanel2,
                             new LayoutConstraint(labeledpanel1, '\003', '\005',10),
                             new ComponentConstraints(acomponent1, '\n', 4));
        constraintlayout.addConstraintPair(labeledpanel3,
                             new LayoutConstraint(labeledpanel1, '\004', '\006', 6),
                             new ComponentConstraints(acomponent1, '\n', 4));

        constraintlayout.addConstraintTriple(panel5,
                             new LayoutConstraint(labeledpanel2, '\004', '\006'),
                             new LayoutConstraint(labeledpanel3, '\003', '\005'),
                             new ComponentConstraints(acomponent1, '\n', 4));

        PlatformStyle.applyFonts(new java.awt.Component[] {
            okButton, cancelButton, constantBox, dynamicBox,
            veryDynamicBox, delay5Box, delay3Box, delay1Box, absMaxField,
            max1Field, max2Field, label, delayLabel, pixelLabel, label1, label2, label3
        });
        this.pack();
        this.setSize(this.getPreferredSize());

        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
        // Closing the window discards the edits: no values are read, saved or reported.
        addWindowListener(new WindowCloseListener(this));
        // This does the same as setType but writes nothing to the config.
        if (type != TYPE_CUSTOM) {
            maxSlow = DEFAULT_MAX1;
            maxMedium = DEFAULT_MAX2;
            applyType();
        }
    }

    public void setVisible(boolean state) {
        if (state)
            AwtUtil.centerWindow(this, parent);

        super.setVisible(state);
    }

    /**
     * The flag is ignored, so OK and Cancel both end in dispose.
     */
    protected void dismiss(boolean c) {
        dispose();
    }

    public void actionPerformed(ActionEvent ae) {
        if (ae.getSource() == okButton) {
            if (movementGroup.getSelectedCheckbox() == constantBox)
                                accel = 0;
            else if (movementGroup.getSelectedCheckbox() == dynamicBox)
                                accel = 1;
            else if (movementGroup.getSelectedCheckbox() == veryDynamicBox)
                                accel = 2;
            if (delayGroup.getSelectedCheckbox() == delay5Box)
                                waitMsec = 5;
            else if (delayGroup.getSelectedCheckbox() == delay3Box)
                                waitMsec = 3;
            else if (delayGroup.getSelectedCheckbox() == delay1Box)
                                waitMsec = 1;
            maxSlow = max1Field.getIntValue();
            maxMedium = max2Field.getIntValue();
            absMax = absMaxField.getIntValue();
            // Only absMax is clamped: 80 becomes 100, while maxSlow and maxMedium are taken as
            // entered.
            if (absMax < MIN_ABS_MAX) {
                absMax = MIN_ABS_MAX;
                System.out.println("absmax should at least 100!");
            }
            // Forcing the custom type keeps later applyType calls from overwriting the values just
            // entered.
            type = TYPE_CUSTOM;
            saveSettings();
            try {
                // If the parent is not a DialogListener, the ClassCastException is swallowed, as
                // is any exception from dialogFinished.
                DialogListener dialoglistener = (DialogListener) parent;
                dialoglistener.dialogFinished(this);
            } catch (Exception exception) {

            }
        }
        dismiss(false);
    }

    public static void setQuick(boolean quicknew) {
                // The value is stored as "true" or "false". Unlike setType and saveSettings, this
                // method does not call saveConfig.
                zennenix.Settings.putString("custom", "quick", new Boolean(quicknew).toString());
                quick = quicknew;
    }

    public static boolean isQuick() {
        return quick;
    }

    /**
     * For example setType(TYPE_FAST) sets absMax 300, waitMsec 5 and accel 0, and resets maxSlow
     * and maxMedium to 15 and 30. Only the type key is written before saving.
     */
    public static void setType(int t) {
        type = t;
        if (t != TYPE_CUSTOM) {
            maxSlow = DEFAULT_MAX1;
            maxMedium = DEFAULT_MAX2;
        }
        applyType();
        writeInt("custom", "type", type);
        zennenix.Settings.saveConfig();
    }

    public static int getSpeedType() {
        return type;
    }

    final static int getAccel() {
        return accel;
    }

    final static int getAccelFlag() {
        // Returns 1 only for very dynamic (accel 2), and 0 for constant or dynamic.
        return accel == 2 ? 1 : 0;
    }

    /**
     * All six numbers are written, but the quick flag is not included.
     */
    public static void saveSettings() {
        writeInt("custom", "max1", maxSlow);
        writeInt("custom", "max2", maxMedium);
        writeInt("custom", "accel", accel);
        writeInt("custom", "wait_msec", waitMsec);
        writeInt("custom", "absmax", absMax);
        writeInt("custom", "type", type);
        zennenix.Settings.saveConfig();
    }

    private static int readInt(String section, String key, int def) {
                String s = zennenix.Settings.getString(section, key);
                int i;
                // Null, empty or non-numeric text gives the default. Integer.parseInt does not
                // trim, so " 12" also falls back to the default.
                if (s != null && s.length() != 0) {
                        try {
                                i = Integer.parseInt(s);
                        } catch (NumberFormatException numberformatexception) {
                                i = def;
                        }
                        return i;
                } else {
                        return def;
                }
    }

    private static void writeInt(String section, String key, int val) {
                zennenix.Settings.setString(section, key, Integer.toString(val));
    }

    private static void loadSettings() {
                maxSlow = readInt("custom", "max1", DEFAULT_MAX1);
                maxMedium = readInt("custom", "max2", DEFAULT_MAX2);
                // With nothing stored, the values are 15, 30, very dynamic (2), 3 msec and 230.
                // The type is read separately by initialize.
                accel = readInt("custom", "accel", 2);
                waitMsec = readInt("custom", "wait_msec", DEFAULT_WAIT_MSEC);
                absMax = readInt("custom", "absmax", DEFAULT_ABS_MAX);
                quick = zennenix.Settings.getBoolean("custom", "quick");
    }

    public static void initialize() {
        loadSettings();
        // The default is normal when nothing is stored. setType then applies that preset and
        // persists it.
        int defaultType = readInt("custom", "type", TYPE_NORMAL);
        setType(defaultType);
    }

    static void applyType() {
        switch (type) {
        case TYPE_FAST:
            absMax = FAST_ABS_MAX;
            waitMsec = FAST_WAIT_MSEC;
            accel = 0;
            break;
        // Placing default above TYPE_NORMAL gives an unknown type the normal preset values while
        // leaving the type field itself unchanged.
        default:
        case TYPE_NORMAL:
            absMax = DEFAULT_ABS_MAX;
            waitMsec = DEFAULT_WAIT_MSEC;
            accel = 1;
            break;
        case TYPE_SLOW:
            absMax = SLOW_ABS_MAX;
            waitMsec = MIN_WAIT_MSEC;
            accel = 2;
            break;
        case TYPE_CUSTOM:
            break;
        }
    }
}
