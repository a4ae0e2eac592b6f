package zennenix;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ResourceBundle;
import java.util.Vector;

import fbut.store.Storable;

import org.log4j.Category;

/**
   Represents a backgammon match consisting of several games.
   */

public class Match implements Storable {
	static final  long serialVersionUID = -3851162285365423999l;
	private static Category log = Category.getInstance("Match");
	private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res");
	/**
	   This bit is checked in the flags of a {@link Game}.
	   */
	public final static int FLAG_COMPLETE = 1;
	/**
	   the maximum length of the event text
	   */
	public final static int MAX_TEXT_LENGTH = 11;

	/**
	   the ID, not serialized
	   */
	private transient int id = -1;

	/**
	   sequence number, -1 if not set
	*/
	private int sequence;

	/**
	   index of this match, -1 if not set
	*/
	public int index;

	/**
	   the match length in points
	*/
	public int matchLength;

	public int extraPoints;

	public int cubeLevel;

	public int greenScore;

	public int redScore = 0;

	public String description;

	/**
		an actual free text element
		*/
	public String event;

	/**
	   the participating green player
	   */
	private String greenName;

	/**
	   the participating red player
	   */
	private String redName;

	public int ruleFlags;

	public int ruleValue;

	public int ruleCount;

	public int ruleLimit;

	/**
	   unused
	   */
	public int spareValue;

  /**
  	the associated games
  	*/
  private Vector games;

  /**
    the count of games; may be set before the games are present
    */
  private int gameCount;

	/**
		the standard std. constructor - public
		*/
	public Match() {
		greenScore = 0;
		extraPoints = 0;
		cubeLevel = 0;
		gameCount = 0;
		matchLength = 0;
		ruleLimit = 0;
		ruleCount = 0;
		ruleValue = 0;
		ruleFlags = 0;
    games = new Vector<Game>(4,4);
		event = "";
		greenName = "";
		redName = "";
		sequence = -1;
		index = -1;
	}

	/**
		the binary MaBG format reader - public
		reads a binary match
		@param dataIn the corresponding data input stream
		@param readGames only top line if false
		@exception IOException in case of broken stream format
		*/
	public Match(DataInputStream dataIn, boolean readGames) throws java.io.IOException {
		this();
		// Field order and widths must match writeBinary exactly; a change there needs the same
		// change here.
		sequence = dataIn.readInt();
		index = dataIn.readInt();
		// Counts, length and scores are single signed bytes, so only -128 to 127 survive a round
		// trip; 200 would come back as -56.
		gameCount = dataIn.readByte();
		matchLength = dataIn.readByte();
		extraPoints = dataIn.readShort();
		greenScore = dataIn.readByte();
		redScore = dataIn.readByte();
		ruleFlags = dataIn.readShort();
		ruleValue = dataIn.readShort();
		ruleCount = dataIn.readShort();
		ruleLimit = dataIn.readShort();
		// Names are stored as indexes into the current database's name table, so the same database
		// must be current when writing and reading.
		greenName = DatabaseManager.getCurrentDatabase().getNameAt(dataIn.readShort());
		redName = DatabaseManager.getCurrentDatabase().getNameAt(dataIn.readShort());
		event = dataIn.readUTF();
		// Without games, gameCount still holds the stored count while the vector stays empty;
		// setGameCount and syncGameCount allow for that.
		if (readGames) {
			for (int i = 0; i < gameCount; i++) {
				games.addElement(new Game(dataIn));
			}
		}
	}

	/**
		the binary MaBG format reader - public
		reads a binary match
		@param dataIn the corresponding data input stream
		@exception IOException in case of broken stream format
		*/
	public Match(DataInputStream dataIn) throws java.io.IOException {
		this(dataIn, true);
	}
  /**
	  Sets the count of games; only allowed while no games are present.
  	*/
	public void setGameCount(int count) {
		// Once games are present the count follows addGame and removeGame, so a direct set is
		// refused and only logged.
		if (games == null || games.size() == 0) {
			this.gameCount = count;
		} else {
			log.error("attempt to set count if games are present");
		}
	}

