package zennenix.gboard;

import java.awt.AWTEvent;

/**
 * EventObject used by the different listeners of the gameboard parts
 */

public class BoardEvent extends AWTEvent
{

    public final static int TYPE_FIRST = 1;
    public final static int TYPE_SECOND = 2;
    public final static int TYPE_THIRD = 3;
    public final static int TYPE_FOURTH = 4;

    public final static int ARG_ONE = 1;
    public final static int ARG_TWO = 2;

    /**
     * Custom AWT event ids must be above AWTEvent.RESERVED_ID_MAX (1999).
     */
    public static final int EVENT_ID = 2016;

    private int kind;
    private int value1 = -1;
    private int value2 = -1;
    private int value3 = -1;
    private int value4 = -1;

    /**
     * construct a new event, 
     * @param src caller
     * @param kind 1 first, 2 second, 3 third
     * @param value meaning depending on kind
     */
    public BoardEvent(Object src, int kind, int value)
    {
        super(src, EVENT_ID);
        // A single value is stored in value4 and is read with getFourthValue. The other three
        // values stay -1.
        this.value4 = value;
        this.kind = kind;
    }

    /**
     * If one two ints are not enough to describe an event, you can use this block 
     * of values.
     */
    public BoardEvent(Object src, int v1, int v2, int v3, int v4)
    {
        super(src, EVENT_ID);
        this.value1 = v1;
        this.value2 = v2;
        this.value3 = v3;
        this.value4 = v4;
        // This constructor always sets kind 3, whatever the values mean.
        this.kind = 3;
    }

    public int getKind()
    {
        return kind;
    }

    public int getValue(int index)
    {
        // Index -1 returns value1. Any other index returns value2.
        return index == -1 ? value1 : value2;
    }

    public int getThirdValue()
    {
        return value3;
    }

    public int getFourthValue()
    {
        return value4;
    }

    public void consume()
    {
        // AWTEvent.consume only marks certain input events. Setting the flag directly makes
        // consumption work for this id too, and the override makes it public.
        consumed = true;
    }

    public boolean isConsumed()
    {
        return super.isConsumed();
    }

}
