package fbut.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;

/**
 * Panel with a label at its top and one component below it, framed by an etched border.
 */
public class LabeledPanel extends Panel
{
    //How is the label to the component aligned
    private int alignment;
    //The label
    private  Label label;
    //The border
    private EtchedBorder border = new EtchedBorder(this);

    //Create the panel given its component
    //It uses a default label centered above the component
    public LabeledPanel(Component component, String str)
    {
        this(component, new Label(str, Label.CENTER), Label.CENTER);
    }

    //Create the panel given its component and label
    public LabeledPanel(Component component, Label label)
    {
        this(component, label, Label.CENTER);
    }

    //Create the panel given its component and label and alignment
    public LabeledPanel(Component component, Label lab, int align)
    {
        label = lab;

        GridBagLayout gb = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        setLayout(gb);
        // REMAINDER ends the row after each add, so the label and the component each get a full
        // row of their own.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        alignment = align;
        switch (alignment)
        {
            case Label.LEFT:
                gc.anchor = GridBagConstraints.NORTHWEST;
                break;
            case Label.CENTER:
            // Any alignment other than LEFT or RIGHT anchors the label at the top centre.
            default:
                gc.anchor = GridBagConstraints.NORTH;
                break;
            case Label.RIGHT:
                gc.anchor = GridBagConstraints.NORTHEAST;
                break;
        }
        gb.setConstraints(label, gc);
        add(label);

        // Reuses the label's constraints. The component takes all spare space, inset 10 pixels at
        // the sides and bottom to stay inside the border.
        gc.insets = new Insets(0, 10, 10, 10);
        gc.anchor = GridBagConstraints.CENTER;
        gc.weighty = 1;
        gc.weightx = 1;
        gc.fill =GridBagConstraints.BOTH;
        gb.setConstraints(component, gc);
        add(component);
    }

    //Set the the ether border raised
    public void raise()
    {
        border.setRaised();
    }

    //Set the the ether border lowered
    public void lower()
    {
        border.setLowered();
    }

    //Paint the border
    public void paint(Graphics g)
    {
        // Only the border is drawn, using the panel's own graphics rather than g.
        border.drawState();
    }

    //Set the size of the panel
    public void setSize(int width, int height)
    {
        // Routed through setBounds so the border is resized too.
        setBounds(getLocation().x, getLocation().y, width, height);
    }

    //Set the bounds of the panel
    public void setBounds(int x, int y, int width, int height)
    {
        super.setBounds(x, y, width, height);
        FontMetrics fm = label.getFontMetrics(label.getFont());
        // The border's top edge sits one label font ascent below the top inset; e.g. inset 0 and
        // ascent 12 put it at y = 12.
        int yy =
                getInsets().top +
                fm.getAscent();
        Dimension size = getSize();
        // One less than the size because drawRect covers width plus one pixels.
        border.setBounds(0, yy,
                size.width - 1, size.height - yy - 1);
    }


    //Get the label
    public Label getLabel()
    {
        return label;
    }

}