  /**
	  Checks if there are any games.
  	*/
	public boolean hasGames() {
		return games != null && games.size() != 0;
	}

  /**
  	  Checks if there are no games.
  	  */
  public boolean isEmpty() {
    return games == null || games.size() == 0;
  }

	/**
		Reveal the green name  - public
		@param name the new player name, spaces are replaced by '_'
		*/
	public void setGreenName(String name) {
		greenName = replaceSpaces(name);
	}
	/**
		Reveal the green name  - public
		@return player name
		*/
	public String getGreenName() {
		return greenName;
	}

	/**
		Reveal the red name  - public
		@param name the new player name, spaces are replaced by '_'
		*/
	public void setRedName(String name) {
		redName = replaceSpaces(name);
	}

	/**
		Reveal the red name  - public
		@return player name
		*/
	public String getRedName() {
		return redName;
	}

	public static String replaceSpaces(String text) {
		StringBuffer buffy = new StringBuffer(text);
		for (int i = 0; i < buffy.length(); i++) {
			// isSpaceChar matches Unicode space separators, not tabs or line breaks; "A B" becomes
			// "A_B".
			if (Character.isSpaceChar(buffy.charAt(i))) {
				buffy.setCharAt(i, '_');
			}
		}
		return buffy.toString();
	}

	  /**
	   * Joins the non-empty green name, red name and event with '_' and replaces spaces, '.' and
	   * ':'; green "x", red "y", event "Cup 1.5" give "x_y_Cup_1_5". All empty gives "".
	   */
	  public String fileName() {
		    StringBuffer fileName = new StringBuffer(48);
		    if (greenName !=  null && !greenName.equals(""))
		      fileName.append(greenName);
		    if (redName !=  null && !redName.equals("")) {
		      if (fileName.length() > 0) fileName.append('_');
		      fileName.append(redName);
		    }
		    if (event !=  null && !event.equals("")) {
		      if (fileName.length() > 0) fileName.append('_');
		      fileName.append(event);
		    }
		    for (int i = 0 ; i < fileName.length() ; i++) {
		      if (Character.isSpaceChar(fileName.charAt(i))) {
		        fileName.setCharAt(i, '_');
		      }
		      if (".:".indexOf(fileName.charAt(i)) !=  -1)
		        fileName.setCharAt(i, '_');
		    }
		    return fileName.toString();
		  }

	/**
		the binary MaBG format writer - public
		writes a binary match
		@param dataOut the corresponding data output stream
		@param writeGames if false only top line is written
		@exception IOException in case of broken stream format
		*/
	public void writeBinary(DataOutputStream dataOut, boolean writeGames) throws java.io.IOException {
		dataOut.writeInt(sequence);
		dataOut.writeInt(index);
		// The stored count is taken from the games held when any are held or written, so with
		// writeGames true it always matches the games that follow.
		if (writeGames || hasGames()) gameCount = games.size();
		dataOut.writeByte((byte) gameCount);
		dataOut.writeByte((byte) getMatchLength());
		dataOut.writeShort((short) extraPoints);
		dataOut.writeByte((byte) greenScore);
		dataOut.writeByte((byte) redScore);
		dataOut.writeShort((short) ruleFlags);
		dataOut.writeShort((short) ruleValue);
		dataOut.writeShort((short) ruleCount);
		dataOut.writeShort((short) ruleLimit);
		dataOut.writeShort((short) DatabaseManager.getCurrentDatabase().indexOf(greenName));
		dataOut.writeShort((short) DatabaseManager.getCurrentDatabase().indexOf(redName));
		// The event is cut to 11 characters in this object too, not just in the output.
		if (event.length() > MAX_TEXT_LENGTH) {
			event = event.substring(0, MAX_TEXT_LENGTH);
		}
		dataOut.writeUTF(event);
		if (writeGames) {
			for (int i = 0; i < games.size(); i++) {
				((Game) games.elementAt(i)).toStream(dataOut);
			}
		}
	}

	 /**
		the binary MaBG format writer - public
		writes a binary match with all Games
		@param dataOut the corresponding data output stream
		@exception IOException in case of broken stream format
		*/
	public void writeBinary(DataOutputStream dataOut) throws java.io.IOException {
		writeBinary(dataOut, true);
	}

