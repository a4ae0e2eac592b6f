/*
 * Holds one backgammon game: player names, scores, match length, flag bits, the starting board,
 * the ordered moves and a comment list aligned with the moves. toStream and readExternal write and
 * read the fields in one fixed binary order, and readExternal also backs the Externalizable hook
 * and the stream constructor. write and writeMat render the game as text. clone replays moves onto
 * a copy of the starting board and stores the count in actMove, which moveNo uses by default.
 * Player -1 is green, shown as O, and 1 is red, shown as X.
 */
package zennenix;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.Vector;

import fbut.store.Storable;
import org.log4j.Category;

public class Game implements Externalizable,Storable {
	static Category cat = Category.getInstance("Game");
	static ResourceBundle res = ResourceBundle.getBundle("zennenix.Res");

	/**
	 * Bits for the flags field; NOT_FINISHED makes winner return an empty string.
	 */
	public static final int NOT_FINISHED=1;
	public static final int NOT_INITIAL=2;

	static final long serialVersionUID = 6926387204088051867L;
	static final String MAT_FILLER="                           ";
/** meta-data */ 
	int gameNumber;
	String nameGreen,nameRed;
	public int scoreGreen, scoreRed,matchlen=0;
	/**
	 * Number of moves replayed by the last successful clone call; moveNo reads it when passed -1.
	 */
	public int	 actMove; 
	public boolean dirty;
	public boolean nackgammon;
	public  int flags;
	public  Board initial;
	/**
	 * Comment entry n belongs to move n.
	 */
	public Vector moves;    
	public  Vector comment;


	public Game() {
		scoreRed = scoreGreen = actMove	= flags = 0;
		dirty = false;
		nackgammon = false;
		initial = new Board();
		moves = new Vector(16,8);
		comment = new Vector(16,8);
		gameNumber=-1;
	}

	public int getGameNumber() {
		return gameNumber;
	} // getGameNumber()

	public int getMoveCount() {
		return moves.size();
	} // getMoveCount()

	public void setGameNumber(int n){
		gameNumber=n;
	} // setGameNumber(int)

	public int getID() {
		return gameNumber;
	}

	public void setID(int id) {
		gameNumber=id;
	}

	public void commentFromStream(DataInput dis)
	throws IOException {
		String s;
		int idx;
		// Reads (index, text) pairs until a negative index; gaps stay empty because setCommentAt
		// pads the list.
		while((idx=dis.readShort())>=0) {
			s=dis.readUTF();
			setCommentAt(s,idx);
		}
	} // commentFromStream

	public void commentToStream(DataOutput dos) 
	throws IOException {
		// Only non-empty comments are written, so a list with text only at 1 and 4 emits two pairs
		// and then -1; indices must fit in a short.
		for(int n=0;n<comment.size();n++) {
			String c=getCommentAt(n);
			if(!c.equals("")) {
				dos.writeShort(n);
				dos.writeUTF(c);
			}
		}

		// end marker
		dos.writeShort(-1);
	} // commentToStream

// ------------------------------------------

	public void toStream(DataOutput dos) throws IOException {
		int i;

		// The field order must match readExternal; scores, match length and flags are cast to a
		// byte, so values outside -128..127 do not survive.
		dos.writeInt(gameNumber);
		dos.writeByte((byte)scoreGreen);
		dos.writeByte((byte)scoreRed);
		dos.writeByte((byte)matchlen);
		dos.writeByte((byte)flags);
		dos.writeByte(nackgammon?1:0);
		dos.writeUTF(nameRed);
		dos.writeUTF(nameGreen);
		initial.toStream(dos);
		dos.writeShort(moves.size());
		for(i=0;i<moves.size();i++)
			((Move)moves.elementAt(i)).toStream(dos);
		commentToStream(dos);
	} // toStream
	
// ------------------------------------------

	public void setNameGreen(String s) {
		nameGreen=Match.replaceSpaces(s);
	} // setNameGreen

