/*
 * Holds a named palette of six slots (board, background, two point and two checker slots), each a
 * ColorOrImage, loaded from and saved to Settings in a section named after the set. A static list
 * of known set names is read from General/ColorSets0, ColorSets1 and so on when the class loads,
 * and saveColorSets writes it back. Each setter changes one slot and notifies observers with that
 * slot's key constant, while copyFrom notifies with ALL. setCurrent replaces the shared set that
 * getCurrent returns.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Image;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.Vector;

import zennenix.Settings;
import org.log4j.Category;

public class ColorSet extends Observable implements Cloneable
{
    public final static String ALL="ALL";
    public final static String BOARD="BOARD";
    public final static String BACKGROUND="BACKGROUND";
    public final static String POINTRED="POINTRED";
    public final static String POINTGREEN="POINTGREEN";
    public final static String CHECKERRED="CHECKERRED";
    public final static String CHECKERGREEN="CHECKERGREEN";

    private final static String DEFAULT_NAME="Standard";

    private static Category log = Category.getInstance  ("ColorSet");

    private static ColorSet current = null;
    /**
     * Builds a fresh set from the stored settings of the given name, which also registers and
     * saves the name if it is unknown, and records it as the last used set under Status/ColorSet.
     */
    static void setCurrent(String name)
    {
	current = new ColorSet(name);
	Settings.setString("Status", "ColorSet", name);
    }
    public static ColorSet getCurrent()
    { return current;
    }

    public ColorSet()
    { this(DEFAULT_NAME);
    }

    public ColorSet(String name)
    { this.name = name == null ? DEFAULT_NAME : name;

	board = new ColorOrImage();
	background =  new ColorOrImage();
	pointRed = new ColorOrImage();
	pointGreen = new ColorOrImage();
	checkerRed = new ColorOrImage();
	checkerGreen = new ColorOrImage();

	// Only the board slot decides whether stored values exist, and the others fall back to their
	// defaults silently. If neither the board entry nor the name list knows this set, the defaults
	// are written out and the name is appended and saved.
	boolean fnd = false;
	fnd |= loadColor (board, name, "board", "36;36;36");
	loadColor(background, name, "background", "144;144;144");
	loadColor(checkerGreen, name, "checkerGreen", "0;154;75");
	loadColor(checkerRed, name, "checkerRed", "255;0;75");
	loadColor(pointGreen, name, "pointGreen", "108;108;108");
	loadColor(pointRed, name, "pointRed", "216;216;216");
	for (int idx=0; idx<colorSets.size(); idx++)
	{
	    String itemName = (String)colorSets.elementAt(idx);
	    if (this.name.equals(itemName)) fnd=true;
	}
	if (!fnd)
	{
	    save();
	    colorSets.addElement(this.name);
	    saveColorSets();
	}
    }

    /**
     * The source's slot objects are shared, not copied, so later changes to a slot through either
     * set show in both. Observers get ALL because every slot may differ.
     */
    public void copyFrom(ColorSet source)
    {
	name = source.name;

	board = source.board;
	background =  source.background;
	pointRed = source.pointRed;
	pointGreen = source.pointGreen;
	checkerRed = source.checkerRed;
	checkerGreen = source.checkerGreen;

	setChanged();
	notifyObservers(ALL);
    }

    /**
     * Returns false when reading or parsing the stored text throws; the slot then holds the
     * default text instead.
     */
    private boolean loadColor(ColorOrImage cl,
			   String name, String key, String defColor)
    {
	boolean fnd=true;
	try
	{   cl.setFromText(Settings.getString(name, key));
	}
	catch (Exception e)
	{   cl.setFromText(defColor);
	    fnd=false;
	}
	return fnd;
    }

    private void saveColor(ColorOrImage cl, String name, String key)
    {   try
	{Settings.putString(name, key, cl.toText());
	} catch (Exception e) { log.error("saving colorset:", e); }
    }

    /**
     * Stores the names five per key, joined with semicolons: seven names give ColorSets0 with five
     * and ColorSets1 with two. Keys past the last one written are left untouched.
     */
    void saveColorSets()
    {
	String val = "";
	int count=0;
	for (int idx=0; idx<colorSets.size(); idx++)
	{
	    if (val.length()>0) val += ";";
	    val += (String)colorSets.elementAt(idx);

	    if (((idx+1) % 5) == 0)
	    {
		Settings.putString("General", "ColorSets"+count, val);
		val = "";
		count++;
	    }
	}
	if (val.length()>0)
	    Settings.putString("General", "ColorSets"+count, val);

	Settings.saveConfig();
    }

    /** saves the Colors.
    */
    public void save()
    {
	saveColor(board, name, "board");
	saveColor (background, name, "background");
	saveColor(checkerGreen, name, "checkerGreen");
	saveColor(checkerRed, name, "checkerRed");
	saveColor(pointGreen, name, "pointGreen");
	saveColor(pointRed, name, "pointRed");

	Settings.saveConfig();
    }

    public Object clone() throws CloneNotSupportedException
    {   ColorSet res = (ColorSet)super.clone();

	// the copy keeps the former slots, this set gets fresh copies
	board = (ColorOrImage)board.clone();
	background = (ColorOrImage)background.clone();
	pointRed = (ColorOrImage)pointRed.clone();
	pointGreen = (ColorOrImage)pointGreen.clone();
	checkerRed = (ColorOrImage)checkerRed.clone();
	checkerGreen = (ColorOrImage)checkerGreen.clone();
	return res;
    }

    /**
     * Keys are compared by identity, so callers must pass this class's constants; an equal string
     * built elsewhere throws IllegalArgumentException.
     */
    private ColorOrImage getSlot(String key)
    { if (key == BOARD) return board;
	if (key == BACKGROUND) return background;
	if (key == POINTRED) return pointRed;
	if (key == POINTGREEN) return pointGreen;
 	if (key == CHECKERRED) return checkerRed;
	if (key == CHECKERGREEN) return checkerGreen;
	throw new IllegalArgumentException("unknown ressource:"+key);
    }

    public Color getColor(String key)
    {   return getSlot(key).getColor();
    }

    /** gets a usable image. */
    public Image getImage(String key)
    {   return getSlot(key).getImage();
    }

    /**
     * Notifies with the key so observers can tell which slot changed.
     */
    public void setImage(String key, Image img)
    {   getSlot(key).setImage(img);
	setChanged();
	notifyObservers(key);
    }

    public void setColorValue(String key, String value)
    {   getSlot(key).loadImage(value);
	setChanged();
	notifyObservers(key);
    }

    public void setColor(String key, Color img)
    {   getSlot(key).setColor(img);
	setChanged();
	notifyObservers(key);
    }

    public boolean isSet(String key)
    {   return getSlot(key).isEmpty();
    }

    public String getColorString(String key)
    {   return getSlot(key).getSource();
    }

    public String getName() { return name; }
    public void setName(String name) {this.name = name;}

    private ColorOrImage board;
    private ColorOrImage background;
    private ColorOrImage pointRed;
    private ColorOrImage pointGreen;
    private ColorOrImage checkerRed;
    private ColorOrImage checkerGreen;

    private String name;

    public static Vector colorSets  = new Vector(16, 16);
    /**
     * Splits each stored value on ';' or ',' and stops at the first index whose key is missing.
     * With no names stored, the default name becomes the only entry.
     */
    static
    {
	Object o = null;
	String val;
	for (int count=0; (val = Settings.getString("General", "ColorSets"+count)) != null; count++)
	{
	    StringTokenizer st = new StringTokenizer(val, ";,");

	    try
	    {   while (st.hasMoreTokens())
		    colorSets.addElement((String)st.nextToken());
	    } catch (Exception e) {};
	}

	if (colorSets.size()==0)
	{   colorSets.addElement(DEFAULT_NAME);
	}
    }
}
