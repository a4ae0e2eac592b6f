/*
 * Represents one backgammon-style turn as a dice pair (green, red), a player and up to four
 * from/to point steps, where unused steps hold -1. When green equals M_SPECIAL, red instead holds
 * a code for an action such as doubling, accepting, rejecting, winning or being unable to move.
 * Factory methods build those action moves and matching is-methods detect them. Moves can be
 * written to and read from fixed-size binary streams and cloned deeply. They can be rendered as
 * text, resource-bundle messages or MAT lines, and compared against a list of legal moves. MAT
 * output keeps static state shared by every instance across calls.
 */
package zennenix;

import fbut.text.PrintfFormat;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Serializable;
import java.util.ResourceBundle;
import java.util.Vector;

public class Move implements Cloneable, Serializable {
    
    private static ResourceBundle messages =
            ResourceBundle.getBundle("zennenix.Res");
    
    static public final int MAX_MOVE = 4;
    
    static public final int M_SPECIAL 	= 7;		 
    
    static public final int M_ONE_DICE_ONLY   = 8;		 
    
    static public final int M_DOUBLES     = 1;
    
    static public final int M_ACCEPTS     = 2;

    static public final int M_REJECTS     = 3;

    static public final int M_WINS   	  = 4;
    
    static public final int M_NOMOVE      = 5;
    
    static public final int M_WANT_RESIGN = 6;

    static public final int M_DUMMY       = 7;		 
											 
											 
    static public final int NO          = 0;
	static public final int YES         = 1;
	static public final int COMPLETE    = 2;    
    
    /**
     * Byte count of the binary form written by toStream: three header bytes plus a from/to byte
     * pair per step, 3 + 2*4 = 11.
     */
    static public final int FLATSIZE    = 3 + 2*MAX_MOVE;
    
    
    
    public int red;
    
    public int green;
    
    public int player;
    

    
    public int from[] = new int[MAX_MOVE];
    
    public int to[]   = new int[MAX_MOVE];
    
    public int flags;
    
    /**
     * Static and so shared by all moves; initWriteMat clears it, an accept sets it to 0, a reject
     * sets it from the cube, and a win reads it.
     */
    private static int winPoints;

    /**
     * Player of the last dummy or ordinary move printed by writeMat, used when a later win
     * computes its points.
     */
    private static int matPlayer;
    
 
    /**
     *   Creates an empty Move object with
     *    red= 0
     *    green= 0
     *    player= 0
     *    all from/to entries -1
     */

    public Move() {
	reset();
    }
    
    
    public void reset() {
	green  = 0;
	red	   = 0;
	player = 0;

	// Both arrays are cleared together so a step never has one end set and the other still holding
	// old data; flags is not touched.
	for (int i = 0; i < MAX_MOVE; to[i]=from[i]=-1,i++)
	    ;
    }
    
    /**
     * How many moves in this move?
     */

    public int elementaryMoves() {
	// Counts steps up to the first unused one, relying on steps being packed from index 0 with no
	// gaps.
	for (int i = 0; i < MAX_MOVE; i++) {
	    if (from[i]==-1) return i;
	}
	return MAX_MOVE;
    }
	
   
    /**
     * Generates a Move from a DataInput.
     */
    
    public Move(DataInput d) throws IOException {
	this();
	// readByte is signed, so the -1 written for unused steps reads back as -1; each field must fit
	// in a byte.
	red = d.readByte();
	green = d.readByte();
	player = d.readByte();
	int i;

	// Reads from/to interleaved in the same order toStream writes them.
	for(i=0 ;i<MAX_MOVE; i++) {
	    from[i]=d.readByte();
	    to[i]=d.readByte();
	}
    }
    
    public void toStream(DataOutput d) throws IOException {
		
	d.writeByte(red);
	d.writeByte(green);
	d.writeByte(player);
	int i;

	for(i = 0; i < MAX_MOVE; i++) {
	    d.writeByte(from[i]);
	    d.writeByte(to[i]);	
	}
    }
   
    
    public static Move getDance(int p, int red, int throm) {
	Move d = new Move();
	d.player = p;
	d.green = M_SPECIAL;
	d.red = M_NOMOVE;
	// The two int arguments are kept in step 0, which diceText and writeMat print as a
	// parenthesised or prefixed pair.
	d.from[0] = throm;
	d.to[0] = red;
	return d;
    }
    
