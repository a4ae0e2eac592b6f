/*
 * Modal AWT dialog that collects a JDBC driver class, URL, blob type name, user name and password
 * into a JdbcInfo. Four parallel static arrays indexed by the TYPE_ constants supply the type
 * names and the driver, URL and blob templates; picking a type copies its templates into the
 * fields. On construction the last accepted settings string is parsed and shown, otherwise ADABAS
 * defaults appear. OK (once driver, URL and blob are filled), Cancel and window closing all go
 * through dismiss, which saves on OK, disposes the window and tells the listener.
 */
package zennenix.jdbc;

import zennenix.Settings;

import fbut.ui.AwtUtil;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.d.FileUtils;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
* dialog for collecting JDBC parameters. Well known database types
* are predefined.
**/
public class JdbcParamDialog extends EscapeDialog
	implements ItemListener, ActionListener
{
	private static Category LOG = Category.getInstance("JDBCInfoBox");

	/**
	 * Resolved once at class load; ResourceBundle picks a locale-specific Res subclass when one
	 * matches and falls back to Res, and an absent key throws MissingResourceException.
	 */
	private static ResourceBundle BUNDLE = ResourceBundle.getBundle ("zennenix.jdbc.Res");

	private static ImageComponent logo;

	/**
	 * Each constant is an index into the four parallel arrays below, so entries must stay in this
	 * order.
	 */
	private static final int
		TYPE_ADABAS = 0, TYPE_MYSQL = 1, TYPE_ODBC = 2, TYPE_ORACLE = 3,
		TYPE_DB2 = 4, TYPE_INTERBASE = 5, TYPE_OTHER = 6, TYPE_INSTANT_DB = 7,
		NO_TYPE = -1;

	private static String[] TYPE_NAMES =
	{
		"ADABAS D",
		"mySQL",
		"ODBC",
		"Oracle",
		"IBM DB2",
		"InterBase",
		"other",
		"Instant DB"
	};

	/**
	 * populate also matches a stored driver against these entries to reselect the type in the
	 * choice.
	 */
	private static String[] DRIVER_CLASSES =
	{
		//ADABAS D:
		"de.sag.jdbc.adabasd.ADriver",
		//mysql
		"org.gjt.mm.mysql.Driver",
		//ODBC:
		"sun.jdbc.odbc.JdbcOdbcDriver",
		//oracle:
		"oracle.jdbc.driver.OracleDriver",
		//db2:
		"COM.ibm.db2.jdbc.app.DB2Driver",
		//interbase:
		"interbase.interclient.Driver",
		//other
		"",
		//instantdb:
		"jdbc.idbDriver"
	};

	/** just template URLS */
	private static String[] URL_TEMPLATES =
	{
		//ADABAS D:
		"jdbc:adabasd://HOST/DBNAME",
		//mysql:
		"jdbc:mysql://hostname:port/db",
		//ODBC:
		"jdbc:odbc:ODBCNAME",
		//oracle:
		"jdbc:oracle:[oci7|thin]:@<database>",
		//db2:
		"jdbc:db2:DBNAME",
		//interbase:
		"jdbc:interbase://hostname/local_database_path",
		"",
		"jdbc:idb:"
	};

	/** template blob type names for each database type */
	private static String[] BLOB_TYPES =
	{
		//ADABAS D:
		"LONG",
		//mysql:
		"MEDIUMBLOB",
		//ODBC:
		"BINARY",
		//oracle:
		"LONG RAW",
		//db2:
		"BLOB(80K)",
		//interbase:
		"BLOB",
		"",
		"BINARY"
	};

	Button okButton, cancelButton;
	Choice typeChoice;
	TextField urlField, driverField, blobField, userField, passwordField;
	Frame parent;
	/**
	 * True only after OK; collectInfo returns null while it is false, so Cancel or closing yields
	 * no info.
	 */
	boolean state;
	JdbcInfo info;
	DialogListener listener;

	/**
	 * Runs once on first use of the class, so every dialog shares one logo image found via
	 * FileUtils.findFile under the class path property.
	 */
	static
	{
		File logofile = FileUtils.findFile
							(System.getProperty("java.class.path"),
							 "system" + File.separator + "DataExtract.gif");
		logo = new ImageComponent(AwtUtil.loadImage(logofile));
	}

	public JdbcParamDialog( Frame parent )
	{
		super(parent, BUNDLE.getString("JDBC_PARAM"), true);

		this.parent = parent;
		state = false;

		// Created up front so the saved-settings branch below can parse into it.
		this.info = new JdbcInfo();

		//layout
		setLayout(new BorderLayout(2, 2));

		//buttons
		Container buttons = new Panel();
		add( buttons, BorderLayout.SOUTH );

		okButton = new Button( BUNDLE.getString("OK") );
		buttons.add( okButton );

		cancelButton = new Button( BUNDLE.getString("Cancel") );
		buttons.add( cancelButton );

		//logo and title
		Container top = new Panel();
		add( top
			 , BorderLayout.NORTH );
		top.add( logo );

		Component title = new Label( BUNDLE.getString("Match_DB_by_JDBC") );
		title.setFont( new Font( "Dialog", Font.BOLD, 14 ) );
		top.add( title );

		//layout
		GridBagLayout gridBag = new GridBagLayout ();
		GridBagConstraints cons = new GridBagConstraints ();

		//center
		Container center = new Panel();
		center.setLayout(gridBag);
		cons.weighty = 1.0;
		cons.anchor = GridBagConstraints.WEST;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.insets = new Insets(2, 3, 2, 3);
		add( center, BorderLayout.CENTER );

		//labels and fields

		//type choice
		Label typeLabel = new Label( BUNDLE.getString("JDBC_Type") );
		// One constraints object is reused for every cell and only the members set before each add
		// differ, since the layout copies the constraints when a component is added; labels sit in
		// column 0 with width 1, fields at column 1 spanning 3.
		cons.weightx = 0.5;
		cons.gridx = 0;
		cons.gridy = 0;
		gridBag.setConstraints( typeLabel, cons );
		center.add( typeLabel );

		typeChoice = new Choice();

		// Adds indices 0 to 6, so the choice index equals the type constant; Instant DB at index 7
		// is not offered.
		for ( int i = 0; i <= TYPE_OTHER; i++ )
			typeChoice.addItem( TYPE_NAMES[ i ] );

		cons.weightx = 1;
		cons.gridx = 1;
		cons.gridwidth = 3;
		gridBag.setConstraints( typeChoice, cons );
		center.add( typeChoice );

		//driver name
		Label driverLabel = new Label( BUNDLE.getString("Drivername") );
		cons.gridx = 0;
		cons.gridy = 1;
		cons.gridwidth = 1;
		center.add( driverLabel, cons );

		driverField = new TextField( 30 );
		cons.gridx = 1;
		cons.gridwidth = 3;
		center.add( driverField, cons );

		//url
		Label urlLabel = new Label( "JDBC-URL:" );
		cons.gridx = 0;
		cons.gridy = 2;
		cons.gridwidth = 1;
		center.add( urlLabel, cons );

		urlField = new TextField();
		cons.gridx = 1;
		cons.gridwidth = 3;
		center.add( urlField, cons );

		//username
		Label userLabel = new Label( BUNDLE.getString("Username") );
		cons.gridx = 0;
		cons.gridy = 3;
		cons.gridwidth = 1;
		center.add( userLabel, cons );

		userField = new TextField();
		cons.gridx = 1;
		cons.gridwidth = 3;
		center.add( userField, cons );

		//password
		Label pwdLabel = new Label( BUNDLE.getString("Password") );
		cons.gridx = 0;
		cons.gridy = 4;
		cons.gridwidth = 1;
		center.add( pwdLabel, cons );

		passwordField = new TextField();
		passwordField.setEchoChar('*');
		cons.gridx = 1;
		cons.gridwidth = 3;
		center.add( passwordField, cons );

		//blob field
		Label blobLabel = new Label( BUNDLE.getString("Blobname") );
		cons.gridx = 0;
		cons.gridy = 5;
		cons.gridwidth = 1;
		center.add( blobLabel, cons );

		blobField = new TextField();
		cons.gridx = 1;
		cons.gridwidth = 3;
		center.add( blobField, cons );

		//finishing it up:
		PlatformStyle.applyFonts
			( new Component[] { okButton, cancelButton,
								typeChoice,
								urlField, driverField, blobField, userField, passwordField,
								typeLabel, driverLabel, urlLabel, userLabel, pwdLabel, blobLabel } );
		pack();

		addWindowListener( new JdbcParamDialogWindowListener(this) );
		typeChoice.addItemListener(this);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		//read from settings if possible
		String settings = Settings.getString( "JDBC", "last" );

		// A saved string fills every field and reselects the type; without one, the ADABAS
		// templates fill driver, URL and blob, matching the choice's initial selection of index 0.
		if ( settings != null )
		{
			info.parse( settings );
			populate( info );
		}
		else
			//just provide some defaults
			applyType( TYPE_ADABAS );
	}

	public JdbcParamDialog( Frame parent, boolean modal )
	{
		this( parent );
		setModal( modal );
	}

	/**
	 * Writes the current field texts into the existing info object and returns that same object,
	 * or returns null when the dialog was not confirmed.
	 */
	public JdbcInfo collectInfo()
	{
		if (state)
		{
			if (info == null)
				info = new JdbcInfo();

			info.driver = driverField.getText();
			info.url = urlField.getText();
			info.blobName = blobField.getText();
			info.username = userField.getText();
			info.password = passwordField.getText();

			return info;
		}
		else
			return null;
	}

	public void setVisible( boolean show )
	{
		if ( show )
			AwtUtil.centerWindow( this, parent );

		super.setVisible( show );
	}

	private void applyType( int which )
	{
		driverField.setText( DRIVER_CLASSES[ which ] );

		urlField.setText( URL_TEMPLATES[ which ] );

		blobField.setText( BLOB_TYPES[ which ] );
	}


	public void setListener( DialogListener listener )
	{
		this.listener = listener;
	}

	/**
	 * Type matching checks only indices 0 to 5; for example sun.jdbc.odbc.JdbcOdbcDriver selects
	 * ODBC, while an unknown driver or the Instant DB one selects Other.
	 */
	private void populate( JdbcInfo info )
	{
		driverField.setText( info.driver );
		urlField.setText( info.url );
		blobField.setText( info.blobName );
		userField.setText( info.username );
		passwordField.setText( info.password );

		//type
		int which = TYPE_OTHER;

		for ( int i = 0; i < TYPE_OTHER; i++ )
		{
			if ( info.driver.equals( DRIVER_CLASSES[ i ] ) )
			{
				which = i;
				break;
			}
		}
		typeChoice.select( which );
	}

	/**
	 * Replaces driver, URL and blob with the chosen type's templates, discarding any edits the
	 * user made to them.
	 */
	public void itemStateChanged( ItemEvent ev )
	{
		if ( ev.getSource() == typeChoice )
			applyType( typeChoice.getSelectedIndex() );
	}

	/**
	 * OK is refused with a message while driver, URL or blob is blank after trimming, and the
	 * dialog stays open; user name and password may be empty.
	 */
	public void actionPerformed( ActionEvent ev )
	{
		Object src = ev.getSource();

		if ( src == okButton )
		{
			if ( driverField.getText().trim().length() == 0 ||
				 urlField.getText().trim().length() == 0 ||
				 blobField.getText().trim().length() == 0 )
			{
				new MessageDialog
					( parent, 3, BUNDLE.getString("Please_enter_Drive_etc") );
			}
			else
				dismiss( true );
		}
		else if ( src == cancelButton )
			dismiss( false );
	}

	/**
	 * Uses the listener from setListener, otherwise casts the parent frame to DialogListener and
	 * keeps it; a failed cast or an exception from the callback is only logged.
	 */
	protected void notifyFinished()
	{
		try
		{
			if ( listener == null )
				listener = (DialogListener)parent;

			listener.dialogFinished( this );
		}
		catch ( Exception ex )
		{
			LOG.error( "Call Parent:", ex );
		}
	}

	/**
	 * state must be set before collectInfo so that it fills info on OK. The saved string is
	 * info.toString(), all five fields joined by '#', password included. The listener is told
	 * after dispose and can still read the result through collectInfo.
	 */
	protected void dismiss( boolean newState )
	{
		state = newState;

		collectInfo();

		if ( state )
			Settings.setString( "JDBC", "last", info.toString() );

		dispose();

		notifyFinished();
	}
}
