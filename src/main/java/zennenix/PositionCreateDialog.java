/*
 * A dialog that asks how to start a new position: from an empty board, from the start position or
 * from a position file. Browse picks a ".pos" file, selects the file option and previews that
 * file's board on the shared board controller. OK or Cancel stores the choice in result, and for a
 * file also in fileName, then notifies the DialogListener and disposes. Callers read getResult and
 * getFileName inside dialogFinished.
 */
package zennenix;

import fbut.ui.AwtUtil;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.util.FileDialogState;
import fbut.util.FileDialogWrapper;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import zennenix.gboard.BoardController;
import zennenix.jf.PosFileCodec;
import org.log4j.Category;

@SuppressWarnings("serial")
public class PositionCreateDialog extends EscapeDialog
{

	private static Category log = Category.getInstance("PositionCreate");
	private static ResourceBundle bundle = ResourceBundle.getBundle(
			"zennenix.Res"); //$NON-NLS-1$
	/**
	 * Static, so each new instance starts browsing in the directory last chosen by any instance.
	 */
	static FileDialogState fileDialogDir = new FileDialogState("PositionCreate");

	/**
	 * result stays 0 until dismiss runs and becomes -1 on cancel or close, so callers can tell
	 * those cases from these three choices.
	 */
	public static final int EMPTY_BOARD = 1;
	public static final int START_POSITION = 2;
	public static final int FROM_FILE = 3;

	Label promptLabel;
	Checkbox emptyBoardCheck;
	CheckboxGroup sourceGroup;
	Checkbox startPosCheck;
	Checkbox fileCheck;
	Panel fileRow;
	TextField fileField;
	Button browseButton;
	Panel buttonPanel;
	Button cancelButton;
	Button okButton;
	Frame parent;
	DialogListener dialogCaller;
	/**
	 * Set only when OK is pressed with the file option; otherwise it keeps its earlier value,
	 * which is null at first.
	 */
	String fileName;

	int result;

	public PositionCreateDialog(final Frame parent, final boolean modal)
	{
		super(parent, "", modal);

		// Six rows: the prompt, the three source options, the file row and the button row.
		this.setLayout(new GridLayout(6, 1, 2, 2));
		this.promptLabel = new Label(bundle.getString("Enter_starting_pos")); //$NON-NLS-1$
		this.add(this.promptLabel);

		this.sourceGroup = new CheckboxGroup();
		this.emptyBoardCheck = new Checkbox(bundle.getString("Empty_Board2"), this.sourceGroup, //$NON-NLS-1$
				true);
		this.add(this.emptyBoardCheck);

		this.startPosCheck = new Checkbox(bundle.getString("Start_Position"), this.sourceGroup, false); //$NON-NLS-1$
		this.add(this.startPosCheck);

		this.fileCheck = new Checkbox(bundle.getString("Load_From_Pos_File"), this.sourceGroup, false); //$NON-NLS-1$
		this.add(this.fileCheck);

		this.fileRow = new Panel();
		final GridBagLayout fileRowLayout = new GridBagLayout();
		this.fileRow.setLayout(fileRowLayout);
		this.add(this.fileRow);

		this.fileField = new TextField(40);
		// Read-only, so browseFile is the only way to fill it.
		this.fileField.setEditable(false);
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 3;
		// The button keeps the default RELATIVE gridx, which places it after the field; with
		// weights 2.0 and 1.0, extra width is split 2:1 between field and button.
		c.weightx = 2.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 2, 0, 2);
		fileRowLayout.setConstraints(this.fileField, c);
		this.fileRow.add(this.fileField);

		this.browseButton = new Button(bundle.getString("Browse")); //$NON-NLS-1$
		final GridBagConstraints c2 = new GridBagConstraints();
		c2.gridy = 0;
		c2.weightx = 1.0;
		c2.weighty = 1.0;
		c2.fill = GridBagConstraints.NONE;
		c2.insets = new Insets(0, 2, 0, 2);
		fileRowLayout.setConstraints(this.browseButton, c2);
		this.fileRow.add(this.browseButton);

		this.buttonPanel = new Panel();
		this.buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		this.add(this.buttonPanel);

		this.cancelButton = new Button(bundle.getString("Cancel2")); //$NON-NLS-1$
		this.buttonPanel.add(this.cancelButton);

		this.okButton = new Button(bundle.getString("OK")); //$NON-NLS-1$
		this.buttonPanel.add(this.okButton);

		this.setTitle(bundle.getString("title_Which_pos")); //$NON-NLS-1$

		// Closing the window counts as cancel.
		this.addWindowListener(new WindowCloser(this));
		final FileCheckListener fl = new FileCheckListener(this);
		// Enabling is refreshed only by a mouse click on the file option and after browsing;
		// choosing another option does not disable the field.
		this.fileCheck.addMouseListener(fl);
		final ButtonListener bl = new ButtonListener();
		this.browseButton.addActionListener(bl);
		this.okButton.addActionListener(bl);
		this.cancelButton.addActionListener(bl);

		this.parent = parent;