    public boolean isDancing() {
		if ((green == M_SPECIAL) && (red == M_NOMOVE)) return true;
		return false;
    }
    
    
    public static Move getDouble(int p) {
	Move d = new Move();
	d.player = p;
	d.green = M_SPECIAL;
	d.red = M_DOUBLES;
	return d;
    }
    
    public boolean isDouble() {
		if ((green == M_SPECIAL) && (red == M_DOUBLES)) return true;
		return false;
    }
	
    
    public static Move getAccept(int p) {
	Move d = new Move();
	d.player = p;
	d.green = M_SPECIAL;
	d.red = M_ACCEPTS;
	return d;
    }
  
    public boolean isAccept() {
		if ((green == M_SPECIAL) && (red == M_ACCEPTS)) return true;
		return false;
    }
  
    /**
     * A resignation is stored with the M_REJECTS code, so isResign is also true for a rejected
     * double, and text() shows the rejects message.
     */
    public static Move getResign(int p) {
	Move d = new Move();
	d.player = p;
	d.green = M_SPECIAL;
	d.red = M_REJECTS;
	return d;
    }
  
    public boolean isResign() {
		if ((green == M_SPECIAL) && (red == M_REJECTS)) return true;
		return false;
    }
      
	public static Move getWin(int p) {
	Move d = new Move();
	d.player = p;
	d.green = M_SPECIAL;
	d.red = M_WINS;
	return d;
    }
 
    public boolean isWin() {
		if ((green == M_SPECIAL) && (red == M_WINS)) return true;
		return false;
    }
    
    
    public Object clone() {
	Move ret = null;
	try {
	    ret = (Move)super.clone();
	    // The arrays are copied so that changing a clone's steps, as possible() does when it marks
	    // matches with -2, leaves this move unchanged.
	    ret.from = (int[])from.clone();
	    ret.to = (int[])to.clone();
	}
	catch (CloneNotSupportedException e) {
	    System.err.println("Clone of Move failed");
	}
	return ret;
    }
    
    
    /**
     * Mixes green, red and player, then XORs in each step end and shifts left once per end, so the
     * order of steps changes the result; flags is ignored, matching equals.
     */
    public int hashCode() {
	int h = 0;
	
	h ^= green << 11;
	h ^= red << 2;

	h ^= player;

	for(int i = 0; i < MAX_MOVE; i++) {
	    h ^= from[i];
	    h = h << 1;

	    h ^= to[i];
	    h = h << 1;
	}
	
	return h;
    }
    
    
    /**
     * Equal when dice, player and all four step slots agree in order; the same steps in a
     * different order are not equal.
     */
    public boolean equals(Move m) {
	if ( (green 	!= m.green)  ||
	     (red		!= m.red)    ||
	     (player 	!= m.player) )
	    return false;

	for(int i = 0; i < MAX_MOVE; i++)
	    if ((from[i] != m.from[i])||(to[i] != m.to[i]))
		return false;
	return true;
    }
    
   
    public boolean equals(Object o) {
	if (!(o instanceof Move)) return false;
	return this.equals((Move)o);
    }
    
    
    /** text for a move
     */
    
    public String text(String tab) {
	// Any move that is not special uses the turn message, whatever its steps are.
	if (green != M_SPECIAL) return tab + messages.getString("_s_turn");
	switch (red) {
	case M_DOUBLES 		:  return tab + messages.getString("doubles");
	case M_ACCEPTS		:  return tab + messages.getString("accepts");
	case M_REJECTS		:  return tab + messages.getString("rejects");
	case M_WINS 		:  return tab + messages.getString("wins");
	case M_NOMOVE		:  return tab + messages.getString("can_t_move");
	case M_WANT_RESIGN  :  return tab + messages.getString("wants_to_resign");
	case M_DUMMY		:  return "  ";
	default				:  return "red value unknown??(" + red + ")";
	}
    }
    
    /**
     * parse a String representing a Point.
     * <pre>
     *  + Bar: bar or b
     *  + Off: off, h, o or 0
     * </pre>
     */
    
    public static int parsePoint(String str) {
	str = str.toLowerCase();
	// Point 25 is the bar and 0 is off. Other text goes to PrintfFormat.parseInt.
	if (str.equals("bar") || str.equals("b")) return 25; // bar
	if (str.equals("off") || str.equals("h") || str.equals("0") || str.equals("o"))
	    return 0;
	return PrintfFormat.parseInt(str);
    }
    
