/*
 * Holds one layout rule: a component, two int operands and a kind code. The negative marks tag
 * component, size and empty constraints, while other constructors store a caller's kind directly;
 * isSizeConstraint, isEmptyConstraint and isSpecial read the kind back, and getSizeFlags turns the
 * two operands into axis bits. The constructors that check for a null component log an error and
 * return early, leaving the remaining fields at their defaults.
 */
package fbut.ui;

import java.awt.Component;

import org.log4j.Category;

public class LayoutConstraint
{
 private static Category LOG = Category.getInstance("RC");

 public static final char	KIND_ANCHOR			 = 1;
 public static final char	KIND_FILL			 = 2;
 public static final char	KIND_WEIGHT			 = 3;
 public static final char	KIND_INSET			 = 4;
 public static final char	KIND_PAD			 = 5;
 public static final char	KIND_ORIENT			 = 6;
 public static final char	KIND_ALIGN			 = 7;
 public static final char	KIND_BORDER			 = 8;
 public static final char	KIND_GAP			 = 9;
 public static final char	KIND_SIZE			 = 10;
 public static final char	KIND_POSITION		 = 11;

 public static final char	KIND_SPAN			 = 12;

 public static final int	BIT_0				 = 1;
 public static final int	BIT_1				 = 1 << 1;
 public static final int	BIT_2				 = 1 << 2;
 public static final int	BIT_3				 = 1 << 3;
 public static final int	BIT_4				 = 1 << 4;
 public static final int	BIT_5				 = 1 << 5;
 public static final int	BIT_6				 = 1 << 6;
 public static final int	BIT_7				 = 1 << 7;
 public static final int	BIT_8				 = 1 << 8;
 public static final int	BIT_9				 = 1 << 9;
 public static final int	BIT_10				 = 1 << 10;
 public static final int	BIT_11				 = 1 << 11;

 public static final char	ROLE_FIRST			 = 1;
 public static final char	ROLE_SECOND			 = 2;
 public static final char	ROLE_THIRD			 = 3;
 public static final char	ROLE_FOURTH			 = 4;
 public static final char	ROLE_FIFTH			 = 5;
 public static final char	ROLE_SIXTH			 = 6;
 public static final char	ROLE_SEVENTH		 = 7;
 public static final char	ROLE_EIGHTH			 = 8;
 public static final char	ROLE_NINTH			 = 9;
 public static final char	ROLE_TENTH			 = 10;
 public static final char	ROLE_ELEVENTH		 = 11;
 public static final char	ROLE_TWELFTH		 = 12;

 public static final int	SIDE_BIT0			 = 1;
 public static final int	SIDE_BIT1			 = 1 << 1;
 public static final int	SIDE_BIT2			 = 1 << 2;
 public static final int	SIDE_BIT3			 = 1 << 3;
 public static final int	SIDE_BIT4			 = 1 << 4;
 public static final int	SIDE_BIT5			 = 1 << 5;
 public static final int	SIDE_BIT6			 = 1 << 6;
 public static final int	SIDE_BIT7			 = 1 << 7;
 public static final int	SIDE_BIT8			 = 1 << 8;
 public static final int	SIDE_BIT9			 = 1 << 9;
 public static final int	SIDE_BIT10			 = 1 << 10;
 public static final int	SIDE_BIT11			 = 1 << 11;

 /**
  * Negative, so these marks stay apart from the positive KIND_ codes.
  */
 protected static final int	SIZE_MARK			 = -1111, COMPONENT_MARK = -2222, EMPTY_MARK = -3333;

 protected Component		 component;
 protected int				 firstValue, secondValue;
 protected int				 kind;

 protected LayoutConstraint()
 {};

 /**
  * Constraint applied to a component with two operands.
  */
 public LayoutConstraint(Component component, char firstOperand, char secondOperand)
 {
  if ( component == null )
  {
   LOG.error("Constraint without Component??");
   return;
  }

  this.component = component;
  this.firstValue = firstOperand;
  this.secondValue = secondOperand;
  kind = COMPONENT_MARK;
 }

 public LayoutConstraint(Component component, char firstOperand, char secondOperand, int kind)
 {
  // The delegated constructor sets COMPONENT_MARK first; it is then replaced by the given kind,
  // even when the component was null and the delegate returned early.
  this(component, firstOperand, secondOperand);
  this.kind = kind;
 }

 /**
  * Empty constraint: no component is referenced.
  */
 public LayoutConstraint(int leftInt, int rightInt)
 {
  firstValue = leftInt;
  secondValue = rightInt;
  component = null;
  kind = EMPTY_MARK;
 }

 /**
  * Size constraint on both axes of the given component.
  */
 public LayoutConstraint(Component c, char kind)
 {
  // The kind is checked before the component, so a wrong kind is reported even when the component
  // is also null.
  if ( kind != KIND_SIZE )
  {
   LOG.error("Size constraint without SIZE indicator??");
   return;
  }

  if ( c == null )
  {
   LOG.error("Size constraint without Component??");
   return;
  }

  // Both operands at 1 mark both axes, so getSizeFlags returns 3.
  firstValue = 1;
  secondValue = 1;
  this.kind = SIZE_MARK;
  component = c;
 }

 /**
  * With KIND_SIZE, a size constraint on one axis (1 or 2) of the given component; otherwise a constraint of the given kind.
  */
 public LayoutConstraint(Component c, char stretchValue, int whichAxis)
 {
  if ( c == null )
  {
   LOG.error("Size constraint without Component??");
   return;
  }

  component = c;

  // Any other stretch value makes an ordinary constraint: the value goes in the first operand,
  // KIND_POSITION in the second, and whichAxis becomes the kind.
  if ( stretchValue != KIND_SIZE )
  {

   firstValue = stretchValue;
   secondValue = KIND_POSITION;
   this.kind = whichAxis;
   return;
  }

  // Axis 2 sets the second operand and axis 1 the first, while the other stays 0, so whichAxis 2
  // gives size flags 2. Any other axis logs an error but still marks a size constraint with no
  // axis bits.
  if ( whichAxis == 2 )
   secondValue = 1;
  else if ( whichAxis == 1 )
   firstValue = 1;
  else
   LOG.error("Size constraint specifier must be WIDTH " + " or HEIGHT??");

  this.kind = SIZE_MARK;
 }

 public int getFirstValue()
 {
  return firstValue;
 }

 public int getSecondValue()
 {
  return secondValue;
 }

 /**
  * Check if the constraint is an empty constraint.
  */
 public boolean isEmptyConstraint()
 {
  return (component == null && kind == EMPTY_MARK);
 }

 public boolean isSizeConstraint()
 {
  return (component != null && kind == SIZE_MARK);
 }

 public int getSizeFlags()
 {
  if ( !isSizeConstraint() )
  {
   LOG.error("getSizeConstraint called on non size constraint!!");
   return 0;
  }

  // Bit 1 means the first operand is 1 and bit 2 that the second is 1; operands 0 and 1 give 2.
  return (((secondValue == 1) ? 2 : 0) | ((firstValue == 1) ? 1 : 0));
 }

 public int getFirstOperand()
 {
  return (firstValue);
 }

 public int getSecondOperand()
 {
  return (secondValue);
 }

 public int getKind()
 {
  return (kind);
 }

 /**
  * False for size and component constraints.
  */
 boolean isSpecial()
 {
  // True for empty constraints and for any kind stored from a caller, including kind 0 left by an
  // early return.
  return (!(kind == SIZE_MARK || kind == COMPONENT_MARK));
 }

 public Component getComponent()
 {
  return component;
 }

 public boolean isFixed()
 {
  return false;
 }
}
