/*
 * Keeps one process-wide current game database and swaps it among store types chosen by file
 * suffix or by a JDBC description. chooseDatabase either opens a custom JDBC source directly or
 * shows a file dialog. It then passes the choice to openDatabase, which resets the previous store,
 * installs the new one and syncs the registered menu items, and it reports the outcome on the
 * board controller's comment line. importPositions reads a list of match file paths, parses each
 * one and writes the matches into whatever store is current, returning a text report.
 */
package zennenix;

import fbut.d.FileUtils;
import fbut.util.FileDialogState;
import fbut.util.FileDialogWrapper;

import java.awt.Frame;
import java.awt.MenuItem;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.ResourceBundle;

import zennenix.gboard.BoardController;
import zennenix.jdbc.JdbcInfo;
import org.log4j.Category;

public class DatabaseManager
{
	////////////////////////////////////////////////////////////////////////////////
	//  Class Fields
	////////////////////////////////////////////////////////////////////////////////

	public static final JdbcInfo defaultSource = new JdbcInfo();
	/**
	 * chooseDatabase compares sources with these two instances by identity: passing either one, or
	 * null, asks for a file dialog instead of a direct JDBC open.
	 */
	public static final JdbcInfo alternateSource = new JdbcInfo();

	private static Category log = Category.getInstance("BGBaseManager");

	/**
	 * Null until openDatabase succeeds and again after closeDatabase; importPositions writes into
	 * whatever store is held here.
	 */
	private static BoardState currentDatabase;
	private static FileDialogState fileDialogDir = new FileDialogState(
			"BGBaseManager");
	/**
	 * Null until setMenuItems is called; after that, openDatabase enables each item only when the
	 * newly opened store reports itself modified.
	 */
	private static MenuItem[] menuItems;

	private static ResourceBundle bundle = ResourceBundle
			.getBundle("BgbmainBundle");

	////////////////////////////////////////////////////////////////////////////////
	//  Class Methods
	////////////////////////////////////////////////////////////////////////////////
	private static void setCurrentDatabase(final BoardState database)
	{
		DatabaseManager.currentDatabase = database;
	}

	/**
	 * Forgets the current database.
	 */
	public static void closeDatabase()
	{
		// Only drops the reference; unlike openDatabase, it does not call reset on the store.
		currentDatabase = null;
	}

	/**
	 * Returns the current database.
	 */
	public static BoardState getCurrentDatabase()
	{
		return (currentDatabase);
	}

	/**
	 * Opens a database source for this application.
	 */
	public static BoardState openDatabase(final String name,
			final JdbcInfo info) throws IOException
	{
		BaseDataStore data;

		// The old store is reset before the name is examined, so an unrecognised suffix throws
		// after the previous database has been reset, while it remains the current one.
		if (currentDatabase != null) {
			currentDatabase.reset();
		}

		// A null name lets the JDBC description alone pick the source; otherwise the suffix match
		// is case sensitive, so "Games.BDB" falls through to the IOException.
		if (name == null) {
			data = new zennenix.jdbc.GameDatabase(info);
		} else {
			if (name.endsWith(".prp")) {
				data = new zennenix.jdbc.GameDatabase(name);
			} else if (name.endsWith(".bgdb")) {
				data = new zennenix.sop.BgdbDatabase(name);
			} else if (name.endsWith(".bdb")) {
				data = new zennenix.store.GameDatabase(name);
			} else
				throw new IOException(bundle.getString("DT_29") + name); //$NON-NLS-1$
		}

		DatabaseManager.setCurrentDatabase(data);
		if (menuItems != null) {
			for (int i = 0; i < menuItems.length; i++)
				menuItems[i].enable(data.isModified());
		}
		return (data);
	}

	/**
	 * Opens the standard match database.
	 */
	public static BoardState openStandardDatabase() throws IOException
	{
		// The ".bgdb" suffix routes this fixed path, matchDB, the platform separator, then
		// Standard.bgdb, to the BgdbDatabase branch of openDatabase.
		return DatabaseManager.openDatabase("matchDB" //$NON-NLS-1$
				+ FileUtils.getFileSeparator() + "Standard.bgdb", //$NON-NLS-1$
				null);
	}

