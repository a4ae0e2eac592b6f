/*
 * Drives a modal dialog where the user picks a server log, sees the matches found in it, and
 * either writes one match to a file or stores matches in a database. Loading a log hands the
 * shared matches vector and errorFlags bits to the parser, mirrors them into the on-screen list,
 * and enables the action buttons only when at least one match is present. Extract and import both
 * get their match through getSelectedMatch. Import also needs a database handle in importer, which
 * comes from one of four places: a typed jdbc: location, the database browse button, the JDBC
 * parameter dialog via dialogFinished, or the application's current database. The format
 * checkboxes decide both the output writer and the extension kept on the destination name.
 */
package zennenix;

import zennenix.jdbc.JdbcInfo;
import zennenix.jdbc.JdbcParamDialog;
import fbut.ui.AwtUtil;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.LabeledPanel;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.d.FileUtils;
import fbut.util.FileDialogWrapper;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 *  Allows the user to choose a fibslog, extract its matches or import
 *  them into a database.
 */
public class  AnalyzeDialog
	extends EscapeDialog
	implements	ActionListener, ItemListener, DialogListener
	{
	/**
	 * Mode codes for the constructor. FIBS_MODE picks the FIBS logo, the *.log browse filter and a
	 * true final parser argument, while the other two modes share the Mac logo.
	 */
	public static int FIBS_MODE=1;
	public static int MAC_FIBS_MODE=2;
	public static int JAVA_FIBS_MODE=3;

	/**
	 * Remembers the directory last used for extraction output in the output browse handler.
	 */
	static fbut.util.FileDialogState exceptionLogger=new fbut.util.FileDialogState("FibsLogEx");
	static ResourceBundle messages=ResourceBundle.getBundle("zennenix.Res");
	/**
	 * Remembers the directory last used when browsing for a log or a database file; both browse
	 * handlers read and update it.
	 */
	static fbut.util.FileDialogState logger=new fbut.util.FileDialogState("FibsLog");
	private static ImageComponent fibsLogo,macLogo,logoImage;

	/**
	 * Runs once per class load, so every dialog instance shares the two logo components; the image
	 * files are searched for under a system folder on the class path.
	 */
	static
	{
	 //	 Look in the java.class.path for the logo images.
		String classpath=System.getProperty("java.class.path");
		File fibsGif = FileUtils.findFile(classpath,"system"+File.separator+"fibs3.gif");
		fibsLogo = new ImageComponent(AwtUtil.loadImage(fibsGif));
		File macLogoImage = FileUtils.findFile(classpath,"system"+File.separator+"MacFibs.gif");
		macLogo = new ImageComponent(AwtUtil.loadImage(macLogoImage));
	}

	//	Contains Match objects
	Vector matches;
	/**
	 * Bit i set means match i was flagged with errors; loadLog reads it to add the errors suffix
	 * to that list entry.
	 */
	BitSet errorFlags;

	int mode;

	//	Destination for extraction
	TextField outputField;
	Button outputBrowseButton;

	//	Logfile to be analyzed
	TextField logField;

	Button logBrowseButton;

	//	Database file to import into
	TextField databaseField;
	TextField playerNameField;
	Button databaseBrowseButton;
	Button jdbcButton;
	//	List of matches found in logfile
	List matchList;

	//	Perform various actions on the selected match
	Button importButton;
	Button extractButton;

	//	Import all at once

	Button importAllButton;

	Button closeButton;

	//	Currently selected Match
	Match selectedMatch;

	//	JDBC information.
	JdbcInfo database;

	//	Extraction format selection
	CheckboxGroup formatGroup;
	Checkbox oldMoveBox;
	Checkbox zenneNixBox;
	Checkbox jellyfishBox;

	//	Writes to the DB
	BoardState importer;

	/**
	 * Owner window for the message and file dialogs that this dialog opens.
	 */
	private Frame parent;



	public	AnalyzeDialog(Frame parent,int mode)
		{	super(parent,true);
			// Any mode other than the Mac or Java codes, FIBS_MODE included, keeps this default
			// name.
			String modeName="Fibs /W";
			if (mode==MAC_FIBS_MODE) modeName="MacFibs";
			else if(mode==JAVA_FIBS_MODE) modeName="JavaFibs";
			setTitle(messages.getString("Zennenix_Analyze")+modeName+""+" Log");
			this.mode=mode;
			matches=new Vector();
			errorFlags=new BitSet();
			this.parent=parent;

			Font f=new Font("Dialog",Font.BOLD,14);
			//	Upper quarter
			Panel headPanel=new Panel();
			headPanel.setLayout(new BorderLayout(2,2));
			// The dialog has three stacked regions: log choice and player name on top, match list
			// and output file in the middle, and format, database and buttons below.
			add(headPanel,BorderLayout.NORTH);
			Panel leftPanel=new Panel();
			leftPanel.setLayout(new BorderLayout(2,2));
			add(leftPanel,BorderLayout.CENTER);
			Panel rightPanel=new Panel();
			rightPanel.setLayout(new BorderLayout(2,2));
			add(rightPanel,BorderLayout.SOUTH);

		//	HEAD
			Panel logPanel=new Panel();
			logPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
			// Only FIBS_MODE gets the FIBS logo, while the MacFibs and JavaFibs modes both show
			// the Mac logo; a null image is simply left out.
			logoImage=(mode==FIBS_MODE)?fibsLogo:macLogo;
			if(logoImage!=null)
				logPanel.add(logoImage);
			Label logLabel=new Label(messages.getString("Analyze")+modeName+" Log");
			logLabel.setFont(PlatformStyle.getCurrentDialogFont(true));
			logPanel.add(logLabel);
			headPanel.add(logPanel,BorderLayout.NORTH);
			//	Choose Log
			Panel logCenterPanel=new Panel();
			logCenterPanel.setLayout(new BorderLayout(2,2));
			Label logChooseLabel=new Label(messages.getString("Logfile_to_Analyze"));
			logCenterPanel.add(logChooseLabel,BorderLayout.NORTH);
			logField=new TextField(40);
			logCenterPanel.add(logField,BorderLayout.CENTER);
			logBrowseButton=new Button("...");
			logCenterPanel.add(logBrowseButton,BorderLayout.EAST);
			headPanel.add(logCenterPanel,BorderLayout.CENTER);
			//	Player to analyze
			Panel whoPanel=new Panel();
			whoPanel.setLayout(new BorderLayout(2,2));
			Label whoIsYou=new Label(messages.getString("Who_is_YOU_"));
			whoPanel.add(whoIsYou,BorderLayout.WEST);
			playerNameField=new TextField(20);
			whoPanel.add(playerNameField,BorderLayout.CENTER);
			// The name is read from settings here and written back by dismiss, so it persists
			// between dialogs; an unset value falls back to You.
			String playerName=Settings.getString("General","WhoIsYou");
			if (playerName==null) playerName="You";
			playerNameField.setText(playerName);
			headPanel.add(whoPanel,BorderLayout.SOUTH);

			//	CENTER PART
			Label matchLabel=new Label(messages.getString("Matches"));
			leftPanel.add(matchLabel,BorderLayout.NORTH);

			matchList=new List(6,false);
			leftPanel.add(matchList,BorderLayout.CENTER);

			Panel extractChoosePanel=new Panel();
			extractChoosePanel.setLayout(new BorderLayout(2,2));
			Label extractLabel=new Label(messages.getString("Destination_for_Extraction"));
			extractChoosePanel.add(extractLabel,BorderLayout.NORTH);
			outputField=new TextField(40);
			extractChoosePanel.add(outputField,BorderLayout.CENTER);
			outputBrowseButton=new Button("...");
			extractChoosePanel.add(outputBrowseButton,BorderLayout.EAST);
			leftPanel.add(extractChoosePanel,BorderLayout.SOUTH);
			//	LOWER PART: extraction format
			Panel choosePanel=new Panel();
			formatGroup=new CheckboxGroup();
			choosePanel.setLayout(new GridLayout(1,3));
			Label formatLabel=new Label(messages.getString("Extract_Format"),Label.CENTER);
			LabeledPanel modeLabelPanel=new LabeledPanel(choosePanel,formatLabel,0);
			oldMoveBox=new Checkbox("FIBS-Oldmove",formatGroup,false);
			choosePanel.add(oldMoveBox);
			zenneNixBox=new Checkbox("ZenneNix",formatGroup,false);
			choosePanel.add(zenneNixBox);
			// Jellyfish-Mat starts selected, which makes .mat the initial extension returned by
			// getFormatPattern.
			jellyfishBox=new Checkbox("Jellyfish-Mat",formatGroup,true);
			choosePanel.add(jellyfishBox);
			rightPanel.add(modeLabelPanel,BorderLayout.NORTH);
			//	Import panel
			Panel extractPanel=new Panel();
			extractPanel.setLayout(new BorderLayout(2,2));
			Label importLabel=new Label(messages.getString("Destination_Database"));
			extractPanel.add(importLabel,BorderLayout.NORTH);
			databaseField=new TextField(40);
			extractPanel.add(databaseField,BorderLayout.WEST);
			//	Enable the legacy database option?
			jdbcButton=new Button("JDBC");
			// The JDBC button is always created, styled and listened to, but it is only shown when
			// the enableLegacyDB setting is true.
			if(Settings.getBoolean("General","enableLegacyDB"))
				extractPanel.add(jdbcButton,BorderLayout.CENTER);
			databaseBrowseButton=new Button("...");
			extractPanel.add(databaseBrowseButton,BorderLayout.EAST);
			rightPanel.add(extractPanel,BorderLayout.CENTER);
			Panel buttonPanel=new Panel();
			extractButton=new Button(messages.getString("Extract"));
			buttonPanel.add(extractButton);
			importButton=new Button(messages.getString("Import_in_DB"));
			buttonPanel.add(importButton);
			importAllButton=new Button(messages.getString("Import_All"));
			buttonPanel.add(importAllButton);

			closeButton=new Button(messages.getString("Close1"));
			buttonPanel.add(closeButton);
			rightPanel.add(buttonPanel,BorderLayout.SOUTH);
			add(rightPanel,BorderLayout.SOUTH);

			// Extract and import stay disabled until loadLog finds at least one match.
			setImportButtonsEnabled(false);

			outputBrowseButton.setFont(f);
			logBrowseButton.setFont(f);
			databaseBrowseButton.setFont(f);
			Component[] components = new Component[] {
				outputField,	logField,	databaseField,
				playerNameField,	jdbcButton,	matchList,
				importButton,	extractButton,
				importAllButton, closeButton,	logChooseLabel,
				whoIsYou,	matchLabel,	extractLabel,
				formatLabel,	importLabel,	oldMoveBox,
				jellyfishBox,	zenneNixBox,
			};
			PlatformStyle.applyFonts(components);
			//	Layout calc
			pack();
			//	Resize for preferred size.
			setSize(getPreferredSize());
			// Closing the window goes through dismiss, the same path as the Close button.
			addWindowListener(new AnalyzeDialogCloseListener(this));
			closeButton.addActionListener(this);
			importButton.addActionListener(this);
			extractButton.addActionListener(this);
			// Pressing Enter in the log field parses the typed path; pressing it in the output
			// field corrects the extension.
			logField.addActionListener(this);
			outputField.addActionListener(this);
			importAllButton.addActionListener(this);
			logBrowseButton.addActionListener(this);
			outputBrowseButton.addActionListener(this);
			databaseBrowseButton.addActionListener(this);
			jdbcButton.addActionListener(this);
			oldMoveBox.addItemListener(this);
			jellyfishBox.addItemListener(this);
			zenneNixBox.addItemListener(this);
	}
/**
 *	Returns fixed insets for the dialog.
 */
public Insets getInsets() {
	return new Insets(33,14,14,14);
}
/**
 * The ok flag is ignored. Every close stores the trimmed player name in settings before disposing.
 */
protected void dismiss (boolean ok) {
	Settings.setString("General","WhoIsYou",playerNameField.getText().trim());
	this.dispose();
}
/**
 * Centers the dialog only when it is being shown; hiding skips the repositioning.
 */
public void setVisible(boolean visible)
		{if (visible) AwtUtil.centerOn(this,null);
				super.setVisible(visible);
		}
/**
 *  Sets the enabled status of the extract and import buttons.
 */
private void setImportButtonsEnabled(boolean enable)
		{if (enable)
				{	importButton.setEnabled(true);
					extractButton.setEnabled(true);
					importAllButton.setEnabled(true);
				}
				else
				{	importButton.setEnabled(false);
					extractButton.setEnabled(false);
					importAllButton.setEnabled(false);
				}
		}

/**
 * Called back by the JDBC parameter dialog opened from the JDBC button. A non-null JdbcInfo is
 * opened at once; the database field then shows its URL on success or is cleared on failure.
 */
public void dialogFinished(Dialog dlg)
		{	if (dlg instanceof JdbcParamDialog)
				{	JdbcInfo info=((JdbcParamDialog)dlg).collectInfo();
					if (info!=null)
							{//	Try to load the database from the JDBC info
								if(	loadDatabase(info)		)
										databaseField.setText(info.getUrl());
								else
										databaseField.setText("");
							}
				}
		}

/**
 *  Loads a Fibs-Log.
 */
private boolean loadLog (String filename)
		{	matches.removeAllElements();
			matchList.removeAll();
			logField.setText(filename);
			// The wait cursor spans the parser's construction, so the work on the file happens
			// before isValid is asked.
			setCursor(	Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)	);
			MatchNameParser parser=new MatchParser(	filename , matches,errorFlags,playerNameField.getText().trim(), (mode==FIBS_MODE)	);
			setCursor(	Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)	);
			// An invalid parse still shows whatever matches are in the vector; the dialog only
			// adds an error message.
			if (!parser.isValid())
					new MessageDialog(parent, MessageDialog.ERROR,
														filename+messages.getString("could_not_be_parsed"));
			StringBuffer sb=new StringBuffer(60);
			for (int i=0;i<matches.size();i++)
				{Match m=(Match)matches.elementAt(i);
					sb.setLength(0);
					sb.append(m.getTitle());
					// List entry i mirrors element i of matches, so list indexes can be used
					// directly as vector indexes.
					if (errorFlags.get(i))
							sb.append(messages.getString("errors"));
					matchList.add(sb.toString());
				}
			// The buttons follow the match count, not validity, so a log that partly failed but
			// yielded matches can still be extracted or imported.
			setImportButtonsEnabled(	matches.size()>0	);
			return parser.isValid();
		} //	end of loadLog()
