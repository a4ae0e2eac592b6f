/*
 * Shows a dialog for picking a colour with 56 preset swatches, red, green and blue scrollbars, and
 * brighter and darker buttons around a central preview. Every change goes through setColor, which
 * stores the colour and pushes it into the preview, the read-only number fields and the sliders.
 * Moving a slider calls readSliders, which builds a new colour and feeds it back through setColor.
 * OK, Cancel and closing the window all end in dismiss, which hides and disposes the dialog and
 * then notifies the listener. The listener reads getColor and gets null on Cancel.
 */
package fbut.ui;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import fbut.util.SystemInfo;

//Standard dialog for Colour choosing
public class ColorChooserDialog extends EscapeDialog implements ActionListener, AdjustmentListener
{
    //Buttons of dialog
    private Button okButton, cancelButton, brighterButton, darkerButton;
    //Preview of the colour
    private ColorSwatch preview;
    //Color Swatches to select the colour
    private ColorSwatch2[] swatches;
    //Red, blue and green scrollbars
    private Scrollbar redSlider, greenSlider, blueSlider;
    //Red, blue and green intfields
    private IntegerField greenField, redField, blueField;
    //Red, blue, green labels
    private Label greenLabel, redLabel, blueLabel;
    //Internationalisation resources
    private static ResourceBundle messages = ResourceBundle.getBundle("fbut.ui.Res");
    //Parent frame
    private Frame parent;
    //Listener to listen for messages
    private DialogListener listener;
    //Number of Swatches
    final static int SWATCH_COUNT = 8 * 7;
    //Visible amount of the scroll bars
    final static int SCROLL_VISIBLE = 20;
    //Selected colour
    private Color color;

