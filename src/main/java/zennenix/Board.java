package zennenix;

import zennenix.config.IntColorPair;
import zennenix.config.XmlAttributes;
import zennenix.config.XmlNames;

import electric.xml.Attribute;
import electric.xml.Attributes;
import electric.xml.Child;
import electric.xml.Children;
import electric.xml.Element;
import electric.xml.Parent;

import fbut.text.PrintfFormat;
import fbut.stats.IntRandom;
import fbut.util.FVector;
import fbut.util.IntHashSet;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.util.StringTokenizer;

import org.log4j.Category;

/**
 * Board holds info about the game state.
 * <p>
 * This is 
 * <ul>
 * <li>the position of the 2*15 checkers
 * <li>the value of the doubling cube
 * <li>the owner of the doubling cube
 * </ul>
 * <p>
 * Static inline helper functions do 
 * <ul>
 * <li>{@link #color} convert numbers to a color
 * <li>{@link #other} convert a valueto negative
 * <li>{@link #toOther} convert position to other side
 * <li>{@link #isUpperHalf} location at upper half
 * <li>{@link #isLowerHalf} location at lower half
 *</ul>
 */

public class Board implements Cloneable, Externalizable, XmlNames {
  /** used for externalizable */
  public static final long serialVersionUID = 4242997666443413595L;
  /**
   * 24 shared point slots, then the two bars and the two off trays; see toIndex.
   */
  private static final int POINT_SLOTS = 28;
  private static final int HOME_SIZE = 6;
  
  /** global tracing of method calls */
  private static final boolean TRACE = false;

  /**
   * Bytes written by writeExternal: one leading byte, cube, owner, nackgammon flag, then 28 slots,
   * 32 in all.
   */
  public static final int FLATSIZE = 32;
  
  private static Category log = Category.getInstance ("Board");
     /**
      * random values for every slot and every checker count,
      * xored together to build the hash value
      * @see #hashCode */
  static int [][] zobrist = new int [POINT_SLOTS][15*2+1];
  static {
    // init
    int i,j;
    // Fixed seed, so hash values are the same on every run.
    final 
    IntRandom rand = 
      new IntRandom (Integer.MAX_VALUE, -82692869);
    for (i=0; i<POINT_SLOTS;i++){
      for (j=0;j<15*2+1;j++){
	zobrist[i][j] = rand.nextInt();
      }
    }
  }


  /** checker count per slot, green checkers are negative */
  private int [] slots = new int [POINT_SLOTS];
  /** value of the doubling cube */
  private int     cube;
  /** owner of the doubling cube */
  private int     cubeOwner;
  /** flag to decide nackgammon rules are on */
  private boolean nackgammon;

  /* ----------------------scratch buffers for allowed() ----------- */

  /** number of moves found during search */
  private static int moveCount;
  /** index of last move enabled */
  private static int lastIndex;
  /** scratch buffer for search()
   * @see #copyFrom */
  private static Board scratch[] = new Board [4];
  static {
    // One scratch board per search depth 0..3.
    for (int i=0; i<4; i++){
      scratch[i] = new Board ();
    }
  }
  /** scratch buffer for search()
   * @see #copyFrom */
  private static int [] maxPoint = new int [5];
  /** array of movement lengths per step, -1 ends the list */
  private static int targets    []= new int [5];
  /** array of from points, first move of a line is from[0] */
  private static int fromPoints [] = new int [4];
  /** array of to points, first move of a line is to[0] */
  private static int toPoints []= new int [4];
  /** scratch field for fillMove() filling in the player value */
  private static int player;
  /** scratch field used to fill values in moves */
  private static Move scratchMove = new Move ();
  /** 
   * all moves found are added to moves.
   * This field is used as return paramter in {@link #allowed}
   * to a list of {@link Move}
   */
  private static FVector moves = new FVector (32);

  /** helper object for fast lookup of Move already generated */
  private static IntHashSet seen = new IntHashSet ();

  /** String which delimites Board object's restoration data */
  public static final String __DELIM__ = "<CCC>";
  /** String which is prepended to restoration info when saved */
  public static final String __INFO__ = "<III>";

  /** Color of green AI */
  public static final int GREEN     = -1;
  /** Color of red AI or player */
  public static final int RED       =  1;
  /** BAR place in slots */
  public static final int BAR       = 25;
  /** 0 off place in slots */
  public static final int OFF       =  0;
  /** sign for moves unknown */
  public static final int UNKNOWN   = -1;
  /** sign for moves green must bear in at the bar */
  public static final int OPP_BAR   = -2;
  /** sign for moves red must bear in at the bar */
  public static final int OPP_OFF   = -3;
  /** sign for cube_move_is_invalid */
  public static final int CUBE_ROW  = -4;
    /** how many real slots for checker positions */
  public static final int POINTS    = 24;

