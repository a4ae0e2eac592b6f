package zennenix;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.util.ResourceBundle;

import fbut.ui.ListPanel;

/**
 * Implements the Dialog to select a Match from the database.
 */

public class SelectMatchDialog extends ChoiceDialog {
	static private ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");

	/**
	 * Create a select dialog listing the matches of the current database.
	 */
	public SelectMatchDialog(Frame parent) {
		super(parent, bundle.getString("Select_Match_by_Number"));

		contentPanel = new ListPanel(10, 54, new MatchNavigator(), false);
		contentPanel.addListener(this);
		add(contentPanel, BorderLayout.CENTER);

		Label head = new Label(bundle.getString("No_Player_1_Player_2"), Label.LEFT);
		head.setFont(ListPanel.getMonoFont());
		add(head, BorderLayout.NORTH);

		Container buttons = new Panel();
		buttons.setLayout(new FlowLayout());
		buttons.add(firstButton);
		buttons.add(lastButton);
		buttons.add(new Label(" "));
		buttons.add(okButton);
		buttons.add(cancelButton);
		add(buttons, BorderLayout.SOUTH);

		contentPanel.addKeyListener(new EscapeKeyListener(this));

		// Makes the dialog displayable before a row is selected and the size is packed.
		addNotify();

		// reselect the last index only while the same database is open
		if (lastMatchSet == DatabaseManager.getCurrentDatabase())
			contentPanel.selectRowAt(lastIndex);
		else
			lastMatchSet = DatabaseManager.getCurrentDatabase();

		pack();
	} // SelectMatchDialog

	/**
	 * Static, so every dialog shares the remembered database and index. The database is compared
	 * by identity.
	 */
	static BoardState lastMatchSet;
	static int lastIndex;

	/**
	 * Remembers a valid selection as the default for the next time
	 * the dialog is opened, then passes on to the superclass.
	 */
	protected void notifyParent() {
		// Only a non-negative result replaces the remembered index; any other result keeps the
		// previous one.
		if (result >= 0)
			lastIndex = result;
		super.notifyParent();
	}

} // SelectMatchDialog
