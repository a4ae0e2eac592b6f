package fbut.ui;

import java.awt.Component;
import java.util.Vector;

import org.log4j.Category;

/**
 * A constraint on a component size, position or center.
 */
public class ComponentConstraints extends LayoutConstraint {
	private static Category logger = Category.getInstance("RCAR");
	Component[] components;
	int value;
	int offset;
/**
 * Make a constraint expression.
 *
 * @param compVect Components to build constraints for
 * @param dir  One of size, position or center
 * @param  val The constraint specifier.
 */
public ComponentConstraints(Vector compVect, char dir, int val) {
	Component[] cArray = new Component[compVect.size()];
	for(int i = 0; i<compVect.size(); i++) {
		cArray[i]= (Component)compVect.elementAt(i);
	}
	setup(cArray,dir,val,0);
}

/**
 * Make a constraint expression.
 *
 * @param cArray Components to build constraints for
 * @param dir  One of size, position or center
 * @param  val The constraint specifier.
 */
public ComponentConstraints(Component[] cArray, char dir, int val) {
	setup(cArray,dir,val,0);
}
/**
 * Make a constraint expression.
 *
 * @param compVect Components to build constraints for
 * @param dir  One of size, position or center
 * @param  val The constraint specifier.
 * @param  offset how much to indent
 */
public ComponentConstraints(Vector compVect, char dir, int val, int offset) {
	Component[] cArray = new Component[compVect.size()];
	for(int i = 0; i<compVect.size(); i++) {
		cArray[i]= (Component)compVect.elementAt(i);
	}
	setup(cArray,dir,val,offset);
}

/**
 * Make a constraint expression.
 *
 * @param cArray Components to build constraints for
 * @param dir  One of size, position or center
 * @param  val The constraint specifier.
 * @param  offset how much to indent
 */
public ComponentConstraints(Component[] cArray, char dir, int val, int offset) {
	setup(cArray,dir,val,offset);
}
/**
 * Stores the constraint and checks the specifier against the kind of constraint.
 */
private void setup(Component[] cArray, char dir, int val, int offset) {
	// currently we can only handle Size, Position and Center specifiers!
	if (dir != '\n' && dir != '\u0005' && dir != '\f') {
	   logger.error("Other than Size, Pos and Center constraints currently not supported. Call kt(5550)!");
	   return;
	}
	if (cArray == null || cArray.length == 0) {
		logger.error("Size constraint without Component??");
		return;
	}
	this.offset = offset;
	kind = -1111;
	components = cArray;
	this.firstValue = dir;
	value = val;
	if (dir == '\n') {
	   if (val != 16 && val != 32 &&
	   	  val != 4 && val != 8) {
		 logger.error("Size constraint specifier must be (MIN|MAX)WIDTH  or (MIN|MAX)HEIGHT??");
	   }
	}
	else if (dir == '\u0005') {
	   if (val != 64 && val != 128) {
		 logger.error("Center constraint specifier must be CENTER_X or CENTER_Y!");
	   }
	}
	// check operand is ok
	else if (dir == '\f'){
		if (val != 512 && val != 2048
			&& val != 256 && val != 1024
			&& val != 3) {
			logger.error("Center constraint specifier must be MAX_X, MAX_Y, EAST, MIN_X or MIN_Y!");
		}
	}
}

public boolean isEmptyConstraint() {
	return false;
}
/**
 * @return  boolean - true if this is a constraint for
 * 			defining size relations between components.
 */
public boolean isSizeConstraint() {
	return firstValue == 10;
}
/**
 * returns true if we are a constraint for fixing the position of
 * the component
 * @return boolean - true if this is a constraint for
 * 					 fixing a component's position.
 */
public boolean isFixed() {
	return firstValue == 12;
}

public int getSizeFlags() {
	if (firstValue != 10) {
		logger.warn("getSizeConstraint called when dir == "+firstValue);
	}
	return value;
}

public Component[] getComponents() {
	return components;
}

public int getSecondOperand() {
	if (firstValue != 5) {
		logger.warn("getAdjustment called when dir == "+firstValue);
	}
	return value;
}
public int getPosConstraint() {
	if (firstValue != 12) {
		logger.warn("getPosConstraint called when dir == "+firstValue);
	}
	return value;
}
public int getOffset() {
	if (firstValue != 12) {
		logger.warn("getOffset called when dir == "+firstValue);
	}
	return offset;
}
}
