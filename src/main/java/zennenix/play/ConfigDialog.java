package zennenix.play;

import fbut.ui.ConstraintLayout;
import fbut.ui.ImageComponent;
import fbut.ui.LayoutConstraint;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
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

/**
 * Dialog for the configuration of the Game
 */
public class ConfigDialog extends fbut.ui.EscapeDialog implements ActionListener {

	static ResourceBundle resources = ResourceBundle.getBundle("zennenix.play.Res");

	private static final int spacing = 5;
	private static final int margin = 8;

	private static Insets insets = new Insets(2,2,2,2);
	private static ImageComponent imageComponent;

	static class PlayerRow extends fbut.ui.LabeledPanel {
	    public Choice choice;
	    public Label label = getLabel();
	    private Panel panel;

	    public PlayerRow(int side,GameInfo info, String title, boolean enabled) {
			super(info.getAgentPanel(side,enabled),new Label(title,Label.CENTER),0);
	    }

	    public Insets getInsets() {
			return insets;
	    }
	}

	private Image icon;
    private Button okButton,cancelButton;
    private Frame parent;
    private PlayerRow redRow,greenRow;
    private fbut.ui.DialogListener layoutHelper2;
	private GameInfo game;

    public ConfigDialog(Frame p,GameInfo i, boolean e) {
		super(p,resources.getString("Zennenix_Config"),false);
	
		setLayout(new BorderLayout());
		parent = p;
		game = i;
	
		Container con = new Panel();

		ConstraintLayout layout = new ConstraintLayout(con);
		con.setLayout(layout);
		layout.setMargins(new Insets(8,8,8,8));
	
		redRow = new PlayerRow(1,i,resources.getString("Player_Red"),e);
		greenRow = new PlayerRow(-1,i,resources.getString("Player_Green"),e);

		layout.addComponent(redRow);
		layout.addConstraint(greenRow,new LayoutConstraint(redRow,'\u0003','\u0005',8));

		add(con,"Center");

		Panel bp = new Panel();
		bp.setLayout(new FlowLayout());

		okButton = new Button(resources.getString("OK1"));
		bp.add(okButton);

		cancelButton = new Button(resources.getString("Cancel"));
		bp.add(cancelButton);

		add(bp,"South");

		fbut.ui.PlatformStyle.applyFonts(new Component[] {
		okButton,cancelButton,redRow.label,greenRow.label});

		pack();

		addWindowListener(new ConfigWindowListener(this));
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
    }


    public void setVisible(boolean visible) {
		if (visible)
		    fbut.ui.AwtUtil.centerWindow(this,parent);

		super.setVisible(visible);
    }

	
    /**
     * dismiss this dialog
     * @param undo not used
     */
    protected void dismiss(boolean undo) {
		setVisible(false);
		dispose();
    }

    /**
     * our action handler
     * @param e the action
     */
    public void actionPerformed(ActionEvent e) {
	
		if (e.getSource() == okButton) {
		    try {
			game.applyAgentPanels();
			game.saveSettings();
		    } catch (Exception ex) {
				// show an error message,
				new fbut.ui.MessageDialog(parent,3,ex.getMessage());
				return;
		    }
		}

		dismiss(false);
    }
}