  public static final int NUM_CHECKERS  = 15;
  


  /** creates board in the initial position
   * @param ngame if true playing nake gammon.
   */
  public Board(boolean ngame) {
    setNackGammon(ngame);
    initial();
  }




  /** creates board in the initial position with standard rules */
  public Board() { this(false); }

  /**
   * Starts from the standard initial position; attributes and children then override it.
   */
  public Board (Element board) throws IllegalArgumentException {
    this ();
    /* <!ELEMENT x_board (bar?, points, off?) > */
    // attributes
    if (!"board".equalsIgnoreCase (board.getName ())){
      throw new IllegalArgumentException ("elem must be X_BOARD");
    }
    Attributes attributes = board.getAttributeObjects ();
    while (attributes.hasMoreElements ()){
      Attribute attribute = (Attribute)attributes.next ();
      if (attribute.getNodeName ().equals ("cube")){
	this.cube = PrintfFormat.toInt (attribute.getValue ());
	// Only powers of two from 1 to 2048 are accepted.
	switch (cube){
	case 1      :
	case 2      :
	case 4      :
	case 8      :
	case 16     :
	case 32     :
	case 64     :
	case 128    :
	case 256    :
	case 512    :
	case 1024   :
	case 2048   :
	  break;
	default     : throw new IllegalArgumentException ("cube value is invalid:"+cube);
	}
      } else if (attribute.getNodeName ().equals ("cubeowner")){
	this.cubeOwner = XmlAttributes.parseColor (attribute.getValue ());
      } else if (attribute.getNodeName ().equals ("nackgammon")){
	this.nackgammon = attribute.getValue ().equalsIgnoreCase ("true");
      }
    }
    // elements
    Children elements = ((Parent)board).getChildren ();
    while (elements.hasMoreElements ()){
      Child elem = (Child)elements.next ();
      if (elem instanceof Element) {
	Element elem2 = (Element)elem;
	if ("bar".equalsIgnoreCase (elem2.getName ())){
	  // BAR
	  IntColorPair p = XmlAttributes.readIntColorPair (elem2); 
	  atPut (GREEN, BAR, p.green);
	  atPut (RED, BAR, p.red);
	} else if ("points".equalsIgnoreCase (elem2.getName ())){
	  // POINTS
	  final String s = elem2.getText ().getString ();
	  if (s==null||s.length ()==0) 
	    throw new IllegalArgumentException ("X_POINTS must contain some values");

	  StringTokenizer tokens = new StringTokenizer (s, ",");
	  // Tokens run from red's point 24 down to 1. Positive counts go to red's point destC,
	  // negative ones to green's point 25-destC, the same slot; example: a first token of -2 sets
	  // green point 1. Points without a token keep the layout from this().
	  int destC = 24;
	  int dest;
	  while (tokens.hasMoreTokens ()){
	    final String t = tokens.nextToken ();
	    dest = PrintfFormat.toInt (t);
	    // A token that converts to 0 but isn't "0" is rejected as non-numeric.
	    if (dest == 0 && !t.equals ("0"))
	      throw new IllegalArgumentException ("token must be numeric:"+dest);
	    if (dest > 0) {
	      atPut (RED, destC, dest);
	    } else {
	      atPut (GREEN, BAR-destC, dest);
	    }
	    destC--;
	  }
	} else if ("off".equalsIgnoreCase (elem2.getName ())){
	  // OFF
	  IntColorPair p = XmlAttributes.readIntColorPair (elem2); 
	  // Green counts are stored negative, so a positive green off count is flipped.
	  if (p.green>0) p.green = -p.green;
	  atPut (GREEN, OFF, p.green);
	  atPut (RED, OFF, p.red);
	} else {
	  log.warn ("element is neither bar nor points:"+
		    elem2.getName ()+"/"+elem2);
	}
      } else {
	log.warn ("child is not instranceof element but:"+
		  elem.getClass ().getName ()+"/"+elem);
      }
    }
    
    // Rejects any result without exactly 15 checkers per side.
    if (!good ()) throw new IllegalArgumentException ("board isn't valid"+boardLine ());
      
  }
  
