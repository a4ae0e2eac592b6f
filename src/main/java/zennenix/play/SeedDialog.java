package zennenix.play;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Dialog to set the seed of the dice
 */
public class SeedDialog extends fbut.ui.EscapeDialog
implements ActionListener
{ 
	static ResourceBundle resources = ResourceBundle.getBundle("zennenix.play.Res");

	Frame parent;
	DiceMan dice;
	Button setButton, cancelButton;	
    fbut.ui.IntegerField seedField;	

	public SeedDialog(Frame p, DiceMan dm) {

		super(p,resources.getString("Zennenix_Set_Seed"),true);

		parent = p;
		dice = dm;
		Container c = new Panel();
		
		Label label = new Label(resources.getString("Seed_"));
		c.add(label);

        seedField = new fbut.ui.IntegerField(12,0);
		// Prefilled with the current seed, so pressing Set without editing keeps it.
		seedField.setValue(dice.getSeed());
		c.add(seedField);
		add(c,"Center");

    	setButton = new Button(resources.getString("Set"));
		cancelButton = new Button(resources.getString("Cancel1"));
				c = new Panel();
		c.add(setButton);
		c.add(cancelButton);
		
		add(c,"South");
		addWindowListener(new SeedWindowListener(this));
		setButton.addActionListener(this);
		cancelButton.addActionListener(this);

		fbut.ui.PlatformStyle.applyFonts(new Component[] {
		           setButton,cancelButton,seedField,label});

		pack();
	}
	
	/**
	 * set the visibility of the dialog
	 */
	public void setVisible(boolean b){
		// Centered over the parent each time before it is shown.
		if (b) fbut.ui.AwtUtil.centerWindow(this,parent);
		super.setVisible(b);
	}
	
	/**
	 * our action listener
	 * @param e the action
	 */
	
	public void actionPerformed(ActionEvent e) {

		Object o = e.getSource(); 

		// Events from any other source are ignored.
		if      (o == setButton) dismiss(true);
		else if (o == cancelButton) dismiss(false);
	}
	
    /**
     * Dismiss the dialog; if the dialog was confirmed, set the
     * seed at the dice manager.
     * @param set was the dialog confirmed?
     */
    protected void dismiss(boolean set) {
		
		setVisible(false);
		dispose();
		
		// Only Set passes true; Cancel and closing the window leave the seed unchanged. The field
		// is read after dispose, so its value must still be readable then.
		if (set) dice.setSeed(seedField.getIntValue());
    }
}
