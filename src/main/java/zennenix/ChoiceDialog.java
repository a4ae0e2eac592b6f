/*
 * Shows a modal list dialog with OK, Cancel, First and Last buttons and records the chosen index.
 * OK, or a list event of kind 3, closes it with an index, and Cancel closes it with -1. Closing
 * disposes the window, then reports to the parent frame if that frame is a DialogListener.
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

public class ChoiceDialog extends EscapeDialog implements ListListener, ActionListener  {
	private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

	protected ListPanel contentPanel;

	/**
	 * Read through getResult once the dialog has closed.
	 */
	protected int result = 0;

	protected Button okButton;
	protected Button cancelButton;
	protected Button firstButton;
	protected Button lastButton;
	protected Frame parent;

	public ChoiceDialog(Frame parent, String s) {
		super(parent, s, true);
		this.parent = parent;
		this.addWindowListener(new DialogCloseListener(this));

		okButton = new Button(bundle.getString("OK"));
		cancelButton = new Button(bundle.getString("Cancel2"));
		firstButton = new Button(bundle.getString("First"));
		lastButton = new Button(bundle.getString("Last"));
		cancelButton.addActionListener(this);
		okButton.addActionListener(this);
		firstButton.addActionListener(this);
		lastButton.addActionListener(this);
		
		PlatformStyle.applyFonts(new Component[] { cancelButton, okButton, firstButton, lastButton });		
	}

	public int getResult() {
		return result;
	}

	/**
	 * A parent that is not a listener makes the cast throw, and a null parent gives null, so
	 * neither gets a call.
	 */
	protected void notifyParent() {
		DialogListener dl;
		try {
			dl = (DialogListener) parent;
		} catch (ClassCastException e) {
			return;
		}
		if (dl != null)
			dl.dialogFinished(this);
	}

	public void setVisible(boolean b) {
		if (b)
			AwtUtil.centerOn(this, parent);
		super.setVisible(b);
	}

	public void modeChanged(ModeEvent e) {
		// Stored for every event, including kinds that leave the dialog open.
		result = e.getValue();
		// kind 3 closes the dialog with the chosen entry
		switch (e.getKind()) {
			case 3 :
				dismiss(true);
				break;
		}
	}
  
	/**
	 * OK, First and Last read contentPanel, which must be set before they are pressed.
	 */
	public void actionPerformed(ActionEvent e) {
	  if (e.getSource() == okButton) {
			result = contentPanel.getSelectedIndex();
			dismiss(true);
		} else if (e.getSource() == cancelButton) {
			dismiss(false);
		} else if (e.getSource() == firstButton) {
			contentPanel.selectFirst();
		} else if (e.getSource() == lastButton) {
			contentPanel.selectLast();
		}
	}

	protected void dismiss(boolean ok) {
		if (!ok) {
			result = -1;
		}
		// dispose runs first, so the listener sees a closed dialog with its final result.
		dispose();
		notifyParent();
	}	
 }
