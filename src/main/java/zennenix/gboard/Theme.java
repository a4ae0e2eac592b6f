package zennenix.gboard;

import zennenix.config.StringColorPair;
import zennenix.config.XmlAttributes;
import zennenix.config.XmlNames;
import electric.xml.Children;
import electric.xml.Document;
import electric.xml.Element;
import fbut.ui.AwtUtil;
import fbut.text.PrintfFormat;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Label;
import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;

import org.log4j.Category;

/**
 * This Class represents a Theme. A Theme is a collection of elements needed
 * to show the board. This are images, coordinates, etc. The colors of the 
 * moving pieces are not part of a theme.
 */
public class Theme implements XmlNames {
    /**
     * A theme named n is read from THEMES_DIR/n/n.xml, with images taken from the same directory.
     */
    public static final String THEMES_DIR="themes";
    // strings used for element <numbers> in theme.xml
    public static final String LRU_TYPE    ="LRU";
    public static final String LRD_TYPE    ="LRD";
    public static final String RLU_TYPE    ="RLU";
    public static final String RLD_TYPE    ="RLD";

    // strings used for attribute type in element <dice> in theme.xml
    /** all single dice are coded as one image with two sides */
    private static final String ONE_IMAGE_TYPE = "oneImage";
    /** all single dice are coded in one image containing six sides in one image with two sides */
    private static final String SIX_IMAGE_TYPE = "sixImage";

    // strings used for attribute type in element <cube> in theme.xml
    /** The first image is not flipped */
    public static final String TYPE_ONE= "one";
    /** no first image */
    public static final String TYPE_NONE = "none";
    /** The first image is flipped */
    public static final String TYPE_TWO = "two";
    
    // strings used for attribute type in element <cube> in theme.xml
    /** The first image is not flipped */
    private static final String END= "end";
    /** The first image is flipped */
    private static final String START = "start";
    
    /** the logger for this class */
    private static Category log = Category.getInstance("Theme");
    /** stores all themes to prevent loading the same theme more than one time */
    private static Hashtable themeCache = new Hashtable();
    /** used as image observer to query image sizes */
    private static Label sizeLabel = new Label("");
    /** path of the theme directory. Set by the constructor */
    private String themeDir;
    /**
     * stores background image on which everything else is painted
     * @uml.property  name="backgroundImage"
     */
    private Image backgroundImage;
    /**
     * the numbers image of type LRU
     * @uml.property  name="numbersLruImage"
     */
    private Image numbersLruImage;
    /**
     * the numbers image of type LRD
     * @uml.property  name="numbersLrdImage"
     */
    private Image numbersLrdImage;
    /**
     * the numbers image of type RLU
     */
    private Image numbersRluImage;
    /**
     * the numbers image of type RLD
     * @uml.property  name="numbersRldImage"
     */
    private Image numbersRldImage;

    /**
     * 
     * x offset to draw the numbers image
     * 
     */
    private int numbersOffsetX;

    /**
     * 
     * y offset to draw the numbers image
     * 
     */
    private int numbersOffsetY;
    
    // the following images are used for first dice type
    /**
     * 
     * stores the images of the left dice. this array is used for dice
     * stored in separate images too (see singleImageDie == false).
     * index 0 is the front
     */
    private Image leftDieImages[] = new Image[6];

    /**
     * 
     * stores the images of the right dice. index 0 is the front.
     * this array is used for dice stored in separate images too 
     * (see singleImageDie == false).
     */
    private Image rightDieImages[] = new Image[6];

    /**
     * 
     * true if all dice are stored in one image.
     */
    private boolean singleImageDie;
    /**
     * x position for left die
     */
    private int leftX;
    /**
     * x position for right die
     */
    private int rightX;

    /**
     * stores the images for the cube. separate images are stored in 
     * the order 2,4,...,max followed by the initial images
     * 
     */
    private Image cubeImages[] = new Image[1];
    /**
     * type of the Cube (one file or separate files for all values)
     */
    private String cubeType;
    
    /**
     * maximum value of the cube
     */
    private int cubeMax;
    