    /**
     * Inverse of parsePoint for the bar (25) and off (0); other points print as numbers.
     */
    private static String pointName(int p) {	  
	if (p == 25) return "bar";
	if (p == 0) return "off";
	return String.valueOf(p);
    }
    
    /** move text without any coding strings
     */
    public String plainMoveText() {	
	StringBuffer sb = new StringBuffer(20);
	// For example from {8,6,-1,-1} and to {5,3,-1,-1} builds "8-5, 6-3, " before the trailing
	// separator is cut off.
	for (int i = 0; i < MAX_MOVE; i++) {
	    if (from[i] == -1) break;
	    sb.append(pointName(from[i]));
	    sb.append("-");
	    sb.append(pointName(to[i]));
	    sb.append(", ");	    
	}
	// strip the trailing separator, if any
	if (sb.length() >= 2) sb.setLength(sb.length() - 2);
	return sb.toString();
    }
    
    public String toString(String str) {
	return (formatMove(str, false));
    }
    
    public String toString() {
	return toString(false);
    }
  
    public String toString(boolean noPrefix) {
	// Player -1 is labelled "O" and every other value "X".
	return (formatMove(player == -1 ? "O" : "X", noPrefix));
    }
    
    
    /**
     * Same layout as formatMove, except that steps are passed through Board.__konvert when
     * forPlayer differs from the move's player and a prefix is shown.
     */
    public String formatMoveFor(int forPlayer, String prefix, boolean noPrefix) {
	StringBuffer s = new StringBuffer(40);    			            
    // Dummy moves render as an empty string, even with a prefix.
    if ((green == Move.M_SPECIAL)&&(red == Move.M_DUMMY)) return "";
	    
    if (!noPrefix) {
		s.append(prefix);
		s.append(": ");
    }	    
    if (green != Move.M_SPECIAL) {	 
		if (!noPrefix) s.append("(" + green + " " + red + ") ");
		for(int i = 0; i < MAX_MOVE; i++) {
		    if (from[i] == -1) break;
		    if ((forPlayer == player)||noPrefix) 
			s.append(pointName(from[i])+"-"+pointName(to[i])+ " ");
		    else {
			s.append(pointName(Board.__konvert(from[i]))+"-"+pointName(Board.__konvert(to[i]))+ " "); 
		    }					
		}
    }
    else s.append(diceText());
    return s.toString();
    }
    
    private String diceText() {
	switch (red) {
	case Move.M_DOUBLES 	    : 	return "doubles";
	case Move.M_ACCEPTS		    :   return "accepts";
	case Move.M_REJECTS		    :   return "rejects";
	case Move.M_WINS 		    :   return "wins"; 
	case Move.M_NOMOVE		    :   return "(" + from[0] + " "+ to[0] + ") can't move";
	case Move.M_WANT_RESIGN :   String t = null;
	// The leading pair is printed only when from[0] is positive.
	if (from[0] > 0) t = "(" + from[0] + " "+ to[0] + ") ";
	if (t == null) t = "";
	t = t + "wants to resign";
	return t;					
	default					:   return "unknown dice value " + red;
	}
    }
    
    private String formatMove(String prefix, boolean noPrefix) {
	    StringBuffer s = new StringBuffer(40);
	    
	    if ((green == Move.M_SPECIAL) && (red == Move.M_DUMMY)) 
		   return("");
	    
	    if (!noPrefix) {
		s.append(prefix);
		s.append(": ");
	    }	    
	    if (green != Move.M_SPECIAL) {
		if (!noPrefix) s.append("(" + green + " " + red + ") ");
		for(int i = 0; i < MAX_MOVE; i++) {
		    if (from[i] == -1) break;
		    // Unlike formatMoveFor, conversion here depends only on the move's own player being 1.
		    if ((player == 1)&&(!noPrefix)) 
			s.append((pointName(Board.__konvert(from[i]))+"-"+pointName(Board.__konvert(to[i]))+ " "));
		    else 
			s.append((pointName(from[i])+"-"+pointName(to[i])+ " "));
		}
	    }
	    else
		s.append(diceText());
	    return s.toString(); 
    }
    