/**
 *  Returns a filename pattern for the file selection dialog for the current
 *  format.
 */
private String getFormatPattern(boolean asterisk)
		{	String pattern="*";
			// Both move-list formats map to .gam and Jellyfish maps to .mat. With asterisk false
			// the leading star is dropped: Jellyfish gives *.mat or .mat, and no selection gives *
			// or an empty string.
			if (	formatGroup.getSelectedCheckbox()==oldMoveBox		)
				pattern="*.gam";
			else if (	formatGroup.getSelectedCheckbox()==zenneNixBox)
				pattern="*.gam";
			else if (	formatGroup.getSelectedCheckbox()==jellyfishBox	)
				pattern="*.mat";
			if (!asterisk)
				pattern=pattern.substring(1);
			return pattern;
		}
/**
 *  Returns the selected match. If no match was selected and only one
 *  match is present that one will be returned.
 *  @return	The selected match, or <code>null</code> if none is selected
 *		and there is not exactly one match.
 */
private Match getSelectedMatch ()
		{	Match selectedMatch=null;
			int index=matchList.getSelectedIndex();
			// With nothing selected, a lone match is used, so a one-match log needs no click. Zero
			// or several matches give an error message and null.
			if (index==-1)
					{	if (		matches.size()==1		)
								index=0;
							else
							{	new MessageDialog(parent, MessageDialog.ERROR,
																messages.getString("Please_select_a_match"));
								return null;
							}
					}
			selectedMatch=(Match)matches.elementAt(index);
			return selectedMatch;
		}