    //Create a colour chooser dialog with a parent frame, a default colour and a listener
    public ColorChooserDialog(Frame _parent, Color _color, DialogListener _listener)
    {
        super(_parent, messages.getString("Choose_Color"), SystemInfo.guardModal(true));
        addNotify();
        parent = _parent;
        listener = _listener;

        //Set default color and add preview
        if (_color == null)
            _color = Color.lightGray;
        // A null start colour becomes light gray, so the getRed, getGreen and getBlue calls below
        // always have a colour to read.
        color = _color;
        add(preview = new ColorSwatch(_color), "Center");

        //Add colour swatches
        swatches = new ColorSwatch2[SWATCH_COUNT];
        Container p1 = new Panel();
        // Zero rows with eight columns lets the grid add rows as needed, so the 56 swatches form 7
        // rows of 8.
        p1.setLayout(new GridLayout(0, 8, 4, 4));
        for (int i = 0; i < SWATCH_COUNT; i++)
        {
            swatches[i] = new ColorSwatch2(this);
            p1.add(swatches[i]);
        }
        add(p1, "North");
        // This has to run after the loop above, because it calls setColor on every array element.
        fillSwatches();

        //Create tools for the slider fields and labels lay out
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.insets = new Insets(2, 3, 2, 3);
        constraints.anchor = GridBagConstraints.WEST;
        // The clones share the weights, insets and anchor, while later changes to constraints do
        // not reach the slider or field settings. Sliders span two columns, giving four columns:
        // label, field and a two-column slider.
        GridBagConstraints sliderConstraint = (GridBagConstraints) constraints.clone();
        sliderConstraint.gridwidth = 2;
        sliderConstraint.fill = GridBagConstraints.BOTH;
        sliderConstraint.gridx = GridBagConstraints.RELATIVE;
        GridBagConstraints fieldConstraint = (GridBagConstraints) constraints.clone();
        fieldConstraint.fill = GridBagConstraints.VERTICAL;
        fieldConstraint.gridx = GridBagConstraints.RELATIVE;

        //Setup the red, the blue and the green slider and labels
        Container p2 = new Panel();
        p2.setLayout(gbl);
        redLabel = new Label(messages.getString("Red"));
        constraints.gridx = 0;
        constraints.gridy = 0;
        gbl.setConstraints(redLabel, constraints);
        p2.add(redLabel);
        redField = new IntegerField(4, _color.getRed());
        redField.setEditable(false);
        gbl.setConstraints(redField, fieldConstraint);
        p2.add(redField);
        // The maximum is 255 plus the visible amount because an AWT scrollbar's value stops at
        // maximum minus visible amount. For example, 275 - 20 = 255, so the values run from 0 to
        // 255, which is a valid colour component.
        redSlider = new Scrollbar(Scrollbar.HORIZONTAL, _color.getRed(),
                SCROLL_VISIBLE, 0, 255 + SCROLL_VISIBLE);
        gbl.setConstraints(redSlider, sliderConstraint);
        p2.add(redSlider);

        greenLabel = new Label(messages.getString("Green"));
        constraints.gridx = 0;
        constraints.gridy = 1;
        gbl.setConstraints(greenLabel, constraints);
        p2.add(greenLabel);
        // Only gridy changes for the field and slider; their gridx is RELATIVE, so they follow the
        // label placed at column 0 of the same row.
        fieldConstraint.gridy = 1;
        sliderConstraint.gridy = 1;
        greenField = new IntegerField(4, _color.getGreen());
        greenField.setEditable(false);
        constraints.gridx = 0;
        constraints.gridy = 1;
        gbl.setConstraints(greenField, fieldConstraint);
        p2.add(greenField);
        greenSlider = new Scrollbar(Scrollbar.HORIZONTAL, _color.getGreen(),
                SCROLL_VISIBLE, 0, 255 + SCROLL_VISIBLE);
        gbl.setConstraints(greenSlider, sliderConstraint);
        p2.add(greenSlider);

        blueLabel = new Label(messages.getString("Blue"));
        constraints.gridx = 0;
        constraints.gridy = 2;
        gbl.setConstraints(blueLabel, constraints);
        p2.add(blueLabel);
        fieldConstraint.gridy = 2;
        sliderConstraint.gridy = 2;
        blueField = new IntegerField(4, _color.getBlue());
        blueField.setEditable(false);
        gbl.setConstraints(blueField, fieldConstraint);
        p2.add(blueField);
        blueSlider = new Scrollbar(Scrollbar.HORIZONTAL, _color.getBlue(),
                SCROLL_VISIBLE, 0, 255 + SCROLL_VISIBLE);
        gbl.setConstraints(blueSlider, sliderConstraint);
        p2.add(blueSlider);

        //Setup the buttons
        brighterButton = new Button(messages.getString("Brighter"));
        // Row 3 holds the four buttons, one per column, starting at column 0 and continuing with
        // RELATIVE placement.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.gridx = 0;
        constraints.gridy = 3;
        gbl.setConstraints(brighterButton, constraints);
        p2.add(brighterButton);
        darkerButton = new Button(messages.getString("Darker"));
        constraints.gridx = GridBagConstraints.RELATIVE;
        gbl.setConstraints(darkerButton, constraints);
        p2.add(darkerButton);
        okButton = new Button(messages.getString("OK"));
        gbl.setConstraints(okButton, constraints);
        p2.add(okButton);
        cancelButton = new Button(messages.getString("Cancel"));
        gbl.setConstraints(cancelButton, constraints);
        p2.add(cancelButton);
        add(p2, "South");

        //Add listeners
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Closing the window is treated the same as Cancel.
                dismiss(false);
            }
        });
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);
        brighterButton.addActionListener(this);
        darkerButton.addActionListener(this);
        greenSlider.addAdjustmentListener(this);
        redSlider.addAdjustmentListener(this);
        blueSlider.addAdjustmentListener(this);

        PlatformStyle.applyFonts(new Component[]{okButton, darkerButton, brighterButton, cancelButton, greenLabel, greenField, redField, redLabel, blueLabel, blueField});

        pack();
        setSize(getPreferredSize());

    }

    //The colour changed
    public void adjustmentValueChanged(AdjustmentEvent evt)
    {
        //Read the actual color out of the scrollbar
        readSliders();
    }

    //One of the buttons was pressed
    public void actionPerformed(ActionEvent evt)
    {
        // Brighter and darker start from the preview colour. setColor keeps that colour equal to
        // the stored one.
        if (evt.getSource() == cancelButton)
            dismiss(false);
        else if (evt.getSource() == brighterButton)
            setColor(preview.getColor().brighter());
        else if (evt.getSource() == darkerButton)
            setColor(preview.getColor().darker());
        else if (evt.getSource() == okButton)
            dismiss(true);
    }

    //Set the dismiss of the colour chooser
    protected void dismiss(boolean ok)
    {
        setVisible(false);
        dispose();
        // The colour is cleared before the listener is called, so on Cancel or window close the
        // listener sees getColor return null.
        if (!ok)
            color = null;
        if (listener != null)
            listener.dialogFinished(this);
    }

    //Read the colour of the dialog box
    public Color getColor()
    {
        return color;
    }

    //Read the sliders and set colour to their values
    private void readSliders()
    {
        int r = redSlider.getValue();
        int g = greenSlider.getValue();
        int b = blueSlider.getValue();
        // setColor writes the same values back into the sliders, so each slider keeps its
        // position.
        setColor(new Color(r, g, b));
    }

    //Make the dialog visible centered on the parent frame
    public void setVisible(boolean visible)
    {
        // The dialog is centred on the parent only when it is being shown, before the superclass
        // makes it visible.
        if (visible)
            AwtUtil.centerOn(this, parent);
        super.setVisible(visible);
    }

    //Sets the colour and updates all the gui elements
    public void setColor(Color _color)
    {
        // The colour must not be null, because every following line reads its components.
        color = _color;
        preview.setColor(_color);
        preview.repaint();
        redField.setValue(_color.getRed());
        greenField.setValue(_color.getGreen());
        blueField.setValue(_color.getBlue());
        redSlider.setValue(_color.getRed());
        greenSlider.setValue(_color.getGreen());
        blueSlider.setValue(_color.getBlue());
    }

    //Adds space around the areas of the dialog
    public Insets getInsets()
    {
        Insets insets = super.getInsets();
        // Adds 3 pixels at the top and bottom and 2 at the sides, on top of the insets the
        // superclass reports.
        return new Insets(insets.top + 3, insets.left + 2, insets.bottom + 3, insets.right + 2);
    }

    //Fill the swatches with the right colour
    //In the beginning choose the basic colours and go over to symmetrical ones
    private void fillSwatches()
    {
        int swatchIndex = 0;
        int count = 256;
        // 256 / 7 is 36 in integer division. Each ascending loop visits 0, 36, ... 252 and each
        // descending loop visits 255, 219, ... 3, so each of the seven bands gives 8 colours. 7 x
        // 8 fills exactly SWATCH_COUNT, with one band per grid row.
        int delta = 256 / 7;
        //black, grey, white
        int i;
        for (i = 0; i < count; i = i + delta)
        {
            int red = i;
            int green = i;
            int blue = i;
            // The checks against count turn a value of 256 into 255, so every component passed to
            // Color stays within 0 to 255.
            if (red == count)
                red--;
            if (green == count)
                green--;
            if (blue == count)
                blue--;
            swatches[swatchIndex++].setColor(new Color(red, green, blue));
        }
        //red->yellow
        i = count - 1;
        int k = 0;
        int j;
        // Red stays at 255 and blue at 0 while green rises, moving from red to yellow.
        for (j = 0; j <= count; j = j + delta)
        {
            int rr = j;
            if (rr == count)
                rr--;
            swatches[swatchIndex++].setColor(new Color(i, rr, k));
        }
        //yellow->green
        k = 0;
        // Starting at 255 rather than 256 makes the first swatch pure yellow, with no clamp
        // needed. Red then falls while green stays at 255.
        for (i = count - 1; i >= 0; i = i - delta)
            swatches[swatchIndex++].setColor(new Color(i, count - 1, k));
        //green->cyan
        i = 0;
        k = count - 1;
        // Green stays at 255 while blue rises from 0, giving green to cyan.
        for (j = 0; j <= count; j = j + delta)
        {
            int jj = j;
            if (jj == count)
                jj--;
            swatches[swatchIndex++].setColor(new Color(i, k, jj));
        }
        //Cyan->blue
        i = 0;
        k = count - 1;
        // Blue stays at 255 while green falls from 255 to 3, giving cyan to blue.
        for (j = count - 1; j >= 0; j = j - delta)
            swatches[swatchIndex++].setColor(new Color(i, j, k));
        //Blue->magenta
        k = count - 1;
        j = 0;
        // The ascending red values stop at 252, which is always within range, so this loop needs
        // no clamp even though it tests against count.
        for (i = 0; i <= count; i = i + delta)
            swatches[swatchIndex++].setColor(new Color(i, j, k));
        //Magenta->red
        k = count - 1;
        j = 0;
        // Red is fixed at 255 through k, and the falling value goes into blue, so the band runs
        // from magenta back to red.
        for (i = count - 1; i >= 0; i = i - delta)
            swatches[swatchIndex++].setColor(new Color(k, j, i));
    }

}