  public Element toElement (){
    /* <!ELEMENT x_board (x_points, bar, off) > */
    Element x_board = new Element (("board"));
    // attributes
    x_board.setAttribute ("cube", String.valueOf (cube));
    // Any owner other than GREEN or RED, such as 0 for a centered cube, is written as none.
    String cubeOwnerS = "none";
    if (cubeOwner == GREEN) cubeOwnerS = "green";
    else if (cubeOwner == RED) cubeOwnerS = "red";
    x_board.setAttribute ("cubeowner", cubeOwnerS);
    x_board.setAttribute ("nackgammon", String.valueOf (nackgammon));
    // elements
    {
      // POINTS
      StringBuffer vals = new StringBuffer (60);
      // Same order the constructor reads: red's point 24 first, signed values.
      for (int i = 24;i>=1;i--){
	vals.append (at (RED, i));
	if (i>1) vals.append (',');
      }
      x_board.addElement (("points")).setText (vals.toString ());
    }
    
    // bar and off are written only when non-empty; absent, the constructor leaves them at zero.
    if (at (RED, Board.BAR) !=0 || at (GREEN, Board.BAR) !=0) {
      // BAR
      Element x_bar = x_board.addElement (("bar"));
      x_bar.setAttribute ("red", String.valueOf (at (RED, Board.BAR)));
      x_bar.setAttribute ("green", String.valueOf (at (GREEN, Board.BAR)));
    }
    if (at (RED, OFF) !=0 || at (GREEN, OFF) !=0) {
      // OFF
      Element x_off = x_board.addElement (("off"));
      x_off.setAttribute ("red", String.valueOf (at (RED, Board.OFF)));
      x_off.setAttribute ("green", String.valueOf (at (GREEN, Board.OFF)));
    }
    
    return x_board;
  }
  


  /** generate a hash value for this board by xoring together the
      different zobrist values.
      * @see #equals*/
  public int hashCode() {
    int r = 0;
    for (int i=0; i<POINT_SLOTS; i++){ 
      // slots[i] + NUM_CHECKERS turns a signed count -15..15 into a column 0..30.
      r ^= zobrist[i][slots[i] + NUM_CHECKERS];
    }
    
    // nackgammon is left out of both hashCode and equals, so boards differing only in that flag
    // are equal and hash alike.
    return r ^ cubeOwner ^ cube;
  }

  public boolean equals (Object object){
    if (!(object instanceof Board)) return false;
    Board board = (Board)object;
    for (int i=0;i<POINT_SLOTS;i++){
      if (slots[i] != board.slots[i]) return false;
    }
    if (cubeOwner != board.cubeOwner) return false;
    if (cube != board.cube) return false;

    return true;
  }

  public void dump(PrintStream stream, String label) {
  }
  
  public String boardLine (){
    ByteArrayOutputStream bos = new ByteArrayOutputStream (100);
    PrintStream p = new PrintStream (bos);
    for (int i = 24;i>=1;i--){
      p.print(at (RED, i)+",");
    }

    return bos.toString ();
  }
  /** clone copies the slots array too */
  public Object clone() { 
    Board clone = null;
    try {
      clone = (Board) super.clone ();
      // super.clone shares the array; without this copy both boards would move the same checkers.
      clone.slots = (int[]) slots.clone ();
    } catch (CloneNotSupportedException e){
      log.error ("Clone of Board failed");
    }
    return clone;
  }

  /** maps game position to slot index,
      depending on color of AI */
  private final int toIndex (int side, int p) {
    // Both sides number their own points 1..24 but share slots: green point p is slot p-1, red
    // point p is slot 24-p, so red 6 and green 19 both give slot 18. Bars are slots 24 (green) and
    // 25 (red), off trays 26 and 27.
    if (p == BAR) return side == GREEN ? 24 : 25;    
    if (p == OFF) return side == GREEN ? 26 : 27;
    return side == GREEN ?   p-1 :  24 -p; 
  } 
    

    /** using the global env field scratch, 
	test if a move form from to target 
	towards the lower point
	is legal */
    private final boolean canMoveTo (int side, int from, int target){
    // targets[target] is the die for this step. A landing point is open unless it holds two or
    // more opposing checkers; slot values are signed, so green accepts n <= 1 and red n >= -1.
    // Example: red moving from 13 with a 5 is refused only if at(RED, 8) <= -2.
    int goal = targets [target];
    if (from>goal){
      // not to zero
      int n = at (side, from-goal);
      // single checker?
      return (side<0 && n<=1) || (side>0 &&n>=-1) ;
    } 
    // near the middle
    else {
      // Bearing off: an exact die is allowed once the highest checker is home (maxPoint <= 6); a
      // larger die only from the highest occupied point, since p equals from only there.
      int p = maxPoint[target];
      // target exceeds
      if (from==goal && p<= HOME_SIZE) return true;
      // nothing to move
      else if (from==OFF) return false;
      // from is last point && selected any target lt 0
      else if (p==from) return true;
      return false;
    }
  }



  /* ------------------------- woanders reingemosert ..-------------*/

  public void readExternal (ObjectInput ois) 
    throws ClassNotFoundException, IOException {
      readExternal ((DataInput)ois);
  }

