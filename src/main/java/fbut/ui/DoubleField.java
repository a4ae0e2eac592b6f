package fbut.ui;

import java.awt.event.KeyEvent;

/**
 * A TextField for inputing a Double value.
 */
public class DoubleField extends ValidatedField {
	/**
	 * Defaults to false.
	 */
	private boolean allowNegative = false;
/**
 * Rewrites the text in the field's format.
 */
public void reformat() {
  // Text that does not parse is rewritten as 0, in the field's format or as "0.0" without one.
  setValue (getValue ());
}
public void setValue(double value) {
   if (formatter != null) {
     setText(formatter.formatDouble(value));
   }
   else {
     setText(Double.toString(value));
   }
}
/**
 * Returns the double value.
 */
public double getValue() {
  double result;
  try {
    result = Double.valueOf(getText()).doubleValue();
  }
  catch (NumberFormatException e) {
    // Empty or malformed text, for example a lone "-" or ".", reads as 0.
    result = 0;
  }
  return result;
}
/**
 * Only accepts non-control-keys (space, 'intern' delete key and whatever is
 * above) accepts numeric values and (stand alone) DECIMAL_SEPERATOR.
 * TODO: does not do the no-two-dots thing.
 */
public boolean accepts(char ch) {
  boolean result = false;

  // Characters at or above 1000 are accepted without further checks.
  if (ch < KeyEvent.VK_SPACE || ch == DELETE || ch >= 1000 ) {
    // we allow control chars
    result = true;
  }
  else {
    // a digit is always ok
    if (ch >= '0' && ch <= '9') {
      result = true;
    }
    else {
      // a minus is accepted only while allowNegative is set
      if (ch == '-' && isAllowNegative()) {
        result = true;
      }
       else
         // we also allow Europeans to enter 49,99
         // (the comma is turned into a dot in processKeyEvent)
        if (ch == '.') result = true;
    }
  }

  return result;
}

public DoubleField() {
  this(0);
}

public DoubleField(double i) {
  this(8,i);
}
/**
 * @param columns int
 */
public DoubleField(int columns, double value) {
  super(columns);
  // Without a format the text comes from Double.toString, so 0 shows as "0.0".
  setText(Double.toString(value));
}

public DoubleField(int columns, double value, String format) {
   this(columns,value);
   if (format != null) {
      setFormat(format);
      // Rewrites the text set by the plain constructor in the new format.
      setValue(value);
   }
}
/**
* Sets the allowNegative property value.
*/
public void setAllowNegative(boolean allowNegative) {
  this.allowNegative = allowNegative;
}
public boolean isAllowNegative() {
  return allowNegative;
}
/**
 * should check if the 'dot' char is really a dot in every locale -
 * else we now have a comma that actually looks like a dot ;=))
 */
public void processKeyEvent(KeyEvent event) {
  if (event.getID() == KeyEvent.KEY_TYPED) {
    // The rewrite happens before super.processKeyEvent, so accepts and the validator see '.'
    // rather than ','.
    if (event.getKeyChar() == ',') {
      // locale handling is not done yet
      event.setKeyChar('.');
    }
  }
  super.processKeyEvent(event);
}

public boolean isContentValid() {
  // Always true.
  return true;
}
}