	public String getNameGreen() {
		return nameGreen;
	} // getNameGreen

	public void setNameRed(String s) {
		nameRed=Match.replaceSpaces(s);
	} // setNameRed

	public String getNameRed() {
		return nameRed;
	} // getNameRed

	public void setNackgammon() {
		// Nothing changes unless the starting board is still in its initial state; otherwise only
		// an error is logged.
		if(initial.isInitial()) {
			initial.setNackGammon(true);
			initial.initial();
			nackgammon=true;
		} else cat.error("setNackgammon only usable when board is in initial State!");
	} // setNackgammon

// -----------------------------------------

	public boolean good() {
		return (nameGreen.length()>0);
	} // good()
	
	public String playername(int p) {
		return ((p==-1)?nameGreen:nameRed);
	} // playername(int)


	public void write(PrintStream out){
		write(out,false);
	}

	public void write(PrintStream out, boolean moveOnly) {
		Move tmp;
		String cobe;
		out.print("Score is "+scoreRed+"-"+scoreGreen+" in a ");
		out.println(matchlen+" point match"+(nackgammon?" NACK":""));
		// Owner shows as 0 while the cube is at 1, otherwise O for owner -1 and X for anything
		// else.
		cobe = "0";
		if(initial.getCube()!=1)
			cobe = ((initial.getOwner()==-1)?"O":"X");
		out.println("Cube: "+initial.getCube()+" Owner: "+cobe);
		// Point counts are listed only for a non-standard start, from point 24 down to 1 as seen
		// by player 1.
		if(!initial.isInitial()) {
			out.print("Board: ");
			for(int i=24;i>=1;i--)
				out.print(initial.at(1, i)+",");
			out.println();
		}
		// O is green, stored negative, X red; FibsParser reads the counts at tokens 3, 6, 11, 14.
		int obar=-initial.at(-1, 25),xbar=initial.at(1, 25),ooff=-initial.at(-1, 0),xoff=initial.at(1, 0);
		if(obar>0||xbar>0||ooff>0||xoff>0)
			out.println("Bar: O-"+obar+" X-"+xbar+", Off: O-"+ooff+" X-"+xoff);
		out.println(nameRed+" is X - "+nameGreen+" is O");
		for(int i=0;i<moves.size();i++) {
			tmp = (Move)moves.elementAt(i);
			tmp.write(out);
			if(moveOnly) continue;
			String stmp;
			try {
				if(i<comment.size() && (stmp=(String)comment.elementAt(i)).length()>0)
					out.println("<CCC>\n"+stmp+"\n<CCC>");
			} catch(ArrayIndexOutOfBoundsException e) {}
		}
	} // write

// ----------------------------------------	