  public void readExternal (DataInput f) throws IOException {
    // The leading byte is read and ignored; writeExternal always writes 0 there.
    f.readByte();
    cube      = f.readByte();
    cubeOwner = f.readByte();
    nackgammon = f.readByte() == 1;

    int i=0;
    while (i<POINT_SLOTS) slots[i++] = f.readByte();
  }

  public Board (DataInput ois) throws IOException {
    this ();
    readExternal (ois);
  
  }

  public void writeExternal (ObjectOutput f) 
    throws IOException {
      writeExternal ((DataOutput) f);
  }

  public void writeExternal (DataOutput f) throws IOException {
    // TODO schon 1.1
    f.writeByte(0);
    // Each field takes one signed byte, so only values in -128..127 read back unchanged.
    f.writeByte((byte) cube);
    f.writeByte((byte) cubeOwner);
    f.writeByte ((byte) (nackgammon ?1:0));
    int i=0;
    while (i<POINT_SLOTS) f.writeByte(((byte) slots[i++]));
  }

  /** writes board to a network ByteArray */
  public void toStream(DataOutput f) throws IOException{
   writeExternal ((DataOutput)f);
  }

  /** set nackgammon rules flag */
  public void setNackGammon(boolean v) { nackgammon = v; }
  /** @return state of nackgammon rules flag */
  public boolean isNackgammon() { return nackgammon; }


  /** moves one checkerlessplace from here towards target */
  public void move (int side, int from, int target) {
    // Moves one checker of whichever color stands on the from slot, chosen by its sign; side only
    // picks the numbering.
    int f = toIndex (side, from);
    int t = toIndex (side, target);

    // greens color is negative, so check the opposite
    if (slots [f]<0){
      slots [f]++;
      slots [t]--;
    } else {
      slots [f]--;
      slots [t]++;
    }
  }

  /** moves one checkerlessplace from here towards target,
      check for contras there 
      and assumes that target places doesn't exceed the top */
  public void moveChked (int side, int from, int target) {
    // many design by contract
    if (side != GREEN && side != RED) {
      IllegalArgumentException ex = 
	new IllegalArgumentException ("player != GREEN/RED:"+side);
      log.error ("player != GREEN/RED:"+side, ex);
      throw ex;
    }

    int n = at (side, target);
    
    if (Math.abs (n)>1 && color (n) != side) {
      log.warn ("inconsistency: destination used "+target+
		" ("+n+") from:"+from);
      dump(System.out, "");
    }
    // contra?
    if (Math.abs (n)==1 && color(n) != side) 
      move (other (side), toOther(target), BAR);

    move (side, from, target);
  }

  /** all positions in the numeric representation of the XML format,
      i.e. green checkers have a negative number */
  public final int at (int side, int p) {
    return slots [toIndex (side, p)];
  }

  public  final void atPut (int side, int p, int v) {
      slots [toIndex (side, p)] = v;
  }

  public IntPair pipCount() {
      IntPair p = new IntPair();
      int r = 0, g = 0, z;
      // Green counts are negative, hence g -= z * i. Example: 2 red checkers on 24 and 1 on the
      // bar give 73 pips.
      for (int i=1; i <= 24; i++) {
	  if ((z = at (GREEN, i)) < 0) 
	    g -= z * i;
	  if ((z = at (RED, i)) > 0) 
	    r += z * i;
      }
      
      if ((z = at (GREEN, BAR)) < 0) 
	g -= z* 25;
      
      if ((z = at (RED, BAR)) > 0) 
	r += z * 25;

      // first is red, second green.
      p.first = r;
      p.second = g;
      return p;
  }
    
  /** compute thorpe counting values.
  */
  public MatchTotals thorpeCount() {
      MatchTotals nComp = new MatchTotals();
      int r = 0, g = 0, 
	  thorpeRed = 0, thorpeGreen = 0,
	  z;
      // Per checker: its pips plus 2, plus 1 more on point 1; minus 1 per occupied home point. Bar
      // checkers add only 25 pips. Example: red with two checkers on point 1: 4 + 2 - 1 = 5, plus
      // 2 pips gives 7.
      for (int i=1; i <= 24; i++) {
	  if ((z = at (GREEN, i)) < 0) {
	      g -= z * i;
	      thorpeGreen -= 2 * z;
	      if (i <= 6) {
		  if (i == 1) 
		    thorpeGreen -= z;
		  thorpeGreen--;
	      }
	  }
	  if ((z = at (RED, i)) > 0) {
	      r += z * i;
	      thorpeRed += 2 * z;
	      if (i <= 6) {
		  if (i == 1) 
		    thorpeRed += z;
		  thorpeRed--;
	      }
	  }
      }

      if ((z = at (GREEN, BAR)) < 0) 
	g -= z * 25;
      
      if ((z = at (RED, BAR)) > 0) 
	r += z * 25;

      nComp.first = r;
      nComp.second = g;
      thorpeGreen += g;
      thorpeRed += r;
      nComp.redThorpe = thorpeRed;
      nComp.greenThorpe = thorpeGreen;
      return nComp;
  }


		

