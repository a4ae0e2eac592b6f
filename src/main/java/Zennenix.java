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
import zennenix.hecke.GuardedCheckbox;
import zennenix.hecke.UpgradeDialog;
import zennenix.hecke.VisualMenuItem;
import zennenix.hecke.Watchdog;

/**
 * The program's start and main window: the board, its two info boxes and the menus.
 * Every menu item goes through the protection; when access is granted, its key comes to
 * actionPerformed as the action command.
 */
public class Zennenix extends Frame implements ActionListener, ItemListener, DialogListener {
    static final String STATUS = Settings.STATUS;
    static final String BOUNDS = "Bounds";

    ResourceBundle bundle;
    BoardCanvas canvas;
    /** the items whose enabled state follows the current database */
    Vector databaseItems = new Vector();

    public static void main(String[] args) {
        // Reading the version loads the protection's watchdog.
        String version = System.getProperty(Watchdog.javaVersionKey());
        Zennenix frame = new Zennenix();
        if (version.startsWith("1.0") || version.startsWith("1.1"))
            new MessageDialog(frame, MessageDialog.ERROR, frame.bundle.getString(BgbmainBundle.oldJavaNotice));
    }

    public Zennenix() {
        super("Zennenix");
        if (new File("logging.property").exists())
            PropertyConfigurator.configure("logging.property");
        Locale.setDefault(Settings.getLocale());
        bundle = ResourceBundle.getBundle(Settings.BUNDLE_NAME);
        applySettings();
        String themeName = Settings.getString(STATUS, Settings.THEME);
        if (themeName != null && themeName.length() > 0) {
            try {
                GraphBoardFactory.setTheme(Theme.load(themeName));
            } catch (Exception e) {
                System.err.println("theme " + themeName + ": " + e);
            }
        }
        setMenuBar(createMenus());

        canvas = new BoardCanvas(this);
        canvas.setSize(500, 400);
        BoardController board = BoardController.getInstance();
        setLayout(new BorderLayout());
        add(canvas, BorderLayout.CENTER);
        Panel info = new Panel(new BorderLayout());
        info.add(board.getInfoBox(1), BorderLayout.NORTH);
        info.add(board.getInfoBox(2), BorderLayout.SOUTH);
        add(info, BorderLayout.SOUTH);
        // The board draws into images made by the canvas, which needs its peer for that.
        addNotify();
        board.setComponent(canvas);
        BoardController.setMirrored(Settings.getBoolean(Settings.SECTION_GENERAL, Settings.UPSIDE_DOWN));
        BoardController.setReversed(Settings.getBoolean(Settings.SECTION_GENERAL, Settings.LEFT_RIGHT));
        board.setCubeVisible(Settings.getBoolean(Settings.SECTION_GENERAL, Settings.SHOW_NUMBER));

        Rectangle bounds = Settings.getRectangle(STATUS, BOUNDS);
        if (bounds != null)
            setBounds(bounds);
        else if (getBoardView() != null)
            pack();
        else
            setSize(620, 560);
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                command(BgbmainBundle.MI_exit);
            }
        });
        setVisible(true);
        if (!Settings.getBoolean(Settings.SECTION_GENERAL, Settings.FIRST_START)) {
            Settings.setString(Settings.SECTION_GENERAL, Settings.FIRST_START, "true");
            new MessageDialog(this, MessageDialog.MESSAGE_TYPE, bundle.getString(BgbmainBundle.freeVersionNotice), false);
        }
    }

    /** Fonts, board speed and clipboard from the settings. */
    private void applySettings() {
        Integer size = Settings.getInteger(Settings.SECTION_GENERAL, Settings.FONT_SIZE);
        if (size != null)
            PlatformStyle.setDefaultFontSize(size.intValue());
        size = Settings.getInteger(Settings.SECTION_GENERAL, Settings.MENU_FONT_SIZE);
        if (size != null)
            PlatformStyle.setDefaultSmallFontSize(size.intValue());
        AwtUtil.setFakeClipboard(Settings.getBoolean(Settings.SECTION_GENERAL, Settings.CLIPBOARD_BUG));
        browser.launch.util.ExternalBrowser.setCommand(Settings.getString(Settings.SECTION_GENERAL, Settings.EXTERNAL_BROWSER));
        CustomizeDialog.initialize();
    }

    private MenuItem item(Menu menu, String key) {
        VisualMenuItem item = new VisualMenuItem(bundle, key);
        item.setVisualMessage(new UpgradeDialog(this, bundle.getString(BgbmainBundle.DT_VM1)));
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    private GuardedCheckbox check(Menu menu, String key, boolean state) {
        GuardedCheckbox item = new GuardedCheckbox(bundle, key, state);
        item.setVisualMessage(new UpgradeDialog(this, bundle.getString(BgbmainBundle.DT_VM1)));
        item.addItemListener(this);
        menu.add(item);
        return item;
    }

    private MenuBar createMenus() {
        MenuBar bar = new MenuBar();
        Menu file = new Menu(bundle.getString(BgbmainBundle.M_fileMenu));
        item(file, BgbmainBundle.MI_exit);
        bar.add(file);

        Menu edit = new Menu(bundle.getString(BgbmainBundle.M_editMenu));
        item(edit, BgbmainBundle.MI_copy);
        item(edit, BgbmainBundle.MI_redraw);
        bar.add(edit);

        Menu setup = new Menu(bundle.getString(BgbmainBundle.M_setupMenu));
        item(setup, BgbmainBundle.MI_setupColors);
        item(setup, BgbmainBundle.MI_chooseColorSet);
        item(setup, BgbmainBundle.chooseTheme);
        setup.addSeparator();
        String g = Settings.SECTION_GENERAL;
        check(setup, BgbmainBundle.MI_upsideDown, Settings.getBoolean(g, Settings.UPSIDE_DOWN));
        check(setup, BgbmainBundle.MI_leftRight, Settings.getBoolean(g, Settings.LEFT_RIGHT));
        check(setup, BgbmainBundle.MI_showNumbers, Settings.getBoolean(g, Settings.SHOW_NUMBER));
        check(setup, BgbmainBundle.MI_showPipcount, Settings.getBoolean(g, Settings.SHOW_PIP_COUNT));
        setup.addSeparator();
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

        Menu help = new Menu(bundle.getString(BgbmainBundle.M_help));
        help.add(LinksMenu.getLinksMenu(this));
        bar.add(help);

        MenuItem[] items = new MenuItem[databaseItems.size()];
        databaseItems.copyInto(items);
        DatabaseManager.setMenuItems(items);
        return bar;
    }

    /** A check item that access was granted to: its command, its state kept by the item. */
    public void itemStateChanged(ItemEvent e) {
        CheckboxMenuItem item = (CheckboxMenuItem) e.getSource();
        actionPerformed(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
    }

    /** Runs a menu command as an item does once access is granted. */
    public void command(String key) {
        actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, key));
    }

    /** The state of a check item, or the opposite of the setting when the command comes alone. */
    private boolean state(ActionEvent e, String section, String key) {
        if (e.getSource() instanceof CheckboxMenuItem)
            return ((CheckboxMenuItem) e.getSource()).getState();
        return !Settings.getBoolean(section, key);
    }

    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        String g = Settings.SECTION_GENERAL;
        BoardController board = BoardController.getInstance();
        if (cmd.equals(BgbmainBundle.MI_exit)) {
            new QuitDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_redraw)) {
            board.rebuild();
            board.repaint();
        } else if (cmd.equals(BgbmainBundle.MI_copy)) {
            BoardPanel text = new BoardPanel();
            text.setBoard(board.getBoard());
            text.setNames(board.getName(-1), board.getName(1));
            AwtUtil.setClipboardText(text.toText(true));
        } else if (cmd.equals(BgbmainBundle.MI_upsideDown)) {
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
            CustomizeDialog.setQuick(e.getSource() instanceof CheckboxMenuItem
                    ? ((CheckboxMenuItem) e.getSource()).getState() : !CustomizeDialog.isQuick());
            Settings.saveConfig();
        } else if (cmd.equals(BgbmainBundle.MI_chooseColorSet)) {
            new ColorSetDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_setupColors)) {
            new ColorSetDialog2(this, ColorSet.getCurrent()).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.chooseTheme)) {
            new SelectThemeDialog(this).setVisible(true);
        } else if (cmd.equals(BgbmainBundle.MI_english)) {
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

    private void setLanguage(String language) {
        Settings.setLocale2(language);
        new MessageDialog(this, MessageDialog.MESSAGE_TYPE, bundle.getString(BgbmainBundle.DT_CHANGE_INFO), false);
    }

    /** A dialog this frame opened has closed. */
    public void dialogFinished(Dialog d) {
        BoardController board = BoardController.getInstance();
        if (d instanceof QuitDialog) {
            Settings.setRectangle(STATUS, BOUNDS, getBounds());
            dispose();
            System.exit(0);
        } else if (d instanceof ColorSetDialog) {
            String name = ((ColorSetDialog) d).getSelectedName();
            if (name != null)
                BoardController.setProfile(name);
            board.repaint();
        } else if (d instanceof SelectThemeDialog) {
            String shown = ((SelectThemeDialog) d).getSelectedTheme();
            if (shown == null)
                return;
            String name = ThemeInfo.findNameByDisplayName(shown);
            try {
                GraphBoardFactory.setTheme(Theme.load(name));
                Settings.setString(STATUS, Settings.THEME, name);
            } catch (Exception ex) {
                new MessageDialog(this, MessageDialog.ERROR, ex.toString());
                return;
            }
            board.rebuild();
            canvas.invalidate();
            pack();
            board.repaint();
        } else {
            board.repaint();
        }
    }

    /** Called before the canvas paints: true if it has a size to draw in. */
    boolean checkSize() {
        Dimension d = canvas.getSize();
        return d.width > 0 && d.height > 0;
    }

    /** This window while a theme gives the board its size, else null. */
    Zennenix getBoardView() {
        return GraphBoardFactory.getTheme() == null ? null : this;
    }

    /** The size of the theme's board, null without a theme. */
    Dimension getBoardSize() {
        Theme t = GraphBoardFactory.getTheme();
        return t == null ? null : t.getSize();
    }
}
