/*
 * Reads a text match record line by line into a Match. The constructor opens the file, and parse
 * runs the header reader and then the game reader over one shared current line. The header
 * supplies the player names, event text, match length, Crawford and variant flags. Each game
 * starts at a score line and runs until a line naming the winner. Every game line is tried against
 * a chain of static patterns, and each hit fills or amends the current Move. A win line adds the
 * points and appends a fresh Game for the next score line, and valid stays false unless parsing
 * completes.
 */
package zennenix;

import fbut.d.FileUtils;
import fbut.text.PrintfFormat;
import fbut.d.StringUtils;

import gnu.regexp.RE;
import gnu.regexp.REException;
import gnu.regexp.REMatch;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.LineNumberInputStream;
import java.util.StringTokenizer;

import org.log4j.Category;

/**
 * Reads a match file into a match
 */
public class MatchFileParser extends MatchNameParser {

	private static Category LOG = Category.getInstance("SggParser");
	private static final int STATE_INIT = 0;
	private static final int STATE_NONE = STATE_INIT;
	private static final int STATE_PLAYING = 1;

	private LineNumberInputStream lineReader;
	private DataInputStream input;
	private int lineNumber;
	private String currentLine;
	private String lowerLine;
	private boolean endOfFile;
	private boolean nackgammon;

	private boolean crawford;

	private int currentPlayer;
	/**
	 * Result of the last pattern test, shared by all parsing methods and overwritten on each test.
	 */
	private REMatch match2;
	// Patterns to match with
	private static RE PLAYERS_PATTERN;
	private static RE MATCH_SCORE_PATTERN;
	private static RE MOVE_LINE_PATTERN;
	private static RE COMMENT_PATTERN;
	private static RE MOVE_NUMBER_PATTERN;
	private static RE BLANK_MOVE_PATTERN;
	private static RE DOUBLE_PATTERN;
	private static RE TAKE_PASS_PATTERN;
	private static RE WIN_PATTERN;
	private static RE RESIGN_PATTERN;
	private static RE EMPTY_MOVE_PATTERN;
	private static RE DATE_PATTERN;

	static {
	    // If a pattern fails to compile, the error is only logged, and that pattern and all after
	    // it stay null.
	    try {
      PLAYERS_PATTERN = new RE("(.+) vs\\. (.+)");
      // Group 1 is the red score, group 2 the green score, group 3 an optional star and group 4
      // the length; seekGameStart uses only the first two.
      MATCH_SCORE_PATTERN = new RE("game [0-9]+\\. ([0-9]+)-([0-9]+)(\\*?)/([0-9]+)");
      // Matches a dice line: a count, one or two tabs that give the side, two digits, and either
      // nothing or O-O after the colon.
      MOVE_LINE_PATTERN = new RE("^([0-9])+(\\t\\t?)([0-9][0-9]): *(O-O)?$");
      COMMENT_PATTERN = new RE("^[^0-9]+");
      // Matches a numbered line whose text after the dice starts with a digit or b; that text goes
      // to parseMoveList.
      MOVE_NUMBER_PATTERN = new RE("^([0-9]+)[\t ]+([0-9][0-9]): *([0-9bB].+)$");
      BLANK_MOVE_PATTERN = new RE("^([0-9])+[\t ]*$");
      DOUBLE_PATTERN = new RE("^([0-9]+)[\t ]+Double to ([0-9]+)");
      TAKE_PASS_PATTERN = new RE("^([0-9]+)[\t ]+(Pass|Accept)");
      WIN_PATTERN = new RE("^([^0-9 ]+)[\t ]+wins ([0-9]+) point");
      RESIGN_PATTERN = new RE("^[0-9]+[\t ]+.*Resign");
      EMPTY_MOVE_PATTERN = new RE("^([0-9])+(\\t\\t?) - $");
      DATE_PATTERN = new RE("^[^,]+, ([^ ]+)(.+$)");
    } catch (REException e) {
      LOG.error("SggParser-static:", e);
    }
  }