		PlatformStyle.applyFonts(new Component[] {
				this.promptLabel, this.emptyBoardCheck,
				this.startPosCheck, this.fileCheck, this.fileRow,
				this.fileField, this.browseButton, this.cancelButton,
				this.okButton });

		this.pack();
	}

	/**
	 * Sets the listener which will be notified about the dialog's dismissal.
	 */
	public void setDialogCaller(final DialogListener caller)
	{
		this.dialogCaller = caller;
	}

	/**
	 * Adds a small margin to the frame insets.
	 *
	 * @return Insets the insets
	 */
	@Override
	public Insets getInsets()
	{
		final Insets insets = super.getInsets();
		// Adds 3, 5, 5 and 4 pixels to the top, left, bottom and right.
		return new Insets(insets.top + 3, insets.left + 5,
				insets.bottom + 5, insets.right + 4);
	}

	@Override
	public void setVisible(final boolean state)
	{
		if (state) {
			// Centering must come before super.setVisible, which for a modal dialog does not
			// return until the dialog is hidden.
			AwtUtil.centerOn(this, this.parent);
		}
		super.setVisible(state);
	}

	public String getFileName()
	{
		return (this.fileName);
	}

	public int getResult()
	{
		return (this.result);
	}

	static class WindowCloser extends WindowAdapter {
		private final PositionCreateDialog dialog;
		WindowCloser(final PositionCreateDialog dialog)
		{
			this.dialog = dialog;
		}
		public void windowClosing(final WindowEvent e)
		{
			dialog.dismiss(false);
		}
	}

	static class FileCheckListener extends MouseAdapter {
		private final PositionCreateDialog dialog;
		FileCheckListener(final PositionCreateDialog dialog)
		{
			this.dialog = dialog;
		}
		public void mouseClicked(final MouseEvent e)
		{
			if (e.getSource() == dialog.fileCheck)
				dialog.updateFileFieldEnabled();
		}
	}

	void updateFileFieldEnabled()
	{
		this.fileField.setEnabled(this.fileCheck.getState());
	}

	class ButtonListener implements ActionListener {
		public void actionPerformed(final ActionEvent evt)
		{
			final Object src = evt.getSource();
			if (src == PositionCreateDialog.this.browseButton)
				PositionCreateDialog.this.browseFile(evt);
			else if (src == PositionCreateDialog.this.okButton)
				PositionCreateDialog.this.dismiss(true);
			else if (src == PositionCreateDialog.this.cancelButton)
				PositionCreateDialog.this.dismiss(false);
		}
	}

	void browseFile(final ActionEvent evt)
	{
		// Selects the file option before the file dialog opens, so it stays selected even if
		// browsing is cancelled.
		this.sourceGroup.setSelectedCheckbox(this.fileCheck);
		final FileDialogWrapper fd = new FileDialogWrapper(this.parent, bundle
				.getString("Open_Position"), "*.pos", fileDialogDir.toString(), FileDialogWrapper.LOAD);//$NON-NLS-1$ //$NON-NLS-2$
		fd.setVisible(true);
		final String file = fd.getFile();
		if (file == null)
			return;
		fileDialogDir.setDirectory(fd.getDirectory());
		// The field holds only the name from getFile; the directory goes to fileDialogDir.
		this.fileField.setText(file);

		// Try to show position information
		try {
			this.sourceGroup.setSelectedCheckbox(this.fileCheck);
			this.updateFileFieldEnabled();

			final Position position = new Position();
			PosFileCodec.readPosition(file, position, true);
			final BoardController painter = BoardController.getInstance();
			painter.setBoard(position.board);
			painter.repaint();
		} catch (final Exception e) {
			// A preview failure is only logged; the name stays in the field, so OK still accepts
			// it.
			log.error("Preview:", e); //$NON-NLS-1$
		}
	}

	protected void dismiss(final boolean confirm)
	{
		// OK maps the selected option to a result code; with the file option and an empty field it
		// shows an error and returns, leaving the dialog open.
		if (confirm) {
			final Checkbox selection = this.sourceGroup.getSelectedCheckbox();
			if (selection == this.emptyBoardCheck) {
				this.result = EMPTY_BOARD;
			} else if (selection == this.startPosCheck) {
				this.result = START_POSITION;
			} else {
				// Any selection other than the first two, including none, counts as the file
				// option.
				this.result = FROM_FILE;
				this.fileName = this.fileField.getText();
				if (this.fileName.equals("")) //$NON-NLS-1$
				{
					new MessageDialog(this.parent, MessageDialog.ERROR,
							bundle.getString("Please_select_a_File")); //$NON-NLS-1$
					return;
				}
			}
		} else {
			this.result = -1;
		}

		try {
			if (this.dialogCaller == null) {
				this.dialogCaller = (DialogListener) this.parent;
			}
			// The caller is notified before dispose, so it reads the result from a dialog that
			// still exists; a parent that is not a DialogListener is only logged.
			this.dialogCaller.dialogFinished(this);
		} catch (final Exception cce) {
			PositionCreateDialog.log.error("PC:No DialogCaller as parent?",
					cce); //$NON-NLS-1$
		}

		this.dispose();
	}
}
