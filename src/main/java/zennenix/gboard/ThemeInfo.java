/*
 * Lists the available themes by reading each .xml file directly inside the "themes" directory
 * under the working directory. Each themeInfo element gives an internal name and a display name.
 * The public methods load the list lazily into a static array and then read it. If loading fails,
 * display names come back empty, name lookups return null and getThemeInfos returns null.
 */
package zennenix.gboard;

import electric.xml.Child;
import electric.xml.Children;
import electric.xml.Document;
import electric.xml.Element;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import org.log4j.Category;

import zennenix.config.XmlAttributes;
import zennenix.config.XmlNames;

public class ThemeInfo implements XmlNames
{
    public final static String THEMES_FILE_NAME = "themes.xml";
    private static Category log = Category.getInstance("ThemeInfo");
    /**
     * Stays null until a load finishes without error, so a failed load is retried on the next
     * call.
     */
    private static ThemeInfo[] themeInfos;

    private String name;
    private String displayName;

    public static ThemeInfo[] getThemeInfos()
    {
        loadThemeInfos();
        return themeInfos;
    }

    public static String[] getDisplayNames()
    {
        loadThemeInfos();
        if (themeInfos == null)
            return new String[0];
        String[] result = new String[themeInfos.length];
        for (int i = 0; i < themeInfos.length; i++)
        {
            result[i] = themeInfos[i].displayName;
        }
        return result;
    }

    /**
     * Searches linearly; if two themes share a display name, the first one read wins.
     */
    public static String findNameByDisplayName(String displayName)
    {
        loadThemeInfos();
        if (themeInfos == null)
            return null;
        for (int i = 0; i < themeInfos.length; i++)
        {
            if (themeInfos[i].displayName.equals(displayName))
                return themeInfos[i].name;
        }
        return null;
    }

    /**
     * Any exception here, such as a root not named "themes" or a themeInfo missing an attribute,
     * escapes the loop in loadThemeInfos and discards every theme read so far.
     */
    private static void readThemeInfoFile(File themeFile, Vector results) throws Exception
    {
        Document doc = new Document(themeFile);
        Element root = doc.getRoot();
        if (!root.getName().equals("themes"))
            throw new IOException("file is not a valid theme info file");

        Children children = root.getChildren();

        while (children.hasMoreElements())
        {
            Child next = children.next();
            // Text and other non-element children are skipped silently. Other elements are only
            // logged. The themeInfo name match ignores case, while the root name check does not.
            if (next instanceof Element)
            {
                Element e = (Element)next;

                if ("themeInfo".equalsIgnoreCase(e.getName()))
                {
                    ThemeInfo themeInfo = new ThemeInfo();

                    themeInfo.name = XmlAttributes.getStringAttribute(e, "name",
                        "themeInfo must contain a name");
                    themeInfo.displayName = XmlAttributes.getStringAttribute(e, "displayName",
                        "themeInfo must contain a displayName");

                    results.addElement(themeInfo);
                }
                else
                {
                    log.warn("unexpected element " + e.getName());
                }
            }
        }
    }

    private static void loadThemeInfos()
    {
        if (themeInfos != null)
            return;

        try
        {
            Vector results = new Vector();

            // The path is relative to the working directory. If it is not a directory, list()
            // returns null, and the list of themes is empty.
            String[] files = new File("themes").list();
            if (files == null)
                files = new String[0];
            // File.list gives no order guarantee, so the theme order follows the file system.
            for (int i = 0; i < files.length; i++)
            {
                File themeFile = new File("themes", files[i]);
                // Subdirectories and files without a case-insensitive ".xml" ending are skipped.
                if (themeFile.isDirectory())
                    continue;
                if (!files[i].toLowerCase().endsWith(".xml"))
                    continue;
                readThemeInfoFile(themeFile, results);
            }

            // The array is only built after every file is read, so a partial list is never stored.
            themeInfos = new ThemeInfo[results.size()];
            for (int i = 0; i < results.size(); i++)
            {
                themeInfos[i] = (ThemeInfo)results.elementAt(i);
            }
        }
        catch (Exception e)
        {
            log.error("Problem reading ThreadInfo", e);
        }
    }
}