	/**
	 * Parses the given file into the given match
	 *
	 * @param fn name of the match file
	 * @param m the match to fill
	 */
	public MatchFileParser(String fn, Match m) {
		// The cube level starts at zero and rises by one for each win line read, so it ends as the
		// count of finished games.
		match = m;
		m.cubeLevel = 0;
		m.description = fn;
		try {
			lineReader = new LineNumberInputStream(new BufferedInputStream(new FileInputStream(fn)));
			input = new DataInputStream(lineReader);
			// valid becomes true only after parse returns without throwing, so any caught
			// exception leaves it false.
			valid = false;
			parse();
			valid = true;
		}catch (ParseException pe) {
			LOG.error("Error near line " + lineReader.getLineNumber(),pe);
		}catch (IOException e) {
			LOG.error("File " + fn + " Error near line " + (lineReader != null ? lineReader.getLineNumber() : 0),e);
		} catch (Exception e) {
			LOG.error("Error near line " + lineReader.getLineNumber()+":" + "Non IO Exception", e);
		} finally {
			// Closing the outer stream also closes the wrapped reader and file stream.
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					LOG.error("File " + fn + " close error", e);
				}
			}
		}
	}

	/**
	 * Reads the next line and its lower case form
	 *
	 * @return false at the end of the file or on a read error
	 */
	private boolean readNextLine() throws IOException {
		// Once the end or a read error is seen, every later call returns false without touching
		// currentLine.
		if (endOfFile)
			return false;
		try {
			currentLine = input.readLine();
		} catch (IOException e) {
			LOG.error("getline :", e);
			endOfFile = true;
			return false;
		}

		if (currentLine == null) {
			endOfFile = true;
			return false;
		}
		// Case-sensitive patterns test currentLine, while header keywords and the score line are
		// tested on lowerLine.
		lowerLine = currentLine.toLowerCase();
		return true;
	}

	/**
	 * Reads the players, the date and the match options up to the first game line
	 */
	private void parseHeader() throws ParseException, IOException {

		// 0 expects the players line, 1 the date line, and every later line is an option until one
		// starts with game.
		int lineState = 0;

		for (;;) {
			if (!readNextLine())
				break;
			switch (lineState) {
				case 0 :
					match2 = PLAYERS_PATTERN.getMatch(currentLine);
					if (match2 != null) {
						match.setRedName(match2.toString(1));
						match.setGreenName(match2.toString(2));
					} else
						throw new ParseException("not a valid Player line(" + currentLine + ") !");
					break;
				case 1 :
					match2 = DATE_PATTERN.getMatch(currentLine);
					if (match2 != null) {
						// Keeps the first three characters of the word after the first comma plus
						// the rest of the line: "X, abcdef tail" gives "abc tail". A word shorter
						// than three characters makes substring throw.
						match.event = match2.toString(1).substring(0, 3) + match2.toString(2);
					} else
						throw new ParseException("not a valid Date line(" + currentLine + ") !");
					break;
				default :
					if (lowerLine.startsWith("crawford")) {
						// A crawford line containing yes anywhere turns the flag on; any other
						// crawford line turns it off.
						crawford = lowerLine.indexOf("yes") != -1;
						break;
					}
					if (lowerLine.startsWith("match length")) {
						int k = lowerLine.indexOf(':');
						if (k != -1) {
							// Reads the number after the first colon of the lower-case line.
							match.matchLength = PrintfFormat.parseInt(lowerLine.substring(k +1));
							break;
						}
						throw new ParseException("no ':' in Match Length line(" + currentLine + ") !");
					}
					if (lowerLine.startsWith("variant")) {
						nackgammon = lowerLine.indexOf("nackgammon") != -1;
						break;
					}
					if (lowerLine.startsWith("game ")) {
						// Returns with the game line still current, so seekGameStart tests it
						// first instead of reading past it.
						return;
					}
					break;
			}
			lineState++;
		}
	}

	/**
	 * The number of tabs before the dice tells the player: one gives 1, two give -1.
	 *
	 * @param sLen the tabs before the dice
	 */
	private int parseDiceLength(String sLen) {
		// Also stores the side in currentPlayer, which later take, pass and double lines use; any
		// other length gives 0 and is logged.
		switch (sLen.length()) {
			case 1 :
				return currentPlayer = 1;
			case 2 :
				return currentPlayer = -1;
			default :
				currentPlayer = 0;
				LOG.error("DiceLine length not 1 or 2???:" + currentLine);
				return currentPlayer;
		}
	}
	
	/**
	 * Fills the from and to points of the current move
	 *
	 * @param move0 the move text
	 */
	private void parseMoveList(String move0) throws ParseException {
		// Splitting on these drops slashes, hit stars, commas and opening brackets, so "8/5(2)"
		// becomes the tokens 8, 5 and 2).
		final String DELIMITERS = " /*,(";
		StringTokenizer st = new StringTokenizer(move0, DELIMITERS);

		int nm = 0;

		// Here green and red still hold the two dice of the roll, so doubles allow four elementary
		// moves and other rolls two.
		int max = (move.red == move.green) ? 4 : 2;

		while (st.hasMoreTokens()) {
			String s = st.nextToken();

			// a repetition count like "(2)" repeats the previous elementary move
			if (s.indexOf(')') > -1) {
				// The count includes the move already written, so (2) adds one copy; with 3-3 and
				// "8/5(2)", nm goes from 1 to 2.
				int numMoves = PrintfFormat.parseInt(s) - 1;

				if (numMoves <= 0) {
					throw new ParseException("move (repetition not recognized):" + move0);
				}
				// A count with no earlier move, or one that would pass max, is rejected.
				if ((nm > 0) && (nm + numMoves <= max)) {
					for (int i = 0; i < numMoves; i++) {
						move.from[nm] = move.from[nm - 1];
						move.to[nm] = move.to[nm - 1];
						nm++;
					}
				} else {
					throw new ParseException("move (to much elementary moves):" + move0);
				}
				continue;
			}
			int p1 = Move.parsePoint(s);
			// Each from point must be followed by a to point in the same text.
			int p2 = Move.parsePoint(st.nextToken());
			move.from[nm] = p1;
			move.to[nm++] = p2;
		}
	}

	/**
	 * Reads the lines of one game up to the line of its winner
	 */
	private void parseMoveLines() throws ParseException, IOException {
		// newMove decides whether the next pass starts a fresh Move; lines that only amend the
		// current one clear it so the same Move is kept.
		boolean newMove = true;
		int i = 0;
		int actMove = 0;
		String lastLine = "";

		do {
			if (newMove) {
				// green starts as 7 and is replaced by the first die when a dice line follows.
				move = new Move();
				game.moves.addElement(move);
				move.player = currentPlayer;
				move.green = 7;
				game.actMove = game.moves.size() - 1;
			}
			newMove = true;
			boolean hasComment = false;
			// continue in a do-while jumps to readNextLine, so a line equal to the one before is
			// dropped without starting a move.
			if(currentLine.equals(lastLine)) {
			  newMove = false;
			  continue; // skip a repeated line
			}
			if(currentLine.equals("")) {
			  newMove = false;
			  lastLine = currentLine;
			  continue; // empty line
			}
			match2 = WIN_PATTERN.getMatch(currentLine);
			if (match2 != null) {
				// The copied score is the one from the game's score line, and the winner's points
				// are added on top.
				match.greenScore = game.scoreGreen;
				match.redScore = game.scoreRed;
				i = PrintfFormat.parseInt(match2.toString(2));
				String name = Match.replaceSpaces(match2.toString(1));
				if (match.getGreenName().equals(name)) {
					move.player = -1;
					match.greenScore += i;
				} else if (match.getRedName().equals(name)) {
					move.player = 1;
					match.redScore += i;
				} else
					LOG.warn("winner not recognized: " + name);
				// The current Move becomes the win entry, with player set to the winner when the
				// name matches either side.
				move.red = 4;
				match.cubeLevel++;
				// The fresh game is appended now, so parseFile later drops it if no further game
				// follows.
				game = new Game();
				match.addGame(game);
				return;
			} else {
				// A line not starting with a digit is added as a comment to the current move,
				// joined to earlier text by the platform line separator.
				match2 = COMMENT_PATTERN.getMatch(currentLine);
				if (match2 != null) {
					newMove = false;
					StringBuffer comment = new StringBuffer(100);
					comment.append(game.getCommentAt(game.actMove));
					if( comment.length()> 0) comment.append(FileUtils.getLineSeparator());
					comment.append(currentLine);
					game.setCommentAt(StringUtils.stripTrailing(comment.toString(), "\r\n"), game.actMove);
					// hasComment keeps lastLine unchanged below, so two equal comment lines in a
					// row are both kept.
					hasComment = true;
				}else {
					match2 = RESIGN_PATTERN.getMatch(currentLine);
					if (match2 != null) {
						// Copies the current green and red into the first elementary move before
						// the values 7 and 6 overwrite them.
						move.from[0] = move.green;
						move.to[0] = move.red;
						move.green = 7;
						move.red = 6;
					}else {
						match2 = MOVE_LINE_PATTERN.getMatch(currentLine);
						if (match2 != null) {
							String sLen = match2.toString(2);
							
							move.player = parseDiceLength(sLen);
							String dice = match2.toString(3);
							int dice1 = Character.digit(dice.charAt(0), 10);
							int dice2 = Character.digit(dice.charAt(1), 10);
							if ((dice1 != -1) && (dice2 != -1)) {
								move.green = dice1;
								move.red = dice2;
							} else {
								throw new ParseException("can't get dice numbers!("+dice+")");
							}
							// An O-O line closes the move with the dice kept in from and to; a
							// dice-only line keeps the Move open for the numbered line that
							// follows.
							if (currentLine.indexOf("O-O") > -1) {
								move.green = 7;
								move.from[0] = dice1;
								move.to[0] = dice2;
								move.red = 5;
							}else newMove = false;
						}else {
							match2 = EMPTY_MOVE_PATTERN.getMatch(currentLine);
							if (match2 != null) {
								String sLen = match2.toString(2);
								move.player = parseDiceLength(sLen);
								move.green = 7;
								move.red = 5;
								move.from[0] = 0;
								move.to[0] = 0;
							}else {
								match2 = MOVE_NUMBER_PATTERN.getMatch(currentLine);
								if (match2 != null) {
									String move0 = match2.toString(3);
									// With dice set, both values are nonzero; otherwise the Move
									// is removed from the game and only logged at debug level.
									if((move.green !=0) && (move.red !=0)) parseMoveList(move0);else {
										LOG.debug("double move:" + currentLine);
										game.moves.removeElement(move);
									}
								}else {
									match2 = BLANK_MOVE_PATTERN.getMatch(currentLine);
									if (match2 != null) {
										newMove = false;
									}else {
										match2 = TAKE_PASS_PATTERN.getMatch(currentLine);
										if (match2 != null) {
											// Accept and pass entries go to currentPlayer, the
											// side of the last dice line.
											if (match2.toString(2).equals("Accept")) {
												move.player = currentPlayer;
												move.red = 2;
											} else if (match2.toString(2).equals("Pass")) {
												move.player = currentPlayer;
												move.red = 3;
											} else {
												LOG.warn("Neither Take nor Pass" + currentLine);
											}
										}else {
											match2 = DOUBLE_PATTERN.getMatch(currentLine);
											if (match2!= null) {
												// The double goes to the side other than
												// currentPlayer: -1 gives 1, and both 1 and 0 give
												// -1.
												move.player = (currentPlayer == -1) ? 1 : -1;
										 		move.red = 1;
										 	}else LOG.error("line not recognized:" + currentLine + "Please mail the file to the author!");
										}
									}
								}
							}
						}
					}
				}
			}

			if (!hasComment) {
				lastLine = currentLine;
			}
		} while (readNextLine());
	}

	/**
	 * Skips lines up to the score line of the next game and sets up the game from it
	 *
	 * @return true if a game start was found
	 */
	private boolean seekGameStart() throws ParseException, IOException {
		// Tests the current line before reading, so the game line left by parseHeader, or the line
		// after a win, is not skipped.
		do {
			match2 = MATCH_SCORE_PATTERN.getMatch(lowerLine);
			if (match2 != null) {
				game.matchlen = match.matchLength;
				game.nackgammon = nackgammon;
				game.setNameGreen(match.getGreenName());
				game.setNameRed(match.getRedName());
				// For "game 2. 3-1/7", red gets 3 and green 1; the length comes from the header
				// instead.
				game.scoreRed = PrintfFormat.parseInt(match2.toString(1));
				game.scoreGreen = PrintfFormat.parseInt(match2.toString(2));
				// Moves past the score line so parseMoveLines starts on the first line of play.
				readNextLine();
				return true;
			}
			readNextLine();
		} while (currentLine != null);
		return false;
	}

	private void parseGame() throws ParseException, IOException {
		if (seekGameStart()) {
			parseMoveLines();
		}
	}

	private void parseGames() throws ParseException, IOException {
		// Only the first game is created here; each later one is appended by the win handling in
		// parseMoveLines.
		game = new Game();
		match.addGame(game);
		do {
			// After a win line, readNextLine advances to the next line, which seekGameStart then
			// tests first.
			parseGame();
		} while (readNextLine());
	}


	/**
	 * Parses header and games and drops a last game without moves
	 */
	private void parseFile() throws ParseException, IOException {
		parseHeader();
		parseGames();

		// The last game is the empty one appended after the final win, unless the file ended
		// inside a game.
		game = match.getGame(match.syncGameCount() -1);
		if (game.moves.size() == 0) {
			match.removeGame(game);
		}
	}

	public void parse() throws IOException, ParseException {
		parseFile();
	}

	/**
	 * @return true if the file was parsed without errors
	 */
	public boolean isValid() {
		return valid;
	}

	/**
	 * Parses the file named by the first argument
	 *
	 * @param args command line arguments
	 */
	public static void main(String[] args) {
		// args[0] must name the file; the outcome is only logged.
		Match m = new Match();

		new MatchFileParser(args[0], m);
	}
}
