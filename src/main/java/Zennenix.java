/*
 * Runs the main window of a backgammon program: the constructor reads the settings and the theme,
 * builds the menu bar, lays out the board canvas above two info boxes and shows the frame. Every
 * menu command ends in actionPerformed, which offers it in turn to playCommand, databaseCommand,
 * positionCommand and helpCommand, each returning true once it has handled the key, and handles
 * the rest itself. Commands that open a chooser or an editor leave their key in chooserCommand or
 * positionCommand; when that dialog closes, dialogFinished reads its result and passes it to
 * databaseChosen, positionChosen or positionEdited, which act on the stored key. The game in play
 * is held in the game field, set by startGame and cleared when the GameContext reports back
 * through actionPerformed, while the players' state events enable and disable the move items.
 */
import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import org.log4j.PropertyConfigurator;

import fbut.ui.AwtUtil;
import fbut.ui.DialogListener;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import zennenix.BoardPanel;
import zennenix.GameStatus;
import zennenix.Match;
import zennenix.Move;
import zennenix.Position;
import zennenix.PositionSource;
import zennenix.play.Agent;
import zennenix.play.BestMovesBox;
import zennenix.play.ConfigDialog;
import zennenix.play.EvalDialog;
import zennenix.play.GameContext;
import zennenix.play.GameInfo;
import zennenix.play.GameStateEvent;
import zennenix.play.GameStateListener;
import zennenix.play.HumanPlayer;
import zennenix.play.NewMatchDialog;
import zennenix.play.PerformanceDialog;
import zennenix.play.SeedDialog;
import zennenix.jf.PosFileCodec;
import zennenix.DatabaseManager;
import zennenix.LinksMenu;
import zennenix.QuitDialog;
import zennenix.Settings;
import zennenix.gboard.BoardController;
import zennenix.gboard.ColorSet;
import zennenix.gboard.ColorSetDialog;
import zennenix.gboard.ColorSetDialog2;
import zennenix.gboard.CustomizeDialog;
import zennenix.gboard.GraphBoardFactory;
import zennenix.gboard.SelectThemeDialog;
import zennenix.gboard.Theme;
import zennenix.gboard.ThemeInfo;
import fbut.ui.InputDialog;
import fbut.util.FileDialogWrapper;
import zennenix.hecke.GuardedCheckbox;
import zennenix.hecke.MessageDialogTask;
import zennenix.hecke.UpgradeDialog;
import zennenix.hecke.VisualMenuItem;
import zennenix.hecke.Watchdog;

/**
 * The program's start and main window: the board, its two info boxes and the menus.
 * Every menu item goes through the protection; when access is granted, its key comes to
 * actionPerformed as the action command.
 */