/**
 *  Loads a database, either from the given JDBC info or,
 *  if that is <code>null</code>, from the database field.
 */
private boolean loadDatabase(JdbcInfo jdbcInfo)
		{//	Create the importer
			// Either path replaces importer, so a failed attempt drops a database that had loaded
			// before.
			try
					{	if (	jdbcInfo!=null		)
									importer=DatabaseManager.openDatabase(null,jdbcInfo);
							else
									importer=DatabaseManager.openDatabase(databaseField.getText(),null);
					}
			catch (IOException ex) {	new MessageDialog(parent, MessageDialog.ERROR,
																	messages.getString("Error_can_t_load")+ex);
															importer=null;
				}
			// Also false when openDatabase returns null without throwing.
			return (	importer!=null		);
		}

public void actionPerformed(ActionEvent evt)
		{	Object source=evt.getSource();
			if (source==closeButton) dismiss(false);
			if (source==databaseField)
					{//	Load the database
						loadDatabase(null);
					}
			else if (source==extractButton)
					{	String filename=outputField.getText();
						// An empty destination is rejected before a match is chosen, so no file is
						// created.
						if (filename.length()==0)
								{	new MessageDialog(parent, MessageDialog.ERROR,
																	messages.getString("Please_select_Outputfile"));;
									return;
								}
						Match match;
						if (	(match=getSelectedMatch())==null	)
								return;
						PrintStream p=null;
						try
								{	setCursor(	Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR)	);
									File outFile=new File(filename);
									// Opening the stream creates or truncates the named file
									// before anything is written.
									p=new PrintStream(new BufferedOutputStream(new FileOutputStream(outFile)));
									// FIBS-Oldmove and ZenneNix share printMatchDetail and are
									// told apart by its boolean; Jellyfish calls
									// removeDroppedGames on the match and then printMat.
									if (formatGroup.getSelectedCheckbox()==oldMoveBox)
											{	match.printMatchDetail(p,true);
											}
									else if (formatGroup.getSelectedCheckbox()==zenneNixBox)
											{	match.printMatchDetail(p,false);
											}
									else if (formatGroup.getSelectedCheckbox()==jellyfishBox)
											{	match.removeDroppedGames();
												match.printMat(p);
											}
									// Closed here on success. The finally block closes it again,
									// which a PrintStream tolerates, and also covers the exception
									// paths.
									p.close();
								}
						catch (IOException ex)
								{	new MessageDialog(parent, MessageDialog.ERROR,
																	messages.getString("IOProblem")+ex);
								}
						catch (ParseException ex)
								{	new MessageDialog(parent, MessageDialog.ERROR,
																	filename+messages.getString("could_not_be_written2")+ex);
								}
						finally
								{	if (p!=null)
											p.close();
									setCursor(	Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR)	);
								}
					}
			else if ( source==importButton || source==importAllButton)
					{	//	Check for a valid fibsimporter

						// The handle is resolved once and kept in importer, so later imports reuse
						// it without reading the database field again.
						if (importer==null)
								{	//	Try to load from JDBC first
									// Lower-casing only serves the prefix test, so JDBC:odbc:games
									// counts as a JDBC location; loadDatabase still reads the
									// field's original text.
									String databaseName=databaseField.getText().trim().toLowerCase();
									if (		databaseName.length()==0 || !databaseName.startsWith("jdbc:")		)
											{	//	No JDBC location given=> use pre-configured database
												// Anything that is not a jdbc: location, including a
												// typed file name, falls back to the application's
												// current database here.
												importer=DatabaseManager.getCurrentDatabase();
												if (importer==null)
														{	new MessageDialog(parent, MessageDialog.ERROR,
																							messages.getString("Please_select_a_Database"));
															return;
														}
											}
									else
									{	if (		!loadDatabase(null)		)
													return;
									}
								}
						//	Save the current match
						Match match;
						int writeCount, numTry;
						// numTry counts attempted writes and writeCount counts successful ones;
						// comparing them chooses the final message.
						writeCount=numTry=0;
						try
								{	if (	source==importAllButton		)
											//	Import all matches
											{	numTry=matches.size();
												// An IOException ends the loop at the failing match.
												// Earlier matches stay written, and the method
												// returns with only the error message.
												for (int i=0;i<numTry;i++)
														{	match=(Match)matches.elementAt(i);
															importer.writeMatch(match);
															++writeCount;
														}
											}
									else
									{	numTry=1;
										if (	(match=getSelectedMatch())!=null	)
												{	importer.writeMatch(match);
													++writeCount;
												}
									}
								}
						catch (IOException ex)
								{	new MessageDialog(parent, MessageDialog.ERROR,
																	messages.getString("Writing_to_db")+ex);
									return;
								}
						// Equal counts, such as 5 of 5 for Import All, give the success message;
						// otherwise both counts are shown.
						if (numTry==writeCount)
								new MessageDialog(parent, MessageDialog.MESSAGE_TYPE,
																	messages.getString("Import_is_ok"));
						else
						{new MessageDialog(	parent, 1, writeCount+messages.getString("of")+numTry+messages.getString("Import_s_are_ok")	);
						}
					}
			else if (source==logField)
					{//	Parse the Log
						// Typing a path and pressing Enter parses it directly, without the file
						// dialog.
						loadLog(logField.getText());
					}
			else if (source==outputField)
					{	String natFiles=getFormatPattern(false);
						// Passes the format extension without the asterisk, e.g. ".gam" for both
						// FIBS-Oldmove and ZenneNix.
						outputField.setText(ConvertDialog.stripAndAppend(outputField.getText(),natFiles));
					}
			else if (source==jdbcButton)
					{//	JDBC will be used
						// The answer arrives later through dialogFinished, because this dialog
						// registers itself as the listener.
						JdbcParamDialog dlg=new JdbcParamDialog(parent);
						dlg.setListener(this);
						dlg.setVisible(true);
					}
			else if (source==databaseBrowseButton)
					{	//	Load a Database
						String databasePattern="*.bgdb";
						String oldText=databaseField.getText();
						FileDialogWrapper dlg=new FileDialogWrapper(	parent,
										messages.getString("Load_Database"),
										databasePattern,
										logger.toString(), FileDialogWrapper.LOAD);
						int pointPos;
						// If the field already holds a name containing a dot, its extension seeds
						// the file filter; for example, games.bgdb gives *.bgdb.
						if (	oldText.length()>0&&(pointPos=oldText.lastIndexOf("."))>-1		)
									dlg.setFile("*"+oldText.substring(pointPos));
						dlg.setVisible(true);
						String name;
						// A cancelled dialog returns null and leaves the field and the database
						// unchanged.
						if (	(name=dlg.getFile())==null		)
									return;
						logger.setDirectory(dlg.getDirectory());
						databaseField.setText(name);
						// The chosen name is opened at once, which keeps the database field and
						// importer in step.
						loadDatabase(null);
					}
			else if (source==logBrowseButton)
					{	String pattern=(mode==FIBS_MODE)?"*.log":"*.*";
						String oldText=logField.getText();
						FileDialogWrapper dlg=new FileDialogWrapper(	parent,
										messages.getString("Load_Fibslog"),
										pattern,
										logger.toString(), FileDialogWrapper.LOAD);
						int pointPos;
						if (	oldText.length()>0&&(pointPos=oldText.lastIndexOf("."))>-1		)
								dlg.setFile("*"+oldText.substring(pointPos));
						dlg.setVisible(true);
						String name;
						if (	(name=dlg.getFile())==null		)
								return;
						logger.setDirectory(dlg.getDirectory());
						// loadLog puts the chosen name in the log field itself.
						loadLog(name);
					}
			else if (source==outputBrowseButton)
					{	//	Browse for output
						String oldText=outputField.getText();
						// natFiles is the bare extension passed to stripAndAppend, while the
						// dialog's filter gets the starred form from getFormatPattern(true).
						String natFiles=getFormatPattern(false);
						oldText=ConvertDialog.stripAndAppend(oldText,natFiles);
						FileDialogWrapper dlg=new FileDialogWrapper(	parent,
																		messages.getString("Outfile"),
																		getFormatPattern(true),
																		exceptionLogger.toString()	, FileDialogWrapper.SAVE);
						int pointPos;
						if (	oldText.length()>0&&(pointPos=oldText.lastIndexOf("."))>-1		)
								dlg.setFile("*"+oldText.substring(pointPos));
						dlg.setVisible(true);
						String name;
						if (	(name=dlg.getFile())==null		)
								return;
						//	Remember the chosen directory
						exceptionLogger.setDirectory(dlg.getDirectory());
						// The name returned by the dialog gets the format's extension applied
						// again before it is shown.
						name=ConvertDialog.stripAndAppend(name,natFiles);
						outputField.setText(name);
					}
		} //	end of actionPerformed()

public void itemStateChanged(ItemEvent ev) {
  Object source = ev.getSource();
  int pointPos;
  String name,oldName = outputField.getText();
  // With an empty destination nothing is renamed, and the method also returns before the list
  // scroll below.
  if (oldName.equals("")) return;
  String lowerName = oldName.toLowerCase();
  // The extension test ignores case but the base name keeps its own case. For example, Match.GAM
  // with Jellyfish selected becomes Match.mat, since length minus 4 cuts exactly the
  // four-character extension.
  if (lowerName.endsWith(".gam") || lowerName.endsWith(".mat")) {
    pointPos = oldName.length() - 4;
    name = oldName.substring(0,pointPos);
    if ((source==oldMoveBox) || (source==zenneNixBox))
      name += ".gam";
    else  if (source==jellyfishBox) 
      name += ".mat";
    outputField.setText(name);
  } 
  
  // If running on a platform that supports
  // antialiased fonts, ensure the selected item 
  // is visible in the match list.

  if (PlatformStyle.getSupportsAntialias()) {
    int selectedItem = matchList.getSelectedIndex();
    matchList.makeVisible(selectedItem);
  }  
}

}