    /**
     *  true if the initial image is stored after the numbered ones
     */
    private boolean initialAtEnd;
    

    /**
     * type of the initial image (the image is independent of the
     * rest as it has only a 64 on the left side). values can be
     * "two,none,one"
     */
    private String initialType;
    /**
     * flag to handle inverted first image. meaningfull only for only one image results
     * in handling indepent of the number the first image as the second one.
     */
    private boolean firstIsLeft;
    
    /**
     * first (red) image of the checkers
     */
    private Image checkerImageFirst;
    /**
     * second (green) image of the checkers
     */
    private Image checkerImageSecond;
    /**
     * standard x offset
     */
    private int offsetX;
    /**
     * standard y offset
     */
    private int offsetY;
    /**
     * standard left home offset
     */
    private int offsetLeftHome;
    /**
     * standard right home to offset
     */
    private int offsetRightHome;
    
    /**
     * coordinates of the pins read from the checker element (15 values).
     * can be null;
     */
    private int[] pinCoordinates;

	/**
	 * red image only on left side
	 */
	private Image indicatorRedLeftImage;

	/**
	 * green image pointing left or flipped 
	 */
	private Image indicatorGreenLeftImage;

	/**
	 * red image only on right side
	 */
	private Image indicatorRedRightImage;

	/**
	 * green image pointing right or flipped 
	 */
	private Image indicatorGreenRightImage;

    /**
     * x offset for the indicator images
     */
	private int indicatorOffsetX;

    /**
     * y offset for the indicator images
     */
	private int indicatorOffsetY;
    
    /**
     * the size (dimension) of the theme. used as preferred size
     * @uml.property name="size"
     */
    private Dimension size;
    
    /**
     * description visible to user
     * 
     */
    private String displayName;


    /** 
     * get an instance of a Theme object with given directory name        
     * @param name Name of Theme (without directory prefix)
     * @see zennenix.gboard.ThemeInfo#findNameByDisplayName(String)
     * @return an instance of Theme corresponding to name
     */
    public static Theme load(String name) throws Exception {
        // Accepts a display name or a directory name. If no display name matches, the argument is
        // used as the directory name.
        String tmp = ThemeInfo.findNameByDisplayName(name);
        if(tmp != null) {
            name = tmp;
        }
        Theme result;
        // The cache is keyed by directory name, so both spellings share one instance. If the
        // constructor throws, nothing is cached and a later call tries again.
        if((result=(Theme)themeCache.get(name))==null) {
            result = new Theme(name);
            themeCache.put(name, result);
        }
        return result;
    }

    /**
    * @throws Exception if the theme file is not a valid theme
    */
    private Theme(String name) throws Exception {
        // For example, the name "wood" gives "themes/wood/" and the XML path
        // "themes/wood/wood.xml" where the separator is '/'.
        themeDir=THEMES_DIR+File.separator+name+File.separator;
        String xmlPath=themeDir+name+".xml";
        // open theme.xml now
        File f = new File(xmlPath);
        Document doc = new Document(f);

        Element themeElement = doc.getRoot();
        if(!themeElement.getName().equals("theme")) {
            throw new Exception("file is not a valid theme");
        } else {
            parseElement(themeElement);
        }
    }

    /** Creates a theme from the given XML element. */
    public Theme(Element themeElement) throws Exception {
        // Unlike load, this instance is not cached. themeDir is resolved from the display name as in load.
        String dispName = XmlAttributes.getStringAttribute(themeElement, "displayName", "theme must contain a displayName");
        String name = ThemeInfo.findNameByDisplayName(dispName);
        if(name == null) {
            name = dispName;
        }
        themeDir=THEMES_DIR+File.separator+name+File.separator;
        parseElement(themeElement);
    }
    