	public void writeMat(PrintStream out) throws ParseException {
		int i, dowrite;
		boolean doleft=true;
		dowrite = 0;
		StringBuffer spaces=new StringBuffer(60);
		Move tmp;
		int lastmover=0;

		Board fb = new Board();
		Move.initWriteMat();
// left side
		spaces.append(" "+nameGreen+" : "+scoreGreen);
		spaces.append(MAT_FILLER);
		// Pads or truncates the green header to 32 columns, 5 plus the filler length, so the red
		// header lines up.
		spaces.setLength(5+MAT_FILLER.length());
		out.print(spaces.toString());
		out.println(nameRed+" : "+scoreRed);

		// Only games starting from the standard position with the cube at 1 are laid out; anything
		// else throws.
		if(initial.getCube()==1 && initial.isInitial()) {
		for(i=0;i<moves.size();i++){
			tmp = (Move)moves.elementAt(i);
			if(doleft) {
				if(tmp.green==7&&tmp.red==4) {
					out.print("    ");
				} else {
					// Moves pair up two per line and n>>1 picks the line; when red moved first,
					// dowrite shifts n by one so red's first move gets number 1. The extra space
					// for n<=17 right-aligns numbers 1 to 9, e.g. n=17 prints 9.
					int n = (dowrite==1) ? i+1 : i;
					out.print(" "+((n<=17)?" ":"")+((n>>1)+1)+") ");
				}
			}
			// If green did not move first, the left column is blanked and the toggle flipped, so
			// the first move prints on the right.
			if(i==0)
				if(tmp.player!=-1) {
					out.print(MAT_FILLER+" "); // replace left side
					dowrite = 1;
					doleft = !doleft;
				}

			// game over move
			if(tmp.green==7&&tmp.red==4){
				// A game-over entry (green 7, red 4) is indented according to the winner and the
				// previous mover, so it falls in the matching column.
				if(tmp.player==-1&&lastmover==-1) {
					out.println();
					out.print("     ");
				} else if (tmp.player==-1&&lastmover==1) {
					out.print(" ");
				} else if (tmp.player==1&&lastmover==1) {
					out.print("  ");
					out.print(MAT_FILLER);
				} else if (tmp.player==1&&lastmover==-1) {
				}
			}

			tmp.writeMat(out,fb);
			if(tmp.green==7&&tmp.red==4){
				// It counts as a match win when the winner's score plus Move.getWinPoints reaches
				// the match length.
				if((tmp.player==-1 && scoreGreen+Move.getWinPoints()>=matchlen)
				 ||tmp.player== 1 && scoreRed  +Move.getWinPoints()>=matchlen)
					out.print(" and the match");
				out.println();
			}
			else if(doleft)	out.print(" ");
				else out.println();
			lastmover=tmp.player;
			doleft = !doleft;
		} }
		else throw new ParseException("Game starts inbetween.\n JF can't handle this!");
	} // writeMat (PrintStream)

	
	public String excerp() {
		StringBuffer sb = new StringBuffer(80);
		sb.append(nameRed);
		sb.append(res.getString("versus"));
		sb.append(nameGreen);
		sb.append(" ");
		sb.append(scoreRed);
		sb.append("-");
		sb.append(scoreGreen);
		sb.append(res.getString("in_a1"));
		sb.append(matchlen);
		sb.append(res.getString("pt_Match"));
		return sb.toString();
	} // excerp

	public String winner() {
		// Otherwise the last move's player is the winner, so the move list must not be empty.
		if((flags & NOT_FINISHED)!=0) return "";
		return (((Move)moves.lastElement()).player==-1?nameGreen:nameRed);
	} // winner

	public void setCommentAt(String c, int i) {
		// Pads with empty strings up to index i, so setting index 3 on an empty list creates 4
		// entries.
		while(comment.size()<=i)
			comment.addElement("");
		comment.setElementAt(c,i);
	} // setCommentAt

	public String getCommentAt(int i) {
		if(i<comment.size()) {
			return (String)comment.elementAt(i);
		} else return "";
	} // getCommentAt

	public void switchSides() {
		String s;
		int i;
		Move move;

		s = nameGreen;
		nameGreen=nameRed;
		nameRed=s;
		i = scoreGreen;
		scoreGreen=scoreRed;
		scoreRed=i;
		initial.switchSides();
		for(i=0;i<moves.size();i++){
			move = (Move)moves.elementAt(i);
			move.player=(move.player==-1)?1:-1;
		}
	} // switchSides()

	public int moveNo(int n) {
		if(n==-1) n=actMove;
		// Index n maps to (n + 2 + offset) >> 1, with offset 1 when red moved first: with green
		// first, indices 0 and 1 are move 1; with red first, index 0 is move 1 and indices 1 and 2
		// are move 2. Needs at least one move.
		return  (n+2+((((Move)moves.elementAt(0)).player==-1) ? 0:1)) >>1;
	} // moveno(int)

	public int moveNo() {
		return moveNo(-1);
	} // moveno()

	/**
	 * Inverse of moveNo, giving the first index of move m: green first maps m=2 to 2; red first
	 * maps m=1 to 0 and m=2 to 1.
	 */
	public int intMoveNo(int m) {
		if(((Move)moves.elementAt(0)).player==-1)
			return (m<<1)-2;
		if(m==1) return 0;
		return (m<<1)-3;
	}