	/**
		Prints the match as text - public
	   @param outStream the corresponding output stream
	   */

	public void printMatch(PrintStream outStream) {
		printMatchDetail(outStream, false);
	}

  /**
	  Zeroes the game scores if no match length is set
	  and fills in missing player names.
  	*/
  public void fillDefaultNames() {
    // Changes the match itself; printMatchDetail and printMat call this before every print.
    if (this.matchLength <= 0) { // no scores
      for (int i = 0; i < games.size(); i++) {
        Game currentGame = ((Game) games.elementAt(i));
        currentGame.scoreRed = 0;
        currentGame.scoreGreen = 0;
      } // for i
    }
    if (greenName == null || greenName.equals("")) {
      greenName = "Green";
      for (int i = 0; i < games.size(); i++) {
        ((Game) games.elementAt(i)).setNameGreen("Green");
      }
    }
    if (redName == null || redName.equals("")) {
      redName = "Red";
      for (int i = 0; i < games.size(); i++) {
        ((Game) games.elementAt(i)).setNameRed("Red");
      }
    }
  }

	/**
		Prints the match as text - public
	   @param outStream the corresponding output stream
	   @param noGameTitleNoFrontBoard to shorten the print for analysis
	   */

	public void printMatchDetail(PrintStream outStream, boolean noGameTitleNoFrontBoard) {

		Game game;
    this.fillDefaultNames();

		// The rule line is written only for a full print and only when a positive rule flag or
		// limit is set.
		if (!noGameTitleNoFrontBoard && hasRuleVariant()) {
			outStream.println("<III>");
			outStream.println(
				new StringBuffer(String.valueOf(event)).append(
					" ").append(
					redName).append(
					" ").append(
					ruleValue).append(
					" ").append(
					ruleLimit).append(
					" ").append(
					greenName).append(
					" ").append(
					ruleFlags).append(
					" ").append(
					ruleCount));
			outStream.println("<III>");
		}
		for (int i = 0; i < games.size(); i++) {
			game = (Game) games.elementAt(i);
			game.write(outStream, noGameTitleNoFrontBoard);
		}

		// lastElement throws NoSuchElementException on an empty match, so at least one game is
		// required.
		game = (Game) games.lastElement();
		if (this.greenScore + this.redScore == 0) {
			if ( (game.flags & Match.FLAG_COMPLETE) == 0) {
				// == compares references and relies on getLastWinner returning the string that
				// getNameGreen gives for this game. O stands for green, X for red.
				String player = (this.getLastWinner() == game.getNameGreen() ? "O" : "X");
				outStream.println(
					(new StringBuffer(
						String.valueOf(
							player)).append(
						": wins the ").append(
						getMatchLength()).append(
						" point match")));
			}
		} else
			if (this.greenScore > this.redScore) {
				// The winner's score is printed first.
				outStream.println(
					new StringBuffer("O: wins the ").append(
					getMatchLength()).append(
					" point match ").append(
					this.greenScore).append(
					"-").append(
					this.redScore));
			} else {
				outStream.println(
					new StringBuffer("X: wins the ").append(
					getMatchLength()).append(
					" point match ").append(
					this.redScore).append(
					"-").append(
					this.greenScore));
			}
	} // printMatchDetail

	/**
	   Save a {@link Match} to an external file
	   @param fileName the corresponding file name
	    @exception IOException in case of broken stream format
	 */
	public void save(String fileName) throws java.io.IOException, ParseException {
		writeFile(fileName, false, true);
	}

	  /**
	   Save a {@link Match} to an external file
	   @param fileName the corresponding file name
	   @param noGameTitleNoFrontBoard to shorten the print for analysis
	    @exception IOException in case of broken stream format
	 */
	public void save(String fileName, boolean noGameTitleNoFrontBoard) throws java.io.IOException, ParseException {
		writeFile(fileName, noGameTitleNoFrontBoard, true);
	}

