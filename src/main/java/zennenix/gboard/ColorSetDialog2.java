/*
 * Edits the six entries of a ColorSet (background, board, red and green checkers, red and green
 * points), each of which is either a color or a GIF file path. The constructor snapshots the set,
 * then lays out one row per entry with a color/bitmap radio pair, a live ColorCell preview and a
 * Browse button. Every item and action event first goes through selectPreview, which maps its
 * source to a key and a preview. The handler then opens a FileDialog or a ColorChooserDialog and
 * writes the result straight into the live set. dismiss either saves the set or copies the
 * snapshot back, then disposes the dialog and notifies a DialogListener.
 */
package zennenix.gboard;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import fbut.ui.AwtUtil;
import fbut.ui.ColorChooserDialog;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.PlatformStyle;
import fbut.d.ExtensionFilter;
import fbut.util.SystemInfo;

public class ColorSetDialog2 extends EscapeDialog implements DialogListener,
		ActionListener, ItemListener
{
	/**
	 * Every visible string in the dialog is looked up here by key, and getString throws
	 * MissingResourceException for a key the bundle lacks.
	 */
	private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.gboard.Res");

	/**
	 * There is one radio group per entry, holding that entry's color box and bitmap box, so
	 * checking one box unchecks the other.
	 */
	CheckboxGroup  background;
	CheckboxGroup  boardGroup;
	CheckboxGroup  checkerRedGroup;
	CheckboxGroup  pointRedGroup;
	CheckboxGroup  checkerGreenGroup;
	CheckboxGroup  pointGreenGroup;
	Button okButton;
	Button cancelButton;
	Checkbox  backgroundColorBox;
	Checkbox  backgroundBitmapBox;
	Checkbox  boardColorBox;
	Checkbox  checkerRedColorBox;
	Checkbox  pointRedColorBox;
	Checkbox  checkerRedBitmapBox;
	Checkbox  boardBitmapBox;
	Checkbox  checkerGreenColorBox;
	Checkbox  checkerGreenBitmapBox;
	Checkbox  pointRedBitmapBox;
	Checkbox pointGreenColorBox;
	Checkbox pointGreenBitmapBox;
	Button browseBackgroundButton;
	Button browseBoardButton;
	Button browseCheckerRedButton;
	Button browseCheckerGreenButton;
	Button browsePointRedButton;
	Button browsePointGreenButton;
	ColorCell backgroundPreview;
	ColorCell boardPreview;
	ColorCell checkerRedPreview;
	ColorCell checkerGreenPreview;
	ColorCell pointRedPreview;
	ColorCell pointGreenPreview;
	/**
	 * The open color chooser, if any. openColorPicker sets it, dialogFinished clears it, and
	 * dismiss closes it.
	 */
	ColorChooserDialog colorPicker;
	Color pickedColor = null;

	/**
	 * These hold the key and preview of the row that raised the latest event. selectPreview sets
	 * them, and the handlers and dialogFinished read them.
	 */
	String currentKey;
	ColorCell currentPreview;

	DialogListener listener;
	/**
	 * Static, so the directory last picked in any instance is where the next file dialog starts.
	 * While it is null, user.dir is used.
	 */
	static String lastDirectory;
	/**
	 * colorSet is the live set, edited in place and shared with the previews. originalColorSet is
	 * the clone taken in the constructor, which dismiss(false) copies back.
	 */
	ColorSet colorSet, originalColorSet;
	Frame parent;

	boolean firstShow = true;
	/**
	 * While true, item events, action events and window closing are ignored. openColorPicker sets
	 * it only when SystemInfo.isModalDialogBug() is true, and dialogFinished clears it.
	 */
	boolean pickerOpen = false;

	static ExtensionFilter gifFilter = new ExtensionFilter(".gif");

	/**
	 * make a new dialog to edit a ColorSet, keeping a copy to restore on cancel
	 * @param _parent the games main frame
	 * @param _colorSet the color set to edit
	 */
	public ColorSetDialog2(Frame _parent,ColorSet _colorSet)
	{
		super(_parent,
				resources.getString("Adjust ColorSet") + _colorSet.getName(),
				SystemInfo.guardModal(true)
				);
		parent = _parent;
		// Creates the native peer before any component is added or the dialog is packed.
		addNotify();
		try {
			// The clone is the snapshot for Cancel. Edits then go to the caller's own object, so
			// the caller sees them even before OK.
			originalColorSet = (ColorSet) _colorSet.clone();
			colorSet = _colorSet;
		} catch (Exception e) {
		}
		
		GridBagLayout gbl = new GridBagLayout();
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.insets = new Insets(2,3, 2,3);
		// printedGbc is copied before the anchor is set, so it keeps the default CENTER anchor
		// while labels and buttons use WEST. Its gridx stays RELATIVE, so the radio boxes follow
		// the row's label.
		GridBagConstraints printedGbc = (GridBagConstraints) gbc.clone();
		printedGbc.weightx = -1.0;
		gbc.anchor = GridBagConstraints.WEST;
		// The previews use gbc2, which fills both directions and has the largest horizontal
		// weight, so the preview column takes most of any extra width.
		GridBagConstraints gbc2 = (GridBagConstraints) printedGbc.clone();
		gbc2.weightx = 3.0;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.gridx = -1;

		Panel panel = new Panel();
		panel.setLayout(gbl);

		// create all items
		background = new CheckboxGroup ();
		boardGroup = new CheckboxGroup ();
		checkerRedGroup = new CheckboxGroup ();
		pointRedGroup = new CheckboxGroup ();
		checkerGreenGroup = new CheckboxGroup ();
		pointGreenGroup = new CheckboxGroup ();

		// Header row 0 puts the Color and Bitmap labels in columns 1 and 2, above the radio boxes
		// that follow each row's label in column 0.
		Label l2 = new Label(resources.getString("Color"));
		gbc.gridx = 1;
		gbc.gridy = 0;
		gbl.setConstraints(l2,gbc);
		panel.add(l2);
		String colorCheckId = resources.getString("Bitmap");
		Label l3 = new Label(colorCheckId);
		gbc.gridx = 2;
		gbc.gridy = 0;
		gbl.setConstraints(l3,gbc);
		panel.add(l3);

		// background
		String backgroundId = resources.getString("Background");
		Label l4 = new Label(backgroundId);
		gbc.gridx = 0;
		gbc.gridy = 1;
		// All three constraint objects must move to the new row; otherwise the relative cells
		// would land in the previous row.
		printedGbc.gridy = 1;
		gbc2.gridy = 1;
		gbl.setConstraints(l4,gbc);
		panel.add(l4);
		
		// isSet picks the starting radio: true checks the color box and false checks the bitmap
		// box, so each group starts with exactly one box checked.
		boolean backIsColor = colorSet.isSet("BACKGROUND");
		backgroundColorBox = new Checkbox("", background, backIsColor);
		gbl.setConstraints(backgroundColorBox, printedGbc);
		panel.add(backgroundColorBox);
		backgroundBitmapBox = new Checkbox("", background, (!backIsColor));
		gbl.setConstraints(backgroundBitmapBox, printedGbc);
		panel.add(backgroundBitmapBox);

		// Each preview gets the live set and the same key, so a repaint after a handler changes
		// that key shows the new value.
		backgroundPreview = new ColorCell(colorSet, "BACKGROUND");
		gbl.setConstraints(backgroundPreview, gbc2);
		panel.add(backgroundPreview);

		browseBackgroundButton = new Button(resources.getString("Browse"));
		// A gridx of -1 is GridBagConstraints.RELATIVE, which places the Browse button right after
		// the preview.
		gbc.gridx = -1;
		gbl.setConstraints(browseBackgroundButton, gbc);
		panel.add(browseBackgroundButton);

		// board
		String boardId = resources.getString("Board");
		Label l6 = new Label(boardId);
		gbc.gridx = 0;
		gbc.gridy = 2;
		printedGbc.gridy = 2;
		gbc2.gridy = 2;
		gbl.setConstraints(l6, gbc);
		panel.add(l6);
		
		boolean brdIsColor = colorSet.isSet("BOARD");
		boardColorBox = new Checkbox("", boardGroup, brdIsColor);
		gbl.setConstraints(boardColorBox, printedGbc);
		panel.add(boardColorBox);
		boardBitmapBox = new Checkbox("", boardGroup, (!brdIsColor));
		gbl.setConstraints(boardBitmapBox, printedGbc);
		panel.add(boardBitmapBox);

		boardPreview = new ColorCell(colorSet, "BOARD");
		gbl.setConstraints(boardPreview, gbc2);
		panel.add(boardPreview);

		browseBoardButton = new Button(resources.getString("Browse"));
		gbc.gridx = -1;
		gbl.setConstraints(browseBoardButton, gbc);
		panel.add(browseBoardButton);

		// Checker Red
		String checkerRedId = resources.getString("Checker_Red");
		Label l8 = new Label(checkerRedId);
		gbc.gridx = 0;
		gbc.gridy = 3;
		printedGbc.gridy = 3;
		gbc2.gridy = 3;
		gbl.setConstraints(l8, gbc);
		panel.add(l8);
		
		boolean chkrIsColor = colorSet.isSet("CHECKERRED");
		checkerRedColorBox = new Checkbox("", checkerRedGroup, chkrIsColor);
		gbl.setConstraints(checkerRedColorBox, printedGbc);
		panel.add(checkerRedColorBox);
		checkerRedBitmapBox = new Checkbox("", checkerRedGroup, (!chkrIsColor));
		gbl.setConstraints(checkerRedBitmapBox, printedGbc);
		panel.add(checkerRedBitmapBox);

		checkerRedPreview = new ColorCell(colorSet, "CHECKERRED");
		gbl.setConstraints(checkerRedPreview, gbc2);
		panel.add(checkerRedPreview);

		browseCheckerRedButton = new Button(resources.getString("Browse"));
		gbc.gridx = -1;
		gbl.setConstraints(browseCheckerRedButton, gbc);
		panel.add(browseCheckerRedButton);

		// Checker Green
		String checkerGreenId = resources.getString("Checker_Green");
		Label l10 = new Label(checkerGreenId);
		gbc.gridx = 0;
		gbc.gridy = 4;
		printedGbc.gridy = 4;
		gbc2.gridy = 4;
		gbl.setConstraints(l10, gbc);
		panel.add(l10);
		
		boolean chkgrnIsColor = colorSet.isSet("CHECKERGREEN");
		checkerGreenColorBox = new Checkbox("", checkerGreenGroup, chkgrnIsColor);
		gbl.setConstraints(checkerGreenColorBox, printedGbc);
		panel.add(checkerGreenColorBox);
		checkerGreenBitmapBox = new Checkbox("", checkerGreenGroup, (!chkgrnIsColor));
		gbl.setConstraints(checkerGreenBitmapBox, printedGbc);
		panel.add(checkerGreenBitmapBox);

		checkerGreenPreview = new ColorCell(colorSet, "CHECKERGREEN");
		gbl.setConstraints(checkerGreenPreview, gbc2);
		panel.add(checkerGreenPreview);

		browseCheckerGreenButton = new Button(resources.getString("Browse"));
		gbc.gridx = -1;
		gbl.setConstraints(browseCheckerGreenButton, gbc);
		panel.add(browseCheckerGreenButton);

		// Point Red
		String pointRedId = resources.getString("Point_Red");
		Label l12 = new Label(pointRedId);
		gbc.gridx = 0;
		gbc.gridy = 5;
		printedGbc.gridy = 5;
		gbc2.gridy = 5;
		gbl.setConstraints(l12, gbc);
		panel.add(l12);
		
		boolean cpntredIsColor = colorSet.isSet("POINTRED");
		pointRedColorBox = new Checkbox("", pointRedGroup, cpntredIsColor);
		gbl.setConstraints(pointRedColorBox, printedGbc);
		panel.add(pointRedColorBox);
		pointRedBitmapBox = new Checkbox("", pointRedGroup, (!cpntredIsColor));
		gbl.setConstraints(pointRedBitmapBox, printedGbc);
		panel.add(pointRedBitmapBox);

		pointRedPreview = new ColorCell(colorSet, "POINTRED");
		gbl.setConstraints(pointRedPreview, gbc2);
		panel.add(pointRedPreview);

		browsePointRedButton = new Button(resources.getString("Browse"));
		gbc.gridx = -1;
		gbl.setConstraints(browsePointRedButton, gbc);
		panel.add(browsePointRedButton);

		// Point Green
		String pointGreenId = resources.getString("Point_Green");
		Label l14 = new Label(pointGreenId);
		gbc.gridx = 0;
		gbc.gridy = 6;
		printedGbc.gridy = 6;
		gbc2.gridy = 6;
		gbl.setConstraints(l14, gbc);
		panel.add(l14);
		
		boolean cpntgrnIsColor = colorSet.isSet("POINTGREEN");
		pointGreenColorBox = new Checkbox("", pointGreenGroup, cpntgrnIsColor);
		gbl.setConstraints(pointGreenColorBox, printedGbc);
		panel.add(pointGreenColorBox);
		pointGreenBitmapBox = new Checkbox("", pointGreenGroup, (!cpntgrnIsColor));
		gbl.setConstraints(pointGreenBitmapBox, printedGbc);
		panel.add(pointGreenBitmapBox);

		pointGreenPreview = new ColorCell(colorSet, "POINTGREEN");
		gbl.setConstraints(pointGreenPreview, gbc2);
		panel.add(pointGreenPreview);

		browsePointGreenButton = new Button(resources.getString("Browse"));
		gbc.gridx = -1;
		gbl.setConstraints(browsePointGreenButton, gbc);
		panel.add(browsePointGreenButton);
		
		this.add(panel, "Center");

		// create bottom panel, add OK and Cancel button
		Panel p2 = new Panel();
		p2.setLayout(new FlowLayout());
		okButton = new Button(resources.getString("OK"));
		p2.add(okButton);
		cancelButton = new Button(resources.getString("Cancel"));
		p2.add(cancelButton);
		this.add(p2, "South");

		// The three arrays are parallel, with one slot per row, and the loop below reads six
		// entries from each.
		Checkbox[] fileRadio =
		{
				backgroundBitmapBox,
				boardBitmapBox, checkerRedBitmapBox, checkerGreenBitmapBox, pointRedBitmapBox,
				pointGreenBitmapBox
		};
		Checkbox[] colorRadio =
		{
				backgroundColorBox,
				boardColorBox,
				checkerRedColorBox,
				checkerGreenColorBox,
				pointRedColorBox,
				pointGreenColorBox
		};
		Button[] browseButton =
		{
				browseBackgroundButton, browseBoardButton, browseCheckerRedButton,
				browseCheckerGreenButton, browsePointRedButton, browsePointGreenButton
		};

		for (int i = 0; i < 6; i++)
		{
			fileRadio[i].addItemListener(this);
			colorRadio[i].addItemListener(this);
			browseButton[i].addActionListener(this);
		}
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		// use platform dependant font size
		PlatformStyle.applyFonts(new Component[]
		{
				l2, okButton, cancelButton,
				browseBackgroundButton, browseBoardButton, browseCheckerRedButton,
				browseCheckerGreenButton, browsePointRedButton, browsePointGreenButton,
				l3, l4, l6, l8, l10, l12, l14
		});

		pack();
		setSize(getPreferredSize());

		// Closing the window counts as Cancel and restores the snapshot, but it is ignored while
		// pickerOpen is set.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				if (pickerOpen)
					return;
				dismiss(false);
			}
		});
	}

	/**
	 * If no listener is ever set here, dismiss falls back to the parent frame.
	 */
	public void setListener(DialogListener _listener)
	{
		listener = _listener;
	}

	/**
	 * Centers the dialog over the parent on every show. After the first superclass call, the six
	 * previews are repainted once.
	 */
	public void setVisible(boolean visible)
	{
		if (visible)
			AwtUtil.centerWindow(this, parent);
		super.setVisible(visible);
		if (firstShow)
		{
			firstShow = false;
			pointGreenPreview.repaint();
			backgroundPreview.repaint();
			boardPreview.repaint();
			checkerRedPreview.repaint();
			checkerGreenPreview.repaint();
			pointRedPreview.repaint();
		}
	}

	//***************************************************************************
	// implement DialogListener
	//***************************************************************************
	public void dialogFinished(Dialog dialog)
	{
		// Only chooser results are handled. A non-null color is stored under currentKey and that
		// preview is repainted at once. Clearing pickerOpen and colorPicker lets input through
		// again.
		if (dialog instanceof ColorChooserDialog) {

			ColorChooserDialog picker = (ColorChooserDialog) dialog;
			pickedColor = picker.getColor();
			if (pickedColor != null)
			{
				colorSet.setColor(currentKey, pickedColor);
				currentPreview.repaintNow(getGraphics());
			}
			toFront();
			pickerOpen = false;
			colorPicker = null;
		}
	}

	//***************************************************************************
	// dialog helpers
	//***************************************************************************
	FileDialog openFileDialog(String fileName)
	{
		// The dialog is hidden while the file dialog is up, and each caller shows it again with
		// setVisible(true).
		setVisible(false);
		Frame f = AwtUtil.getParentFrame(this);
		FileDialog dlg = new FileDialog(f, resources.getString("Choose_Gif"), FileDialog.LOAD);
		dlg.setFilenameFilter(gifFilter);
		if (lastDirectory != null)
			dlg.setDirectory(lastDirectory);
		else
			dlg.setDirectory(System.getProperty("user.dir"));
		// A stored value of "(null)" becomes the pattern *.gif. Any other stored value, such as an
		// earlier path, is offered as the starting file name.
		if (fileName.equals("(null)"))
			fileName = "*.gif";
		dlg.setFile(fileName);
		// A FileDialog is modal, so this returns once a file is chosen or the dialog is cancelled.
		// getFile is null on cancel.
		dlg.setVisible(true);
		return dlg;
	}

	/**
	 * Compares by identity against the six Browse buttons, so OK and Cancel yield false.
	 */
	private boolean isButton(Object host)
	{
		if (!(host instanceof Button))
			return false;
		return (
			host == browseBackgroundButton || host == browseBoardButton
				|| host == browseCheckerRedButton
				|| host == browsePointRedButton
				|| host == browseCheckerGreenButton
				|| host == browsePointGreenButton);
	}

	/**
	 * Returns true only for the six color radio boxes, and isBitmapBox below does the same for the
	 * six bitmap boxes.
	 */
	private boolean isColorBox(Object host)
	{
		if (!(host instanceof Checkbox))
			return false;
		return (
			host == backgroundColorBox || host == boardColorBox
				|| host == checkerRedColorBox
				|| host == pointRedColorBox
				|| host == checkerGreenColorBox
				|| host == pointGreenColorBox);
	}

	private boolean isBitmapBox(Object host)
	{
		if (!(host instanceof Checkbox))
			return false;
		return (
			host == backgroundBitmapBox || host == checkerRedBitmapBox
				|| host == checkerGreenBitmapBox
				|| host == pointRedBitmapBox
				|| host == boardBitmapBox
				|| host == pointGreenBitmapBox);
	}

	//***************************************************************************
	// implement ItemListener
	//***************************************************************************
	public void itemStateChanged(ItemEvent evt)
	{
		// selectPreview must run first so the key and preview name the clicked row. A source
		// outside the six rows leaves currentKey null, and the method ends.
		selectPreview(evt);
		if (pickerOpen)
			return;
		if (currentKey == null)
			return;

		String filename;
		if (colorSet.isSet(currentKey)) // radio group set to color?
		{
			// The stored value is a color, so a click on the bitmap box means switching to a file.
			// For example, with BOARD a color, clicking boardBitmapBox and choosing wood.gif in
			// directory /img/ stores /img/wood.gif under BOARD.
			if (!isColorBox(evt.getSource()))
			{
				FileDialog dlg = openFileDialog(colorSet.getColorString(currentKey));

				if (dlg.getFile() != null)
				{
					filename = dlg.getFile();
					if (dlg.getDirectory() != null)
					{
						// The directory is remembered for the next dialog and prefixed to the
						// name, so the stored value is a full path.
						lastDirectory = dlg.getDirectory();
						filename = dlg.getDirectory() + filename;
					}
					colorSet.setColorValue(currentKey, filename);
					currentPreview.repaintNow(getGraphics());
					toFront();
				}
				else // canceled, switch back to color selection
				{
					// On cancel the value stays a color, so the color box of this group is checked
					// again to match the set.
					Checkbox host = (Checkbox) evt.getSource();
					if (host == backgroundBitmapBox)
						background.setSelectedCheckbox(backgroundColorBox);
					else if (host == boardBitmapBox)
						boardGroup.setSelectedCheckbox(boardColorBox);
					else if (host == checkerRedBitmapBox)
						checkerRedGroup.setSelectedCheckbox(checkerRedColorBox);
					else if (host == checkerGreenBitmapBox)
						checkerGreenGroup.setSelectedCheckbox(checkerGreenColorBox);
					else if (host == pointRedBitmapBox)
						pointRedGroup.setSelectedCheckbox(pointRedColorBox);
					else if (host == pointGreenBitmapBox)
						pointGreenGroup.setSelectedCheckbox(pointGreenColorBox);
				}
				// Shows the dialog again, because openFileDialog hid it, whether or not a file was
				// chosen.
				setVisible(true);
				
				toFront();
				dlg.dispose();
			}
		}
		else // else radio group set to bitmap
		{
			// The stored value is a file, so a click on the color box opens the chooser, and its
			// result arrives later in dialogFinished.
			if (!isBitmapBox(evt.getSource()))
			{
				openColorPicker();
			}
		}
	}

	private void openColorPicker()
	{
		colorPicker =
			new ColorChooserDialog(
				AwtUtil.getParentFrame(this),
				colorSet.getColor(currentKey),
				this);
		colorPicker.setVisible(true);
		// Input is blocked through pickerOpen only on platforms where
		// SystemInfo.isModalDialogBug() is true.
		if (SystemInfo.isModalDialogBug())
			pickerOpen = true;
	}
	//***************************************************************************
	// implement ActionListener
	//***************************************************************************
	public void actionPerformed(ActionEvent evt)
	{
		// For OK and Cancel, currentKey stays null, so only the final check below runs.
		selectPreview(evt);
		if (pickerOpen)
			return;
		if (currentKey != null)
		{
			if (colorSet.isSet(currentKey)) // radio group set to color?
			{
				// On a color row, Browse opens the chooser. On a bitmap row, the else branch
				// reopens the file dialog.
				if (isButton(evt.getSource()))
				{
					openColorPicker();
				}
			}
			else // else radio group set to bitmap
			{
				if (isButton(evt.getSource()))
				{

					FileDialog dlg = openFileDialog(colorSet.getColorString(currentKey));

					// A cancelled file dialog here leaves both the set and the radios unchanged.
					if (dlg.getFile() != null)
					{
						String filename = dlg.getFile();
						if (dlg.getDirectory() != null)
						{
							lastDirectory = dlg.getDirectory();
							filename = dlg.getDirectory() + filename;
						}
						colorSet.setColorValue(currentKey, filename);
						currentPreview.repaintNow(getGraphics());
						toFront();
					}
					setVisible(true);
					toFront();
					dlg.dispose();
				}
			}
		}
		// Because of the early return above, OK and Cancel do nothing while pickerOpen is true.
		if ((evt.getSource() == okButton) || (evt.getSource() == cancelButton))
		{
			dismiss(evt.getSource() == okButton);
		}

	}

	/**
	 * A true argument saves the live set. False copies the snapshot back into it, which undoes
	 * every edit.
	 */
	protected void dismiss(boolean changes)
	{
		if (changes)
			colorSet.save();
		else
			colorSet.copyFrom(originalColorSet);
		parent.toFront();
		// An open chooser is hidden and disposed so it does not outlive this dialog.
		if (colorPicker != null)
		{
			colorPicker.setVisible(false);
			colorPicker.dispose();
		}
		this.dispose();
		try
		{
			// Without a set listener, the parent frame is cast to DialogListener. Any exception
			// from that cast or from the callback is caught and ignored.
			if (listener == null)
				listener = (DialogListener) parent;
			listener.dialogFinished(this);
		}
		catch (Exception err)
		{
		}
	}

	/**
	 * The key strings are the same ones given to ColorCell and ColorSet. currentKey is reset to
	 * null first, while currentPreview keeps its old value when nothing matches.
	 */
	private void selectPreview(AWTEvent evt)
	{
		currentKey = null;
		if (evt.getSource() == backgroundColorBox
			|| evt.getSource() == backgroundBitmapBox
			|| evt.getSource() == browseBackgroundButton)
		{
			currentKey = "BACKGROUND";
			currentPreview = backgroundPreview;
		}
		else if (
			evt.getSource() == boardColorBox
				|| evt.getSource() == boardBitmapBox
				|| evt.getSource() == browseBoardButton)
		{
			currentKey = "BOARD";
			currentPreview = boardPreview;
		}
		else if (
			evt.getSource() == checkerRedColorBox
				|| evt.getSource() == checkerRedBitmapBox
				|| evt.getSource() == browseCheckerRedButton)
		{
			currentKey = "CHECKERRED";
			currentPreview = checkerRedPreview;
		}
		else if (
			evt.getSource() == checkerGreenColorBox
				|| evt.getSource() == checkerGreenBitmapBox
				|| evt.getSource() == browseCheckerGreenButton)
		{
			currentKey = "CHECKERGREEN";
			currentPreview = checkerGreenPreview;
		}
		else if (
			evt.getSource() == pointRedColorBox
				|| evt.getSource() == pointRedBitmapBox
				|| evt.getSource() == browsePointRedButton)
		{
			currentKey = "POINTRED";
			currentPreview = pointRedPreview;
		}
		else if (
			evt.getSource() == pointGreenColorBox
				|| evt.getSource() == pointGreenBitmapBox
				|| evt.getSource() == browsePointGreenButton)
		{
			currentKey = "POINTGREEN";
			currentPreview = pointGreenPreview;
		}
	}

}
