/*
 * Modal dialog base with OK, Cancel, First and Last buttons around a ListPanel that a subclass
 * places in contentPanel before the buttons are used. OK stores the panel's selected index, a list
 * event stores its value, and Cancel or closing the window stores -1. Each path ends in dismiss,
 * which disposes the window and then notifies the parent frame if it implements DialogListener.
 */
package zennenix;

import fbut.ui.AwtUtil;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.ListListener;
import fbut.ui.ListPanel;
import fbut.ui.ModeEvent;
import fbut.ui.PlatformStyle;

import java.awt.Button;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class ModalDialog extends EscapeDialog implements ListListener,ActionListener {

	private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

	protected Frame parent;
	/**
	 * Static, so every instance shares one result, and getResult returns whatever the dialog that
	 * last changed it stored.
	 */
	protected static int result = 0;
		
	protected ListPanel contentPanel;
	protected Button okButton, cancelButton,firstButton,lastButton;
	
	
	public ModalDialog(Frame parentIn, String title) {
		super(parentIn, title, true);
		
		parent = parentIn;
		addWindowListener(new DialogCloseListener(this));
		
		okButton = new Button(bundle.getString("OK"));
		cancelButton = new Button(bundle.getString("Cancel2"));
		firstButton = new Button(bundle.getString("First"));
		lastButton = new Button(bundle.getString("Last"));
		PlatformStyle.applyFonts(new Component[]{okButton,cancelButton,
						firstButton,lastButton});
		
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
		firstButton.addActionListener(this);
		lastButton.addActionListener(this);
	}
	
	
	public int getResult() {
		return result;
	}
	
	/**
	 * A parent that is not a DialogListener makes the cast throw; that exception, and any thrown
	 * by dialogFinished, is swallowed, so such parents simply get no callback.
	 */
	protected void notifyDialogFinished() {
		try {
			DialogListener owner = (DialogListener)parent;
			owner.dialogFinished(this);
		}
		catch (Exception ex) {
			// ignored
		}
		
	}
	
	public void setVisible(boolean flag) {
		
		if (flag) {
			// Centering happens on every show, before the window becomes visible.
			AwtUtil.centerOn(this,this.parent);
		}
		super.setVisible(flag);
	}
	
	/**
	 * implemention of ListListener
	 */
	public void modeChanged(ModeEvent event) {
		result = event.getValue();
		ModeEvent e = event;
		
		// Only events of kind 3 close the dialog; any other kind just updates result.
		if (event.getKind() == 3) {
			dismiss(true);
		}
	}
	
	/**
	 *  implementation of ActionListener
	 */
	public void actionPerformed(ActionEvent event) {
				
		if (event.getSource() == okButton) {
			result = contentPanel.getSelectedIndex();
			dismiss(true);
			}
		else if (event.getSource() == cancelButton) {
			dismiss(false);
		}
		else if (event.getSource() == firstButton) {
			contentPanel.selectFirst();	
		}
		else if (event.getSource() == lastButton) {
			contentPanel.selectLast();
		}

	}
	
	/**
	 * result is set to -1 before disposal so the parent reads the cancel value when it is notified
	 * afterwards.
	 */
	protected void dismiss(boolean ok) {
		if (!ok) {
			result = -1;
		}
		dispose();
		notifyDialogFinished();
		
	}
	
}
// end of ModalDialog.java