    /** parses the given theme<> element. */
    private void parseElement(Element elem) {
        if(!"theme".equalsIgnoreCase(elem.getName())) throw 
            new IllegalArgumentException("elem must be theme");
        // displayName is mandatory. The third argument is the error text used when it is missing.
        displayName = XmlAttributes.getStringAttribute(elem, "displayName", "theme must contain a displayName");
        
        // Children are handled in document order. A repeated element overwrites the values of an
        // earlier one, and non-element children are skipped.
        for(Children e=elem.getChildren();e.hasMoreElements();) {
            Object o = e.next();
            if(o instanceof Element) {
                Element ee = (Element)o;
                if("background".equalsIgnoreCase(ee.getName())) {
                    String name=XmlAttributes.getStringAttribute(ee, "name", "background must contain a name");
                    backgroundImage=AwtUtil.loadImageNamed(themeDir+name);
                    
                    // Image.getWidth and getHeight return -1 while the size is still unknown, and
                    // that value would then be stored in size.
                    int width = backgroundImage.getWidth(sizeLabel);
                    int height = backgroundImage.getHeight(sizeLabel);
                    size = new Dimension(width, height);
                    
                    numbersOffsetX=XmlAttributes.getIntAttribute(ee, "numbersXoff");
                    numbersOffsetY=XmlAttributes.getIntAttribute(ee, "numbersYoff");
                        
                    String numbersType=XmlAttributes.getStringAttribute(ee, "numbersType");
                    // The <numbers> children are read only when numbersType is oneImage. Otherwise
                    // all four numbers images stay null.
                    if(ONE_IMAGE_TYPE.equalsIgnoreCase(numbersType) || ONE_IMAGE_TYPE.equalsIgnoreCase(numbersType)) {
                        for(Children children=ee.getChildren();children.hasMoreElements();) {
                            o = children.next();
                            if(o instanceof Element) {
                                Element e2=(Element)o;
                                // Any child other than <numbers> is logged and skipped.
                                if(!e2.getName().equals("numbers")) {
                                    log.error("element doesn't contain numbers but a "+e2.getName());
                                    continue;
                                }
                                String type=XmlAttributes.getStringAttribute(e2, "type", "numbers must contain type");
                                name=XmlAttributes.getStringAttribute(e2, "name", "numbers must contain name");
                                Image image=AwtUtil.loadImageNamed(themeDir+name);
                                // Type names are matched case-sensitively, unlike element names.
                                // An unknown type is logged and its loaded image is dropped.
                                if(LRU_TYPE.equals(type)) {
                                    numbersLruImage=image;
                                } else if(LRD_TYPE.equals(type)) {
                                    numbersLrdImage=image;
                                } else if(RLU_TYPE.equals(type)) {
                                    numbersRluImage=image;
                                } else if(RLD_TYPE.equals(type)) {
                                    numbersRldImage=image;
                                } else {
                                    log.error("type "+type+" not yet implemented!");
                                }
                            }
                        }
                    } else {
                        String type = "none";
                    }
                } else if("dice".equalsIgnoreCase(ee.getName())) {
                    // Any type other than oneImage, including sixImage, means one file per die
                    // value.
                    singleImageDie=XmlAttributes.getStringAttribute(ee, "type", "dice must contain a type").equalsIgnoreCase(ONE_IMAGE_TYPE);
                    leftX = XmlAttributes.getIntAttribute(ee, "leftX"); 
                    rightX = XmlAttributes.getIntAttribute(ee, "rightX"); 
                    // The red name is used for the left die and the green name for the right die.
                    StringColorPair scp = XmlAttributes.readStringColorPair(ee);
                    // In single-image mode only index 0 is filled, so getDieImage for values 2 to
                    // 6 returns null.
                    if(singleImageDie) {
                        // one image with all sides for the left and one for the right die
                        leftDieImages[0] = AwtUtil.loadImageNamed(themeDir+scp.red);
                        rightDieImages[0] = AwtUtil.loadImageNamed(themeDir+scp.green);
                    } else {
                        // separate image for each die
                        for(int i=1; i<=6; i++) {
                            // Index i-1 holds value i. The name needs a '?', so "die?.gif" becomes
                            // themeDir+"die3.gif" for i = 3.
                            leftDieImages[i-1] = AwtUtil.loadImageNamed(numberedPath(scp.red,i));
                            rightDieImages[i-1] = AwtUtil.loadImageNamed(numberedPath(scp.green,i));
                        }                        
                    }                
                } else if("cube".equalsIgnoreCase(ee.getName())) {
                    String name=XmlAttributes.getStringAttribute(ee, "name", "cube must contain name");
                    cubeType=XmlAttributes.getStringAttribute(ee, "type", "cube must contain a type");
                    cubeMax=XmlAttributes.getIntAttribute(ee, "max", "cube must contain a max");
                    initialType=XmlAttributes.getStringAttribute(ee, "initialType", "cube must contain a initialType");
                        
                    // get the cube image with both sides
                    // or separate images ordered 2.4.8.16.32.64
                    
                    if(cubeType.equals(ONE_IMAGE_TYPE)) {
                        // Only this mode reads initialAtEnd and firstIsLeft from attributes. In
                        // the separate-file mode they default to false unless the initial type
                        // sets them.
                        cubeImages[0]=AwtUtil.loadImageNamed(themeDir+name);
                        // remember allowed values
                        initialAtEnd=XmlAttributes.getBooleanAttribute(ee, "initialAtEnd", "cube must contain a initialAtEnd");
                        firstIsLeft=XmlAttributes.getBooleanAttribute(ee, "firstIsLeft", "cube must contain a firstIsLeft");
                    } else {
                        int n = 0;
                        // n counts the BitmapCube.CUBE_VALUES entries not above cubeMax, then adds room
                        // for the initial images: two for "two", one for "one", none otherwise.
                        for(int i = 0; BitmapCube.CUBE_VALUES[i] <= cubeMax; i++) n++;
                        if(initialType.equalsIgnoreCase(TYPE_TWO)) {
                            n += 2;
                        } else if(initialType.equalsIgnoreCase(TYPE_ONE)) {
                            n++;                     
                        }
                        cubeImages = new Image[n];
                        int j = 0;
                        // Loads the powers of two from 2 to cubeMax. With cubeMax 64, slots 0 to 5
                        // hold 2, 4, 8, 16, 32 and 64. This count must match n above, or the array
                        // is sized wrong.
                        for(int i = 2; i <= cubeMax; i = i << 1) {
                            cubeImages[j++] = AwtUtil.loadImageNamed(numberedPath(name,i));
                        }
                        if(initialType.equalsIgnoreCase(TYPE_TWO)) {
                            // The initial images replace '?' with "64_L" and "64_R", so
                            // "cube?.gif" gives "cube64_L.gif". They follow the numbered images,
                            // which is why initialAtEnd is set.
                            cubeImages[j++] = AwtUtil.loadImageNamed(resolvePath(name,"64_L"));
                            cubeImages[j++] = AwtUtil.loadImageNamed(resolvePath(name,"64_R"));
                            firstIsLeft = true;
                            initialAtEnd = true;
                        } else if(initialType.equalsIgnoreCase(TYPE_ONE)) {
                            cubeImages[j++] = AwtUtil.loadImageNamed(resolvePath(name,"64_L"));
                            initialAtEnd = true;
                        }
                    }
                } else if("checker".equalsIgnoreCase(ee.getName())) {
                    // get offsets, colors and images
                    StringColorPair scp = XmlAttributes.readStringColorPair(ee);
                    checkerImageFirst=AwtUtil.loadImageNamed(themeDir+scp.red);
                    checkerImageSecond=AwtUtil.loadImageNamed(themeDir+scp.green);
                    offsetX  = XmlAttributes.getIntAttribute(ee, "offsetX"); 
                    offsetY  = XmlAttributes.getIntAttribute(ee, "offsetY"); 
                    offsetLeftHome   = XmlAttributes.getIntAttribute(ee, "offsetLeftHome"); 
                    offsetRightHome   = XmlAttributes.getIntAttribute(ee, "offsetRightHome"); 

                    // Checker text longer than 30 characters is taken as the pin coordinate list,
                    // separated by ',' or ';'.
                    String text = ((Element)ee).getString();
                    if(text != null && text.length() > 30) {
                        // seems to be a pin coordinate string
                        
                        StringTokenizer st = new StringTokenizer(text,",;"); 
                        
                        // There are exactly 15 slots. A 16th token throws
                        // ArrayIndexOutOfBoundsException, while missing tokens are only logged and
                        // their slots stay 0.
                        pinCoordinates = new int[15];
                        
                        int j = 0;
                        for(; st.hasMoreTokens(); j++) {
                            
                            String ok = st.nextToken();
                            
                            pinCoordinates[j] = PrintfFormat.parseInt(ok);
                            
                            // Only the first coordinate may be zero or negative. Other
                            // non-positive values are logged but still stored.
                            if(j > 0 && pinCoordinates[j] <= 0) {
                                log.error(j + "th coordinate seems invalid" + pinCoordinates[j]);
                            }
                        }
                        if(j != 15) {
                            log.error(j + " != HORIZ_PINS. Number of coordinates wrong");
                        }
                    }
                    
                } else if("indicator".equalsIgnoreCase(ee.getName())) {
                    // All four indicator images are mandatory. Each name is relative to the theme
                    // directory.
                    String name = XmlAttributes.getStringAttribute(ee, "redLeft", "indicator must contain a redLeft");
                    indicatorRedLeftImage=AwtUtil.loadImageNamed(themeDir+name);
                    name = XmlAttributes.getStringAttribute(ee, "greenLeft", "indicator must contain a greenLeft");
                    indicatorGreenLeftImage=AwtUtil.loadImageNamed(themeDir+name);
                    name = XmlAttributes.getStringAttribute(ee, "redRight", "indicator must contain a redRight");
                    indicatorRedRightImage=AwtUtil.loadImageNamed(themeDir+name);
                    name = XmlAttributes.getStringAttribute(ee, "greenRight", "indicator must contain a greenRight");
                    indicatorGreenRightImage=AwtUtil.loadImageNamed(themeDir+name);
                    indicatorOffsetX = XmlAttributes.getIntAttribute(ee, "offsetX"); 
                    indicatorOffsetY = XmlAttributes.getIntAttribute(ee, "offsetY"); 
                } else {
                    // Unknown elements are logged and ignored, so they never make loading fail.
                    log.warn("unexpected element "+ee.getName());
                }
            }
        }
    }
    
