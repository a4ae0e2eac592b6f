package zennenix;

import fbut.text.PrintfFormat;

import java.io.IOException;
import java.util.Stack;
import java.util.StringTokenizer;

import org.log4j.Category;

/** Base class of the log parsers.
 */
public abstract class BaseLogParser {
	/**
	 * Name the log uses for the local player; setPlayerFromLine checks for it before either player
	 * name.
	 */
	protected static final String PLAYER_YOU	= "You";
	protected static final int MODE_YOU = 1;
	protected static final int MODE_MOVES = 2;
	protected static final int MODE_MOVE_IS = 3;
	protected static final int MODE_AUTO_BEAR = 4;

	private static Category logger;
    
	protected String greenName;
	protected String redName;
	/** the player who moves */
	protected String	mover;
	
	/** match length (-1 if not set) */
	protected int matchLength;

	protected int greenPips;
	protected int redPips;
	protected int greenPipsLast;
	protected int redPipsLast;

	/** whether the last score line came from PLAYER_YOU */
	protected  boolean fromYou;
	protected RichToken lastLine;
	
	/** for pushed back lines */
	protected Stack pushedLines = new Stack();
	protected boolean trackMover;

	/**
	 * The logger is static and created once, named after the class of the first parser built;
	 * later subclasses log under that name.
	 */
	protected BaseLogParser() {
		if (logger == null) {
			logger = Category.getInstance(getClass().getName());		
		}
	}

	/** reads the next entry from the log
	 * @throws IOException 
	 */
	public abstract RichToken readEntry() throws IOException;

	
	/** returns a pushed back token, else reads the next one via readEntry() */
	public RichToken next() throws IOException {
		// Pushed-back tokens come out last-in first-out, before any new entry is read.
		if (!pushedLines.empty()) {
			return (RichToken)pushedLines.pop();
		} else {
			return readEntry();
		}
	}
	
	/** puts this back in the input queue */
	public void pushBack(RichToken o) {
		pushedLines.push(o);
	}
	
	/** the player who moves.
	 */
	public String getMover() {
		return mover;
	}

	/** the green player name.
	 */
	public String getGreenName() {
		return greenName;
	}

	
	/**
	 * parses a line with player names at tokens 0 and 3
	 * and the values at tokens 2 and 5.
	 */
	protected RichToken parseStartLine(String linestr) {
		int p = 0;
		int tokenCount = 0;
		StringTokenizer t = new StringTokenizer(linestr);
		boolean green = false;

		RichToken rt = new RichToken(8);
		while (t.hasMoreTokens()) {
			String tokenStr = t.nextToken();
			// p++ switches on the value before incrementing, so the cases are 0-based token
			// indexes.
			switch (p++) {
				case 0 :
					addName(tokenStr);
					green = tokenStr.equals(greenName) ? false : true;
					break;
				case 3 :
					addName(tokenStr);
					break;
				case 2 :
				case 5 :
					// p is already 3 or 6 here, so the side flips only at index 5, and the value
					// at index 5 goes to the opposite side from the one at index 2.
					if (p > 4)
						green = !green;
					if (green) {
						greenPips = PrintfFormat.toInt(tokenStr);
					} else {
						redPips = PrintfFormat.toInt(tokenStr);
					}
					break;
				default:
					break;
			}
		}
		// Returns the values last read by scanMatchLine, not those parsed from this line.
		rt.offset = greenPipsLast;
		rt.length = redPipsLast;
		return rt;
	}

	
	/** add a player names
	 */
	protected abstract void addName(String name);

	
	/** reads the values at tokens 2 and 4 and whether the line
	 * comes from PLAYER_YOU or the green player.
	 */
	protected void parseScoreLine(String linestr) {
		int tokenCount = 0;
		int p = 0;
		StringTokenizer t = new StringTokenizer(linestr);
		while (t.hasMoreTokens()) {
			String tokenStr = t.nextToken();

			// fromYou ends as set by the last token matching greenName or "You"; a line matching
			// neither leaves it unchanged.
			if (tokenStr.equals(greenName)) {
				fromYou = false;
			} else if (tokenStr.equals(PLAYER_YOU)) {
				fromYou = true;
			}
			
			switch (p++) {
				case 2 :		// green					
					greenPips = PrintfFormat.toInt(tokenStr);
					break;
				case 4 :		// red
					redPips = PrintfFormat.toInt(tokenStr);
					break;
			}
		}
	}