public class Zennenix extends Frame
        implements ActionListener, ItemListener, DialogListener, GameStateListener, PositionSource,
        zennenix.MoveListener, zennenix.play.rollout.Finishable {
    /**
     * Settings section for window and theme state; BOUNDS under it holds the window rectangle that
     * dialogFinished stores on quit and the constructor reads back.
     */
    static final String STATUS = Settings.STATUS;
    static final String BOUNDS = "Bounds";

    /**
     * Loaded once in the constructor, after the default locale is set; labels and dialog texts all
     * come from it, and nothing in this class loads it again.
     */
    ResourceBundle bundle;
    /**
     * The board's drawing surface, placed in the centre of the frame; checkSize resizes it to a
     * theme's board.
     */
    BoardCanvas canvas;
    /** the items whose enabled state follows the current database */
    Vector databaseItems = new Vector();
    /** The database item that opened the match chooser. */
    String chooserCommand = "";
    /** The items of the position menu and of its edit submenu. */
    static final String[] POSITION_ITEMS = { BgbmainBundle.MI_selectPosDB, BgbmainBundle.MI_newPosDB,
            BgbmainBundle.MI_save, BgbmainBundle.MI_saveAs, BgbmainBundle.MI_showPos, BgbmainBundle.MI_showIntro,
            BgbmainBundle.MI_showComment, BgbmainBundle.MI_exportPos };
    /**
     * Read by createMenus to build the edit submenu, and by positionCommand to claim these keys
     * when no position database is open.
     */
    static final String[] POSITION_EDIT_ITEMS = { BgbmainBundle.MI_insertPos, BgbmainBundle.MI_insertAtPos,
            BgbmainBundle.MI_editPos, BgbmainBundle.MI_deletePos, BgbmainBundle.MI_importPos, BgbmainBundle.MI_importAtPos };
    /** The match-database items that work on the current database. */
    static final String[] CURRENT_DATABASE_ITEMS = { BgbmainBundle.MI_importMatch, BgbmainBundle.MI_importMatchGG,
            BgbmainBundle.MI_importMatchSGG, BgbmainBundle.MI_importMatchMat, BgbmainBundle.MI_replayDB_No,
            BgbmainBundle.MI_exportMatchF, BgbmainBundle.MI_deleteMatchF, BgbmainBundle.MI_replayDB_Name,
            BgbmainBundle.MI_exportMatchN, BgbmainBundle.MI_deleteMatchN, BgbmainBundle.MI_DBStatOpening,
            BgbmainBundle.MI_DBStatMatchlen, BgbmainBundle.MI_DBStatNumMoves, BgbmainBundle.MI_DBInfo };
    /** The position item that opened a chooser or an editor, and the position it chose. */
    String positionCommand = "";
    /**
     * Set by positionChosen and read later by positionEdited, when the edit dialog closes, as the
     * place to insert at or to replace.
     */
    int positionIndex;
    /** the players, cube and match options of the next game */
    GameInfo gameInfo;
    /** the game in play, null between games */
    GameContext game;
    /** the move items that the players enable, by their GameStateEvent type */
    MenuItem undoItem, undoMoveItem, doubleItem, reRollItem, evalItem, bestMoveItem;
    /** the board as text, shown by the replay window */
    BoardPanel boardText = new BoardPanel();
    /** the file an interrupted match is kept in */
    static final String FROZEN_MATCH = "system" + File.separator + "frozen.gam";

    /**
     * Shows a notice on Java 1.0 or 1.1 runtimes, checking the version prefix only after the
     * window exists.
     */
    public static void main(String[] args) {
        // Reading the version loads the protection's watchdog.
        String version = System.getProperty(Watchdog.javaVersionKey());
        // The frame is built before the check, so the notice has an owner window and can take its
        // text from the frame's bundle.
        Zennenix frame = new Zennenix();
        if (version.startsWith("1.0") || version.startsWith("1.1"))
            new MessageDialog(frame, MessageDialog.ERROR, frame.bundle.getString(BgbmainBundle.oldJavaNotice));
    }

    public Zennenix() {
        // The title bar always reads "Zennenix", whatever the language chosen.
        super("Zennenix");
        // Logging is configured only when a logging.property file sits in the working directory;
        // without it log4j keeps its defaults.
        if (new File("logging.property").exists())
            PropertyConfigurator.configure("logging.property");
        // The default locale is set before getBundle, so the bundle loaded next is the one for the
        // language saved in the settings.
        Locale.setDefault(Settings.getLocale());
        bundle = ResourceBundle.getBundle(Settings.BUNDLE_NAME);
        // Runs before any menu or dialog is built, so the font sizes, clipboard mode, browser
        // command and speed settings are in place when createMenus reads them.
        applySettings();
        // gameInfo must be loaded before createMenus, because the game option check items take
        // their starting states from it.
        gameInfo = new GameInfo();
        gameInfo.loadSettings();
        // Hands this frame to the tutor configuration as its best-move list; the MoveListener
        // methods near the end open the analysis boxes for the tutor's questions.
        zennenix.play.tutor.TutorConfig.getInstance().setBestMoveList(this);
        // A missing or empty theme name leaves GraphBoardFactory without a theme, and the board
        // then takes the plain sizes set below.
        String themeName = Settings.getString(STATUS, Settings.THEME);
        if (themeName != null && themeName.length() > 0) {
            try {
                // A theme that fails to load is only reported on standard error; start-up goes on
                // without a theme.
                GraphBoardFactory.setTheme(Theme.load(themeName));
            } catch (Exception e) {
                System.err.println("theme " + themeName + ": " + e);
            }
        }
        // Built after applySettings and gameInfo.loadSettings, since item states and the
        // quick-speed check read from both.
        setMenuBar(createMenus());

        canvas = new BoardCanvas(this);
        // Starting size of the canvas; with a theme, checkSize later sets it to the theme's board
        // size instead.
        canvas.setSize(500, 400);
        // The board controller is a shared instance; its two info boxes go above and below each
        // other in one panel under the board.
        BoardController board = BoardController.getInstance();
        setLayout(new BorderLayout());
        add(canvas, BorderLayout.CENTER);
        Panel info = new Panel(new BorderLayout());
        info.add(board.getInfoBox(1), BorderLayout.NORTH);
        info.add(board.getInfoBox(2), BorderLayout.SOUTH);
        // The info panel takes the SOUTH slot of the frame's BorderLayout, the canvas the CENTER
        // slot.
        add(info, BorderLayout.SOUTH);
        // The board draws into images made by the canvas, which needs its peer for that.
        addNotify();
        // Only after addNotify has created the peers may the controller get the canvas as its
        // component.
        board.setComponent(canvas);
        // Mirroring, left-right reversal and the cube numbers start from the same GENERAL keys
        // that the check items write in actionPerformed.
        BoardController.setMirrored(Settings.getBoolean(Settings.SECTION_GENERAL, Settings.UPSIDE_DOWN));
        BoardController.setReversed(Settings.getBoolean(Settings.SECTION_GENERAL, Settings.LEFT_RIGHT));
        board.setCubeVisible(Settings.getBoolean(Settings.SECTION_GENERAL, Settings.SHOW_NUMBER));

        // A saved rectangle wins; without one, a theme's board gives the size through pack, and
        // with neither the window is 620 by 560.
        Rectangle bounds = Settings.getRectangle(STATUS, BOUNDS);
        if (bounds != null)
            setBounds(bounds);
        else if (getBoardView() != null)
            pack();
        else
            setSize(620, 560);
        // Only a window that had no saved rectangle is widened for its menus; a saved one is kept
        // exactly as the user left it.
        if (bounds == null)
            showAllMenus();
        // Closing the window is the same as the exit command, so it goes through the quit dialog
        // and dialogFinished, where the bounds are stored.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                command(BgbmainBundle.MI_exit);
            }
        });
        setVisible(true);
        // FIRST_START reads false until it has been stored once, so the free version notice is
        // shown on the first start with a given settings file only.
        if (!Settings.getBoolean(Settings.SECTION_GENERAL, Settings.FIRST_START)) {
            Settings.setString(Settings.SECTION_GENERAL, Settings.FIRST_START, "true");
            // The trailing false is passed to every non-blocking notice in this class, so start-up
            // goes on while it is shown.
            new MessageDialog(this, MessageDialog.MESSAGE_TYPE, bundle.getString(BgbmainBundle.freeVersionNotice), false);
        }
    }

    /** Widens the window to show every menu of its bar, which AWT doesn't wrap: each its label and margins. */
    private void showAllMenus() {
        // Sums each menu label's pixel width plus 24 for its margins. Example: eight labels of 40
        // pixels give 8 × (40 + 24) = 512; a 450 pixel window becomes 512 wide, a 620 pixel one is
        // left as it is.
        MenuBar bar = getMenuBar();
        java.awt.FontMetrics metrics = getFontMetrics(bar.getFont());
        int width = 0;
        for (int i = 0; i < bar.getMenuCount(); i++)
            width += metrics.stringWidth(bar.getMenu(i).getLabel()) + 24;
        // Only widens, never narrows, and keeps the height.
        if (getWidth() < width)
            setSize(width, getHeight());
    }

    /** Fonts, board speed and clipboard from the settings. */
    private void applySettings() {
        // A null size means the setting is absent, and the platform default is kept; the same
        // holds for the menu font size.
        Integer size = Settings.getInteger(Settings.SECTION_GENERAL, Settings.FONT_SIZE);
        if (size != null)
            PlatformStyle.setDefaultFontSize(size.intValue());
        size = Settings.getInteger(Settings.SECTION_GENERAL, Settings.MENU_FONT_SIZE);
        if (size != null)
            PlatformStyle.setDefaultSmallFontSize(size.intValue());
        // Chooses between the system clipboard and the workaround in AwtUtil, from a boolean
        // setting.
        AwtUtil.setFakeClipboard(Settings.getBoolean(Settings.SECTION_GENERAL, Settings.CLIPBOARD_BUG));
        // The command used to open web links and documents in an outside browser.
        browser.launch.util.ExternalBrowser.setCommand(Settings.getString(Settings.SECTION_GENERAL, Settings.EXTERNAL_BROWSER));
        // Loads the speed settings, which createMenus reads through CustomizeDialog.isQuick, so
        // this has to run first.
        CustomizeDialog.initialize();
    }

    /**
     * Adds a command item whose action command is its bundle key. Each item gets its own
     * UpgradeDialog as the message it shows when access is refused; once granted, the key reaches
     * actionPerformed with the item as source.
     */
    private MenuItem item(Menu menu, String key) {
        VisualMenuItem item = new VisualMenuItem(bundle, key);
        item.setVisualMessage(new UpgradeDialog(this, bundle.getString(BgbmainBundle.DT_VM1)));
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Same as item, but for check items: the starting state comes from the caller, and a change
     * arrives through itemStateChanged rather than as an action.
     */
    private GuardedCheckbox check(Menu menu, String key, boolean state) {
        GuardedCheckbox item = new GuardedCheckbox(bundle, key, state);
        item.setVisualMessage(new UpgradeDialog(this, bundle.getString(BgbmainBundle.DT_VM1)));
        item.addItemListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Builds the eight menus of the bar in order and keeps the move items in fields for
     * gameStateChanged; the import and delete items of the database menu are collected in
     * databaseItems.
     */
    private MenuBar createMenus() {
        MenuBar bar = new MenuBar();
        Menu file = new Menu(bundle.getString(BgbmainBundle.M_fileMenu));
        // Exit is the first entry of the File menu; the items added after bar.add still go into
        // the same menu.
        item(file, BgbmainBundle.MI_exit);
        bar.add(file);

        item(file, BgbmainBundle.MI_open);
        item(file, BgbmainBundle.MI_savePos);
        Menu replay = new Menu(bundle.getString(BgbmainBundle.replayMenu));
        item(replay, BgbmainBundle.MI_replay);
        item(replay, BgbmainBundle.MI_replayMat);
        item(replay, BgbmainBundle.MI_replayGG);
        item(replay, BgbmainBundle.MI_replaySGG);
        item(replay, BgbmainBundle.MI_replayMF);
        file.add(replay);
        item(file, BgbmainBundle.MI_converter);
        item(file, BgbmainBundle.MI_converterBulkM);
        item(file, BgbmainBundle.MI_converterBulkO);
        Menu logs = new Menu(bundle.getString(BgbmainBundle.readFibsLog));
        item(logs, BgbmainBundle.fibsWLog);
        item(logs, BgbmainBundle.MI_mFibsLog);
        item(logs, BgbmainBundle.javaFibsLog);
        file.add(logs);

        Menu edit = new Menu(bundle.getString(BgbmainBundle.M_editMenu));
        // Undo in the Edit menu is switched together with undo move in the Game menu by the
        // UNDO_POSSIBLE events.
        undoItem = item(edit, BgbmainBundle.MI_undo);
        item(edit, BgbmainBundle.MI_copy);
        item(edit, BgbmainBundle.MI_redraw);
        bar.add(edit);

        Menu play = new Menu(bundle.getString(BgbmainBundle.M_gameMenu));
        item(play, BgbmainBundle.MI_newGame);
        item(play, BgbmainBundle.MI_newMatch);
        item(play, BgbmainBundle.MI_quitGame);
        item(play, BgbmainBundle.interruptGame);
        item(play, BgbmainBundle.quitMatch);
        item(play, BgbmainBundle.MI_freezeMatch);
        item(play, BgbmainBundle.MI_contMatch);
        play.addSeparator();
        // These four items, like undoItem, are kept so the players' state events can enable and
        // disable them.
        doubleItem = item(play, BgbmainBundle.MI_doubleGame);
        undoMoveItem = item(play, BgbmainBundle.MI_undoMove);
        reRollItem = item(play, BgbmainBundle.MI_reRoll);
        item(play, BgbmainBundle.MI_editCurPos);
        item(play, BgbmainBundle.MI_finishGame);
        item(play, BgbmainBundle.MI_insComment);
        evalItem = item(play, BgbmainBundle.MI_evalPos);
        bestMoveItem = item(play, BgbmainBundle.MI_bestMove);
        play.addSeparator();
        Menu config = new Menu(bundle.getString(BgbmainBundle.M_gameConfig));
        item(config, BgbmainBundle.MI_configPl);
        // The check states start from gameInfo; the playCommand branches for these keys flip
        // gameInfo, so the two agree while both start equal.
        check(config, BgbmainBundle.MI_useCube, gameInfo.isCubeAllowedForBoth());
        check(config, BgbmainBundle.MI_crawford, gameInfo.useCrawfordEnabled());
        check(config, BgbmainBundle.MI_jacoby, gameInfo.useJacobyEnabled());
        check(config, BgbmainBundle.MI_beaver, gameInfo.useBeaverEnabled());
        check(config, BgbmainBundle.MI_nackGammon, gameInfo.isNackGammon());
        check(config, BgbmainBundle.MI_manualDice, gameInfo.isManualDiceAllowedForBoth());
        check(config, BgbmainBundle.MI_visible, gameInfo.isVisibleEnabled());
        item(config, BgbmainBundle.MI_seed);
        play.add(config);
        bar.add(play);

        Menu setup = new Menu(bundle.getString(BgbmainBundle.M_setupMenu));
        item(setup, BgbmainBundle.MI_setupColors);
        item(setup, BgbmainBundle.MI_miscConfig);
        item(setup, BgbmainBundle.setupTutor);
        item(setup, BgbmainBundle.MI_chooseColorSet);
        item(setup, BgbmainBundle.chooseTheme);
        setup.addSeparator();
        // The view check items read their starting states straight from the GENERAL section, the
        // keys that actionPerformed writes.
        String g = Settings.SECTION_GENERAL;
        check(setup, BgbmainBundle.MI_upsideDown, Settings.getBoolean(g, Settings.UPSIDE_DOWN));
        check(setup, BgbmainBundle.MI_leftRight, Settings.getBoolean(g, Settings.LEFT_RIGHT));
        check(setup, BgbmainBundle.MI_showNumbers, Settings.getBoolean(g, Settings.SHOW_NUMBER));
        check(setup, BgbmainBundle.MI_showPipcount, Settings.getBoolean(g, Settings.SHOW_PIP_COUNT));
        setup.addSeparator();
        // The three fixed speeds are plain items; the custom one opens CustomizeDialog, and quick
        // is a separate check item.
        item(setup, BgbmainBundle.MI_speedSlow);
        item(setup, BgbmainBundle.MI_speedMedium);
        item(setup, BgbmainBundle.MI_speedFast);
        item(setup, BgbmainBundle.MI_speedCustom);
        check(setup, BgbmainBundle.MI_speedQuick, CustomizeDialog.isQuick());
        Menu language = new Menu(bundle.getString(BgbmainBundle.M_languageMenu));
        item(language, BgbmainBundle.MI_english);
        item(language, BgbmainBundle.MI_german);
        item(language, BgbmainBundle.dutch);
        item(language, BgbmainBundle.danish);
        item(language, BgbmainBundle.italian);
        setup.add(language);
        bar.add(setup);

        // Built from the shared arrays, so positionCommand's fallback for a missing database
        // covers exactly the items of these two menus.
        Menu positions = new Menu(bundle.getString(BgbmainBundle.M_position));
        for (int i = 0; i < POSITION_ITEMS.length; i++)
            item(positions, POSITION_ITEMS[i]);
        Menu positionEdit = new Menu(bundle.getString(BgbmainBundle.M_positionEdit));
        for (int i = 0; i < POSITION_EDIT_ITEMS.length; i++)
            item(positionEdit, POSITION_EDIT_ITEMS[i]);
        positions.add(positionEdit);
        bar.add(positions);

        Menu db = new Menu(bundle.getString(BgbmainBundle.M_databaseMenu));
        Menu open = new Menu(bundle.getString(BgbmainBundle.openMenu));
        item(open, BgbmainBundle.MI_selectDB);
        item(open, BgbmainBundle.MI_selectDB_SOP);
        item(open, BgbmainBundle.MI_selectDB_JDBC);
        item(open, BgbmainBundle.MI_selectDB_JDBM);
        db.add(open);
        Menu create = new Menu(bundle.getString(BgbmainBundle.newMenu));
        item(create, BgbmainBundle.MI_newDB_SOP);
        db.add(create);
        Menu replayDb = new Menu(bundle.getString(BgbmainBundle.M_databaseReplayMenu));
        item(replayDb, BgbmainBundle.MI_replayDB_No);
        item(replayDb, BgbmainBundle.MI_replayDB_Name);
        db.add(replayDb);
        Menu imports = new Menu(bundle.getString(BgbmainBundle.importMenu));
        // Only the five import items and the two delete items go into databaseItems; export,
        // replay and statistics items are not in it.
        databaseItems.addElement(item(imports, BgbmainBundle.MI_importMatch));
        databaseItems.addElement(item(imports, BgbmainBundle.MI_importMatchGG));
        databaseItems.addElement(item(imports, BgbmainBundle.MI_importMatchSGG));
        databaseItems.addElement(item(imports, BgbmainBundle.MI_importMatchMat));
        databaseItems.addElement(item(imports, BgbmainBundle.MI_importMatchBulk));
        db.add(imports);
        Menu stats = new Menu(bundle.getString(BgbmainBundle.M_databaseStatisticsMenu));
        item(stats, BgbmainBundle.MI_DBStatOpening);
        item(stats, BgbmainBundle.MI_DBStatMatchlen);
        item(stats, BgbmainBundle.MI_DBStatNumMoves);
        db.add(stats);
        item(db, BgbmainBundle.MI_exportMatchF);
        item(db, BgbmainBundle.MI_exportMatchN);
        databaseItems.addElement(item(db, BgbmainBundle.MI_deleteMatchF));
        databaseItems.addElement(item(db, BgbmainBundle.MI_deleteMatchN));
        item(db, BgbmainBundle.MI_DBInfo);
        bar.add(db);

        Menu extras = new Menu(bundle.getString(BgbmainBundle.M_extras));
        item(extras, BgbmainBundle.MI_mips);
        item(extras, BgbmainBundle.MI_doublingStrategy);
        item(extras, BgbmainBundle.MI_kleinmanCount);
        item(extras, BgbmainBundle.showMatchEquityTables);
        item(extras, BgbmainBundle.MI_bebopAsk);
        item(extras, BgbmainBundle.MI_bebopBld);
        item(extras, BgbmainBundle.rollout);
        item(extras, BgbmainBundle.showRollout);
        bar.add(extras);

        Menu help = new Menu(bundle.getString(BgbmainBundle.M_help));
        // The links submenu comes from LinksMenu; the loop then adds one item per row of LINKS,
        // whose first column is the bundle key.
        help.add(LinksMenu.getLinksMenu(this));
        for (int i = 0; i < LINKS.length; i++)
            item(help, LINKS[i][0]);
        item(help, BgbmainBundle.MI_faq);
        item(help, BgbmainBundle.MI_help);
        item(help, BgbmainBundle.MI_credits);
        item(help, BgbmainBundle.license);
        item(help, BgbmainBundle.MI_about);
        bar.add(help);

        // The Vector is copied into an array for DatabaseManager, which is given these items to
        // follow the current database.
        MenuItem[] items = new MenuItem[databaseItems.size()];
        databaseItems.copyInto(items);
        DatabaseManager.setMenuItems(items);
        return bar;
    }

    /** A check item that access was granted to: its command, its state kept by the item. */
    public void itemStateChanged(ItemEvent e) {
        // Turns a check item change into an action whose source is the item, so state() reads the
        // item and playCommand saves the game options.
        CheckboxMenuItem item = (CheckboxMenuItem) e.getSource();
        actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
    }

    /** Runs a menu command as an item does once access is granted. */
    public void command(String key) {
        // The source is the frame, not an item: state() then flips the stored setting, and
        // playCommand does not save the game options afterwards.
        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key));
    }

    /** The state of a check item, or the opposite of the setting when the command comes alone. */
    private boolean state(ActionEvent e, String section, String key) {
        // A check item gives its new state; otherwise the stored value is flipped. Example:
        // UPSIDE_DOWN stored as false and the command sent through command() gives true.
        if (e.getSource() instanceof CheckboxMenuItem)
            return ((CheckboxMenuItem) e.getSource()).getState();
        return !Settings.getBoolean(section, key);
    }

    public void actionPerformed(ActionEvent e) {
        // A GameContext reports that its game has stopped by sending an action with itself as
        // source; only the command "replay" starts another game.
        if (e.getSource() instanceof GameContext) {
            gameStopped(e.getActionCommand());
            return;
        }
        // The handlers are asked in this order, and the first one that returns true ends the
        // dispatch; keys none of them claim fall to the chain below, and unknown keys do nothing.
        if (playCommand(e) || databaseCommand(e.getActionCommand()) || positionCommand(e.getActionCommand())
                || helpCommand(e.getActionCommand()))
            return;
        String cmd = e.getActionCommand();
        String g = Settings.SECTION_GENERAL;
        BoardController board = BoardController.getInstance();
        if (cmd.equals(BgbmainBundle.MI_exit)) {
            // Exit only opens the quit dialog; dialogFinished stores the bounds and ends the
            // program when it closes.
            new QuitDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_redraw)) {
            // Rebuild and repaint are both needed for the board to be drawn anew.
            board.rebuild();
            board.repaint();
        } else if (cmd.equals(BgbmainBundle.MI_copy)) {
            // A fresh BoardPanel is filled with the board and the names of sides -1 and 1, then
            // put on the clipboard as text.
            BoardPanel text = new BoardPanel();
            text.setBoard(board.getBoard());
            text.setNames(board.getName(-1), board.getName(1));
            AwtUtil.setClipboardText(text.toText(true));
        } else if (cmd.equals(BgbmainBundle.MI_upsideDown)) {
            // Each view toggle stores its new state as "true" or "false", applies it to the board
            // and repaints.
            boolean on = state(e, g, Settings.UPSIDE_DOWN);
            Settings.setString(g, Settings.UPSIDE_DOWN, String.valueOf(on));
            BoardController.setMirrored(on);
            board.repaint();
        } else if (cmd.equals(BgbmainBundle.MI_leftRight)) {
            boolean on = state(e, g, Settings.LEFT_RIGHT);
            Settings.setString(g, Settings.LEFT_RIGHT, String.valueOf(on));
            BoardController.setReversed(on);
            board.repaint();
        } else if (cmd.equals(BgbmainBundle.MI_showNumbers)) {
            boolean on = state(e, g, Settings.SHOW_NUMBER);
            Settings.setString(g, Settings.SHOW_NUMBER, String.valueOf(on));
            board.setCubeVisible(on);
            board.repaint();
        } else if (cmd.equals(BgbmainBundle.MI_showPipcount)) {
            // The pip count is only stored here; refreshPips then has the board show its pips
            // again.
            Settings.setString(g, Settings.SHOW_PIP_COUNT, String.valueOf(state(e, g, Settings.SHOW_PIP_COUNT)));
            board.refreshPips();
        } else if (cmd.equals(BgbmainBundle.MI_speedSlow)) {
            CustomizeDialog.setType(CustomizeDialog.TYPE_SLOW);
        } else if (cmd.equals(BgbmainBundle.MI_speedMedium)) {
            CustomizeDialog.setType(CustomizeDialog.TYPE_NORMAL);
        } else if (cmd.equals(BgbmainBundle.MI_speedFast)) {
            CustomizeDialog.setType(CustomizeDialog.TYPE_FAST);
        } else if (cmd.equals(BgbmainBundle.MI_speedCustom)) {
            new CustomizeDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_speedQuick)) {
            // Same rule as state(), but the flag lives in CustomizeDialog rather than in the
            // settings file, so saveConfig is called to keep it.
            CustomizeDialog.setQuick(e.getSource() instanceof CheckboxMenuItem
                    ? ((CheckboxMenuItem) e.getSource()).getState() : !CustomizeDialog.isQuick());
            Settings.saveConfig();
        } else if (cmd.equals(BgbmainBundle.MI_chooseColorSet)) {
            new ColorSetDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_setupColors)) {
            new ColorSetDialog2(this, ColorSet.getCurrent()).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.chooseTheme)) {
            new SelectThemeDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_miscConfig)) {
            new zennenix.MiscSettingsDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_doublingStrategy)) {
            new zennenix.DoublingStrategyDialog(this, false).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_kleinmanCount)) {
            new zennenix.KleinmanCountDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.showMatchEquityTables)) {
            new zennenix.equity.MatchEquityDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_bebopAsk)) {
            new zennenix.bebop.BebopDialog(this, false).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_bebopBld)) {
            new zennenix.bebop.BuildDialog(this, false).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.setupTutor)) {
            new zennenix.play.tutor.TutorConfigBox(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.rollout)) {
            // The box is read once setVisible returns; only an accepted box adds its settings and
            // files to the rollout viewer, which rollouts() shows first.
            zennenix.play.rollout.RolloutStartBox box = new zennenix.play.rollout.RolloutStartBox(this);
            box.setVisible(true);
            if (box.isAccepted())
                rollouts().addFiles(box.getSettings(), box.getChosenFiles());
        } else if (cmd.equals(BgbmainBundle.showRollout)) {
            // A cancelled file dialog gives null, and then no job is loaded.
            String file = chooseFile(bundle.getString(BgbmainBundle.showRollout), "*.rlx");
            if (file != null)
                rollouts().loadJob(file);
        } else if (cmd.equals(BgbmainBundle.MI_english)) {
            // The language items only store the choice; see setLanguage.
            setLanguage(Settings.LANG_EN);
        } else if (cmd.equals(BgbmainBundle.MI_german)) {
            setLanguage(Settings.LANG_DE);
        } else if (cmd.equals(BgbmainBundle.dutch)) {
            setLanguage(Settings.LANG_NL);
        } else if (cmd.equals(BgbmainBundle.danish)) {
            setLanguage(Settings.LANG_DK);
        } else if (cmd.equals(BgbmainBundle.italian)) {
            setLanguage(Settings.LANG_IT);
        }
    }

    /** Starts a game or match with the players of the settings; a position to start from, or null. */
    public void startGame(GameInfo info, Position from) {
        // Starts without a match to continue; the private overload does the work.
        startGame(info, from, null);
    }

    /** Starts a game; with a match, its last game goes on from the position, keeping its moves. */
    private void startGame(GameInfo info, Position from, Match match) {
        // A game still in play is stopped before the new one replaces it in the field.
        if (game != null)
            game.stopGame(false);
        game = new GameContext(this, this, info);
        // The game gets its own message task, with the DT_VM2 text, for when access is refused
        // during play.
        game.setVisualMessage(new MessageDialogTask(this, bundle.getString(BgbmainBundle.DT_VM2)));
        // Green is side -1 and red side 1, the numbering used throughout for names, scores and
        // stored values; both players report their state to this frame.
        Agent green = info.createPlayer(-1, game), red = info.createPlayer(1, game);
        green.addStateListener(this);
        red.addStateListener(this);
        // The match is set before the initial position, so that with a continued match
        // setInitialPosition is told, by true, to keep its moves.
        if (match != null)
            game.setMatch(match);
        if (from != null)
            game.setInitialPosition(from, match != null);
        // The game loop is woken only when setPlayers accepts the two players.
        if (game.setPlayers(green, red))
            game.wakeLoop();
    }

    /** The game has stopped; it asks for a replay with "replay". */
    private void gameStopped(String cmd) {
        // The field is cleared first, so that the replay's startGame does not try to stop a game
        // that has already ended.
        game = null;
        if (cmd.equals("replay"))
            startGame(gameInfo, null);
    }

    /** The human player of the game, null if both are computers. */
    private HumanPlayer human() {
        // Green is checked first, so when both players are human, green is returned.
        if (game == null)
            return null;
        if (game.getGreenPlayer() instanceof HumanPlayer)
            return (HumanPlayer) game.getGreenPlayer();
        return game.getRedPlayer() instanceof HumanPlayer ? (HumanPlayer) game.getRedPlayer() : null;
    }

    /** Asks before the game in play is stopped; quitMatch also drops its scores. */
    private void confirmStop(final boolean dropScores) {
        // The stop happens in the callback, only after the user confirms; the game may have ended
        // meanwhile, hence the null check.
        QuitDialog q = new QuitDialog(this, bundle.getString(BgbmainBundle.DT_Really_stop_the_Game));
        q.setCallback(new DialogListener() {
            public void dialogFinished(Dialog d) {
                if (dropScores) {
                    // Quitting the match clears both stored scores and the saved Crawford flag
                    // that freezing writes, so nothing of it is carried into the next start.
                    gameInfo.setStoredValue(-1, 0);
                    gameInfo.setStoredValue(1, 0);
                    gameInfo.setSavedFlag(false);
                }
                if (game != null)
                    game.stopGame(false);
            }
        });
        q.setVisible(true);
    }

    /** The position on the board now, for the analysis boxes. */
    private Position position() {
        // During a game the position comes from the game itself; between games it is built from a
        // clone of the board, so later changes to the board don't reach it.
        if (game != null)
            return new Position((GameStatus) game);
        return new Position((zennenix.Board) BoardController.getInstance().getBoard().clone());
    }

    /** The pattern of the match files an import item reads. */
    static String importPattern(String cmd) {
        // Anything other than the three named imports reads "*.gam" files; MI_importMatch and
        // MI_importMatchBulk both land there.
        if (cmd.equals(BgbmainBundle.MI_importMatchMat))
            return "*.mat";
        if (cmd.equals(BgbmainBundle.MI_importMatchGG))
            return "*.cbg";
        return cmd.equals(BgbmainBundle.MI_importMatchSGG) ? "*.sgg" : "*.gam";
    }

    /** The pattern of the match files a replay item reads. */
    static String replayPattern(String cmd) {
        // The plain replay item reads "*.gam" and the MF item "*.txt"; the other three match the
        // import patterns.
        if (cmd.equals(BgbmainBundle.MI_replayMat))
            return "*.mat";
        if (cmd.equals(BgbmainBundle.MI_replayGG))
            return "*.cbg";
        if (cmd.equals(BgbmainBundle.MI_replaySGG))
            return "*.sgg";
        return cmd.equals(BgbmainBundle.MI_replayMF) ? "*.txt" : "*.gam";
    }

    /** Reads a match file in the format of a replay item and replays it; null if it can't be read. */
    public zennenix.RecorderFrame replay(String file, String cmd) {
        // Opens a replay window over the board text shared with the other replay windows; the
        // window is returned for the caller.
        Match m = read(file, cmd);
        if (m == null)
            return null;
        zennenix.RecorderFrame r = new zennenix.RecorderFrame(this, m, boardText);
        r.setVisible(true);
        return r;
    }

    /** Reads a match file in the format of a replay or import item; null, with a message, if it can't be read. */
    private Match read(String file, String cmd) {
        // The parser fills m; the default FibsParser covers MI_replay, MI_replayMF, MI_importMatch
        // and any other key.
        Match m = new Match();
        zennenix.MatchNameParser parser;
        if (cmd.equals(BgbmainBundle.MI_replayMat) || cmd.equals(BgbmainBundle.MI_importMatchMat))
            parser = new zennenix.MatchParser2(file, m);
        else if (cmd.equals(BgbmainBundle.MI_replayGG) || cmd.equals(BgbmainBundle.MI_importMatchGG))
            parser = new zennenix.GameParser(file, m);
        else if (cmd.equals(BgbmainBundle.MI_replaySGG) || cmd.equals(BgbmainBundle.MI_importMatchSGG))
            parser = new zennenix.MatchFileParser(file, m);
        else
            parser = new zennenix.FibsParser(file, m);
        // A file that doesn't parse is reported with its name in front of the message and gives
        // null; callers then do nothing more.
        if (!parser.isValid()) {
            new MessageDialog(this, MessageDialog.ERROR, file + bundle.getString(BgbmainBundle.DT_PARSE_ERR), false);
            return null;
        }
        return m;
    }

    /** Reads a match file in the format of an import item and writes it to the current database. */
    public boolean importMatch(String file, String cmd) {
        // The file is read, and parse errors shown, even with no current database; true only when
        // both exist and writing didn't throw.
        zennenix.BoardState db = DatabaseManager.getCurrentDatabase();
        Match m = read(file, cmd);
        try {
            if (db != null && m != null)
                db.writeMatch(m);
        } catch (java.io.IOException ex) {
            // A failed write is shown with the exception text and gives false.
            new MessageDialog(this, MessageDialog.ERROR, ex.toString());
            return false;
        }
        return db != null && m != null;
    }

    /** Stores a position edited for a position item: appended, inserted or replaced. */
    private void positionEdited(zennenix.PositionEditDialog d) {
        // Nothing is stored when the dialog wasn't confirmed or the position database has gone.
        zennenix.PositionDB base = zennenix.PositionDB.getActualBase();
        if (!d.isReady() || base == null)
            return;
        // The stored positionCommand decides: insert appends, insert-at puts it at positionIndex,
        // and every other key, edit among them, replaces the position at that index.
        if (positionCommand.equals(BgbmainBundle.MI_insertPos))
            base.addPosition(d.readPosition());
        else if (positionCommand.equals(BgbmainBundle.MI_insertAtPos))
            base.insertPositionAt(d.readPosition(), positionIndex);
        else
            base.setPositionAt(d.readPosition(), positionIndex);
    }

    /** Replays, exports or deletes the match chosen for the database item that opened the chooser. */
    public void databaseChosen(int matchNo) {
        // A negative number means the chooser was cancelled.
        zennenix.BoardState db = DatabaseManager.getCurrentDatabase();
        if (matchNo < 0 || db == null)
            return;
        // The match is read from the current database; the F and N variants of each item do the
        // same thing and differ only in the chooser that opened.
        Match m = db.getMatch(matchNo, true);
        if (chooserCommand.equals(BgbmainBundle.MI_exportMatchF) || chooserCommand.equals(BgbmainBundle.MI_exportMatchN))
            new zennenix.ExportDialog(this, m).setVisible(true);
        else if (chooserCommand.equals(BgbmainBundle.MI_deleteMatchF) || chooserCommand.equals(BgbmainBundle.MI_deleteMatchN))
            try {
                ((zennenix.BaseDataStore) db).deleteMatch(m);
            } catch (Exception ex) {
                new MessageDialog(this, MessageDialog.ERROR, ex.toString());
            }
        else
            new zennenix.RecorderFrame(this, m, boardText).setVisible(true);
    }

    /** The commands of the position database menus and of editing the board; false for others. */
    private boolean positionCommand(String cmd) {
        // Fetched once; the chooser branches below read the base again, since the load branch may
        // replace it.
        zennenix.PositionDB base = zennenix.PositionDB.getActualBase();
        try {
            if (cmd.equals(BgbmainBundle.MI_editCurPos)) {
                // Editing the board needs no position database; when the dialog closes,
                // dialogFinished starts a game from it if saving is allowed.
                new zennenix.EditPositionDialog(this, bundle.getString(cmd), false).setVisible(true);
            } else if (cmd.equals(BgbmainBundle.MI_selectPosDB)) {
                // Loading replaces the current position database; an IOException is shown below
                // and the key still counts as handled.
                String file = chooseFile(bundle.getString(cmd), "*.pdb");
                if (file != null)
                    zennenix.PositionDB.setActualBase(zennenix.PositionDB.load(file));
            } else if (cmd.equals(BgbmainBundle.MI_newPosDB) || cmd.equals(BgbmainBundle.MI_saveAs)) {
                // A cancelled save dialog ends the command with true. New creates a base for the
                // file; save-as needs an open base and does nothing without one.
                String file = chooseFile(bundle.getString(cmd), "*.pdb", FileDialogWrapper.SAVE);
                if (file == null)
                    return true;
                if (cmd.equals(BgbmainBundle.MI_newPosDB))
                    zennenix.PositionDB.setActualBase(new zennenix.PositionDB(file));
                else if (base != null)
                    base.saveAs(file);
            } else if (base == null) {
                // the other position items need a position database
                return java.util.Arrays.asList(POSITION_ITEMS).contains(cmd)
                        || java.util.Arrays.asList(POSITION_EDIT_ITEMS).contains(cmd);
            } else if (cmd.equals(BgbmainBundle.MI_save)) {
                // Saves to the base's own file.
                base.save();
            } else if (cmd.equals(BgbmainBundle.MI_showIntro) || cmd.equals(BgbmainBundle.MI_showComment)) {
                // One dialog shows either the database's introduction or its comment, chosen by
                // the flag.
                new zennenix.PositionDBInfoDialog(this, base, cmd.equals(BgbmainBundle.MI_showIntro)).setVisible(true);
            } else if (cmd.equals(BgbmainBundle.MI_insertPos)) {
                // The insert dialog starts from an empty Position; positionIndex is not used when
                // it appends.
                positionCommand = cmd;
                new zennenix.PositionEditDialog(this, false, new Position()).setVisible(true);
            } else if (cmd.equals(BgbmainBundle.MI_importPos)) {
                // The index is the count, so positionChosen's import branch inserts after the last
                // position. Example: a base of 12 positions inserts at index 12.
                positionChosen(cmd, base.count()); // an import at the end
            } else if (choosesPosition(cmd)) {
                // Stores the key and opens a list of the base's positions with first, last, OK and
                // cancel buttons; its result reaches positionChosen through dialogFinished.
                positionCommand = cmd;
                new zennenix.ModalDialog(this, bundle.getString(cmd)) {
                    {
                        // The list panel shows 10 rows of 54 columns and reports to the dialog
                        // itself.
                        contentPanel = new fbut.ui.ListPanel(10, 54, zennenix.PositionDB.getActualBase(), false);
                        contentPanel.addListener(this);
                        add(contentPanel, BorderLayout.CENTER);
                        Panel buttons = new Panel();
                        buttons.add(firstButton);
                        buttons.add(lastButton);
                        buttons.add(okButton);
                        buttons.add(cancelButton);
                        add(buttons, BorderLayout.SOUTH);
                        pack();
                    }
                }.setVisible(true);
            } else {
                return false;
            }
        } catch (java.io.IOException ex) {
            new MessageDialog(this, MessageDialog.ERROR, ex.toString());
        }
        return true;
    }

    /** The position items that begin with the choice of a position. */
    private static boolean choosesPosition(String cmd) {
        // These six keys open the position list first; insert and import at the end don't.
        return cmd.equals(BgbmainBundle.MI_deletePos) || cmd.equals(BgbmainBundle.MI_editPos)
                || cmd.equals(BgbmainBundle.MI_insertAtPos) || cmd.equals(BgbmainBundle.MI_showPos)
                || cmd.equals(BgbmainBundle.MI_exportPos) || cmd.equals(BgbmainBundle.MI_importAtPos);
    }

    /** Does what a position item asked for with the position chosen (an index into the database). */
    public void positionChosen(String cmd, int index) {
        // A negative index means the choice was cancelled; otherwise the key and index are kept
        // for positionEdited.
        zennenix.PositionDB base = zennenix.PositionDB.getActualBase();
        if (index < 0 || base == null)
            return;
        positionCommand = cmd;
        positionIndex = index;
        if (cmd.equals(BgbmainBundle.MI_deletePos)) {
            // Deleting acts at once; the edit and insert dialogs store their result later, through
            // positionEdited.
            base.removeElementAt(index);
        } else if (cmd.equals(BgbmainBundle.MI_editPos)) {
            new zennenix.PositionEditDialog(this, false, base.positionAt(index)).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_insertAtPos)) {
            new zennenix.PositionEditDialog(this, false, new Position()).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_showPos)) {
            new zennenix.PositionShowDialog(this, base.positionAt(index)).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_exportPos)) {
            // Export writes the chosen position through a save dialog of PosFileCodec.
            PosFileCodec.savePositionWithDialog(base.positionAt(index), this);
        } else {
            // import into the database, at the position chosen
            String file = chooseFile(bundle.getString(cmd), "*.pos");
            Position p = new Position();
            if (file != null && PosFileCodec.loadPosition(file, p))
                base.insertPositionAt(p, index);
        }
    }

    /** The file the user picks in a load dialog, or null if cancelled. */
    private String chooseFile(String title, String pattern) {
        // Load mode by default.
        return chooseFile(title, pattern, FileDialogWrapper.LOAD);
    }

    /** The file the user picks in a load or save dialog, or null if cancelled. */
    private String chooseFile(String title, String pattern, int mode) {
        // The wrapper shows a file dialog for the pattern; a null file means it was cancelled.
        FileDialogWrapper d = new FileDialogWrapper(this, title, pattern, null, mode);
        d.setVisible(true);
        return d.getFile();
    }

    /** Converts the match files of a list file, to .mat or to the own format, and shows the report. */
    public zennenix.ReportWindow convertBulk(String list, boolean toMat) {
        // The report is the text returned by ConvertDialog.convertBulkList; toMat chooses the
        // target format.
        return report(BgbmainBundle.DT_bulkConversion, zennenix.ConvertDialog.convertBulkList(list, toMat));
    }

    /** Shows a report in a window titled by the bundle key. */
    private zennenix.ReportWindow report(String titleKey, String text) {
        // The report window is 20 rows by 60 columns and is returned shown.
        zennenix.ReportWindow w = new zennenix.ReportWindow(this, bundle.getString(titleKey), text, 20, 60);
        w.setVisible(true);
        return w;
    }

    /** Imports the match files of a list file into the current database, and shows the report. */
    public zennenix.ReportWindow importBulk(String list) {
        // The report is the text returned by DatabaseManager.importPositions for the list file.
        return report(BgbmainBundle.DT_bulkImport, DatabaseManager.importPositions(list));
    }

    /** The web link items and the labels of their addresses in system/links.cfg. */
    static final String[][] LINKS = { { BgbmainBundle.MI_HOME, LinksMenu.HOMEPAGE_LABEL },
            { BgbmainBundle.MI_DOWNLOAD, LinksMenu.DOWNLOAD_LABEL }, { BgbmainBundle.MI_UPGRADE, LinksMenu.UPGRADE_LABEL },
            { BgbmainBundle.themes, LinksMenu.THEMES_LABEL } };

    /** The commands of the help menu; false if cmd is none of them. */
    private boolean helpCommand(String cmd) {
        // A link item launches the address stored under its label; the FAQ and help items open a
        // local document.
        try {
            for (int i = 0; i < LINKS.length; i++)
                if (cmd.equals(LINKS[i][0])) {
                    LinksMenu.launchLink(LINKS[i][1]);
                    return true;
                }
            if (cmd.equals(BgbmainBundle.MI_faq) || cmd.equals(BgbmainBundle.MI_help)) {
                LinksMenu.openDocument(cmd.equals(BgbmainBundle.MI_faq) ? "faq.html" : "help.html");
                return true;
            }
        } catch (Exception e) {
            // Any failure to open a browser or document is shown with the exception and still
            // counts as handled.
            new MessageDialog(this, MessageDialog.ERROR, bundle.getString(BgbmainBundle.DT_BROWSER_ERR) + e, false);
            return true;
        }
        if (cmd.equals(BgbmainBundle.MI_credits)) {
            try {
                // The credits are read as bytes from doc/credits.txt and turned into text in the
                // platform's default charset.
                report(BgbmainBundle.DT_CREDITS2, new String(fbut.d.FileUtils.readBytes("doc" + File.separator + "credits.txt")));
            } catch (java.io.IOException e) {
                new MessageDialog(this, MessageDialog.ERROR, bundle.getString(BgbmainBundle.DT_CREDITS), false);
            }
        } else if (cmd.equals(BgbmainBundle.license)) {
            try {
                // The license fields are shown one per line, the version as major.minor; a
                // SignatureException from the license gives an error notice instead.
                zennenix.hecke.License l = zennenix.hecke.License.getInstance();
                report(BgbmainBundle.licenseTitle, l.getProduct() + "\n" + l.getOwner() + "\n" + l.getEmail() + "\n"
                        + l.getSerial() + "\n" + l.getMajor() + "." + l.getMinor());
            } catch (java.security.SignatureException e) {
                new MessageDialog(this, MessageDialog.ERROR, bundle.getString(BgbmainBundle.licenseError), false)
                        .setTitle(bundle.getString(BgbmainBundle.licenseTitle));
            }
        } else if (cmd.equals(BgbmainBundle.MI_about)) {
            // The about text is built from pieces joined by "|", with the runtime's Java version
            // and, when the license can be read, its version and owner.
            ResourceBundle res = ResourceBundle.getBundle("zennenix.Res");
            String text = "Zennenix|" + res.getString("java") + " " + System.getProperty("java.version") + "|";
            try {
                zennenix.hecke.License l = zennenix.hecke.License.getInstance();
                text += res.getString("Version2") + " " + l.getMajor() + "." + l.getMinor() + "|" + res.getString("licensedTo")
                        + l.getOwner();
            } catch (java.security.SignatureException e) {
                text += res.getString("Invalid_License");
            }
            new MessageDialog(this, MessageDialog.MESSAGE_TYPE, text, false).setTitle(res.getString("title_About"));
        } else
            return false;
        return true;
    }

    /** The commands of the match databases; false if cmd is none of them. */
    private boolean databaseCommand(String cmd) {
        // The plain select item lets DatabaseManager choose the source; the other open and new
        // items pass their source, and new creates a database.
        if (cmd.equals(BgbmainBundle.MI_selectDB)) {
            DatabaseManager.chooseDatabase(this, null, false);
        } else if (cmd.equals(BgbmainBundle.MI_selectDB_SOP) || cmd.equals(BgbmainBundle.MI_newDB_SOP)) {
            DatabaseManager.chooseDatabase(this, DatabaseManager.defaultSource, cmd.equals(BgbmainBundle.MI_newDB_SOP));
        } else if (cmd.equals(BgbmainBundle.MI_selectDB_JDBM)) {
            DatabaseManager.chooseDatabase(this, DatabaseManager.alternateSource, false);
        } else if (cmd.equals(BgbmainBundle.MI_selectDB_JDBC)) {
            // JDBC needs its parameters first; the database is chosen in dialogFinished when the
            // dialog closes.
            new zennenix.jdbc.JdbcParamDialog(this).setVisible(true);
        } else if (DatabaseManager.getCurrentDatabase() == null && java.util.Arrays.asList(CURRENT_DATABASE_ITEMS).contains(cmd)) {
            new MessageDialog(this, MessageDialog.ERROR, bundle.getString(BgbmainBundle.DT_PLEASE_SEL_DB));
        } else if (cmd.equals(BgbmainBundle.MI_importMatch) || cmd.equals(BgbmainBundle.MI_importMatchGG)
                || cmd.equals(BgbmainBundle.MI_importMatchSGG) || cmd.equals(BgbmainBundle.MI_importMatchMat)) {
            // Import file patterns follow the format of the item; see importPattern.
            String file = chooseFile(bundle.getString(cmd), importPattern(cmd));
            if (file != null)
                importMatch(file, cmd);
        } else if (cmd.equals(BgbmainBundle.MI_replayDB_No) || cmd.equals(BgbmainBundle.MI_exportMatchF)
                || cmd.equals(BgbmainBundle.MI_deleteMatchF)) {
            // The chooser key is kept for databaseChosen; the by-number items use
            // SelectMatchDialog, the by-name items MatchSelectDialog.
            chooserCommand = cmd;
            new zennenix.SelectMatchDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_replayDB_Name) || cmd.equals(BgbmainBundle.MI_exportMatchN)
                || cmd.equals(BgbmainBundle.MI_deleteMatchN)) {
            chooserCommand = cmd;
            new zennenix.MatchSelectDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_importMatchBulk)) {
            // A bulk import reads a list file of any name.
            String list = chooseFile(bundle.getString(BgbmainBundle.DT_fileList), "*.*");
            if (list != null)
                importBulk(list);
        } else if (cmd.equals(BgbmainBundle.MI_DBStatOpening)) {
            zennenix.StatisticsReports.showOpeningAnalysis(this);
        } else if (cmd.equals(BgbmainBundle.MI_DBStatMatchlen)) {
            zennenix.StatisticsReports.showMatchLengthAnalysis(this);
        } else if (cmd.equals(BgbmainBundle.MI_DBStatNumMoves)) {
            zennenix.StatisticsReports.showNumMovesAnalysis(this);
        } else if (cmd.equals(BgbmainBundle.MI_DBInfo)) {
            // The info is printed into a memory buffer and shown as a 15 by 50 report.
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            ((zennenix.BaseDataStore) DatabaseManager.getCurrentDatabase()).printInfo(new java.io.PrintStream(out, true));
            new zennenix.ReportWindow(this, bundle.getString(BgbmainBundle.MI_DBInfo), out.toString(), 15, 50).setVisible(true);
        } else {
            return false;
        }
        return true;
    }

    /** The commands of play; false if cmd is none of them. */
    private boolean playCommand(ActionEvent e) {
        // Handles file, replay, game and option commands; option changes from a check item are
        // saved at the end.
        String cmd = e.getActionCommand();
        if (cmd.equals(BgbmainBundle.MI_replay) || cmd.equals(BgbmainBundle.MI_replayMat) || cmd.equals(BgbmainBundle.MI_replayGG)
                || cmd.equals(BgbmainBundle.MI_replaySGG) || cmd.equals(BgbmainBundle.MI_replayMF)) {
            // A cancelled file dialog gives null and nothing is replayed.
            String file = chooseFile(bundle.getString(cmd), replayPattern(cmd));
            if (file != null)
                replay(file, cmd);
        } else if (cmd.equals(BgbmainBundle.MI_converter)) {
            new zennenix.ConvertDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_converterBulkM) || cmd.equals(BgbmainBundle.MI_converterBulkO)) {
            String list = chooseFile(bundle.getString(BgbmainBundle.DT_fileList), "*.*");
            // The M item converts to .mat, the O item to the program's own format.
            if (list != null)
                convertBulk(list, cmd.equals(BgbmainBundle.MI_converterBulkM));
        } else if (cmd.equals(BgbmainBundle.fibsWLog)) {
            // The three log items open the same analyze dialog, each in its own log format mode.
            new zennenix.AnalyzeDialog(this, zennenix.AnalyzeDialog.FIBS_MODE).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_mFibsLog)) {
            new zennenix.AnalyzeDialog(this, zennenix.AnalyzeDialog.MAC_FIBS_MODE).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.javaFibsLog)) {
            new zennenix.AnalyzeDialog(this, zennenix.AnalyzeDialog.JAVA_FIBS_MODE).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_newGame)) {
            // A clone is changed, so the match length in gameInfo is kept for the next match,
            // while the new game is played with length 0.
            GameInfo info = (GameInfo) gameInfo.clone();
            info.setMatchLength(0);
            startGame(info, null);
        } else if (cmd.equals(BgbmainBundle.MI_newMatch)) {
            // The dialog edits gameInfo itself; the match starts only when getState reports that
            // it was accepted.
            NewMatchDialog d = new NewMatchDialog(this, gameInfo);
            d.setVisible(true);
            if (d.getState())
                startGame(gameInfo, null);
        } else if (cmd.equals(BgbmainBundle.MI_quitGame) || cmd.equals(BgbmainBundle.interruptGame)) {
            // Quitting or interrupting a game keeps the scores; only quitting the match drops
            // them.
            confirmStop(false);
        } else if (cmd.equals(BgbmainBundle.quitMatch)) {
            confirmStop(true);
        } else if (cmd.equals(BgbmainBundle.MI_freezeMatch)) {
            // Freezing without a game in play does nothing.
            if (game == null)
                return true;
            // Both scores and the Crawford state are kept in gameInfo, and continuing the match
            // reads them back.
            gameInfo.setStoredValue(-1, game.getGreenScore());
            gameInfo.setStoredValue(1, game.getRedScore());
            gameInfo.setSavedFlag(game.isCrawford());
            try {
                // Example: a match with three games whose third has moves is saved; if the third
                // has none, any older frozen file is deleted.
                Match m = game.getMatch();
                // a game is written once it has a move; else no older match is left to continue
                if (m.syncGameCount() > 0 && m.getGame(m.syncGameCount() - 1).moves.size() > 0)
                    m.save(FROZEN_MATCH);
                else
                    new File(FROZEN_MATCH).delete();
            } catch (Exception ex) {
                // A failed save is shown, and the game is still stopped below.
                new MessageDialog(this, MessageDialog.ERROR, bundle.getString(BgbmainBundle.DT_SAVE_ERR) + ex);
            }
            game.stopGame(false);
        } else if (cmd.equals(BgbmainBundle.MI_contMatch)) {
            // Without a valid frozen file, continuing starts a new match with the current options.
            Match m = new Match();
            if (!new zennenix.FibsParser(FROZEN_MATCH, m).isValid()) {
                startGame(gameInfo, null);
                return true;
            }
            // the frozen game goes on where it stopped: its board, the other side to roll; the
            // file's closing line, the match's result, is read as a win and goes
            zennenix.Game last = m.getGame(m.syncGameCount() - 1);
            // Example: a last game of 31 moves whose 31st is a win keeps 30; a game that didn't
            // end keeps all its moves.
            if (((Move) last.moves.lastElement()).isWin())
                last.moves.removeElementAt(last.moves.size() - 1);
            // The position is the board after the last remaining move of that game.
            Position p = new Position(last.clone(last.moves.size() - 1));
            // The side to roll is the other side to the last mover: a last move by side -1 gives
            // whosOn 1.
            p.whosOn = (short) -((Move) last.moves.lastElement()).player;
            // The Crawford flag is the one stored in gameInfo when the match was frozen.
            p.crawford = gameInfo.isSavedFlag();
            startGame(gameInfo, p, m);
        } else if (cmd.equals(BgbmainBundle.MI_open)) {
            String file = chooseFile(bundle.getString(BgbmainBundle.DT_loadPosition), "*.pos");
            Position p = new Position();
            // A cancelled or unreadable position file starts no game.
            if (file != null && PosFileCodec.loadPosition(file, p))
                startGame(gameInfo, p);
        } else if (cmd.equals(BgbmainBundle.MI_savePos)) {
            // The game's status is saved during play, the board's position between games.
            PosFileCodec.savePositionWithDialog(game != null ? (GameStatus) game : position(), this);
        } else if (cmd.equals(BgbmainBundle.MI_doubleGame)) {
            // Doubling selects the cube on the board; the game decides what follows.
            BoardController.getInstance().selectCube();
        } else if (cmd.equals(BgbmainBundle.MI_undo) || cmd.equals(BgbmainBundle.MI_undoMove)) {
            // Both undo items do the same and need a game in play.
            if (game != null)
                game.undo();
        } else if (cmd.equals(BgbmainBundle.MI_reRoll)) {
            if (game != null)
                game.reRoll();
        } else if (cmd.equals(BgbmainBundle.MI_finishGame)) {
            // The human player hands the rest of the game to the computer; with two computers or
            // no game nothing happens.
            if (human() != null)
                human().startRobotTurn();
        } else if (cmd.equals(BgbmainBundle.MI_insComment)) {
            // A comment needs a game; the dialog starts from the move's current comment, 5 rows by
            // 40 columns, and is kept only when confirmed.
            if (game == null)
                return true;
            InputDialog d = new InputDialog(this, bundle.getString(BgbmainBundle.MI_insComment),
                    bundle.getString(BgbmainBundle.DT_ENTER_COMMENT), game.getMoveComment(), 5, 40, true);
            d.setVisible(true);
            if (d.isConfirmed())
                game.setMoveComment(d.getText());
        } else if (cmd.equals(BgbmainBundle.MI_evalPos)) {
            // The analysis boxes take position(): the game's position in play, the board's
            // position otherwise.
            new EvalDialog(this, position(), true).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_bestMove)) {
            BestMovesBox.create(this, position(), game != null, this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_seed)) {
            // Without a game, the dice manager got with index 0 is used.
            new SeedDialog(this, game != null ? game.getDiceMan() : zennenix.play.DiceMan.get(0)).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_configPl)) {
            // The last argument tells the dialog whether a game is in play.
            new ConfigDialog(this, gameInfo, game == null).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_mips)) {
            new PerformanceDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_useCube)) {
            // These toggles flip the value in gameInfo instead of reading the item's state.
            gameInfo.setUseCube(!gameInfo.isCubeAllowedForBoth());
        } else if (cmd.equals(BgbmainBundle.MI_crawford)) {
            gameInfo.setUseCrawford(!gameInfo.useCrawfordEnabled());
        } else if (cmd.equals(BgbmainBundle.MI_jacoby)) {
            gameInfo.setUseJacoby(!gameInfo.useJacobyEnabled());
        } else if (cmd.equals(BgbmainBundle.MI_beaver)) {
            gameInfo.setUseBeaver(!gameInfo.useBeaverEnabled());
        } else if (cmd.equals(BgbmainBundle.MI_nackGammon)) {
            gameInfo.setNackGammon(!gameInfo.isNackGammon());
        } else if (cmd.equals(BgbmainBundle.MI_manualDice)) {
            gameInfo.setManualDice(!gameInfo.isManualDiceAllowedForBoth());
        } else if (cmd.equals(BgbmainBundle.MI_visible)) {
            gameInfo.setVisible(!gameInfo.isVisibleEnabled());
        } else {
            return false;
        }
        // Only a change made through a check item is saved; the same option changed through
        // command() stays unsaved.
        if (e.getSource() instanceof CheckboxMenuItem)
            gameInfo.saveSettings();
        return true;
    }

    /** A player tells what it can do now: the matching items follow. */
    public void gameStateChanged(GameStateEvent e) {
        // Each event type switches its items to the event's flag; other types change nothing.
        int type = e.getType();
        if (type == GameStateEvent.UNDO_POSSIBLE) {
            // Undo and undo move always follow the same event.
            undoItem.setEnabled(e.getFlag());
            undoMoveItem.setEnabled(e.getFlag());
        } else if (type == GameStateEvent.DOUBLE_POSSIBLE) {
            doubleItem.setEnabled(e.getFlag());
        } else if (type == GameStateEvent.REROLL_POSSIBLE) {
            reRollItem.setEnabled(e.getFlag());
        } else if (type == GameStateEvent.EVAL_POSITION_POSSIBLE) {
            // Evaluation and best move are switched together.
            evalItem.setEnabled(e.getFlag());
            bestMoveItem.setEnabled(e.getFlag());
        }
    }

    // PositionSource: the board of this window (its title is the frame's)
    public String getDescription() {
        // No description of its own; the window's title stands for it.
        return null;
    }

    public GameStatus getMoves() {
        // The game in play as status, null between games.
        return game;
    }

    public Move getMove() {
        // The game's current move, null between games.
        return game == null ? null : game.getActMove();
    }

    /** The rollout viewer, shown. */
    private zennenix.play.rollout.RolloutViewer rollouts() {
        // The shared viewer gets this frame as its options source and is shown before being
        // returned.
        zennenix.play.rollout.RolloutViewer viewer = zennenix.play.rollout.RolloutViewer.getInstance(this);
        viewer.setOptions(this);
        viewer.setVisible(true);
        return viewer;
    }

    // Finishable: the rollout viewer puts a rollout's position on the board only between games
    public boolean isFinished() {
        // Between games only, which is when the game field is null.
        return game == null;
    }

    // MoveListener: the tutor's questions during play; a click on the box's action is the answer
    public void onMoveSelected(PositionSource question) {
        // Same best moves box as the menu item, but bound to the tutor's question and always as
        // during play.
        BestMovesBox.create(this, position(), true, question).setVisible(true);
    }

    public void onMoveHighlighted(PositionSource question) {
        // Same evaluation box as the menu item, but bound to the tutor's question and with false
        // as its flag.
        new EvalDialog(this, position(), false, question).setVisible(true);
    }

    /**
     * Undo and redo from the tutor need nothing from this frame.
     */
    public void onUndo() {
    }

    public void onRedo() {
    }

    private void setLanguage(String language) {
        // Only the stored locale changes; the bundle is not reloaded here, and the notice tells
        // the user of the change.
        Settings.setLocale2(language);
        new MessageDialog(this, MessageDialog.MESSAGE_TYPE, bundle.getString(BgbmainBundle.DT_CHANGE_INFO), false);
    }

    /** A dialog this frame opened has closed. */
    public void dialogFinished(Dialog d) {
        // The first matching dialog class wins, so the order matters where one of them extends
        // another.
        BoardController board = BoardController.getInstance();
        if (d instanceof QuitDialog) {
            // The bounds are stored before the window is disposed and the program exits, and they
            // are read by the next start.
            Settings.setRectangle(STATUS, BOUNDS, getBounds());
            dispose();
            System.exit(0);
        } else if (d instanceof ColorSetDialog) {
            // A null name means no colour set was chosen; the board is repainted in either case.
            String name = ((ColorSetDialog) d).getSelectedName();
            if (name != null)
                BoardController.setProfile(name);
            board.repaint();
        } else if (d instanceof zennenix.jdbc.JdbcParamDialog) {
            // With no connection info nothing is opened.
            zennenix.jdbc.JdbcInfo info = ((zennenix.jdbc.JdbcParamDialog) d).collectInfo();
            if (info != null)
                DatabaseManager.chooseDatabase(this, info, false);
        } else if (d instanceof zennenix.ModalDialog) {
            // The position list's result, negative when cancelled, goes to the item that opened
            // it.
            positionChosen(positionCommand, ((zennenix.ModalDialog) d).getResult());
        } else if (d instanceof zennenix.PositionEditDialog) {
            positionEdited((zennenix.PositionEditDialog) d);
        } else if (d instanceof zennenix.EditPositionDialog) {
            // A game starts from the edited board only when the dialog allows saving.
            if (((zennenix.EditPositionDialog) d).isSaveAllowed())
                startGame(gameInfo, ((zennenix.EditPositionDialog) d).getPosition());
        } else if (d instanceof zennenix.ChoiceDialog) {
            // The match choosers' result, negative when cancelled, goes to databaseChosen.
            databaseChosen(((zennenix.ChoiceDialog) d).getResult());
        } else if (d instanceof SelectThemeDialog) {
            // A null name means no theme was chosen; the display name is turned back into the
            // theme's stored name.
            String shown = ((SelectThemeDialog) d).getSelectedTheme();
            if (shown == null)
                return;
            String name = ThemeInfo.findNameByDisplayName(shown);
            try {
                // A failing theme leaves the previous one set and unsaved, and the layout
                // untouched.
                GraphBoardFactory.setTheme(Theme.load(name));
                Settings.setString(STATUS, Settings.THEME, name);
            } catch (Exception ex) {
                new MessageDialog(this, MessageDialog.ERROR, ex.toString());
                return;
            }
            // The board is rebuilt for the new theme, the window packed to the theme's board size
            // and then widened again for its menus.
            board.rebuild();
            canvas.invalidate();
            pack();
            showAllMenus();
            board.repaint();
        } else {
            // Any other dialog only causes a repaint.
            board.repaint();
        }
    }

    /** Called before the canvas paints: true if it has a size to draw in. */
    boolean checkSize() {
        // With a theme, the canvas must match the theme's board. Example: a 600 by 450 board on a
        // 500 by 400 canvas sets the canvas to 600 by 450 and returns false, so this paint is
        // skipped.
        Dimension d = canvas.getSize(), board = getBoardSize();
        // a theme's board keeps its size in a window widened for the menus
        if (board != null && !board.equals(d)) {
            canvas.setSize(board);
            return false;
        }
        // Without a theme, or once the sizes match, drawing goes ahead only on a canvas with
        // positive width and height.
        return d.width > 0 && d.height > 0;
    }

    /** This window while a theme gives the board its size, else null. */
    Zennenix getBoardView() {
        // Returns the frame rather than a boolean, and the constructor checks it for null to
        // choose pack.
        return GraphBoardFactory.getTheme() == null ? null : this;
    }

    /** The size of the theme's board, null without a theme. */
    Dimension getBoardSize() {
        Theme t = GraphBoardFactory.getTheme();
        // The size comes from the current theme of GraphBoardFactory.
        return t == null ? null : t.getSize();
    }
}
