/*
 * Shows a modal yes/no confirmation with a message (by default the "Quit" resource text) beside
 * the info image. Yes, No and the close box all hide and dispose the dialog. Only Yes then calls
 * dialogFinished on a DialogListener: the one given to setCallback or, if none was set, the parent
 * frame cast to DialogListener.
 */
package zennenix;

import fbut.ui.AwtUtil;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class QuitDialog extends EscapeDialog implements ActionListener {

    static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res"); 
    
    private Image image;
    private ImageComponent diceCanvas;
    private Button yesButton, noButton;           
    private Frame parent;
    private DialogListener callback;
    
    public QuitDialog (Frame parent) {
        this(parent, resources.getString("Quit"));
    }
    
    public QuitDialog (Frame parent, String text) {
        super (parent, "Zennenix:", true);
        this.parent = parent;
        Container buttons = new Panel ();
        buttons.setLayout (new FlowLayout());
        yesButton = new Button (resources.getString("Yes"));
        buttons.add (yesButton);
        noButton = new Button (resources.getString("No"));
        buttons.add (noButton);
        add (buttons, "South");
        Component txt = new Label (text, Label.CENTER);
        add (txt, "Center");
        diceCanvas = new ImageComponent(MessageDialog.getInfoImage());
        Container im = new Panel();
        im.add(diceCanvas);
        add (im, "West");
        
        PlatformStyle.applyFonts(new Component[] {
        		yesButton, noButton, txt
        });
        
        pack ();
        // Sets the size explicitly after pack so the window matches its preferred size.
        setSize(getPreferredSize());
        addWindowListener (new WindowCloseAdapter(this));
        yesButton.addActionListener (this);
        noButton.addActionListener (this);
    }

    /**
     * Returns new fixed insets on each call, keeping 33 pixels at the top and 14 on the other
     * sides.
     */
    public Insets getInsets() {
        return (new Insets(33, 14, 14, 14));
    }

    public void setVisible(boolean vis) {
    	if (vis) {
    		AwtUtil.centerOn(this, parent);
    	}
    	super.setVisible(vis);
    }
    
    public void setCallback(DialogListener callback) {
    	this.callback = callback;
    }
    
    /**
     * The ok flag is ignored; every outcome only hides and disposes the dialog.
     */
    protected void dismiss(boolean ok) {
    	setVisible(false);
        dispose();
    }
    
    public void actionPerformed (ActionEvent event) {
        // Dismisses first, so the listener runs after the dialog is already gone.
        dismiss (false);
        if (event.getSource() == yesButton) {
            try {
            	// The fallback is stored, so later Yes clicks reuse the parent; a failed cast or
            	// listener exception is swallowed.
            	if (callback == null)
            		callback = (DialogListener)parent;
            	callback.dialogFinished(this);
            } catch (Exception exc) {
            }
        }
    }

	
}
