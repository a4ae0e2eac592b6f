/*
 * Holds either a solid color or a loaded image, plus the text it came from, so a board element can
 * be saved as text and rebuilt from it. setFromText and toText form the round trip: a color
 * becomes an "r;g;b" triple, and an image is written as the path it was loaded from. loadImage
 * looks up the file under an "images" directory and only replaces the image and source when
 * loading succeeds. The color always stays set, with black as the fallback, and it is what remains
 * when no image is present.
 */
package zennenix.gboard;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.util.StringTokenizer;

import org.log4j.Category;

import fbut.ui.AwtUtil;
import fbut.d.FileUtils;

/*
** Class for doing color/Image loading into the board.
*/

class ColorOrImage implements Cloneable {
    private static Category log = Category.getInstance("FResrc");
    /**
     * The first character, ';', is the one toText writes between the numbers, so its output parses
     * back with these separators.
     */
    private static final String SEPARATORS = ";, \t";
    private Image image;
    private Color color;
    private String source;

    public ColorOrImage() {
        this(Color.black);
    }

    public ColorOrImage(Color c) {
        color = c;
        // No Image  but it will display the color
        image = null;
        source = "(null)";
    }

    public ColorOrImage(Image i) {
        color = Color.black;
        image = i;
        source = "(null)";
    }

    /**
     * The source is set only if loadImage succeeds; otherwise the image stays null and the color
     * stays black.
     */
    public ColorOrImage(String sourcestring) {
        color = Color.black;
        image = null;
        loadImage(sourcestring);
    }

    public Color getColor() {
        return color;
    }

    public String getSource() {
        return source;
    }

    public Image getImage() {
        return image;
    }

    /**
     * Returns the previous image. Resetting the source means toText later yields "(null)" for this
     * image, not a path.
     */
    public Image setImage(Image img) {
        Image img_return = image;
        image = img;
        source = "(null)";
        return img_return;
    }

    /**
     * Clearing the image makes toText produce the RGB triple of this color.
     */
    public void setColor(Color c) {
        color = c;
        source = "(null)";
        image = null;
    }

    public void setFromText(String sourcestring) {
        int red   = -1;
        int green = -1;
        int blue  = -1;
        boolean is_rgb = true;

        // A missing token (NoSuchElementException) or a non-number both fall into the catch, so
        // "12 34" or "board.gif" are treated as image paths. Values outside 0 to 255 pass parsing
        // but throw from the Color constructor.
        StringTokenizer token = new StringTokenizer(sourcestring, SEPARATORS);
        try {
            red   = Integer.parseInt(token.nextToken());
            green = Integer.parseInt(token.nextToken());
            blue  = Integer.parseInt(token.nextToken());
        }
        catch (Exception ex) {
            is_rgb = false;
        }

        if (is_rgb == true) {
            setColor(new Color(red, green, blue));
        } else {
            loadImage(sourcestring);
        }
    }

    public String toText() {
        String sourcestring;

        if (image != null) {
            sourcestring = source;
        }
        else {
            // For example red 255, green 0 and blue 128 give "255;0;128".
            sourcestring = new StringBuffer("").append(color.getRed()).
                                                 append(SEPARATORS.charAt(0)).
                                                 append(color.getGreen()).
                                                 append(SEPARATORS.charAt(0)).
                                                 append(color.getBlue()).
                                                 toString();
        }
        return sourcestring;
    }

    /*
    ** This function Sets the Image
    ** If succeding it also trys to set the Source.
    */
    public Image loadImage(String s) {
        // This local shadows the field and is returned even on failure, so a null return means the
        // field was left unchanged.
        Image image = null;
        String alternativeSource = FileUtils.toPlatformPath(s);
        File file = new File(alternativeSource);
        String filename = file.getName();
        String dirname = file.getParent();

        if (dirname == null ) {
            dirname="";
        }
        if (dirname.length() > 0) {
            dirname += FileUtils.getPathSeparator();
        }

        File req_file = null;
        // For "pics/board.gif" the directory passed is "pics" plus the separator, then "." plus
        // the separator, then "images", and the filename is "board.gif". A bare name gives just
        // "." plus the separator and "images".
        if ((req_file = FileUtils.findFile(dirname+
                                           "."+FileUtils.getPathSeparator()+
                                           "images",
                                           filename)) == null) {
            log.error("can't locate Bitmap "+alternativeSource);
        }
        else if ((image = AwtUtil.loadImage(req_file)) == null) {
            log.error("can't load Image"+alternativeSource);
        }
        else {
            this.image  = image;
            this.source = alternativeSource;
        }
        return image;
    }

    /**
     * A color-only object counts as empty even though it still has a color to show.
     */
    public boolean isEmpty() {
        return (image == null) ? true : false;
    }

    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so the copy shares the same Image and Color objects.
        return super.clone();
    }

}