  public void setOwner(int v) 
    { cubeOwner=v; }
  public void setCube (int v)
    { cube=v; }

  /** accessor */
  public int getOwner() { return cubeOwner; }
  /** accessor */
  public int getCube()  { return cube; }

  /** check, if there are 15 checkers for each player
   * on board */
  public boolean good() {
    int g=0, r=0, h=0;
    for (int j=0;j< POINT_SLOTS;j++) {
      h = slots[j];
      // Positive counts are red, the rest green; empty slots add zero.
      if (h>0) r += h;
      else g += h;
    }
    return r == NUM_CHECKERS && g == -NUM_CHECKERS;
  }

  /** is position initial? */
  public boolean isInitial() {
      // Only these points are compared; other slots, the cube and its owner are not. Both layouts
      // sum to 15.
      if (nackgammon) {
	  if (at( GREEN, 24) == -2 &&
	      at( GREEN, 23) == -2 &&
	      at( GREEN, 13) == -4 &&
	      at( GREEN, 8) == -3 &&
	      at( GREEN, 6) == -4 &&
	      
	      at( RED, 24) == 2 &&
	      at( RED, 23) == 2 &&
	      at( RED, 13) == 4 &&
	      at( RED, 8) == 3 &&
	      at( RED, 6) == 4 )
		    return true;
      }
      else if (at( GREEN, 24) == -2 &&
	       at( GREEN, 13) == -5 &&
	       at( GREEN, 8) == -3 &&
	       at( GREEN, 6) == -5 &&
	       
	       at( RED, 24) == 2 &&
	       at( RED, 13) == 5 &&
	       at( RED, 8) == 3 &&
	       at( RED, 6) == 5)
	return true;
    else 
      return false;

    return false;
  }

  /** clear all points 0,1,..,27 */
  public void clearPointsOnly() {
    int i=0;
    while (i<POINT_SLOTS) slots[i++] = 0;
  }

  /** clear board and set to no cube */
  public void clear() { 
    clearPointsOnly();
    cube = 1;
    cubeOwner = 0; 
  }

  /** the board goes initial */
  public void initial() {
    clear();
    if(nackgammon) {
      // i is both side and sign: -1 for GREEN, 1 for RED.
      for (int i=-1; i <=1; i +=2) {
	atPut (i, 6, 4*i);
	atPut (i, 8, 3*i);
	atPut (i, 13, 4*i);
	atPut (i, 23, 2*i);
	atPut (i, 24, 2*i);
      }
    } else {
      for (int i=-1; i <=1; i +=2) {
	atPut (i, 6, 5*i);
	atPut (i, 8, 3*i);
	atPut (i, 13, 5*i);
	atPut (i, 24, 2*i);
      }
    }
  }

  /** Displays the board with all 30 checkers on the OFF position. */
  public void emptyBoard() {
    clear();
    for (int i=-1; i <=1; i +=2) {
	atPut (i, OFF,15*i);
    }
  }

  /** switches sides 
   * @todo shouldn't be here */
  public void switchSides(){
    Board board = new Board();
    board.clear();
    int i=0;int z;
    // Green's count at green's point i becomes red's count at red's point i and vice versa, bars
    // (25) and off trays (0) included; a fresh board collects the result so source counts aren't
    // overwritten mid-loop.
    while (i<=25){
      if (color (z = at (GREEN, i)) ==GREEN)
	board.atPut (RED, i, 1*Math.abs (z));
      if (color (z = at (RED, i)) ==RED)
	board.atPut (GREEN, i, -1*Math.abs (z));
      i++;
    }
    // sync with parent slots
    System.arraycopy(board.slots, 0, slots, 0, POINT_SLOTS);

    // invert cube
    if (cubeOwner == GREEN)
      cubeOwner = RED;
    else if (cubeOwner == RED)
      cubeOwner = GREEN;
  }
  
  /** mark board that value is now on the cube */
  public void doubleVal(int side) { cubeOwner = side==GREEN?RED:GREEN;
    // The cube passes to the doubler's opponent and its value doubles.
    cube  *= 2; }

  /** mark board that value is not on the cube any more */
  public void rejectDoubleVal() { cubeOwner = cubeOwner==GREEN?RED:GREEN;
    // Undoes doubleVal; back at 1 the cube is centered with owner 0.
    cube /= 2;
    if(cube<=1) {
      cube = 1;
      cubeOwner = OFF;
    }
  }

