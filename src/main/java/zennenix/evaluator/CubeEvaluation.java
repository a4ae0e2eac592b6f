/*
 * Adds two cube flags, whether the position is doubled and whether that double is accepted, to a
 * position evaluation, and appends them to the inherited text form.
 */
package zennenix.evaluator;

public class CubeEvaluation extends PositionEvaluation{
	
  public CubeEvaluation(){
  	
  };

  //the position is doubled
  private boolean doubled;
  //the double is accepted
  private boolean accepted;

  public boolean getDoubled() {
    return doubled;
  }

  public void setDoubled(boolean s) {
    doubled = s;
  }

  public boolean getAccepted() {
    return accepted;
  }

  public void setAccepted(boolean s) {
    accepted = s;
  }

  /**
   * The flags follow the parent's text directly; that text ends in a space, since the parent's
   * formatter writes each value with a trailing space.
   */
  public String toString() {
	  StringBuffer tmp=new StringBuffer(super.toString());
    tmp.append("sD:" + doubled); 
    tmp.append(" sA:" + accepted);
    return tmp.toString();
  }
};
