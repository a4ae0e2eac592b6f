/*
 * Holds one evaluated position: three outcome values per side, an equity, a weight, and an
 * optional crossover point. The boolean on getters and setters picks the player's side (true) or
 * the opponent's (false), and mirror swaps the two sides in place. add, addScaled and scale
 * combine evaluations field by field, but they skip weight and the crossover. loadFrom and
 * computeEquity derive equity as the player's three values minus the opponent's.
 */
package zennenix.evaluator;


/**
 * Holds the evaluation of a position.
 */
public class PositionEvaluation implements Cloneable{
	/**
	 * Sentinel for "no crossover". reset stores it, and setCrossover compares against it to clear
	 * hasCrossover.
	 */
	static final double UNSET_VALUE=-999;
	
	/**
	 * Weight, can be used when some normalization is necessary
	 */
	private double weight;
	
	/**
	 * Kept from the player's side; the opponent's equity is read as its negation.
	 */
	private double equity;

   static final  int NUM_SLOTS=6;
  private double men;
  private double gammons;
  private double backgammons;
  private double opponentMen;
  private double opponentGammons;
  private double opponentBackgammons;
  private double crossover=UNSET_VALUE;
  private boolean hasCrossover;
  
  private static fbut.text.PrintfFormat formatter=new fbut.text.PrintfFormat("%5.3f ");

  public PositionEvaluation() {
  };

  /**
   * Fills the fields from the statistics; state selects which array index belongs to the player.
   */
  public PositionEvaluation(WinStatistics body,int state) {
	this();
    this.loadFrom(body,state);
  }

  /**
   * Zeroes every numeric field, including weight, and clears the crossover back to the sentinel.
   */
  public void reset(){
	  opponentBackgammons=0;
	  opponentGammons=0;
	  opponentMen=0;
	  backgammons=0;
	  gammons=0;
	  men=0;
	  equity=0;
	  weight=0;
	  hasCrossover=false;
	  crossover=UNSET_VALUE;
  }
  
  /**
   * Weight is left alone. The crossover is reflected only when it is set, so 0.3 becomes 0.7 and
   * the sentinel is never changed.
   */
  public void mirror(){
	  equity=-equity;
	  double temp=men;
	  men=opponentMen;
	  opponentMen=temp;
	  temp=gammons;
	  gammons=opponentGammons;
	  opponentGammons=temp;
	  temp=backgammons;
	  backgammons=opponentBackgammons;
	  opponentBackgammons=temp;
	  if(hasCrossover)
		  	crossover=1-crossover;
  }
  
  /**
   * With equity 0.4, getEquity(false) returns -0.4.
   */
  public double getEquity(boolean ofPlayer) {
    return ofPlayer ? equity : -equity;
  }

  public double getMen(boolean ofPlayer) {
    return ofPlayer ? men : opponentMen;
  }

  public double getGammon(boolean ofPlayer) {
    return ofPlayer ? gammons : opponentGammons;
  }

  public double getBackgammon(boolean ofPlayer) {
    return ofPlayer ? backgammons : opponentBackgammons;
  }

  public double getWeight() {
    return weight;
  }

  public void setEquity(double s) {
   equity=s;
  }

  /**
   * Example: player values 0.6, 0.2, 0.01 and opponent values 0.3, 0.05, 0 give 0.81 - 0.35 =
   * 0.46. The result replaces the stored equity.
   */
  public double computeEquity() {
    double val = men + gammons + backgammons - opponentMen - opponentGammons -
        opponentBackgammons;
    equity=val;
    return val;
  }

  /**
   * The first argument is the player's value, the second the opponent's.
   */
  public void setMen(double d1, double d2) {
     men=d1;
     opponentMen=d2;
  }

  public void setMenFor(double s,boolean isMiMi){
	  if(isMiMi)men=s;
	  else opponentMen=s;
  }
  
  public void setGammonFor(double s,boolean isMe){
	  if(isMe)gammons=s;
	  else opponentGammons=s;
  }

  public void setBackgammonFor(double s, boolean isMe){
	  if(isMe) backgammons=s;
	  else opponentBackgammons=s;
  }
  
  public void setGammons(double d1, double d2) {
   gammons=d1;
   opponentGammons=d2;
  }
  
  public void setBackgammons(double d1, double d2) {
    backgammons=d1;
    opponentBackgammons=d2;
  }

  /**
   * Can be used for normalized evaluation
   */
  public void setWeight(double d) {
    weight=d;
  }

  /**
   * Copies every field, including weight and the crossover state.
   */
  public void copyFrom(PositionEvaluation other){
	  weight = other.weight;
	  equity = other.equity;
	  men = other.men;
	  gammons = other.gammons;
	  backgammons = other.backgammons;
	  opponentMen = other.opponentMen;
	  opponentGammons = other.opponentGammons;
	  opponentBackgammons = other.opponentBackgammons ;
	  hasCrossover=other.hasCrossover;
	  crossover=other.crossover;
  }
  