    /**
     * For example, ("cube?.png", 8) gives themeDir+"cube8.png".
     */
    private String numberedPath(String path,int number) {
        return resolvePath(path,String.valueOf(number));
    }
    
    /** replaces the '?' in path by s and prefixes the theme directory */
    private String resolvePath(String path,String s) {
        // Only the first '?' is replaced. A path without a '?' is rejected.
        int p = path.indexOf('?');
        if(p < 0) throw new IllegalArgumentException(
            "path must contain a ? as a placeholder for the number but it was:"+path);
        StringBuffer b = new StringBuffer(30);
        b.append(themeDir);
        b.append(path.substring(0,p));
        b.append(s);
        b.append(path.substring(p+1));
        return b.toString();
    }

    public static String[] listThemes() {
        return ThemeInfo.getDisplayNames();
    }
    
    public Image getBackgroundImage() {
        return backgroundImage;
    }

     public Image getNumbersLrdImage() {
        return numbersLrdImage;
    }

    public Image getNumbersLruImage() {
        return numbersLruImage;
    }

    public Image getNumbersRldImage() {
        return numbersRldImage;
    }
    
    public Image getNumbersRluImage() {
        return numbersRluImage;
    }
    /**
     * @return the numbersOffsetX
     */
    public int getNumbersOffsetX() {
        return numbersOffsetX;
    }
    /**
     * @return the numbersOffsetY
     */
    public int getNumbersOffsetY() {
        return numbersOffsetY;
    }

