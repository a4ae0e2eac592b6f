/*
 * Shows a non-modal dialog that lists a match equity table as monospaced text and lets the user
 * switch between fixed standard tables and a table computed from a chosen gammon rate. The table
 * objects are static and shared by every open dialog. The first constructor call seeds them from
 * the BearoffDatabase singleton, computed tables are cached by their gammon-rate label, and a
 * count of open dialogs lets the last one to close drop them all. Choosing an item in either
 * Choice updates currentTable and re-renders the text through describeTable. Closing always goes
 * through dismiss, from the OK button or from WindowCloseListener.
 */
package zennenix.equity;

import fbut.ui.AwtUtil;
import fbut.ui.EscapeDialog;
import fbut.ui.PlatformStyle;
import fbut.text.PrintfFormat;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * Dialog that shows the match equity tables.
 */
public class MatchEquityDialog extends EscapeDialog implements ActionListener, ItemListener {

    /**
     * Labels are read once, when the class loads; a missing key makes getString throw
     * MissingResourceException.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

    private static final String woolseyLabel = bundle.getString("Woolsey_Match_Equity");

    private static final String friedmanLabel = bundle.getString("Friedman_Match_Equity");

    private static final String szaboLabel = bundle.getString("Szabo_26_Match_Equity");

    private static final String jacobsLabel = bundle.getString("Jacobs_Match_Equity");

    private static final String zennenixLabel = bundle.getString("Zennenix_Match_Equity");

    /**
     * Each index and equity cell is six characters wide, so the values line up under the header
     * numbers; for example, 0.5 prints as " 50.0 ".
     */
    private static PrintfFormat equityFormat = new PrintfFormat(" %4.1f ");
    private static PrintfFormat indexFormat = new PrintfFormat(" %3d  ");
    private static PrintfFormat rowFormat = new PrintfFormat("%2d |");

    /**
     * These strings are shown in the rate Choice and are also the keys of tableCache;
     * gammonLabelOf and gammonRateOf convert between them and rates.
     */
    public static String gammon20Label = "20 %";
    public static String gammon22Label = "22 %";
    public static String gammon24Label = "24 %";
    public static String gammon26Label = "26 %";
    public static String gammon28Label = "28 %";
    public static String gammon30Label = "30 %";
    public static String gammon32Label = "32 %";

    /**
     * An absolute tolerance is used because rates are doubles, for example 24 divided by 100 in
     * the DynamicMatchEquity constructor.
     */
    public static double tolerance = 0.0001;

    private TextArea equityText;
    private Button okButton;
    private Choice matchChoice;
    private Choice gammonChoice;
    private Frame parent;
    private BearoffDatabase currentTable;

    /**
     * Maps a gammon label to its DynamicMatchEquity. The same object is also the lock that guards
     * openCount.
     */
    private static Hashtable tableCache = new Hashtable(13);
    private static MatchEquityTable standardTable;
    private static DynamicMatchEquity dynamicTable;

    /**
     * Counts dialogs that have been constructed and not yet dismissed.
     */
    private static int openCount;

    public MatchEquityDialog(Frame parentFrame) {
        super(parentFrame, bundle.getString("Show_Match_Equity"), false);
        parent = parentFrame;
        // The count is changed under the cache lock so that dismiss can tell when the last dialog
        // closes.
        synchronized (tableCache) { openCount++; }

        currentTable = BearoffDatabase.getInstance();

        // Shared tables are set up only when no dialog has done so, or after the last one was
        // dismissed. The singleton provides one kind of table, and the other kind is created
        // fresh; a new standard table starts as type 4, which the switch below maps to the Jacobs
        // label.
        if (dynamicTable == null) {
            if (currentTable instanceof DynamicMatchEquity) {
                dynamicTable = (DynamicMatchEquity) currentTable;

                standardTable = new MatchEquityTable();
                standardTable.setTable(4);
            } else {
                standardTable = (MatchEquityTable) currentTable;
                dynamicTable = new DynamicMatchEquity();
            }
        }

        // Whatever the singleton's type, the dialog opens on the dynamic table. It is registered
        // under its rate label so that choosing that rate later reuses it rather than rebuilding
        // it.
        currentTable = dynamicTable;
        tableCache.put(gammonLabelOf(dynamicTable), dynamicTable);

        equityText = new TextArea(describeTable(currentTable), 17, 60, TextArea.SCROLLBARS_BOTH);
        equityText.setEditable(false);
        equityText.setFont(PlatformStyle.getPlainMonospacedFont());
        add(equityText, BorderLayout.CENTER);

        Container buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout());