  /** test, if side has won the game */
  public final boolean hasWon(int side) {
    // Off counts are signed; abs makes the test work for both colors.
    return Math.abs (at (side, OFF)) == 15; 
  }
  /** return the double factor if side has won against other:
      return three if BACKGAMMON, two if GAMMON, else one */
  public final int winFactor(int side) {
      int f = 1;
      // Gammon if the loser has nothing off; backgammon if the loser also has a checker on the
      // winner's points 1..6 or on the bar.
      if (at( other(side), OFF) == 0) {
	  f = 2;
	  // test each home position for contact 
	  for (int i=1; i<=HOME_SIZE; ++i) {
	      if (color (at(side, i)) == other(side)) {
		  f = 3;
		  break;
	      }
	  }
	  if (at ( other(side), BAR) != 0) {
	      f = 3;
	  }
      }
       return f;
  }
  /** return factor for game win by side if onRoll is on roll.
      Starts from {@link #winFactor} and lowers it by one
      if the opponent can save the gammon or backgammon
      before side is done.
  */
  public final int winFactorSoft( int side, int onRoll )
  {
      int pips = 0, penalty = 0, oppSide, factor;
      
      if( ( factor = winFactor(side) ) == 1 )
	  return factor;
      
      /* return early if side has 15 on OFF */
      if( Math.abs(at(side, OFF)) == 15 )
	  return factor;
      
      /* Compute a measure of the number of rolls that side needs */
      int i =0;

      // Roll estimate: each checker counts (i+5)/6, 1 on points 1..6, 2 on 7..12; 3 checkers on 8
      // give 6. Four units come off per turn.
      for( i = 24; i > 0; i-- ) {
	  int j;
	  
	  j = at(side, i);
	  
	  if( color(j) == side )
	      pips += ( ( i + HOME_SIZE-1 ) / HOME_SIZE ) * Math.abs(j);
      }
      
      if( side == onRoll ) {
	  if( pips <= 4 ) {
	      /* side is on roll and can bear off before the opponent
		 rolls again; the full factor stands */
	      return factor;
	  }
	  else {
	      /* side is on roll; reduce the count to
		 account for side's roll */
	      pips -= 4;
	  }
      }
      
      /* Compute the rolls needed for the opponent to save the gammon or backgammon */
      oppSide = other(side);
      
      /* count rolls needed to clear out of opponent's outfield */
      if( factor == 2 ) {
	  // Gammon save: the loser pays each outfield checker's distance to its home board, plus the
	  // number of its lowest occupied home point, once.
	  for( i = 24; i > HOME_SIZE; i-- ) {
	      int j;
	      
	      j = at(oppSide, i);
	      
	      if( color(j) == oppSide )
		  penalty += (i-HOME_SIZE) * Math.abs(j);
	  }
	  for( i = 1; i <= HOME_SIZE; ++i )
	      if( color( at(oppSide, i)) == oppSide ) {
		  /* opponent has home board checker; at minimum, add one more roll */
		  penalty += i;
		  break;
	      }
      }
      
      // Backgammon save: only the loser's checkers on points 19..24 count, by their distance past
      // point 18.
      if( factor == 3 )
	  for( i = 24; i > 24 - HOME_SIZE; i-- ) {
	      int j;
	      
	      j = at(oppSide, i);
	      
	      if( color(j) == oppSide )
		  penalty += (i-(24 - HOME_SIZE)) * Math.abs(j);
	  }
      
      /* both sides roll in turn until one of them is done */
      for( ;; ) {
	  // Each round the loser clears 3 penalty units and the winner 4 roll units; if the loser
	  // finishes first the factor drops by one.
	  penalty -= 3;
	  
	  if( penalty <= 0 ) {
	      /* opponent can clear off his outfield or outer board before side can off; consider
		 result to be one level lower */
	      if (factor == 2)
		log.info ("assumed Gammon was agreed as single Game");
	      else
		log.info ("assumed BackGammon was agreed as a Gammon");
	      factor--;
	      dump(System.out, "");
	      return factor;
	  }
	  
	  pips -= 4;
	  
	  if( pips <= 0 )
	      break;
      }
      
      return factor;
  }