  /**
   * Add other eval to me with given weight
   *
   * @param other PositionEvaluation
   * @param d double
   */
  public void addScaled(PositionEvaluation other, double d) {
    // Weight and crossover are not combined. Example: equity 0.2 plus other equity 0.5 at d = 0.5
    // gives 0.45.
    equity+=other.equity*d;
    men+=other.men*d;
    gammons+=other.gammons*d;
    backgammons+=other.backgammons*d;
    opponentMen += other.opponentMen*d;
    opponentGammons += other.opponentGammons*d;
    opponentBackgammons += other.opponentBackgammons*d;
   
  }
  /**
   *
   * Add another PositionEvaluation to me
   */
  public void add(PositionEvaluation pe) {
      // Same effect as addScaled(pe, 1).
      equity += pe.equity;
      men += pe.men;
      gammons  += pe.gammons;
      backgammons += pe.backgammons;
      opponentMen += pe.opponentMen ;
      opponentGammons  += pe.opponentGammons;
      opponentBackgammons  += pe.opponentBackgammons;

  }

  /**
   * multiply each element with the parameter
   */
  public void scale(double sc){
	  // Like add, leaves weight and crossover untouched.
	  equity*=sc;
	  men*=sc;
	  gammons*=sc;
	  backgammons*=sc;
	  opponentMen*=sc;
	  opponentGammons*=sc;
	  opponentBackgammons*=sc;
  }
  
  
  /**
   * Prints three decimals per value; the crossover appears as "mE:" only when it is set.
   */
  public String toString() {
	StringBuffer buffer=new StringBuffer(50);
    buffer.append("eq:".concat(String.valueOf(String.valueOf(PositionEvaluation.formatter.format(equity)))));
    buffer.append("mW:".concat(String.valueOf(String.valueOf(PositionEvaluation.formatter.format(men)))));
    buffer.append("mG:".concat(String.valueOf(String.valueOf(PositionEvaluation.formatter.format(gammons)))));
    buffer.append("mB:".concat(String.valueOf(String.valueOf(PositionEvaluation.formatter.format(backgammons)))));
    buffer.append("oW:".concat(String.valueOf(String.valueOf(PositionEvaluation.formatter.format(opponentMen)))));
    buffer.append("oG:".concat(String.valueOf(String.valueOf(PositionEvaluation.formatter.format(opponentGammons)))));
    buffer.append("oB:".concat(String.valueOf(String.valueOf(PositionEvaluation.formatter.format(opponentBackgammons)))));
    if(hasCrossover)
    	buffer.append("mE:".concat(String.valueOf(String.valueOf(PositionEvaluation.formatter.format(crossover)))));
    return buffer.toString();
  }

  /**
   * Same layout as toString, but at full double precision.
   */
  public String describe() {
	  StringBuffer buffer=new StringBuffer(50);
	  buffer.append("eq:".concat(String.valueOf(String.valueOf(equity))));
	  buffer.append("mW:".concat(String.valueOf(String.valueOf(men))));
	  buffer.append("mG:".concat(String.valueOf(String.valueOf(gammons))));
	  buffer.append("mB:".concat(String.valueOf(String.valueOf(backgammons))));
	  buffer.append("oW:".concat(String.valueOf(String.valueOf(opponentMen))));
	  buffer.append("oG:".concat(String.valueOf(String.valueOf(opponentGammons))));
	  buffer.append("oB:".concat(String.valueOf(String.valueOf(opponentBackgammons))));
	  if(hasCrossover)
	  	buffer.append("mE:".concat(String.valueOf(String.valueOf(crossover))));
	  return buffer.toString();
	}
  
	/**
	 * State 1 takes index 1 for the player and index 0 for the opponent; every other state does
	 * the reverse. Equity is then recomputed, and weight and crossover are not changed.
	 */
	public void loadFrom(WinStatistics body, int state) {
		int myIndex=0;
		int oppIndex=1;
		if(state==1){
			myIndex=1;
			oppIndex=0;
		}
		setMen(body.men[myIndex],body.men[oppIndex]);
		setGammons(body.gammons[myIndex],body.gammons[oppIndex]);
		setBackgammons(body.backgammons[myIndex],body.backgammons[oppIndex]);
		computeEquity();
	}
  /**
   * All fields are primitives, so the copy does not share any state with this object.
   */
  public Object clone(){
	  Object result=null;
	  try{
		  result=super.clone();
	  }catch(CloneNotSupportedException cns){
		  //should never come
		  throw new RuntimeException("Clone of ".concat(String.valueOf(String.valueOf(this))).concat(" failed"));
	  }
	  return result;
  }

  /**
	 * Sets the crossover point; UNSET_VALUE clears it
	 * @param crossover the crossover point
	 * @param meOrOpponent true - the value is for me
	 * 				false - the value is for the opponent, stored as 1-crossover
	 */
	public void setCrossover(double crossover,boolean meOrOpponent) {
		// hasCrossover is tested on the raw argument before the flip. So passing UNSET_VALUE with
		// false clears the crossover and stores 1 - (-999) = 1000.
		this.hasCrossover = crossover!=UNSET_VALUE;
		this.crossover=meOrOpponent?crossover:(1-crossover);
		
	}
  
  /**
   * Does not check hasCrossover. For the opponent the stored value is reflected, so a stored 0.3
   * reads as 0.7.
   */
  public double getCrossover(boolean me){
	  return me?crossover:1-crossover;
  }
  
  /**
	 * Returns the equity or the crossover point
	 * for the player
	 * @param me
	 */
	public double getEquityOrCrossover(boolean me) {
		// Both branches honour the same perspective flag, so the caller gets the player's or the
		// opponent's view either way.
		return hasCrossover? getCrossover(me):getEquity(me);
	}
};
