package zennenix;

import zennenix.equity.BearoffDatabase;
import zennenix.play.BestMovesBox;
import browser.launch.util.ExternalBrowser;
import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;
import fbut.text.PrintfFormat;
import fbut.util.FileDialogWrapper;
import fbut.util.FileDialogState;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * an Dialog to display and edit misc. Settings
 */
public class MiscSettingsDialog extends EscapeDialog
    implements ActionListener  {
	/** logging facility.*/
	private static Category log = Category.getInstance("MiscConfig");
	private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");
	private static FileDialogState browserDirectory= new FileDialogState("MiscConfBrowser");
	public static String rateOption20="20";
    public static String rateOption22="22";
    public static String rateOption24="24";
    public static String rateOption26="26";
    public static String rateOption28="28";
    public static String rateOption30="30";
    public static String rateOption32="32";
    public static int minGammonRate=20;
    public static int maxGammonRate=32;

	// the GUI controls of some settings
	private Choice clickOnBoardChoice;
	private Checkbox keepChatOpenBox;
	private Checkbox showLastMoveBox;
	private Checkbox legacyDbBox;
	private Checkbox extraCheckbox;
	private Checkbox clipboardBugBox;
	private Checkbox clipboardLineFeedBox;
	private Checkbox spareCheckbox;
	private Checkbox pickUpDiceBox;
	private Checkbox enableAudioBox;
	private Choice numBestMovesChoice;
	private Choice fontSizeChoice;
	private Choice menuFontSizeChoice;
	private Checkbox showQuestionBox;
	private TextField browserField;
	/** the parent for the dialog. Used for centering.*/
    private Frame parent;
	private Button okButton;
	private Button cancelButton;
	private Button browseButton;
	private boolean browserSupported=false;
	private Choice gammonRateChoice;

	/**
	 * notified when the dialog is finished; defaults to the parent
	 */
	private DialogListener dialogCaller;

	public MiscSettingsDialog(Frame parent) {
		super(parent, messages.getString("Miscellaneous_Settings"), true);
		this.parent=parent;
		browserSupported=isSupportedOperatingSystem();
		setLayout(new BorderLayout());
		Label dClick = new Label (messages.getString("Double_Click_on_Board"));

		Label numBestMoves = new Label(messages.getString("No_Moves_BestMovesBox"));
		Label gammonRateLabel = new Label (messages.getString("Probability_f_Gammon1"));
        
		Label fSize=new Label(messages.getString("FontSize"));
		Label menuFSize=new Label(messages.getString("MenuFontSize"));

		Label [] labels;
		if (PlatformStyle.getItalicEnabled()) {
    		labels = new Label [] {dClick, numBestMoves,fSize,
                menuFSize,gammonRateLabel};
        } else {
            labels = new Label [] {dClick, numBestMoves, gammonRateLabel};
        }

		Container center = new Panel();
		ConstraintLayout groupLayout = 
		    new ConstraintLayout(center);
		center.setLayout (groupLayout);

		// first row
		groupLayout.addConstraintPair(dClick,
		                  new LayoutConstraint(12, 12),
		                  new ComponentConstraints( 
		                      labels, '\n', 4));

		// click on Board Select
		clickOnBoardChoice = new Choice();
		clickOnBoardChoice.add(messages.getString("starts_a_Money_Game"));
		clickOnBoardChoice.add(messages.getString("starts_a_Match_Game"));
		clickOnBoardChoice.add(messages.getString("does_nothing"));
		int select = (Settings.getString("General","ClickOnBoard") == null) ? 0 :
		    PrintfFormat.toInt(Settings.getString("General","ClickOnBoard"));
		clickOnBoardChoice.select(select);
		groupLayout.addConstraint(clickOnBoardChoice,
		                  new LayoutConstraint(dClick,
		                      '\u0003', '\u0005', 5));

		groupLayout.addConstraint(numBestMoves,
		                  new LayoutConstraint(dClick,
		                      '\u0004', '\u0006', 6));

		numBestMovesChoice = new Choice();
		for (int i=3; i<=12; ++i) {
		    numBestMovesChoice.add(""+i);
		}
		numBestMovesChoice.select(""+
		    BestMovesBox.getNumBestMoves());
		groupLayout.addConstraintPair(numBestMovesChoice,
		                  new LayoutConstraint(
		                      clickOnBoardChoice,
		                      '\u0004', '\u0006'),
		                  new LayoutConstraint(
		                      numBestMoves, '\u0003', '\u0005'));

	        // probability of Gammon
		groupLayout.addConstraint(gammonRateLabel,
		                  new LayoutConstraint(
		                      numBestMoves,
		                      '\u0004', '\u0006', 6));

		gammonRateChoice = new Choice();
                gammonRateChoice.add(rateOption20);
                gammonRateChoice.add(rateOption22);
                gammonRateChoice.add(rateOption24);
                gammonRateChoice.add(rateOption26);
                gammonRateChoice.add(rateOption28);
                gammonRateChoice.add(rateOption30);
		gammonRateChoice.add(rateOption32);
		Integer rate=null;
			try {
        		    rate=Settings.getInteger ("General",
            		        "met_gammon_rate");
			}
			catch (NumberFormatException e) {
			    log.warn("value in MET_GAMMON_RATE not "+
			    "numeric:"+Settings.getString("General",
	        		        "met_gammon_rate"));
			}
                int ratevalue=24;
		if (rate != null) ratevalue=rate.intValue();
                if ((ratevalue >= minGammonRate) &&
		   (ratevalue <= maxGammonRate)) {
		   BearoffDatabase.setTable(5,(double)ratevalue/100);
		   gammonRateChoice.select(rate != null ?
                        rate.toString() : String.valueOf((int)(ratevalue+0.5)));
	        }
	        groupLayout.addConstraintPair(gammonRateChoice,
		                  new LayoutConstraint(
		                      clickOnBoardChoice,
		                      '\u0004', '\u0006'),
		                  new LayoutConstraint(
		                      gammonRateLabel, '\u0003', '\u0005'));

		fontSizeChoice = new Choice();
		menuFontSizeChoice = new Choice();
        if (PlatformStyle.getItalicEnabled()) {
		groupLayout.addConstraint(fSize,
		                  new LayoutConstraint(
		                      gammonRateLabel,
		                      '\u0004', '\u0006', 6));
		fontSizeChoice.add("8");
		fontSizeChoice.add("9");
		fontSizeChoice.add("10");
		fontSizeChoice.add("11");
		fontSizeChoice.add("12");
		fontSizeChoice.add("14");
		fontSizeChoice.add("16");
		fontSizeChoice.add("18");
		String fontSize = Settings.getString("General","fontSize");
		int defaultFontSize = PlatformStyle.getDefaultFontSize();
		if (fontSize==null || fontSize.length() == 0) {
		    fontSize = "" + defaultFontSize;
		}
		fontSizeChoice.select(fontSize);
		groupLayout.addConstraintPair(fontSizeChoice,
		                  new LayoutConstraint(
		                      numBestMovesChoice,
		                      '\u0004', '\u0006'),
		                  new LayoutConstraint(
		                      fSize, '\u0003', '\u0005'));
		groupLayout.addConstraint(menuFSize,
		                  new LayoutConstraint(
		                      fSize,
		                      '\u0004', '\u0006', 6));

		menuFontSizeChoice.add("8");
		menuFontSizeChoice.add("9");
		menuFontSizeChoice.add("10");
		menuFontSizeChoice.add("11");
		menuFontSizeChoice.add("12");
		menuFontSizeChoice.add("14");
		menuFontSizeChoice.add("16");
		menuFontSizeChoice.add("18");
		String menuFontSize = Settings.getString("General","menufontSize");
		int defaultMenuFontSize = PlatformStyle.getDefaultSmallFontSize();
		if (menuFontSize==null || menuFontSize.length() == 0) {
		    menuFontSize = "" + defaultMenuFontSize;
		}
		menuFontSizeChoice.select(menuFontSize);
		groupLayout.addConstraintPair(menuFontSizeChoice,
		                  new LayoutConstraint(
		                      numBestMovesChoice,
		                      '\u0004', '\u0006'),
		                  new LayoutConstraint(
		                      menuFSize, '\u0003', '\u0005'));
        }
		Label lastLabel = PlatformStyle.getItalicEnabled() ?
                    menuFSize : gammonRateLabel;

    enableAudioBox = new Checkbox(messages.getString("enableAudio"));
    enableAudioBox.setState(!Settings.getBoolean("audio","disable"));
		groupLayout.addConstraint(enableAudioBox,
		                  new LayoutConstraint(lastLabel,
		                      '\u0004', '\u0006', 6));
        
        // add the Keep Chat Open Checkbox
		keepChatOpenBox = new Checkbox(messages.getString("Keep_Chat_Window_open"));
		keepChatOpenBox.setState(Settings.getBoolean("General","KEEP_CHAT_OPEN"));
		groupLayout.addConstraint(keepChatOpenBox,
		                  new LayoutConstraint(
		                      enableAudioBox,
		                      '\u0004', '\u0006', 6));

		showLastMoveBox = new Checkbox(messages.getString("Show_Last_Move_in_Replay"));
		showLastMoveBox.setState(Settings.getBoolean("General","ShowLastMove"));
		groupLayout.addConstraint(showLastMoveBox,
		                  new LayoutConstraint(
		                      keepChatOpenBox,
		                      '\u0004', '\u0006', 6));

	        // let user disable the legacy match database
		legacyDbBox = new Checkbox(messages.getString("Enable_old_Match_DB"));
		legacyDbBox.setState(Settings.getBoolean("General","enableLegacyDB"));
		groupLayout.addConstraint(legacyDbBox,
		                  new LayoutConstraint(
		                      showLastMoveBox,
		                      '\u0004', '\u0006', 6));

		// workaround switch for a buggy system clipboard
		clipboardBugBox = new Checkbox(messages.getString("Clipboard_is_Buggy"));
		clipboardBugBox.setState(Settings.getBoolean("General","dClipBoardBug"));
		groupLayout.addConstraint(clipboardBugBox,
		                  new LayoutConstraint(
		                      legacyDbBox,
		                      '\u0004', '\u0006', 6));
		// workaround switch for a clipboard that adds extra line feeds
		clipboardLineFeedBox = new Checkbox(messages.getString("Clipboard_has_add_linesBug"));
		clipboardLineFeedBox.setState(Settings.getBoolean("General","dClipLFBoardBug"));
		groupLayout.addConstraint(clipboardLineFeedBox,
		                  new LayoutConstraint(
		                      clipboardBugBox,
		                      '\u0004', '\u0006', 6));

		pickUpDiceBox = new Checkbox(messages.getString("bmbPickUpDice"));
		pickUpDiceBox.setState(Settings.getBoolean("General","bmbPickUpDice"));
		groupLayout.addConstraint(pickUpDiceBox,
		                  new LayoutConstraint(
		                      clipboardLineFeedBox,
		                      '\u0004', '\u0006', 6));
		// let user disable question in Position solutions
		showQuestionBox=new Checkbox(messages.getString("Show_Question_in_pos_Sol"));
		showQuestionBox.setState(!Settings.getBoolean("General","showQuestionInPosition"));
		groupLayout.addConstraint(showQuestionBox,
		                  new LayoutConstraint(
		                      pickUpDiceBox,
		                      '\u0004', '\u0006', 6));


		if (!browserSupported) {
		    Panel flowPanel = new Panel();
		    flowPanel.setLayout (new FlowLayout());
		    flowPanel.add(new Label("Browser:"));

		    browserField = new TextField(45);
		    String b = Settings.getString("General","ExternalBrowser");
		    browserField.setText((b == null) ? "netscape" : b);
		    flowPanel.add(browserField);

		    browseButton = new Button("...");
		    flowPanel.add(browseButton);
		    
		    groupLayout.addConstraint(flowPanel,
		                      new LayoutConstraint(
		                          showQuestionBox,
		                          '\u0004', '\u0006', 6));
		    browseButton.addActionListener(this);
		}
		// ConstraintLayout is ready, now put the Group into the
		// center of the Layout
		add (center, BorderLayout.CENTER);


		Container southLayout = new Panel();
		southLayout.setLayout (new FlowLayout());

		// the buttons
		okButton= new Button(messages.getString("OK"));
		southLayout.add(okButton);

		cancelButton= new Button(messages.getString("Cancel2"));
		southLayout.add(cancelButton);

		// don't forget to add it...
		add(southLayout, BorderLayout.SOUTH);

		PlatformStyle.applyFonts(new Component [] { clickOnBoardChoice,
                keepChatOpenBox, showLastMoveBox, legacyDbBox,
		    clipboardBugBox, clipboardLineFeedBox, pickUpDiceBox,
                numBestMovesChoice, showQuestionBox, browserField,
		    okButton, cancelButton, browseButton, dClick, numBestMoves, fSize,
		    fontSizeChoice, menuFSize, menuFontSizeChoice,
		    gammonRateLabel, gammonRateChoice, enableAudioBox});
		pack();
		setSize(getPreferredSize());

		addWindowListener( new WindowCloseListener(this) );
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}
	
	public static boolean isSupportedOperatingSystem() {
	    String osName = System.getProperty("os.name").toLowerCase();

	    if (osName.startsWith("windows") && osName.indexOf("ce") == -1) {
		return true;
	    }

	    if (osName.startsWith("mac")
		|| osName.startsWith("linux")
		|| osName.startsWith("solaris")
		|| osName.startsWith("hp-ux")
		|| osName.startsWith("aix")
		|| osName.startsWith("freebsd")
		|| osName.startsWith("irix")
		|| osName.startsWith("digital"))
		{
		    return true;
		}

	    return false;
	}

	public void setVisible (boolean show) {
	    // the dialog is (usually) only called from the "parent"
	    // so we center it on it
	    if (show) AwtUtil.centerOn(this, parent);

	    // let the super class continue.
	    super.setVisible(show);
	}

	/**
	 * the browse button opens a file dialog, any other button
	 * closes the dialog (saving only for OK)
	 */
	public void actionPerformed(ActionEvent e) {
	    Object source = e.getSource();
	    if (source == browseButton) {
		FileDialogWrapper fd = 
		    new FileDialogWrapper(parent, 
		                                 messages.getString("Locate_Browser"),
		                                 "*.*",
		                                 browserDirectory.toString(), FileDialogWrapper.LOAD);
		fd.setVisible(true);
		String filename;
		if ((filename=fd.getFile()) == null) return;
		
		browserDirectory.setDirectory(fd.getDirectory());
		browserField.setText(filename);
		return;
	    } else {
	      dismiss (source == okButton);
	    }
	}
	
	public Insets getInsets () {
	    return new Insets(33, 14, 14, 14);
	}
	
	/**
	 * change the settings when OK or NOK
	 */
	protected void dismiss(boolean ok) {
		dispose();
        if (ok) {
            String browserAlias = null;
            if (!browserSupported) {
                browserAlias = browserField.getText().trim(); 
                ExternalBrowser.setCommand(browserAlias);
            }
            
            try {
    	//set the Settings and save them
          Settings.putString ( "General",
                    "ClickOnBoard", String.valueOf( clickOnBoardChoice.getSelectedIndex()) );
          Settings.putString("General","numBestMoves",numBestMovesChoice.getSelectedItem());
          Settings.putString("General","met_gammon_rate",gammonRateChoice.getSelectedItem());
          String rateValue=gammonRateChoice.getSelectedItem();
          BearoffDatabase.setTable(5,(double)Double.valueOf(rateValue).doubleValue()/100);
          if (PlatformStyle.getItalicEnabled()) {
              // change font
	  if (!fontSizeChoice.getSelectedItem().equals(Settings.getString("General","fontSize"))) {
		// we have to change the font
		log.info("change font"+fontSizeChoice.getSelectedItem());
		try {
		    int newFontSize = Integer.parseInt(fontSizeChoice.getSelectedItem());
		    PlatformStyle.setDefaultFontSize(newFontSize);
		    Settings.getIntegerOrDefault("General","fontSize",newFontSize);
		} catch (Exception ex) {
		    log.error("fontsize illegal?", ex);
		}
	   }
	  if (!menuFontSizeChoice.getSelectedItem().equals(Settings.getString("General","menufontSize"))) {
		// we have to change the font
		log.info("change menu font"+menuFontSizeChoice.getSelectedItem());
		try {
		    int newFontSize = Integer.parseInt(menuFontSizeChoice.getSelectedItem());
	            PlatformStyle.setDefaultSmallFontSize(newFontSize);
	            Settings.getIntegerOrDefault("General","menufontSize",newFontSize);
		} catch (Exception ex) {
		    log.error("menu fontsize illegal?", ex);
		}
	   }
          }
          Settings.putString("audio", "disable", String.valueOf(!enableAudioBox.getState()));  
          Settings.putString ( "General",
                    "KEEP_CHAT_OPEN", String.valueOf(keepChatOpenBox.getState()) );
          Settings.putString ( "General",
                    "ShowLastMove", String.valueOf(showLastMoveBox.getState()) );
          Settings.putString ( "General",
                    "enableLegacyDB", String.valueOf(legacyDbBox.getState()) );
          Settings.putString ( "General",
					"dClipBoardBug", String.valueOf(clipboardBugBox.getState()) );
		AwtUtil.setFakeClipboard(Settings.getBoolean("General", "dClipBoardBug"));
          Settings.putString ( "General",
					"dClipLFBoardBug", String.valueOf(clipboardLineFeedBox.getState()) );
          Settings.putString ( "General",
					"bmbPickUpDice", String.valueOf(pickUpDiceBox.getState()) );
        // flip the state, since the checkbox shows the question
    	// while the setting stores its inverse
          Settings.putString ( "General",
                  "showQuestionInPosition", String.valueOf(!showQuestionBox.getState()) );
		if (!browserSupported) {
		    Settings.putString ( "General",
		                                      "ExternalBrowser", browserAlias );
		}

		// do not forget to save the changes
		Settings.saveConfig();
	    } catch (NullPointerException npe) {
		log.error ("Can't save misc.settings ", npe);
	    }  catch (Exception we) {
		log.error ("Can't save misc.settings ", we);
	    }

	    try {
		if (dialogCaller == null) {
		    dialogCaller = (DialogListener) parent;
		}
		dialogCaller.dialogFinished (this);
	    } catch (Exception eDf) {
		log.error("MC:No DialogCaller as parent?", eDf);
	    }
    }
	}
}