        okButton = new Button(bundle.getString("OK"));
        okButton.setFont(PlatformStyle.getPlainDialogFont());
        buttonPanel.add(okButton);

        matchChoice = new Choice();
        matchChoice.add(woolseyLabel);
        matchChoice.add(friedmanLabel);
        matchChoice.add(szaboLabel);
        matchChoice.add(jacobsLabel);
        matchChoice.add(zennenixLabel);
        buttonPanel.add(matchChoice);
        add(buttonPanel, BorderLayout.SOUTH);

        Label probLabel = new Label(bundle.getString("Probability_f_Gammon1"));
        buttonPanel.add(probLabel);

        gammonChoice = new Choice();
        gammonChoice.add(gammon20Label);
        gammonChoice.add(gammon22Label);
        gammonChoice.add(gammon24Label);
        gammonChoice.add(gammon26Label);
        gammonChoice.add(gammon28Label);
        gammonChoice.add(gammon30Label);
        gammonChoice.add(gammon32Label);
        // A rate that matches none of 20% to 30% within tolerance selects the "32 %" item.
        gammonChoice.select(gammonLabelOf(dynamicTable));
        gammonChoice.setEnabled(currentTable == dynamicTable);
        buttonPanel.add(gammonChoice);

        // currentTable was just set to dynamicTable, so the zennenix entry is selected.
        if (currentTable == dynamicTable) {
            matchChoice.select(zennenixLabel);
        } else {
            // Maps standard table types 1 to 4 to their labels; any other type throws.
            switch (standardTable.getTableType()) {
            case 1:
                matchChoice.select(woolseyLabel);
                break;
            case 2:

                matchChoice.select(friedmanLabel);
                break;
            case 3:

                matchChoice.select(szaboLabel);
                break;
            case 4:

                matchChoice.select(jacobsLabel);
                break;
            default:

                throw new IllegalArgumentException(("sMet.getType():").concat(String.valueOf(String.valueOf(standardTable.getTableType()))));
            }
        }

