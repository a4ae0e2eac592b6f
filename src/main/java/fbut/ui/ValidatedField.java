package fbut.ui;

import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

/**
 * A TextField that validates its content while editing.
 *
 * This component accepts, as other TextField children, a Validator
 * object that will be called on each keystroke. If the Validator accepts
 * the change it is added to the text, otherwise it is rejected.
 */
public abstract class ValidatedField
extends TextField
implements FocusListener {
    protected fbut.text.PrintfFormat formatter;
    public Validator validator;
    private boolean editable;
    private boolean replaceOnType;
    private boolean firstKeyPending;

    /**
     * Character code of the delete key; subclasses accept it together with control characters.
     */
    public final char DELETE = 127;

public void setValidator(Validator aValidator) { validator = aValidator; }

public void setEditable(boolean flag) {
  editable = flag;
  // The own copy drives isFocusTraversable, so read-only fields are skipped by focus traversal.
  super.setEditable(flag);
}

public void setReplaceOnType(boolean flag) { replaceOnType = flag; }
public boolean isReplaceOnType() { return replaceOnType; }
public boolean isFocusTraversable() {
  return editable;
}

/**
 * Set a format string which will be used by Format to format this text field.
 *
 * @param format Format string acceptable for the Format class.
 *      Pass null for making the Field unformatted.
 */
public void setFormat(String format) {
    if (format != null) {
      // Subclasses fall back to plain toString text while formatter is null.
      formatter = new fbut.text.PrintfFormat(format);
    }
    else {
      formatter = null;
    }
}

public ValidatedField() {
    super();
    editable = true;
    replaceOnType = false;
    formatter = null;
    firstKeyPending = false;
    init();
}

public ValidatedField(String text) {
    super(text);
    editable = true;
    replaceOnType = false;
    formatter = null;
    firstKeyPending = false;
    init();
}
/**
 * @param columns int
 */
public ValidatedField(int columns) {
    super(columns);
    editable = true;
    replaceOnType = false;
    formatter = null;
    firstKeyPending = false;
    init();
}

public ValidatedField(String text, int columns) {
    super(text,columns);
    editable = true;
    replaceOnType = false;
    formatter = null;
    firstKeyPending = false;
    init();
}

private void init() {
    addFocusListener(this);
    // Delivers key events to processKeyEvent even when no key listener is registered.
    enableEvents(java.awt.AWTEvent.KEY_EVENT_MASK);
}
/**
 * When a field looses focus a correct representation regarding the
 * input is adjusted to the field.
 */
public abstract void reformat();
/**
 * This method must be implemented by extending classes for
 * validity checks to be applied.
 */
public abstract boolean isContentValid();
/**
 * This method must be implemented by descendants to comply with
 * what logical input is allowed in a text field.
 *
 * @return  boolean Returns true if the character is accepted, false else.
 */
public abstract boolean accepts(char ch);

public void focusGained(FocusEvent e) {
    // Arms replaceOnType, so the first accepted key after gaining focus clears the text.
    firstKeyPending=true;
}
/**
 * Reformats the text when the field loses focus.
 */
public void focusLost(FocusEvent e) {
    // Subclasses rewrite the text here, so invalid input is shown in its parsed form, e.g. 0.
    reformat();
}
/**
 * Rejects keys that are not accepted or refused by the validator.
 */
public void processKeyEvent(KeyEvent e) {
    if (e.getID() == KeyEvent.KEY_TYPED) {
	// A rejected key is consumed and super is skipped, so the character is never inserted.
	if (!accepts(e.getKeyChar())) {
	    // just eat the key
	    e.consume();
	    // make a sound
            Toolkit.getDefaultToolkit().beep();
            return;
	}
       // The validator sees the field before the typed character is added.
       if (validator != null) {
	   // reject the key if the validator refuses the field
	   if (!validator.validate(this)) {
	       e.consume();
	    // make a sound
               Toolkit.getDefaultToolkit().beep();
	       return;
	     }
	 }
        // replace the `this' string if `replaceOnType' is set.
        if (replaceOnType & firstKeyPending) {
            // The text is cleared before super inserts the typed character, so that character
            // replaces the old content.
            setText(new String());
            firstKeyPending = false;
        }
      }
      // Deactivate capturing the `this' string if we received any action.
      if (e.isActionKey()) {
          // Arrows and other action keys disarm replacement, so moving the caret keeps the text.
          firstKeyPending = false;
      }
      super.processKeyEvent(e);
}
}