	private void writeFile(String fileName, boolean noGameTitleNoFrontBoard, boolean matchFormat) throws java.io.IOException, ParseException {
		FileOutputStream fileOut = new FileOutputStream(fileName);
		PrintStream printStream = new PrintStream(new BufferedOutputStream(fileOut));
		try {
			if (matchFormat) {
				printMatchDetail(printStream, noGameTitleNoFrontBoard);
			} else {
				printMat(printStream);
			}
		} finally {
			// Closing flushes the buffered stream; without it the file may be left empty or short.
			printStream.close();
		}
	}

	  /**
	   Export a {@link Match} to an external file in MAT format
	   @param fileName the corresponding file name
	   @exception IOException in case of broken stream format
	 */
	public void exportMat(String fileName) throws java.io.IOException, ParseException {
		writeFile(fileName, false, false);
	}

  public void printMat(PrintStream outStream) throws java.io.IOException, ParseException {

		Game game;
    this.fillDefaultNames();

    outStream.print(" ");
		outStream.print(this.matchLength);
    outStream.println(" point match");
		for (int i = 0; i < games.size(); i++) {
			game = (Game) games.elementAt(i);
      outStream.println();
      // Games are numbered from 1 in MAT output.
      outStream.println(new StringBuffer(" Game ").append(i + 1));
			game.writeMat(outStream);
		}
  } // printMat

  /**
	   Resets the counters and scores and removes all games
	*/
	private void reset() {
		ruleLimit = 0;
		ruleCount = 0;
		ruleValue = 0;
		ruleFlags = 0;
		matchLength = 0;
		gameCount = 0;
		extraPoints = 0;
		cubeLevel = 0;
		redScore = 0;
		greenScore = 0;
    games.removeAllElements();
	}

	public String getLastWinner() {
		String winner = "";
		Game game = ((Game) this.games.lastElement());
		// A last game flagged complete yields an empty name; otherwise the last game needs at
		// least one move.
		if ( (game.flags & Match.FLAG_COMPLETE) != 0)
			return winner;
		// -1 stands for the green player
		if ( ( (Move) game.moves.lastElement()).player == -1) {
			winner = game.getNameGreen();
		} else {
			winner = game.getNameRed();
		}
		return winner;
	}

	  /**
	      the accessor to the intended  match length in points.
	      This is not the scored points.
	  */
	  public int getMatchLength() {
		  return matchLength;
	  }

  /**
	  this method makes sure that all present games are counted
  	*/
	public int syncGameCount() {
		// Only raises the count, so a stored count above the games held is kept.
		if (games.size() > gameCount) gameCount = games.size();
		return gameCount;
	}

  /**
	  true if rule flags or a rule limit are set
  	*/
	boolean hasRuleVariant() {
		// Zero or negative flags and limits count as no variant.
		return ruleFlags > 0 || ruleLimit > 0;
	}

	  /**
	      the match title
	  @return title name for list of matches
	  */
	  public String getTitle() {
	    StringBuffer title = new StringBuffer(80);
	    title.append(redName);
	    // Red is named before green in the title.
	    title.append(bundle.getString("versus"));
	    title.append(greenName);
	    title.append(" ");
	    if(event !=  null && event.length() > 0)
	      title.append(event);
	    title.append(" ");
	    title.append(getMatchLength());
	    title.append(bundle.getString("pt_Match"));
	    return title.toString();
	  } // getTitle

  public void removeDroppedGames() {
		// look for some drops &  kill them for current match
		for (int i = 0; i < games.size(); i++) {
			// Stepping i back after a removal checks the game that moved into slot i.
			if ( ( (Game) games.elementAt(i)).fixGameOrDrop())
				games.removeElementAt(i--);
		}
	}
  public void addGame(Game game) {
    games.addElement(game);
    // addGame raises gameCount; appendGame leaves it alone for games whose count was set
    // beforehand.
    gameCount++;
  }

  /**
	  adds a game without changing the game count
  	*/
  public void appendGame(Game game) {
    games.addElement(game);
  }

  public void removeGame(Game game) {
    games.removeElement(game);
    gameCount--;
  }

  public Game getGame(int index) {
    return (Game) games.elementAt(index);
  }

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}
}
