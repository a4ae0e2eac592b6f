package zennenix.gboard;

import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import org.log4j.Category;

import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;

public class SelectThemeDialog extends EscapeDialog implements ActionListener, ItemListener
{
    private static Category log = Category.getInstance("SelectColorSet");
    private static ResourceBundle resources =
        ResourceBundle.getBundle("zennenix.gboard.Res");

    private java.awt.Frame parent;
    private List themeList;
    private Button okButton;
    private Button cancelButton;
    private String selectedTheme;


    /**
     * Creates the modal theme selection dialog
     *
     * @param parent the owning frame, notified when the dialog is finished
     */
    public SelectThemeDialog(java.awt.Frame parent)
    {
        super(parent, resources.getString("SelectTheme"), true);
        this.parent = parent;

        ConstraintLayout cLayout = new ConstraintLayout(this);
        this.setLayout(cLayout);
        cLayout.setMargin(8);

        Panel buttonPanel = new Panel();

        Label label = new Label(resources.getString("Select_a_Theme"), Label.LEFT);

        int height = 8;
        if (Theme.listThemes().length == 9)
        {
            height = 7;
        }
        themeList = new List(height, false);
        populateThemes();

        Component[] parents = new Component[]{buttonPanel, label, themeList};

        cLayout.addConstraintPair(label,
            new LayoutConstraint(12, 12),
            new ComponentConstraints(parents, '\n', 4));

        cLayout.addConstraintPair(themeList,
            new LayoutConstraint(label, '\u0004', '\u0006', 6),
            new ComponentConstraints(parents, '\n', 4));

        // put the buttons at the bottom
        buttonPanel.setLayout(new FlowLayout());
        this.okButton = new Button(resources.getString("OK"));
        buttonPanel.add(okButton);

        cancelButton = new Button(resources.getString("Cancel"));
        buttonPanel.add(cancelButton);

        cLayout.addConstraintPair(buttonPanel,
            new LayoutConstraint(themeList, '\u0004', '\u0006', 6),
            new ComponentConstraints(parents, '\n', 4));

        // add listeners
        this.addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent event)
            {
                dismiss(false);
            }
        });

        themeList.addActionListener(this);
        themeList.addItemListener(this);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        Component[] fontVictims = new Component[]{themeList, okButton, cancelButton};
        PlatformStyle.applyFonts(fontVictims);

        label.setFont(PlatformStyle.getCurrentPlainFont());

        this.pack();
    }

    public void setVisible(boolean visible)
    {
        if (visible)
            AwtUtil.centerWindow(this, parent);
        super.setVisible(visible);
    }

    private void populateThemes()
    {
        int idx = 0;

        Theme theme = GraphBoardFactory.getTheme();
        String activeTheme = null;
        if (theme != null)
            activeTheme = theme.getDisplayName();

        String[] themes = Theme.listThemes();
        for (int i = 0; i < themes.length; i++)
        {
            themeList.add(themes[i]);

            if (themes[i].equals(activeTheme))
                idx = i;
        }

        themeList.select(idx);
        themeList.makeVisible(idx);
    }

    public void itemStateChanged(ItemEvent e)
    {
        if (PlatformStyle.getSupportsAntialias())
        {
            themeList.makeVisible(themeList.getSelectedIndex());
        }
    }

    /**
     * Called when this window is dismissed. This method
     * closes the window and calls the dialogFinished() function of the parent
     *
     * @param escapePressed
     */
    protected void dismiss(boolean escapePressed)
    {
        // clean up and close the window
        setVisible(false);
        dispose();

        // when the frame is gone, report the results
        // call the parent that we are finished
        try
        {
            ((DialogListener)this.parent).dialogFinished(this);
        }
        catch (Exception ex)
        {
            log.warn("parent is no DialogCaller?", ex);
        }
    }

    /**
     * Called when one of the buttons is pressed or a list entry is activated
     *
     * @param event
     */
    public void actionPerformed(ActionEvent event)
    {
        Object src = event.getSource();

        selectedTheme = null;
        if (src == okButton || src == themeList)
        {
            selectedTheme = themeList.getSelectedItem();
        }

        dismiss(false);
    }

    public String getSelectedTheme()
    {
        return selectedTheme;
    }
}