        PlatformStyle.applyFonts(new Component[] {probLabel, gammonChoice, 
            matchChoice, okButton });
        pack();
        addWindowListener(new WindowCloseListener(this));
        matchChoice.addItemListener(this);
        gammonChoice.addItemListener(this);
        okButton.addActionListener(this);
    }

    /**
     * Centers MatchEquityDialog over parent frame when it is shown.
     */
    public void setVisible(boolean visibility) {
        // The dialog is centred before it is shown, so it appears in its final place.
        if (visibility) { AwtUtil.centerWindow(this, parent); }
        super.setVisible(visibility);
    }

    /** Handles the OK button. */
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == okButton) { dismiss(false); }
    }

    /**
     * Releases the shared tables when the last dialog closes, then
     * disposes the dialog.
     */
    protected void dismiss(boolean shouldCancel) {
        synchronized (tableCache) {
            // The test comes before the decrement, so a count of 1 means this is the last dialog.
            // Clearing the cache and nulling both tables makes the next constructor reseed from
            // the singleton.
            if (openCount <= 1) {
                System.out.println("reset XXX");
                tableCache.clear();
                dynamicTable = (DynamicMatchEquity) (null);
                standardTable = (MatchEquityTable) (null);
            }
            openCount--;
        }
        dispose();
    }

    private String gammonLabelOf(DynamicMatchEquity dTable) {
        double gRate = dTable.getGammonRate();

        // For example, a rate of 0.24 matches the third test, while 0.25 fails every test and is
        // labelled "32 %".
        if (Math.abs(gRate - .20) < tolerance) {
            return gammon20Label;
        } else if (Math.abs(gRate - .22) < tolerance) {
            return gammon22Label;
        } else if (Math.abs(gRate - .24) < tolerance) {
            return gammon24Label;
        } else if (Math.abs(gRate - .26) < tolerance) {
            return gammon26Label;
        } else if (Math.abs(gRate - .28) < tolerance) {
            return gammon28Label;
        } else if (Math.abs(gRate - .30) < tolerance) {
            return gammon30Label;
        } else {
            return gammon32Label;
        }
    }

    private double gammonRateOf(String label) {
        // Inverse of gammonLabelOf; any label that is not recognised yields 0.32.
        if (label.equals(gammon20Label)) { return .20; } else if (label.equals(gammon22Label)) { return .22; } else if (label.equals(gammon24Label)) { return .24; } else if (label.equals(gammon26Label)) { return .26; } else if (label.equals(gammon28Label)) { return .28; } else if (label.equals(gammon30Label)) { return .30; } else { return .32; }
    }

    /**
     * Switches the displayed table when a table type or gammon rate is chosen.
     */
    public void itemStateChanged(ItemEvent event) {
        Object src = event.getSource();
        // standardTable is one shared instance, so setTable changes the table type for every open
        // dialog that shows the standard table.
        if (src == matchChoice) {
            String newLabel = matchChoice.getSelectedItem();
            if (newLabel == woolseyLabel) {
                currentTable = standardTable;
                standardTable.setTable(1);
            } else if (newLabel == friedmanLabel) {
                currentTable = standardTable;
                standardTable.setTable(2);
            } else if (newLabel == szaboLabel) {
                currentTable = standardTable;
                standardTable.setTable(3);
            } else if (newLabel == jacobsLabel) {
                currentTable = standardTable;
                standardTable.setTable(4);
            } else if (newLabel == zennenixLabel) {
                currentTable = dynamicTable;
            }
            
            // Gammon rates apply only to the dynamic table, so the rate Choice is enabled only
            // while that table is current.
            gammonChoice.setEnabled(currentTable == dynamicTable);            
        }

        if (src == gammonChoice) {
            String newLabel = gammonChoice.getSelectedItem();
            DynamicMatchEquity previous;

            // A cached table for this label is reused; otherwise a 25-point table is built at the
            // label's rate and cached. Either way the shared dynamicTable is replaced, so a later
            // Zennenix selection in any dialog shows this rate.
            if ((previous = (DynamicMatchEquity) tableCache.get(newLabel)) != null) {
                dynamicTable = previous;
                currentTable = previous;
            } else {
                dynamicTable = new DynamicMatchEquity(25, gammonRateOf(newLabel));
                tableCache.put(newLabel, dynamicTable);
                currentTable = dynamicTable;
            }

        }
        // Both branches end here: the text is rebuilt for currentTable and the caret returns to
        // the start, so the view shows the top of the table.
        equityText.setText(describeTable(currentTable));
        equityText.setCaretPosition(0);
    }

    /**
     * Returns the table formatted as text, followed by the post-Crawford
     * row for dynamic tables.
     */
    private String describeTable(BearoffDatabase sMet) {
        StringBuffer message = new StringBuffer(3000);
        // The table is square with getSize rows. The cell in row i, column j is probability(i+1,
        // j+1) as a percentage, with the player i+1 away and the opponent j+1 away.
        int matchScore = sMet.getSize();
        message.append("   Match Equity\n");

        message.append("   ");
        for (int j = 0; j < matchScore; j++) {
            message.append(indexFormat.formatInt(j + 1));
        }

        message.append("\n");
        // The separator has three characters for the row-label column plus six per table column.
        message.append("===");
        for (int j = 0; j < matchScore; j++) {
            message.append("======");
        }
        message.append("\n");

        for (int i = 0; i < matchScore; i++) {
            message.append(rowFormat.formatInt(i + 1));
            for (int j = 0; j < matchScore; j++) {
                message.append(equityFormat.formatDouble(sMet.probability(i + 1,
                                                               j + 1) * 100));
            }
            message.append("\n");
        }

        message.append("\n");
        // Only dynamic tables have a post-Crawford row; lookup(1, n) gives the equity with the
        // player 1 away and the opponent n away.
        if (sMet instanceof DynamicMatchEquity) {
            DynamicMatchEquity dTable = (DynamicMatchEquity) sMet;

            message.append("   Post Crawford\n");
            for (int j = 0; j < matchScore; j++) {
                message.append(indexFormat.formatInt(j + 1));
            }

            message.append("\n");
            for (int j = 0; j < matchScore; j++) {
                message.append("======");
            }
            message.append("\n");

            for (int i = 0; i < matchScore; i++) {
                message.append(equityFormat.formatDouble(sMet.lookup(1, i + 1) *
                                               100));
            }
            message.append("\n");
        }

        return message.toString();
    }

    /**
     * Opens one dialog over an empty frame so the tables can be checked by eye.
     */
    public static void main(String[] args) {
        Frame testFrame = new Frame("bkkjhk");
        MatchEquityDialog eqDialog = new MatchEquityDialog(testFrame);
        eqDialog.setVisible(true);
    }
}
