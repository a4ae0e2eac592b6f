package fbut.ui;

import java.awt.AWTEvent;

/**
 * Encapsulates an event for a change in widget usage mode.<br>
 * 
 * The mostly used modes are defined as constants, other event types are
 * mapped to TYPE_COMPOUND.
 */

public class ModeEvent
extends java.awt.AWTEvent
{
   /** Simple Mode Event Type **/
   public final static int TYPE_SIMPLE = 1;
   /** Compound Mode Event Type **/
   public final static int TYPE_COMPOUND = 2;
   /** Extended Mode Event Type **/
   public final static int TYPE_EXTENDED = 3;
   /** Final Mode Event Type **/
   public final static int TYPE_FINAL = 4;
   /**
    * Passed as the AWTEvent id of every ModeEvent.
    */
   public final static int EVENT_ID = 2142;
   private int kind, value;

/**
 * @param source   The source widget firing the event.
 * @param type     Storage for kind of mode.
 * @param val      Storage for value of mode type.
 */
public ModeEvent(Object source, int type, int val) {
    super(source,EVENT_ID);
    switch (type) {
       case TYPE_SIMPLE:
       case TYPE_EXTENDED:
       case TYPE_FINAL:
          break;
       // Any other type, including 0 or negative values, is stored as TYPE_COMPOUND, so getKind
       // only returns 1 to 4.
       default:
          type = TYPE_COMPOUND;
    }
    kind = type;
    value = val;
}
/**
 * @param source   The source widget firing the event.
 * @param mode     Storage for kind of mode.
 */
public ModeEvent(Object source, int mode) {
    // A value of -1 is stored when none is given.
    this(source,mode,-1);
}
/**
 * @return  True if event is of type TYPE_SIMPLE or TYPE_EXTENDED.
 */
public boolean isFlagged() {
    // TYPE_COMPOUND and TYPE_FINAL events are never flagged.
    return ((kind == TYPE_SIMPLE) || (kind == TYPE_EXTENDED));
}
/**
 * @return  Kind of mode stored in this event.
 */
public int getKind() { return kind; }
/**
 * @return  Value of mode kind stored in this event.
 */
public int getValue() { return value; }
}