    /**
     * @return the right first die image
     */
    public Image getRightDieFirstImage() {
        return rightDieImages[0];
    }
    /**
     * @return the left first die image
     */
    public Image getLeftDieFirstImage() {
        return leftDieImages[0];
    }
    
    /**
     * get a right die image for a die value 1 <= i <= 6
     * 
     * @param i die value
     * @return an Image with the die image right side
     */
    public Image getRightDieImage(int i) {
        // Valid values are 1 to 6. Any other value throws ArrayIndexOutOfBoundsException.
        return rightDieImages[i-1];
    }
    
    /**
     * get a left die image for a die value 1 <= i <= 6
     * 
     * @param i die value
     * @return an Image with the die image left side
     */
    public Image getLeftDieImage(int i) {
        return leftDieImages[i-1];
    }
    
    /**
     * get the first die image for the left or right side
     * 
     * @param side int value (1: left, otherwise right)
     * @return Image
     */
    public Image getFirstDieImage(int side) {
        // Only 1 selects the left side. Every other value, including -1, selects the right.
        return (side==1)?leftDieImages[0]:rightDieImages[0];
    }

    /**
     * get the die image for the left or right side and die value
     * 
     * @param side int value (1: left, otherwise right)
     * @param dieValue die value from 1 to 6 inclusive
     * @return Image
     */
    public Image getDieImage(int side, int dieValue) {
        return (side==1)?leftDieImages[dieValue-1]:rightDieImages[dieValue-1];
    }
    