	public Board clone(int amove) {
		Board fb = (Board)initial.clone();
		int max = moves.size();
		// An out-of-range index logs an error and returns null without changing actMove.
		if(amove<0||amove>=max) {
			cat.error("move must be in the range 0 .. "+max);
			return null;
		}
		for(int c=0;c<=amove;c++) {
			Move m = (Move)moves.elementAt(c);
			// Cube entries change the cube instead of moving checkers; an ordinary move applies up
			// to four from/to pairs, stopping at the first -1.
			if(m.green==7) {
				if(m.red==1) fb.doubleVal(m.player);
				else if(m.red==3) fb.rejectDoubleVal();
			} else for(int v=0;v<4 && m.from[v]!=-1;v++)
				fb.moveChked(m.player, m.from[v],m.to[v]);
		}
		// Counts replayed moves, e.g. 3 after clone(2).
		actMove = amove+1;
		return fb;
	} // clone (int)

	public void setInitial(Board i) {
		initial.copyFrom(i);
	} // setInitial

	public boolean fixGameOrDrop() {
		boolean fixed = false;
		Move m,nextm,move;

		// Every double (green 7, red 1) not followed by a red 2 or 3 entry gets one inserted for
		// the other player; size() is re-read each pass, and a double that is the last move is not
		// examined.
		for(int i=0;i<moves.size()-1;i++) {
			m = (Move)moves.elementAt(i);
			if( m.green==7 && m.red==1 ) {
				nextm = (Move)moves.elementAt(i+1);
				if( nextm.green != 7 || (nextm.red!=3 && nextm.red!=2) ) {
					move = new Move();
					move.green=7;
					move.player= m.player==-1 ? 1 : -1;
					// Game-over right after the double inserts red 3, which clone replays as a
					// rejected double; an ordinary move inserts red 2; any other cube entry stops
					// the loop.
					if(nextm.green==7 && nextm.red==4) {
						move.red=3;
						moves.insertElementAt(move,i+1);
					} else if(nextm.green==7) {
						cat.error("fixG - unexpected move:"+nextm);
						break;
					} else {
						move.red=2;
						moves.insertElementAt(move,i+1);
					} 
					// Keeps comments aligned with moves, but only when the list already reaches
					// past the double.
					if(comment.size()>i)
						comment.insertElementAt("",i+1);
				}
			}
		} // for all moves
		return fixed;
	} // fixGameOrDrop

    public void writeExternal (ObjectOutput out) throws IOException {
		toStream(out);
	} // writeExternal

	public void readExternal (ObjectInput in)
	throws ClassNotFoundException, IOException {
		readExternal((DataInput)in);
	} // readExternal(ObjectInput)	

	/**
	 * Moves are appended, so this reads correctly only into a game with an empty move list, as
	 * after the no-arg constructor.
	 */
	public void readExternal(DataInput dis)
	throws ClassNotFoundException, IOException {
		gameNumber	 = dis.readInt();
		scoreGreen	 = dis.readByte();
		scoreRed	 = dis.readByte();
		matchlen	 = dis.readByte();
		flags		 = dis.readByte();
		nackgammon	 = dis.readByte()==1;

		nameRed		 = dis.readUTF();
		nameGreen	 = dis.readUTF();
		initial		 = new Board((DataInput)dis);
		short size	 = dis.readShort();
		  
		for(int i=0;i<size;i++)
			moves.addElement(new Move(dis));
		commentFromStream(dis);
	} // readExternal(DataInput) 

	public Game(DataInputStream dis) throws IOException {
		this();
		try {
			// A ClassNotFoundException is passed on as an IOException.
			readExternal(dis);
		} catch(ClassNotFoundException cnfe) {
			throw new IOException(cnfe.toString());
		}
	}
} // class Game