	protected RichToken parsePlayerMove(String linestr, int moveLineStyle) {
		// Up to 8 values plus the -99 end marker, so 9 slots always suffice.
		int[] moveranges = new int[9];
		int moverangesCount = 0;
		RichToken rt = new RichToken(6);
		rt.offset = greenPips;
		rt.length = redPips;

		// A "can't move" line carries no move: ranges is null and only the player is set.
		if (linestr.indexOf("can't move") > -1) {
			setPlayerFromLine(linestr, rt);
			rt.ranges = null;
			return rt;
		}

		// strip the player part so only the move remains
		switch (moveLineStyle) {
			case MODE_YOU :
				rt.player = true;
				break;
			case MODE_MOVES :
				setPlayerFromLine(linestr, rt);
				int i;
				// "moves" is tried first because "move" also matches inside it. If neither word is
				// found, the whole line is tokenized.
				if ((i = linestr.indexOf("moves")) == -1) {
					if ((i = linestr.indexOf("move")) == -1) {
						logger.error("parsePlayerMove: can't find 'moves'/" + linestr);
					} else {
						linestr = linestr.substring(i+4);
					}
				} else {
					linestr = linestr.substring(i+5);
				}
				break;
			case MODE_MOVE_IS :
				rt.player = true;
				if ((i = linestr.indexOf("move is")) == -1) {
					logger.error("parsePlayerMove: can't find 'move is'/" + linestr);
				} else {
					linestr = linestr.substring(i+7);
				}
				break;
			case MODE_AUTO_BEAR :
				rt.player = fromYou;
				if (! fromYou) {
					logger.error("AUTO_BEAR: fX == false, must be true!");
				}
				// Drops the first 12 characters; a shorter line throws
				// StringIndexOutOfBoundsException.
				linestr = linestr.substring(12);
				break;
		}
		
		int maxcount = (greenPips == redPips ? 8 : 4);
		// '-' is a delimiter, so "24-18 13-11" yields 24, 18, 13, 11.
		StringTokenizer t = new StringTokenizer(linestr, "\t\r\n -");
		while (t.hasMoreTokens()) {
			String tokenStr = t.nextToken();
			int n = PrintfFormat.toInt(tokenStr);
			// Positive numbers are kept as given, "bar" becomes 25, and "off" or "o" becomes 0;
			// every other token is skipped. Example: "bar-20 6-off" gives 25, 20, 6, 0, then -99.
			if (n > 0) {
				moveranges[moverangesCount++] = n;
			} else if (tokenStr.equals("bar")) {
				moveranges[moverangesCount++] = 25;
			} else if (tokenStr.equals("off") || tokenStr.equals("o")) {
				moveranges[moverangesCount++] = 0;
			}
			
			// Stopping at maxcount, which is at most 8, keeps the next slot free for the end
			// marker.
			if (moverangesCount >= maxcount) {
				break;
			}
		}
		rt.ranges = moveranges;
		moveranges[moverangesCount] = -99; // end marker
		return rt;
	}

	/**
	 *  searches the linestr for 'You', greenName or redName
	 * and updates the player in the richtoken.
	 */
	protected boolean setPlayerFromLine(String linestr, RichToken rt) {
		if (linestr == null) {
			logger.error("setPlayerFromLine: str is null!");
			return false;
		}
		if (greenName == null) {
			logger.error("setPlayerFromLine: greenName is null!");
			return false;
		}

		// When a line holds several names, "You" wins over greenName, which wins over redName.
		// "You" and the red player both set player to true.
		if (linestr.indexOf(PLAYER_YOU) > -1) {
			rt.player = true;
		} else if (linestr.indexOf(greenName) > -1) {
        	rt.player = false;
        } else if (redName != null && linestr.indexOf(redName) > -1) {
			rt.player = true;
		} else {
			// With no match, player is left unchanged and false is returned.
			logger.error(new StringBuffer("setPlayerFromLine: neither ").append(PLAYER_YOU)
			.append(" nor ").append(greenName).append("(").append(linestr).append(")").toString());
			return false;
		}
		return true;
	}
	
	
	/**
	 * reads the match length, the red player name
	 * and the last values from a match line.
	 */
	protected void scanMatchLine(String linestr) {
		int p = 0;
		int tokenCount = 0;
		StringTokenizer t = new StringTokenizer(linestr, "\t\r\n -");
		String tokenBeforeStr = null;
		new RichToken(9);

		while (t.hasMoreTokens()) {
			String tokenStr = t.nextToken();
			switch (p++) {
				case 2 : // matchlength
					logger.info("scanner: matchlen " + tokenStr);
					// The length token is queued only while matchLength is -1; next() returns it
					// before reading further lines.
					if (matchLength == -1) { // not already set?
						RichToken rtLen = new RichToken(10);
						rtLen.position = PrintfFormat.toInt(tokenStr);
						pushedLines.push(rtLen);
					}
					break;
				case 5 : // player name
					tokenBeforeStr = tokenStr;
					break;
				case 6 : // player value
					if (tokenBeforeStr.equals(redName)) {
						greenPipsLast = PrintfFormat.toInt(tokenStr);
					} else {
						redPipsLast = PrintfFormat.toInt(tokenStr);
					}
					break;
				case 7 :
					break;
				case 8 : // opponent value
					if (tokenBeforeStr.equals(redName)) {
						redPipsLast = PrintfFormat.toInt(tokenStr);
					} else {
						greenPipsLast = PrintfFormat.toInt(tokenStr);
					}
					break;
				default:
					break;
			}
			
			// only the tokens at 5 and 7 may hold the red player's name
			if (p == 6 || p == 8) {
				// p is already incremented, so this runs for token indexes 5 and 7, after the
				// switch. A red name taken at index 5 is therefore already in use when indexes 6
				// and 8 compare against redName.
				if (!tokenStr.equals(greenName)) {
					redName = tokenStr;
					if (! trackMover) {
						mover = redName;
					}
				}
			}
		}
	}
}