  /** static convert +-|x| to colorsigns */
  public final static int color(int nr) {
    // 0 maps to OFF (0), so an empty point matches neither GREEN nor RED.
    if (nr == 0 ) return OFF;
    return nr<0?GREEN:RED;
  }
  public final static int other(int nr){
    return -1*nr;
  }
  /** convert once location ( 25-x )
   * @param p may be from 1..25
   */
  public final static int toOther(int p) {
    // Bar (25) and off (0) keep their numbers; points map p to 25-p, e.g. 6 to 19.
    return  p==25||p==0?p:25 - p; 
  }
  /** returns false if side is neither GREEN nor RED */
  public final static boolean isUpperHalf(int side,int p) {
    return (side==GREEN && p <=12) || (side==RED && p>12);
  }
  public final static boolean isLowerHalf(int side,int p) {
    return (side==GREEN && p > 12) || (side==RED && p<=12);
  }


  
  /** collects all allowed moves for the given dice into newMoves.
      @param player GREEN or RED.
      @return number of moves found
  */
  public int allowed(int player, int target0, int target1, FVector newMoves) {
      // All search state is static and shared by every Board, so the whole generation runs under
      // the lock on scratch; search, fillMove, addScratchMove and pruneMoves must be called only
      // inside this block.
      synchronized(scratch){
	  if (player != Board.RED && player != Board.GREEN) {
	      throw new IllegalArgumentException ("player neither RED or GREEN:"+player);
	  }
	  Board.player = player;
	  // Doubles give four steps of the same die; otherwise two steps with targets[2] = -1. Index 4
	  // always stays -1, so search at depth 3 stops.
	  targets[4] = -1; // init sentinel
	  targets[0] = target0; targets[1] = target1;
	  if (target0 == target1) {
	      targets[3] = targets[2] = target0;
	  }
	  else {
	      targets[3] = targets[2] = -1;
	  }

	  moveCount = 0; lastIndex = -1;
	  // The caller's vector is cleared and filled, and stays referenced by the static field after
	  // return.
	  moves = newMoves;
	  moves.removeAllElements ();
	  seen.reset();  // clear all
	  // clear all turn data
	  scratch[0].copyFrom (this);

	  search (0);

	  // swap targets, allows moves are symmetric
	  if (target1!=target0) {
	      Board.targets[0] = target1;
	      Board.targets[1] = target0;
	      Board.targets[3] = Board.targets[2] = -1;
	      search(0);
	  }
	  
	  pruneMoves();

	  return Board.moveCount;
      }
}

    
    /** call only at end of search()! */
    private void addScratchMove(){
      // scratchMove is reused for every line, so the stored entry must be a clone; a line that
      // ends in a position already seen (the same play in another order) is skipped and not
      // counted, unless it uses more dice: then it takes the place of the shorter line, which
      // pruneMoves would drop (6-5 bearing off the last checker from the six point).
      Board result = (Board) scratch[0].clone ();
      int k;
      for (k=0; k<4 && scratchMove.from[k] != -1; k++)
	result.moveChked (player, scratchMove.from[k], scratchMove.to[k]);
      Move old = (Move) seen.get (result);
      if (old != null && (k == 4 || old.from[k-1] != -1)) return;
	
	
      Move m = (Move)scratchMove.clone ();
      seen.put (result, m);
      if (old != null) {
	moves.setElementAt (m, moves.indexOf (old));
	return;
      }
      moves.addElement (m);
      moveCount++;
      
      
    }

    /** transform outer place to inner and vv */
    public static int __konvert (int p){
      return  p==25||p==0?p:25 - p; 
    }

    private void pruneMoves(){
      boolean t = false;

      // lastIndex >= 1 means some line used at least two dice; every line whose step lastIndex is
      // -1 is shorter and dropped. i-- re-checks the element that shifted into place i.
      if (lastIndex >= 1) {
	// remove all moves which didn't use max number of dice
	for (int i=0;i<moveCount;i++){
	  
	  Move m = (Move)moves.elementAt (i);
	  if (m.from [lastIndex]==-1) {
	    moves.removeElementAt (i);
	    moveCount--;i--;
	  }
	}
      }
      else {
	// if some move does not start with the smaller die,
	//   remove the moves which start with the smaller die

	int tg = targets[0]; int tr = targets[1];
	if (targets[0]> targets[1]){
	  tg = targets[1];
	  tr = targets[0];
	}
	int i;
	// If every line starts with the smaller die there is nothing to drop; otherwise lines using it
	// are removed so the larger die is played. A bear-off step shorter than its die does not count
	// as the smaller die here.
	for (i=0;i<moveCount;i++){
	  Move m = (Move)moves.elementAt (i);
	  if (m.from [0]-m.to[0] != tg) {
	    // muß untersucht werden
	    t = true; break;
	  }
	}
	// extra stat only for faster ops
	if (!t) return;
	
	for (i=0;i<moveCount;i++){
	  Move m = (Move)moves.elementAt (i);
	  if (m.from [0]-m.to[0] == tg) {
	    moves.removeElementAt (i);
	    moveCount--;i--;
	  }
	}
      }
    }