    public Image getCubeFirstImage() {
        // Slot 0 holds the single cube image, or the "2" image when the cube uses separate files.
        return cubeImages[0];
    }
    
    public Image getCubeImage(int cubeValuePosition) {
        // Positions follow the load order: 2, 4, ... up to cubeMax, then any initial images.
        return cubeImages[cubeValuePosition];
    }
    
    public boolean isFirstIsLeft() {
        return firstIsLeft;
    }

    public boolean isInitialAtEnd() {
        return initialAtEnd;
    }

    public int getCubeMax() {
        return cubeMax;
    }

    public boolean isOneImageCube() {
        // Throws NullPointerException if no cube element was parsed, because cubeType is then
        // null.
        return cubeType.equalsIgnoreCase(ONE_IMAGE_TYPE);
    }

    public boolean isSingleImageDie() {
        return singleImageDie;
    }

    public String getInitialType() {
        return initialType;
    }


    /**
     * @return  standard second (green) image of the checkers
     * @uml.property  name="checkerImageSecond"
     */
    public Image getCheckerImageSecond() {
        return checkerImageSecond;
    }

    /**
     * @return  standard first image of the checkers
     * @uml.property  name="checkerImageFirst"
     */
    public Image getCheckerImageFirst() {
        return checkerImageFirst;
    }
    
    /**
     * @return height of the first checker image (see getCheckerImageFirst)
     */
    public int getCheckerHeight() { return checkerImageFirst.getHeight(sizeLabel); }

    public int getOffsetX() {
        return offsetX;
    }

    protected int getOffsetY() {
        return offsetY;
    }

    public int getOffsetLeftHome() {
        return offsetLeftHome;
    }

    public int getOffsetRightHome() {
        return offsetRightHome;
    }
    
    /**
     * 
     * @param leftSide
     * @return green indicator image for the given left or right side
     */
    public Image getIndicatorGreenImage(boolean leftSide) {
        return leftSide ? indicatorGreenLeftImage : indicatorGreenRightImage;
    }
    /**
     * 
     * @param leftSide
     * @return red indicator image for the given left or right side
     */
    public Image getIndicatorRedImage(boolean leftSide) {
        return leftSide ? indicatorRedLeftImage : indicatorRedRightImage;
    }

    /**
     * @return Returns the indicatorOffsetX.
     */
    public int getIndicatorOffsetX() {
        return this.indicatorOffsetX;
    }
    /**
     * @return Returns the indicatorOffsetY.
     */
    public int getIndicatorOffsetY() {
        return this.indicatorOffsetY;
    }
    /**
     * @return the preferred size of this theme
     * @uml.property  name="size"
     */
    public Dimension getSize() {
        return size;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean hasPinCoordinates() {
        return pinCoordinates != null;
    }

    public int[] getPinCoordinates() {
        // This returns the internal array itself, so changes made by the caller also change this
        // theme.
        return pinCoordinates;
    }

    public int getLeftX() {
        return leftX;
    }

    public int getRightX() {
        return rightX;
    }
    
    

}
