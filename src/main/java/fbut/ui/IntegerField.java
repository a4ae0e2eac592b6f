package fbut.ui;

import java.awt.event.KeyEvent;

/**
 * A TextField for inputing an integer value.
 */
public class IntegerField extends ValidatedField {


/**
 * Rewrites the text in the field's format.
 */
public void reformat() {
  // Text that does not parse is rewritten as 0.
  setValue (getIntValue ());
}
/**
 * Returns the int value, 0 if the text is not a number.
 */
public synchronized int getIntValue() {
  int result;

  try {
    // Empty text, a lone "-", values beyond int range and null text all read as 0.
    result = Integer.parseInt(getText());
  }
  catch (NumberFormatException e) {
    result = 0;
  }
  catch (NullPointerException e2) {
    result = 0;
  }

  return result;
}
public void setValue(int value) {
  if (formatter != null) {
    setText(formatter.formatInt(value));
  } else {
    setText(
      Integer.toString(value));
  }
}
/**
 * Only accepts non-control-keys (space, 'intern' delete key) accepts
 * numeric values.
 */
public boolean accepts(char ch) {
 // '-' is accepted at any position, so text like "1-2" can be typed; such text reads as 0.
 boolean result = false;

 if (ch < KeyEvent.VK_SPACE || ch == DELETE || ch >= 1000 ) {
	// we allow control chars
    result = true;
  } else {
	//only digits & minus are really ok
    if ((ch >= '0' && ch <= '9') || ch == '-') {
		result = true; }
      else {
          result = false;
      }
  }
    return result;
}

public IntegerField() {
   this(0);
}
/**
 * @param i int
 */
public IntegerField(int i) {
  this(8,i);
}
/**
 * @param columns int
 */
public IntegerField(int columns, int value) {
  super(columns);
  setText(Integer.toString(value));
}

public IntegerField(int columns, int value, String format) {
   this(columns,value);
   if (format != null) {
     setFormat(format);
     // Rewrites the initial text in the new format.
     setValue(value);
   }
}

public boolean isContentValid() {
  return true;
}
}
