/*
 * Builds an AWT menu of links read from system/links.cfg under the working directory, and opens
 * the chosen link. getLinksMenu must run before any lookup: it creates the shared listener
 * instance and the logger, and fills the static label-to-URL tables that urlFor, launchLink and
 * actionPerformed read. Each menu item's label is its lookup key. Whether the offline or the
 * online URL is used is decided at click time, not when the menu is built.
 */
package zennenix;

import fbut.ui.MessageDialog;
import fbut.d.FileUtils;
import web.browser.launch.LinkOpener;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

import org.log4j.Category;

/**
 * instantiate menu items for a menu of "useful" Backgammon links
 */
public class LinksMenu implements ActionListener  {

	public final static String HOMEPAGE_LABEL = "Zennenix Homepage";
	public final static String DOWNLOAD_LABEL = "Zennenix Download";
	public final static String UPGRADE_LABEL = "Zennenix Upgrade";
	public final static String THEMES_LABEL = "Zennenix Themes";
	private static Menu linksMenu;
	private static Hashtable offlineUrls,onlineUrls;
	private static LinksMenu instance;	
	private static Category log;
	
	private static Frame frame;
	
	
	
	private LinksMenu() {
		
	}
	/**
	 * Each call replaces the frame used as parent for error dialogs, but the menu is built only on
	 * the first call; later calls return the same Menu object.
	 */
	public static Menu getLinksMenu(Frame forFrame) {
		frame = forFrame;
		if (instance == null) {
			instance = new LinksMenu();
		}
		if (log == null) {
			log = Category.getInstance(instance.getClass().getName());
		}
		if (linksMenu == null) {	
			buildMenu();
		}
		return linksMenu;
	}
	
	public static void openLink(String urlIn) {
		LinkOpener.open(urlIn);
	}
	
	/**
	 * Builds ./doc/<relativePath> with the platform separator before conversion, e.g. "a.html"
	 * becomes "./doc/a.html" on a slash-separated system.
	 */
	public static void openDocument(String relativePath) throws Exception {
		StringBuffer pathBuf = new StringBuffer(".").append(FileUtils.getFileSeparator());
		pathBuf.append("doc").append(FileUtils.getFileSeparator()).append(relativePath);
		String path = FileUtils.toPlatformPath(pathBuf.toString());
		LinkOpener.openFile(path);
	}
	
	
	/**
	 * @param label label of link entry as shown in properties list
	 */
	public static String urlFor(String label) {
		
		// Online state is queried on every call, so one label can give different URLs over time; a
		// label not in the table gives null.
		boolean online = LinkOpener.isOnline();
		if (online) {
			return (String)onlineUrls.get(label);
		}
		return (String)offlineUrls.get(label);
		
	}
	
	/**
	 *	@param label text string as shown in properties list
	 */
	public static void launchLink(String label) 
		throws IOException {
		
		String url = urlFor(label);
		// A label with no table entry is ignored without any message.
		if (url != null) {
			LinkOpener.openUrl(url);
		}
	}
	
	/**
 	 * implemention of ActionListener interface
 	 */
	public void actionPerformed(ActionEvent e) {
		// The cast holds because this listener is only registered on MenuItems in buildMenu, and
		// the item's label is the key into the URL tables.
		MenuItem source = (MenuItem)e.getSource();
		try {
			launchLink(source.getLabel());
		}
		catch (IOException ex) {
			String errMsg = "Launching Browser:|";
			log.error(errMsg,ex);
			new MessageDialog(frame, MessageDialog.ERROR,(errMsg + ex));
		}
	}
	
	
	private static void buildMenu() {
		linksMenu = new Menu("Backgammon Links");
		// Resulting path is <user.dir>/system/links.cfg.
		StringBuffer pFileSpec = new StringBuffer(80);
		pFileSpec.append(System.getProperty("user.dir"));
		pFileSpec.append(File.separator);
		pFileSpec.append("system");
		pFileSpec.append(File.separator);
		pFileSpec.append("links.cfg");
		
		offlineUrls = new Hashtable(31);
		onlineUrls = new Hashtable(31);
		Properties props = new Properties();
		int i;
		try {
			FileInputStream in = new FileInputStream(pFileSpec.toString());
			try {
				props.load(new BufferedInputStream(in));
			} finally {
				in.close();
			}
			i = 0;
			String linkData,label,offlineUrl,url;
			int pos,lastPos;
			
			// Keys are read as 0, 1, 2, ... and reading stops at the first missing number, so a
			// gap in the numbering hides every later entry.
			for (;; i++) {
				linkData = props.getProperty(String.valueOf(i));
				if (linkData == null) {
					break;
				}
				// format is label!offlineUrl!onlineUrl
				if ((pos = linkData.indexOf('!')) < 0) {
					log.error("invalid entry skipped:" + linkData);
					continue;
				}
				// At least two '!' separators are required; extra ones stay in the middle part, so
				// "A!b!c!d" gives label A, offline URL "b!c", online URL d.
				if ((lastPos = linkData.lastIndexOf('!')) <= pos) {
					log.error("invalid entry skipped:" + linkData);
					continue;
				}
				
				label = linkData.substring(0,pos);
				MenuItem menuItem = new MenuItem(label);
				offlineUrl = linkData.substring(pos+1,lastPos);
				url = linkData.substring(lastPos+1);
				// A repeated label overwrites the earlier URLs but still adds a second menu item.
				offlineUrls.put(label,offlineUrl);
				onlineUrls.put(label,url);
				
				linksMenu.add(menuItem);
				menuItem.addActionListener(instance);
			}
		}
		catch (IOException ex) {
			log.error("Links:",ex);
		}
		
		// An unreadable file or one with no valid entries leaves the tables empty, and the menu
		// label then says that links were not found.
		if (offlineUrls.size() == 0) {
			linksMenu.setLabel("Links not found");
		}
		
		return;
	}
	
}
// end of LinksMenu.java
