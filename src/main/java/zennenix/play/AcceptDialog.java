package zennenix.play;

import zennenix.GameStatus;
import zennenix.Position;
import zennenix.jf.PosFileCodec;

import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.LayoutConstraint;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * When a agent decides to double the other has to
 * decide whether to take or to give up.<p>
 * This dialog is used to prompt the human.
 */
public class AcceptDialog extends EscapeDialog
	implements ActionListener {

	public static final int ACTION_ACCEPT = 1;

	public static final int ACTION_RESIGN = 2;

	public static final int ACTION_DOUBLE = 3;
	
	static private Category log = Category.getInstance("AcceptBox");
	
	private static ResourceBundle bundle =
			ResourceBundle.getBundle("zennenix.play.Res");

	int result;
	
	Frame parent;
	
	DialogListener dialogCaller;

	GameStatus game;
	
	Button acceptButton;
	Button resignButton;
	Button saveButton, evalButton;
	
	public AcceptDialog(Frame parent, Agent agent, GameStatus game) {
		super(parent, bundle.getString("Zennenix_Cube_Action"), true);
		this.parent = parent;
		this.game = game;
		ConstraintLayout cl = new ConstraintLayout(this);
		setLayout(cl);
		cl.setMargin(8);
	
		Agent other = agent.getGameContext().getOtherAgent(agent);
		Component c;
		c = new ImageComponent(MessageDialog.getInfoImage());
		cl.addConstraint(c,new LayoutConstraint(0, 0));
		
		Label who1 = new Label(other.getName()+
						bundle.getString("doubles_"),Label.CENTER);
 		Label who2 = new Label(bundle.getString("Do_you_accept_"),Label.CENTER);
		Component[] ca = {who1,who2};
		cl.addConstraintPair(who1,
				new LayoutConstraint(c,'\u0003','\b',5),
				new ComponentConstraints(ca,'\n',4));
		cl.addConstraintPair(who2,
				new LayoutConstraint(who1,'\u0004','\u0006',6),
				new ComponentConstraints(ca,'\n',4));
		
		acceptButton = new Button(bundle.getString("Accept"));
		resignButton = new Button(bundle.getString("Resign"));
		evalButton = new Button(bundle.getString("Eval_Pos"));
		saveButton = new Button(bundle.getString("Save_Pos"));
		
		Component[] cb = {acceptButton, resignButton, 
			evalButton, saveButton};
		cl.addConstraintPair(acceptButton,
			new LayoutConstraint(who1,'\u0003','\b', 10),
			new ComponentConstraints(cb,'\n',4));
		cl.addConstraintPair(resignButton,
			new LayoutConstraint(acceptButton,'\u0004','\u0006', 0),
			new ComponentConstraints(cb,'\n',4));
		cl.addConstraintPair(evalButton,
			new LayoutConstraint(resignButton,'\u0004','\u0006', 0),
			new ComponentConstraints(cb,'\n',4));
		cl.addConstraintPair(saveButton,
			new LayoutConstraint(evalButton,'\u0004','\u0006', 0),
			new ComponentConstraints(cb,'\n',4));
        
        this.addWindowListener(new AcceptDialogWindowListener( this ));
        acceptButton.addActionListener(this);
        resignButton.addActionListener(this);
		saveButton.addActionListener(this);
		evalButton.addActionListener(this);
		Component[] allComponents = { acceptButton, resignButton, 
			saveButton, evalButton, who1, who2 };
		PlatformStyle.applyFonts(allComponents);
		
		pack();
	}
	
	public void setVisible(boolean show) {
		if(show){
			AwtUtil.centerWindow(this, parent);
		}
		super.setVisible(show);
	}
	
	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		if (source == acceptButton) {
			result = ACTION_ACCEPT;
			dismiss(true);
		} else if (source == resignButton) {
			result = ACTION_RESIGN;
			dismiss(true);
		} else if (source == saveButton) {
			PosFileCodec.savePositionWithDialog(game, parent);
		} else if (source == evalButton) {
			final Position p = new Position(game);
			if(null != p){
				new EvalDialog(parent, p, false).setVisible(true);
			} else {
				log.warn("Huh, no position???");
			}
		}
	}
	
	protected void dismiss(boolean ok) {
		setVisible(false);
		dispose();
		try {
			if (null == dialogCaller) {
				dialogCaller = (DialogListener) parent;
			}
			dialogCaller.dialogFinished(this);
		} catch (Exception ex) {
			log.error("AB:No DialogCaller as parent?", ex);
		}
	}
	
	/** 
	 * Sets who is told when the dialog closes;
	 * without one the parent frame is used.
	 */
	public void setDialogCaller(DialogListener n) {
		this.dialogCaller = n;
	}
	
	public int getResult() {
		return result;
	}
}