    /** fill Move object with data collected */
    private void fillMove(int max_index){
      // The dice go into the fields named green and red. Steps after max_index are set to -1,
      // which applyMove and pruneMoves read as the end of the line.
      scratchMove.green = targets[0];
      scratchMove.red = targets[1];
      scratchMove.player = player;
      int luecke;
      for (luecke=0;luecke<=max_index;luecke++){
	scratchMove.from[luecke] = fromPoints[luecke];
	scratchMove.to[luecke] = toPoints[luecke];
      }
      for (;luecke<4;luecke ++){
	scratchMove.from[luecke]=-1;
	scratchMove.to[luecke]=-1;
      }
    }

    /** recursive search of the moves for step k
	* @see #copyFrom (Board) */
    private final void search(int k){

      // Depth k plays die targets[k] on scratch[k] and writes the result into scratch[k+1], so the
      // search never touches this board's own slots. maxPoint[k] only grows as p descends from 25,
      // so at each canMoveTo call it holds the highest point of player seen so far at this depth.
      maxPoint [k] = 0;
      for (int p = 25;p >= OFF;--p) {
	// only the bar may be used while the bar is not empty
	if (scratch[k].at(player, BAR) != 0 && p<BAR) break;
	if (color (scratch[k].at(player, p)) != player) continue;
	if (p > maxPoint[k]) maxPoint[k] = p;

	if (scratch[k].canMoveTo(player, p, k)){
	  // from
	  fromPoints[k] = p;
	  // to
	  toPoints [k] = Math.max (OFF, p-targets[k]);

	  // The next die is the -1 end mark (k == 1 without doubles, k == 3 with them), so this line
	  // is complete and recorded.
	  if (targets[k+1]==-1) {
	    lastIndex = Math.max (k, lastIndex);
	    fillMove(k);
	    addScratchMove();
	    continue;
	  }

	  scratch[k+1].copyFrom (scratch[k]);
	  
	  scratch[k+1].moveChked (player, fromPoints[k], toPoints[k]);
	  
	  search(k+1);
	  
	  // restore - now this is level[k]
	  scratch[k+1].copyFrom(scratch[k]);
	  continue;
	} else {
	  // this checker cannot move
	  if (p == BAR && k==0){
	    break;
	  }
	  
	  // A blocked bar checker at a later step, or a depth no line has reached yet, ends the line
	  // after k steps (indices 0..k-1); pruneMoves drops such short lines when a longer one
	  // exists.
	  if (p==BAR || (k>0 && k>lastIndex)) {
	    lastIndex = Math.max (k-1, lastIndex);
	    fillMove(k-1);
	    addScratchMove();
	    continue;
	  }
	}
      } // position loop
    } // end search

    
    
    /** applies move */
    public void applyMove(Move m) {
	// green == 7 selects the cube branch: red == 1 doubles for m.player, any other red leaves the
	// board unchanged.
	if(m.green == 7) {
	  if (m.red == 1){ 
	    doubleVal(m.player); 
	  }
	  return;
	}

	// Steps run in order until the first -1; hits happen through moveChked.
	for (int k=0;k<4;k++) {
	    if (m.from[k] == -1) break;
	    moveChked(m.player, m.from[k], m.to[k]);
	}
    }

    /** test, if a boardplace (1..25) has contact with 
     * another boardplace
     * test first, if we can bar off ! if yes, always true !
    * @return true id soft-contact (to more than one number)available on board
     */
  public boolean hasContact (){
    int i=1;int z;
    boolean contact = false;
    // own
    int minGreen = 24;
    int maxGreen = 1;	

    // init - test for Gammon
    if (at (RED, BAR) != 0 && at (GREEN, OFF)!=-NUM_CHECKERS) return true;
    // maxGreen is green's highest occupied point, minGreen the lowest point holding a red checker,
    // both in green's numbering; contact once a green checker lies above a red one.
    while (i<=BAR){
      if ((z = at (GREEN, i)) == 0){
	i++;
	continue;
      }
      if (Board.color (z)==GREEN){
	// stehen
	maxGreen = Math.max (maxGreen, i);
      }
      else{
	minGreen = Math.min (minGreen, i);
      }
      // kinda optimization - keine 25 prüfen 
      // if contact is detected.
      if (maxGreen > minGreen){
	contact = true;
	break;
      }
      i++;
    }
    return contact;
    }

  /** true if the opponent of player has no checker borne off */
  public boolean opponentHasNoOff(int player){
    return at (other (player), OFF) ==0;
  }

  /** copy board state in {@link #slots} buffer */
  public void copyFrom (Board in){
    // Copies into the existing array, so scratch boards keep their own arrays and never share the
    // source's.
    System.arraycopy (in.slots, 0, slots, 0, POINT_SLOTS);
    cube = in.cube;
    cubeOwner = in.cubeOwner;
    nackgammon = in.nackgammon; 

  }

  
} // END Board