    public void write(PrintStream o) {
		o.println(toString());
    }
    
    
    /* MAT-Format
     * Applies the move to the board and prints it in MAT notation,
     * padded to a fixed column width (except for a win).
     */
    public void writeMat(PrintStream o, Board b) {
    	StringBuffer s = new StringBuffer(60);
    	// The board is updated before any text is built, so the cube read for doubles, drops and
    	// wins is the value after this move.
    	b.applyMove(this); // evt. Wuerfelwert zu gross?

        if ((green == Move.M_SPECIAL) && (red == Move.M_DUMMY)) {
    		// Step 0 is printed as "xy: " only when both values are positive, and only then does
    		// this move become matPlayer.
    		if ((from[0] > 0)&&(to[0] > 0)) {
    			s.append("" + from[0] + to[0] + ": ");
    			Move.matPlayer = player;
    		}
    		} else	if (green != Move.M_SPECIAL) {
    			// Dice and steps print without separators inside the pair, so a 6-4 roll moving
    			// 13/7 and 8/4 gives "64: 13/7 8/4 ".
    			s.append("" + green + red + ": ");
    			for(int i = 0; i < MAX_MOVE; i++) {
    				if (from[i] == -1) break;
					s.append("" +from[i]+ "/"+to[i]+" ");
          	}
    			Move.matPlayer = player;
    		}
    		else switch (red) {
			case Move.M_DOUBLES 	    : 	s.append(" Doubles => " +b.getCube());
			break;
			case Move.M_ACCEPTS		    :   Move.winPoints = 0;
			s.append(" Takes");
			break;
			case Move.M_REJECTS		    :   s.append(" Drops");
			// A drop awards half the cube by right shift, for example cube 4 gives 2 points and
			// cube 1 gives 0.
			Move.winPoints = b.getCube() >> 1;
			break; 
			case Move.M_WINS 		    :   
			// A non-zero value left by a drop is kept; otherwise the points are the cube times
			// Board.winFactorSoft for the winner against the opponent of the last mover.
			if (Move.winPoints == 0)
				Move.winPoints = b.getCube() * b.winFactorSoft(player, Board.other(Move.matPlayer));
			s.append(" Wins " + Move.winPoints); 
			s.append(" point" + (Move.winPoints > 1 ? "s":"")); 
			break;
			case Move.M_NOMOVE		    :   s.append("" + from[0] + to[0] + ":");
			break;					
			case Move.M_WANT_RESIGN :   if ((from[0] > 0)&&(to[0] > 0)) 
				s.append("" + from[0] + to[0] + ": ");
			break;
			default					:   s.append("unknown dice value " + red);
			break;
		} 	    
		
		if ((green != Move.M_SPECIAL)|| (red != Move.M_WINS)) {
			// Appending 27 spaces and cutting to length 27 pads short text to exactly 27
			// characters and truncates longer text, so columns line up.
			s.append("                           "); 
			s.setLength(27);
		}
		o.print(s.toString());
	    }

    /**
     * Clears the points carried between writeMat calls; matPlayer is left as it was.
     */
    public static void initWriteMat() {
		Move.winPoints = 0;
	    }
    
    public static int getWinPoints() {
		return Move.winPoints;
	    }
    

    /**
     *  Is this Move among the first <code>Neinsim</code> entries of <code>moves</code>?
      @return 
	0 = NO
	1 = YES (this move is incomplete)
	2 = COMPLETE
    */

    public int possible(int Neinsim, Vector moves) {
	// Four steps are compared when both dice are equal and two otherwise.
	int len1 = (green==red)?MAX_MOVE:2;
	int i;

	for(i = 0 ; i < Neinsim; i++) {
	    Move g = ((Move) moves.elementAt(i));
	    // A clone is searched so that each matched step can be marked -2 and not be matched twice
	    // by a repeated step in this move.
	    Move m = (Move)g.clone();
	    int j;
	    for (j = 0; j < len1; j++) {
		// An unused step within the first len1 means this move is a prefix of the candidate being
		// checked, so YES is returned.
		if ((from[j] == -1)||(to[j] == -1))
		    return YES;
		int k;
		for (k = 0; k < len1; k++) {
		    if ((from[j] == m.from[k])&&(to[j] == m.to[k])) {
			m.from[k] = m.to[k] = -2;
			break;
		    }
		}
		// A step with no partner rules out this candidate and moves on to the next.
		if (k >= len1) break;
	    }
	    // Every step matched regardless of order, for example 8-5, 13-8 against a candidate 13-8,
	    // 8-5 gives COMPLETE.
	    if (j >= len1) {
		return COMPLETE;
	    }
	}
	return NO;
    }	
}
