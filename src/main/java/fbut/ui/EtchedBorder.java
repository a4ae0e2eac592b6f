package fbut.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

//A rectangle with a border that can be drawn from upraised to downraised
//and undetermined (flat)
public class EtchedBorder extends Rectangle
{

    //Create a Border with a specific borderWidth that is used when the text is
    //displayed at position component and with raised border.
    public EtchedBorder(Component component, int borderWidth)
    {
        this(component, DEFAULT_STATE, borderWidth, 0, 0, 0, 0);
    }

    //Create a Border for this Component that is used when the text is
    //displayed at position component, with raised border and with width and height
    //corresponding to the dimension of the text.
    public EtchedBorder(Component component)
    {
        this(component, DEFAULT_STATE, DEFAULT_BORDER_WIDTH, 0, 0, 0, 0);
    }

    //Create a Border for this Component that is used when the text is
    //displayed at position component, with raised border and with width and height
    //and position given.
    public EtchedBorder(Component component, int x, int y, int width, int height)
    {
        this(component, DEFAULT_STATE, DEFAULT_BORDER_WIDTH, x, y, width, height);
    }

    //Create a Border for this Component that is used when the text is
    //displayed at position component, with raised border, a specific borderwidth and with width and height
    //and position given.
    public EtchedBorder(Component component, int borderWidth, int x, int y, int width, int height)
    {
        this(component, DEFAULT_STATE, borderWidth, x, y, width, height);
    }

    //Create a Border for this Component that is used when the text is
    //displayed at position component, with a specific raised status, a specific borderwidth and with width and height
    //and position given.
    public EtchedBorder(Component _comp, int _state, int _borderWidth,
                        int x, int y, int width, int height)
    {
        // Any state other than RAISED or LOWERED is stored as FLAT.
        super(x, y, width, height);

        // component
        component = _comp;

        // set border width
        borderWidth = _borderWidth;

        // init etching to value
        state = _state;

        // check etching
        if (state != RAISED && state != LOWERED)
            state = FLAT;
    }

    // Draw the Etched Border raised
    // Dark bottom right, bright top left
    public void setRaised()
    {
        state = RAISED;
    }

    // Draw the Etched Border lowered
    // Bright bottom right, dark top left
    public void setLowered()
    {
        state = LOWERED;
    }

    // Draw the Etched Border flat
    // Dark bottom right, dark top left
    public void setFlat()
    {
        state = FLAT;
    }

    //Gets the current raised state
    public int getState()
    {
        return state;
    }

    // Draw the Etched Border getState()
    public void drawState()
    {
        switch (state)
        {
            case FLAT:
                drawFlat();
                break;
            case RAISED:
                drawRaised();
                break;
            case LOWERED:
                drawLowered();
                break;
            default:
                System.err.println("illegal etching value");
                drawFlat();
        }
    }

    // Draw the Etched Border raised
    // Dark bottom right, bright top left
    public void drawRaised()
    {
        // getGraphics returns null while the component is not displayable. Then nothing is drawn,
        // but the state still changes.
        Graphics g = component.getGraphics();
        if (g != null)
        {
            drawEtched(g, getDarkColor(), getBrightColor());
            g.dispose();
        }
        setRaised();
    }

    // Draw the Etched Border lowered
    // Bright bottom right, dark top left
    public void drawLowered()
    {
        Graphics g = component.getGraphics();
        if (g != null)
        {
            drawEtched(g, getBrightColor(), getDarkColor());
            g.dispose();
        }
        setLowered();
    }

    // Draw the Etched Border flat
    // Dark bottom right, dark top left
    public void drawFlat()
    {
        Graphics g = component.getGraphics();
        if (g != null)
        {
            drawEtched(g, getDarkColor(), getDarkColor());
            g.dispose();
        }
        setFlat();
    }

    // Draw the Etched Border, given upper and lower colors
    private void drawEtched(Graphics g, Color upper, Color lower)
    {
        // halfBorder is borderWidth / 2 rounded down. The default 2 gives one rectangle per
        // colour, the second shifted by one pixel. Width 3 also gives one each.
        int adjWidth = width - borderWidth;
        int adjHeight = height - borderWidth;
        int halfBorder = borderWidth >> 1;
        g.setColor(upper);
        for (int i = 0; i < halfBorder; i++)
            g.drawRect(x + i, y + i, adjWidth, adjHeight);
        g.setColor(lower);
        for (int j = 0; j < halfBorder; j++)
            g.drawRect(x + halfBorder + j, y + halfBorder + j,
                    adjWidth, adjHeight);
    }

    // get bright color
    protected Color getBrightColor()
    {
        // Four brighter steps from the dark colour, not from the light colour.
        return getDarkColor().brighter().brighter().brighter().brighter();
    }

    // get the border width
    public int getBorderWidth()
    {
        return borderWidth;
    }

    // set the border width
    public void setBorderWidth(int width)
    {
        borderWidth = width;
    }

    //Set the dark color
    public void setDarkColor(Color col)
    {
        darkColor = col;
    }

    //Set the light color
    public void setLightColor(Color col)
    {
        lightColor = col;
    }

    // Set the etched border state raised (default)
    private int state;

    // Default value for raised on creation
    protected static int DEFAULT_STATE = EtchedBorder.RAISED;

    //Border width
    //Default value for border width
    protected static int DEFAULT_BORDER_WIDTH = 2;

    // Current border width
    private int borderWidth;

    //Pointer to component
    private Component component;

    //Dark color of border
    private Color darkColor;

    //Light color of border
    private Color lightColor;

    //constant to set border drawn raised with
    public static final int RAISED = 1;
    //constant to set border drawn lowered with
    public static final int LOWERED = 2;
    //constant to set border drawn flat with
    public static final int FLAT = 0;


    //Sets the whole area OF the border to the light color OF the component
    public void fillBackground()
    {
        // Only the inner rectangle is filled, not the border lines.
        fillInner(getLightColor());
    }


    //Gets the darker colour
    public Color getDarkColor()
    {
        if (darkColor == null)        // Set default if not set
        {
            // Computed once from the background current at the first call and then kept. Later
            // background changes have no effect unless setDarkColor is called.
            darkColor = component.getBackground().darker().darker().darker();
        }

        return darkColor;
    }


    //Gets the light colour
    public Color getLightColor()
    {
        if (lightColor == null)        // Set default if not set
        {
            // Cached the same way; fillInner also replaces it.
            lightColor = component.getBackground();
        }

        return lightColor;
    }


    //Get the inner rect of the border. So it does not contain the border but
    //only the inner content.
    public Rectangle getInnerRect()
    {
        // Shrinks by the border width on every side; e.g. x 0, width 100 and border 2 give x 2 and
        // width 96.
        return new Rectangle(x + borderWidth, y + borderWidth, width -
                             (borderWidth << 1), height - (borderWidth << 1));
    }

    //Fills the inner rect of the component with the colour given
    public void fillInner(Color col)
    {
        Graphics g = component.getGraphics();
        if (g != null)
        {
            Rectangle inner = getInnerRect();
            g.setColor(col);
            g.fillRect(inner.x, inner.y, inner.width, inner.height);
            // The light colour changes only when the fill was actually drawn.
            setLightColor(col);
            g.dispose();
        }
    }
}
