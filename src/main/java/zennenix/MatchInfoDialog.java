/*
 * Shows a modal dialog with a match's played date, the two players' names with their rating and
 * rank values, and an OK button. The constructor builds the layout and wires both the OK button
 * and the window-close event to dismiss, which disposes the dialog. setVisible centers the dialog
 * on the owner frame before showing it.
 */
package zennenix;

import fbut.ui.AwtUtil;
import fbut.ui.EscapeDialog;
import fbut.ui.LabeledPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class MatchInfoDialog
    extends EscapeDialog 
{
    Button okButton;
    static ResourceBundle bundle = 
        ResourceBundle.getBundle ("zennenix.Res");
    Match match;
    Frame frame;

    public MatchInfoDialog(Frame frame
                           , Match match)
    {
        super(frame, bundle.getString ("Zennenix_Match_Info"), true);
        this.frame = frame;

        this.match = match;

        // the date is stored as yymmdd and shown as dd.mm.yy
        String playedDate = "";
        // The guard skips null or an event shorter than six characters, which leaves the date
        // empty. For example "abcdef" is shown as "ef.cd.ab".
        if (match.event != null && match.event.length() >= 6)
            playedDate = match.event.substring (4, 6)
                + "." + match.event.substring (2, 4)
                + "." + match.event.substring (0, 2);
        
        add (new Label (bundle.getString ("Played") + playedDate,
                        Label.LEFT), 
             "North");
        
        // The first panel shows ruleFlags as rating and ruleCount as rank under the green player's
        // name; the second shows ruleValue and ruleLimit under the red player's name.
        Panel redPanel = new Panel
            ();
        redPanel.setLayout (new BorderLayout
                            ());
        redPanel.add (new Label ("Rating: " + match.ruleFlags),
                      "Center");
        redPanel.add (new Label (bundle.getString ("Rank") 
                                 + match.ruleCount),
                      "South");
        
        LabeledPanel redLabel = new LabeledPanel
            (redPanel, new Label (match.getGreenName (),
                                  Label.CENTER));
        
        Panel greenPanel = new Panel
            ();
        greenPanel.setLayout (new BorderLayout
                              ());
        greenPanel.add (new Label ("Rating: " + match.ruleValue),
                        "Center");
        greenPanel.add (new Label (bundle.getString ("Rank") 
                                   + match.ruleLimit),
                        "South");
                        
        LabeledPanel greenLabel = new LabeledPanel
            (greenPanel, 
             new Label (match.getRedName (),
                        Label.CENTER));
        
        Panel centerP = new Panel
            ();
        centerP.setLayout (new BorderLayout
                           ());
        centerP.add (redLabel, "North");
        centerP.add (greenLabel, "South");
        add (centerP, "Center");

        okButton = new Button(bundle.getString("OK"));
        Panel bottomP = new Panel();
        bottomP.add(okButton);
        add (bottomP, "South");

        // pack computes the layout from the components added above, so it must come after them;
        // the size is then set to the preferred size.
        pack();
        setSize(getPreferredSize());

        class OkButtonListener implements ActionListener {

	    public void actionPerformed(ActionEvent event) {
                dismiss(false);
	    }
        } 
        okButton.addActionListener(new OkButtonListener());  

        addWindowListener
            (new MatchInfoWindowListener(this));

    } // of constructor

    /**
     * Fixed insets of 33 pixels at the top and 14 on the other sides keep a margin around the
     * content.
     */
    public Insets getInsets () {
        return new Insets (33, 14, 14, 14);
    } // of getInsets

    /**
     * Only showing the dialog centers it on the owner frame; hiding goes straight to the
     * superclass.
     */
    public void setVisible(boolean b) {
        if (b)
            AwtUtil.centerWindow(this, frame);
        super.setVisible(b);

    } // of setVisible

    /**
     * The flag is ignored; both OK and window closing end here and dispose the dialog.
     */
    protected void dismiss (boolean b)
    {
        dispose();
    } // of dismiss

} // of MatchInfoDialog