	public static BoardState chooseDatabase(final Frame parent,
			final JdbcInfo src, final boolean save)
	{
		BoardState db;

		try {
			// A source that is neither null nor one of the two shared instances is opened with no
			// dialog and without touching the remembered directory.
			if (src != null
					&& src != DatabaseManager.defaultSource
					&& src != DatabaseManager.alternateSource) {
				db = DatabaseManager.openDatabase(null, src);
			} else {
				// save picks both the title key and the dialog mode; a null src filters for
				// "*.bdb" files, while the default or alternate source filters for "*.bgdb".
				final String title = bundle.getString(save ? "DT_15" : "DT_14"); //$NON-NLS-1$ //$NON-NLS-2$

				FileDialogWrapper dialog = null;
				if (src == null) {
					if (save) {
						dialog = new FileDialogWrapper(parent, title,
								"*.bdb", //$NON-NLS-1$
								fileDialogDir.toString(), FileDialogWrapper.SAVE);
					} else {
						dialog = new FileDialogWrapper(parent, title,
								"*.bdb", //$NON-NLS-1$
								fileDialogDir.toString(), FileDialogWrapper.LOAD);
					}
				} else if (save) {
					dialog = new FileDialogWrapper(parent, title,
							"*.bgdb", //$NON-NLS-1$
							fileDialogDir.toString(), FileDialogWrapper.SAVE);
				} else {
					dialog = new FileDialogWrapper(parent, title,
							"*.bgdb", //$NON-NLS-1$
							fileDialogDir.toString(), FileDialogWrapper.LOAD);
				}
				final FileDialogWrapper ffd = dialog;
				ffd.setVisible(true);
				final String name = ffd.getFile();

				// A cancelled dialog returns null before the remembered directory changes and
				// without any board comment.
				if (name == null)
					return null;

				fileDialogDir.setDirectory(ffd.getDirectory());
				db = DatabaseManager.openDatabase(name, null);
			}
			BoardController.getInstance().setComment(
					new MessageFormat(bundle.getString("DT_30")) //$NON-NLS-1$
							.format(new Object[] { db.getDescription() }));
			return db;
		} catch (final IOException ioe) {
			// Every open failure, including an unknown suffix, ends here: the board shows the
			// failure text, the exception is logged and null is returned.
			BoardController.getInstance().setComment(
					bundle.getString("DT_31")); //$NON-NLS-1$
			log.error("Fatal error: can't load Database ", ioe); //$NON-NLS-1$
		}
		return null;
	}

	public static void setMenuItems(final MenuItem[] menu)
	{
		DatabaseManager.menuItems = menu;
	}

	public static String importPositions(final String file)
	{
		final StringBuffer log = new StringBuffer(1024);
		log.append(bundle.getString("DT_32")); //$NON-NLS-1$
		log.append(file);
		log.append(FileUtils.getLineSeparator());

		try {
			int cnt = 0;
			final Date start = new Date();
			final BoardState db = DatabaseManager.currentDatabase;
			// Without an open database only the DT_33 message is returned, and the header already
			// built is discarded.
			if (db == null) {
				return bundle.getString("DT_33"); //$NON-NLS-1$
			}
			final DataInputStream dis = new DataInputStream(
					new BufferedInputStream(new FileInputStream(file)));
			try {

			String name;
			while ((name = dis.readLine()) != null) {
				name = name.trim();

				// The extension test uses the lower-cased name, so ".MAT" and ".mat" both reach
				// MatchParser2, but each parser receives the trimmed name in its original case;
				// blank lines match nothing and get the DT_35 note.
				final String lcName = name.toLowerCase();
				final Match match = new Match();
				final MatchNameParser parser;
				if (lcName.endsWith(".mat")) {
					parser = new MatchParser2(name, match);
				} else if (lcName.endsWith(".cbg")) {
					parser = new GameParser(name, match);
				} else if (lcName.endsWith(".gam")
						|| lcName.endsWith(".txt")
						|| lcName.endsWith(".pbm")
						|| lcName.endsWith(".pbem")) {
					parser = new FibsParser(name, match);
				} else if (lcName.endsWith(".sgg")) {
					parser = new MatchFileParser(name, match);
				} else
					parser = null;

				log.append(name);
				if (parser == null) {
					log.append(bundle.getString("DT_35")); //$NON-NLS-1$
					log.append(FileUtils.getLineSeparator());
				} else if (parser.isValid()) {
					log.append(bundle.getString("DT_34")); //$NON-NLS-1$
					log.append(FileUtils.getLineSeparator());
					db.writeMatch(match);
					// The old count is compared, so clearAll runs after the 1st, 21st, 41st
					// written match; skipped and invalid files are not counted.
					if (cnt++ % 20 == 0) { // every 20 games clean up
						db.clearAll();
					}
				} else {
					log.append(bundle.getString("DT_23")); //$NON-NLS-1$
					log.append(FileUtils.getLineSeparator());
				}
			}
			} finally {
				dis.close();
			}
			// If reading fails mid-file, the finally closes the stream and control jumps to the
			// catch, skipping the timing line and the final clearAll.
			final Date end = new Date();

			// Elapsed time is reported in seconds, for example 2500 ms gives 2.5.
			log.append(new MessageFormat(bundle.getString("DT_36")) //$NON-NLS-1$
					.format(new Object[] { new Double(
							(end.getTime() - start.getTime()) / 1000.0) }));
			log.append(FileUtils.getLineSeparator());
			db.clearAll();
		} catch (final IOException e) {
			log.append(bundle.getString("DT_37") + e); //$NON-NLS-1$
			log.append(FileUtils.getLineSeparator());
		}
		return log.toString();
	}

}
