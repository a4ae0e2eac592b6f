/*
 * Static helpers pull typed values out of electric.xml Element attributes. A missing attribute
 * becomes either a default or an IllegalArgumentException whose text starts with the element name
 * and a colon. Implementing XmlNames lets the code use the tag and color constants unqualified.
 * Sides are encoded as ints, with red as 1, green as -1 and none as 0, and colorName and
 * parseColor convert in both directions. The pair readers and getRequiredChild use the same checks
 * on whole structures.
 */
package zennenix.config;

import electric.xml.Element;

import fbut.text.PrintfFormat;

public class XmlAttributes implements XmlNames {

	static public int getIntAttribute(Element element, String name)
		throws IllegalArgumentException
	{
	 	// Passing null makes the attribute optional, so a missing or empty one yields 0.
	 	return getIntAttribute(element, name, null);
	}

	// if no requiredMessage is passed, 0 will be returned if missing
	static public int getIntAttribute(Element element, String name, String requiredMessage)
		throws IllegalArgumentException
	{
		String s = element.getAttribute(name);
		// An empty value is treated exactly like an absent attribute.
		if (s == null || s.length() == 0) {
		 	// An empty requiredMessage counts as no message, so the attribute stays optional.
		 	if (requiredMessage != null && requiredMessage.length() != 0) 
		 		throw new IllegalArgumentException(element.getName() + ":" + requiredMessage);
		 	else
		 		return 0;
		}
		return PrintfFormat.toInt(s);
	}


	static public long getLongAttribute(Element element, String name)
		throws IllegalArgumentException
	{
		return getLongAttribute(element, name, null);
	}

	static public long getLongAttribute(Element element, String name, String requiredMessage)
		throws IllegalArgumentException
	{
		String s = element.getAttribute(name);
		if (s == null || s.length() == 0) {
		 	if (requiredMessage != null && requiredMessage.length() != 0) 
		 		throw new IllegalArgumentException(element.getName() + ":" + requiredMessage);
			else
		 		return 0;
		}
		return PrintfFormat.toLong(s);
	}

	static public String getStringAttribute(Element element, String name)
		throws IllegalArgumentException
	{
		return getStringAttribute(element, name, null);
	}

	static public String getStringAttribute(Element element, String name, String requiredMessage)
		throws IllegalArgumentException
	{
		String s = element.getAttribute(name);
		// Only the emptiness check depends on the message; when it is not required, the raw value
		// is returned, possibly empty, with no default substituted.
		if (requiredMessage != null && requiredMessage.length() > 0) {
			if (s == null || s.length() == 0) 
		 		throw new IllegalArgumentException(element.getName() + ":" + requiredMessage);
	 	}
		return s;
	}

	static public boolean getBooleanAttribute(Element element, String name, String requiredMessage)
		throws IllegalArgumentException
	{
		String s = element.getAttribute(name);
		// There is no optional form: a missing or empty attribute always throws, whatever message
		// is given.
		if (s == null || s.length() == 0) 
	 		throw new IllegalArgumentException(element.getName() + ":" + requiredMessage);
		
		// The comparison ignores case, so TRUE or True give true, while any other nonempty text
		// such as yes or 1 gives false.
		return ("true".equalsIgnoreCase(s));
	}

	static public double getDoubleAttribute(Element element, String name, String requiredMessage)
		throws IllegalArgumentException
	{
		String s = element.getAttribute(name);
		if (s == null || s.length() == 0) 
	 		throw new IllegalArgumentException(element.getName() + ":" + requiredMessage);
	 	try {
 			return new Double(s).doubleValue();
 		}
 		catch (Exception ex) {
 			// A parse failure is rethrown with the element name first and the parser's own message
 			// appended after a slash.
 			throw new IllegalArgumentException(element.getName() + ":" + requiredMessage+"/"+ex.getMessage());
 		}
	}

	static public String colorName(int c)
		{
		// Example: 1 gives red, -1 gives green, and 0 or any other value such as 2 gives none.
		switch (c) {
		case -1: return greenName;
		case 1: return redName;
		default: return noneName;
		}
		}
		
	static public int parseColor(String color)
		{
		// Inverse of colorName, ignoring case; an empty string also maps to 0.
		if (color.equalsIgnoreCase(redName)) return 1;
		else if (color.equalsIgnoreCase(greenName)) return -1;
		else if (color.equalsIgnoreCase(noneName)) return 0;
		else if (color.length()==0) return 0;
		// Any unlisted text, for example blue, is rejected rather than defaulted.
		throw new IllegalArgumentException("player not recognized:"+color);
		}
		

	// reads the color from the value attribute; anything other than none or green counts as red
	static public int getColorAttribute(Element element, String name)
		throws IllegalArgumentException
	{
	String s = element.getAttribute(valueTag);
	// The name argument only labels the exception text.
	if (s == null || s.length() == 0)
		throw new IllegalArgumentException(element.getName() + ":" + name);
	if (noneName.equalsIgnoreCase(s)) return 0;
	if (greenName.equalsIgnoreCase(s)) return -1;
	// Unlike parseColor, unknown text such as blue yields 1 instead of throwing.
	return 1;
	}


	static public IntColorPair readIntColorPair(Element xmlPair)
		throws IllegalArgumentException
	{
		IntColorPair ret = new IntColorPair();
		// Green is read and validated before red, so an element lacking both reports green.
		String s = xmlPair.getAttribute(greenName);
		if (s == null || s.length() == 0) 
			throw new IllegalArgumentException(xmlPair.getName() + " must contain a " + greenName);
		ret.green = PrintfFormat.toInt(s);

		s = xmlPair.getAttribute(redName);
		if (s == null || s.length() == 0) 
			throw new IllegalArgumentException(xmlPair.getName() + " must contain a " + redName);
		ret.red = PrintfFormat.toInt(s);
		return ret;
	}

	static public StringColorPair readStringColorPair(Element xmlPair)
		throws IllegalArgumentException
	{
		StringColorPair ret = new StringColorPair();
		String s = xmlPair.getAttribute(greenName);
		if (s == null || s.length() == 0) 
			throw new IllegalArgumentException(xmlPair.getName() + " must contain a nonempty " + greenName);
		// Values are stored verbatim, without trimming or parsing.
		ret.green = s;

		s = xmlPair.getAttribute(redName);
		if (s == null || s.length() == 0) 
			throw new IllegalArgumentException(xmlPair.getName() + " must contain a nonempty " + redName);
		ret.red = s;

		return ret;
	}

	static public Element getRequiredChild(Element root, 
			String tagName, 
			String noChildMessage)
		throws IllegalArgumentException
	{
		Element el = root.getElement(tagName);
		// The message is thrown as given, without the element-name prefix the attribute getters
		// add.
		if (el == null) 
	 		throw new IllegalArgumentException(noChildMessage);
		
		return el;
	}


}

// end of XmlAttributes.java
