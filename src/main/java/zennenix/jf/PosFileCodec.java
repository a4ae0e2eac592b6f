package zennenix.jf;

import zennenix.Board;
import zennenix.GameStatus;
import zennenix.Move;
import zennenix.Position;
import zennenix.Settings;

import fbut.d.FileUtils;
import fbut.util.FileDialogState;
import fbut.util.FileDialogWrapper;

import java.awt.Frame;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import org.log4j.Category;

/** Save and load positions as jellyfish POSFILE
 */
public class PosFileCodec {
  /** Resourcen - en hat keine Resourcen-Datei */
    static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.jf.Res");
	/** Anzahl der Points. */
	final static int POINTS = 26;
    /** Extension for Position-Files */
    private static final String POS_EXTENSION = ".pos";
	/** Der Default-Level. */
	static int defaultLevel = 5;
	/** Logging */
    private static Category log = Category.getInstance("JFPos");
    
	/*
	 * typedef struct _Pos { short Version; bool UseCube; bool UseJacoby;
	 * bool Beaver; short CubeValue; short CubeOwner; short OnRoll; short
	 * MovesLeft; short MovesRight; short UseCrawford; short Game; short
	 * Player; short Level; short Match; short ScoreLeft; short ScoreRight;
	 * string PlayerNameLeft; string PlayerNameRight; bool JFPlayedLast;
	 * bool WhosWhere; bool Crawford; string saveBuffer; short dice1;
	 * short dice2; tBoard board; }
	 */
	
	static boolean useCube    = false;
	static boolean useJacoby  = false; 
	static boolean useBeaver  = false;
	static short version     = 0;
	static short cubeValue   = 0;
	static short cubeOwnerCode = 0;
	static short onRoll      = 0;
	static short movesLeft;
	static short movesRight;
	static short gameOrMatch;
	static short playerType;
	static short level;
	static short matchLength;
	static short scoreGreen;
	static short scoreRed;
	static String nameGreen;  //Number1
	static String nameRed;  //Number2
	static short crawfordCode;
	static short swapDice;
	static boolean jfPlayedLast;
	static String lastMove;
	static short dice1;
	static short dice2;
	
	static int[] boardGreen;
	static int[] boardRed;
	static Process jellyfishProcess;
	/** Der Startpfad */
	static FileDialogState lastDirectory = new FileDialogState("JFPos");
	/** partial move made in jellyfish */
	static boolean partialMove;
	/** Das Jellyfish-Commando */
	static String jellyfishCommand = System.getProperty("user.dir")+FileUtils.getFileSeparator()+"jf.bat";

	/** Writes a short to the given stream, low byte first. */
	public static void writeShort (DataOutputStream out, int shortToWrite)
		throws IOException {
		// Little-endian, as the POS file expects: 300 is written as 0x2C then 0x01.
		out.writeByte (shortToWrite & 0xff);
		out.writeByte ((shortToWrite >> 8) & 0xff);
	}
	/** Stores an boolean value at the given stream. The POS-File
	 format does not really contain an boolean type, so we
	 write 1 for true and 0 for false
	 @see writeShort
	 */
	public static void writeBoolean (DataOutputStream out, boolean booleanToWrite)
	  throws IOException {
		// A boolean takes two bytes like any short, so field offsets stay the same whatever its
		// value.
		writeShort (out, booleanToWrite ? 1 : 0);
	}
	/** Write a string to the stream. 
	 Strings are stored in the following format
	@verbatim
	 size : Byte
	 [character : Byte] * strlen
	@endverbatim
	We write the size as the first byte, followed by the
	characters.
	 */
	public static void writeString (DataOutputStream out, String stringToWrite)
	  throws IOException {
		int i;
		int size = stringToWrite.length();
		// writeByte keeps only the low 8 bits, so the length and each character must fit in one
		// byte. Names longer than 255 characters or with non-Latin-1 characters are not stored
		// intact.
		out.writeByte (size);
		for (i = 0; i < size ; i++) {
			out.writeByte ((byte)stringToWrite.charAt (i));
		}
	}
	
	/** reads a short from the stream, low byte first. This is used in all places
	 to read values from the Stream.
	 */
	public static short readShort (DataInputStream inStream) throws IOException {
		int value;
	    value = inStream.readByte() & 0xff;
		// Example: bytes 0x2C, 0x01 give 44 + 256 = 300. Values above 32767 come back negative
		// after the cast.
		value += (inStream.readByte() & 0xff) << 8;
		return (short)value;
	  }
	/** In the pos-File, a boolean is stored as a short */
	public static boolean readBoolean (DataInputStream inStream) throws IOException {
		short eingabewert = readShort (inStream);
		return (eingabewert != 0);
	}
	public static String readString (DataInputStream inStream) throws IOException {
		// The length byte is masked, so lengths 0 to 255 read back as written.
		int size = inStream.readByte() & 0xff;
		StringBuffer stringReadSB = new StringBuffer (size);
		int i;
		for (i = 0; i < size; i++) {
			// Masking maps each byte to a char from 0 to 255, the inverse of writeString.
			stringReadSB.append ((char)(inStream.readByte() & 0xff));
		}
		return stringReadSB.toString();
	}
	
	/** Shows a dialog and then calls savePosition
	 */
	public static boolean savePositionWithDialog (GameStatus gameStatus, Frame mainFrame) {
	    FileDialogWrapper fd = new FileDialogWrapper(mainFrame, 
	    	 bundle.getString("Save_Position_for"), "*.pos", lastDirectory.toString(), FileDialogWrapper.SAVE); //$NON-NLS-1$
	    fd.setFile(gameStatus.getNameGreen() + "_" + gameStatus.getNameRed() + POS_EXTENSION); //$NON-NLS-1$
	    fd.setVisible(true);
	    final String fileName = fd.getFile();
	    // getFile returns null when the user cancels the dialog, and then nothing is written.
	    if (fileName == null)
	       return false;
	    lastDirectory.setDirectory(fd.getDirectory());
	    return savePosition (fileName, gameStatus);
	}
	
	
	/** Saves the current GameStatus to the File
	 @return true if OK
	 */
	public static boolean savePosition (String fileName, GameStatus gameStatus) {
		boolean noMove=false;
		DataOutputStream outStream = null;
		try {
		   // The comparison ignores case, so "a.POS" is kept as is rather than becoming
		   // "a.POS.pos".
		   if (!fileName.toLowerCase().endsWith(POS_EXTENSION))
			   fileName += POS_EXTENSION;
		   outStream = new DataOutputStream 
					(new BufferedOutputStream 
					 (new FileOutputStream (fileName)));
		   // Version 125 layout; readPosition also accepts 124 and 126.
		   writeShort (outStream, 125);
		   writeBoolean (outStream, gameStatus.useCube());
		   writeBoolean (outStream, gameStatus.useJacoby());
		   writeBoolean (outStream, gameStatus.useBeaver());
		   // last Move for cube move or no move occured
		   final Move lastMove = gameStatus.getActMove();
		   // gamble Move?
		   if ((lastMove != null && (lastMove.green == 7 && lastMove.red == 1)) ||
		   		(gameStatus.getFirstDice() == -1 && gameStatus.getSecondDice() ==-1))
		   		noMove=true;
		   		
		   writeShort(outStream, gameStatus.getPosBoard().getCube());                // CubeValue
		   // Owner mapping -1→1, 0→0, 1→2 must stay the inverse of the switch in readPosition. Any
		   // other owner aborts the save with false.
		   switch (gameStatus.getPosBoard().getOwner()){
		   		case -1 : writeShort(outStream, 1);break;
		   		case 0 : writeShort(outStream, 0);break;
		   		case 1 : writeShort(outStream,2);break;
		   		default :
		   			{
		   				log.error("Get CubeOwner returned " + gameStatus.getPosBoard().getOwner()); //$NON-NLS-1$
		   				return false;
		   			} 
		   }
		   // Turn -1 becomes player 1; any other value, 0 included, becomes player 2.
		   final int playerOnTurn = (gameStatus.getPlayerOnTurn() == -1) ? 1 : 2;
		   // Adding 2 marks a position without a move, giving 3 or 4. readPosition maps 1 and 3 to
		   // -1, and 2 and 4 to 1.
		   writeShort(outStream, noMove ? (playerOnTurn+2): playerOnTurn);// onRoll
		   // dice
		   dice1 = (short)gameStatus.getFirstDice();
		   dice2 = (short)gameStatus.getSecondDice();
		   // higher die first
		   if (dice1 < dice2)
		      {
		          final short temp = dice1;
		          dice1 = dice2;
		          dice2 = temp;
		      }
		   if (noMove)                                                 // movesLeft / movesRight
		   {    writeShort(outStream, 0);
		        writeShort(outStream, 0);
		   }
		   else
		   {	
			   // Doubles allow four moves, otherwise one per die. readPosition compares
			   // movesLeft+movesRight with 4 or 2 to detect a partial move.
			   if(dice1==dice2)                                        // movesLeft / movesRight
			   {	
				   writeShort(outStream, 4);
				   writeShort(outStream, 0);
			   }
			   else
			   {
				   writeShort(outStream, 1);
				   writeShort(outStream, 1);
			   }
		   }
		   // This placeholder field keeps the layout aligned; readPosition reads it and discards
		   // it.
		   writeShort(outStream, 0);						// toBeDeleted: 0
		   // Match length 0 means a money game, code 3; any other length gives match code 1.
		   final int gameOrMatch = (gameStatus.getMatchLength() != 0 ) ? 1 : 3; 		
		   writeShort(outStream, gameOrMatch);         	// game or match?
		   writeShort(outStream, 1);						// playerType
		   writeShort(outStream, defaultLevel);                                  // level
		   writeShort(outStream, gameStatus.getMatchLength());      // matchLength
		   writeShort(outStream, gameStatus.getScoreGreen());                    // scoreGreen
           writeShort(outStream, gameStatus.getScoreRed());                    // scoreRed
           writeString(outStream, gameStatus.getNameGreen());                 // playerNameGreen
           writeString(outStream, gameStatus.getNameRed());                  // playerNameRed
           final boolean isRedHigher = (dice1 < dice2);
           writeBoolean(outStream, isRedHigher);
           // Crawford codes: 2 means this is the Crawford game, 3 means a player is one point away
           // outside Crawford, and 1 covers all other cases. On reading, only 2 sets crawford.
           int crawford = 1;
           // if we are in crawford ?
           if (gameStatus.isCrawford()) crawford = 2;
           else
			if ((gameStatus.getMatchLength()-1 == gameStatus.getScoreGreen()) || 
			    (gameStatus.getMatchLength()-1 == gameStatus.getScoreRed()))
              crawford = 3;
           writeShort(outStream, crawford);          // crawford              
           writeBoolean(outStream, false);           // jfPlayedLast          
           writeString(outStream, "");               // lastMove		             
           if (noMove)
              {
            	writeShort(outStream, 0);           // dice1
            	writeShort(outStream, 0);           // dice2
              }
           else
              {
            	writeShort(outStream, dice1);        // dice1
            	writeShort(outStream, dice2);        // dice2
              }
		   // write the points, each value twice
		   writeShort(outStream, gameStatus.getPosBoard().at(1, 25) + 20);
		   writeShort(outStream, gameStatus.getPosBoard().at(1, 25) +20);
		   // Each point is stored as a pair of equal shorts, offset by 20 to keep them
		   // non-negative. For example, 3 red checkers (-3) are written as 17. The order is green
		   // bar at(1,25), points 1 to 24 seen from -1, then red bar at(-1,25), 26 pairs in all.
		   for (int i = 1; i <= 24; i++)
			  {   writeShort(outStream, gameStatus.getPosBoard().at(-1, i) + 20);  // allways 20 !!!
		          writeShort(outStream, gameStatus.getPosBoard().at(-1, i) + 20); }
		   writeShort(outStream, gameStatus.getPosBoard().at(-1, 25) + 20);
		   writeShort(outStream, gameStatus.getPosBoard().at(-1, 25) + 20);
		   outStream.close();
		} catch (IOException ioex) {
			log.error ("File " + fileName + " " + ioex); //$NON-NLS-1$
			return false;		   
		} finally {
			if (outStream != null) try { outStream.close(); } catch (IOException e) { }
		}
		// Only one jellyfish process is started at a time. exitValue throws
		// IllegalThreadStateException while the process runs, which suppresses a second start.
		if (Settings.getBoolean("General" , "StartJelly"))
		{
			// lets check if we have a running jellyfish
			boolean doStart=true;
			if (jellyfishProcess != null)
			{
				try
				{
					// process has terminated
					jellyfishProcess.exitValue();
				}
				catch (IllegalThreadStateException ise)
				{
					// process started and not yet terminated
					doStart=false;
				}
			}	
			// ok, now we can start
			if (doStart)
			{
				try {
				  // A failed start is only logged; the save itself still returns true.
				  jellyfishProcess = Runtime.getRuntime().exec (jellyfishCommand);
				}
				catch (Exception ex)
				{
					log.error("exec of Jellyfish failed! " + ex);
				}
			}
		}
		return true;
	}
	
	/** Calls readPosition.
	 */
	public static boolean loadPosition (String fileName, Position position) {
		return readPosition (fileName, position, true);
	}
	
	/** Reads the File. If position non-null, then the GameStatus
	 of the file position is overwritten with the values read
	 from the file fileName. If position is null, then only
	 a file report is written to the log.
	 @return true if OK
	 */
	public static boolean readPosition (String fileName, Position positionToReadTo, boolean loadFrom) {
	   // loadFrom true fills positionToReadTo.board and false fills result. A null position only
	   // logs a report of the file.
	   Board toRead = null;
	   if (positionToReadTo == null) 
	   	   toRead = null;
	   else 
	   {
	   	   if (!loadFrom && positionToReadTo.result==null)
	   	   		positionToReadTo.result = new Board();
	   	   toRead = loadFrom ? positionToReadTo.board : positionToReadTo.result;
	   }
	   DataInputStream inStream = null;
	   try {
		   inStream = new DataInputStream 
					(new BufferedInputStream
					 (new FileInputStream (fileName)));
		  	// Values read are kept in static fields that are shared by all calls; the partial move
		  	// mark is each file's own.
		  	partialMove = false;
		  	version = readShort (inStream);
		  	if (toRead==null)
		  	  System.out.println("version "+version); //$NON-NLS-1$
	   		if (version >=125)
	   		{
	   			// Version 126 has two extra boolean fields before the cube flags; they are read
	   			// only to skip them.
	   			if (version==126)
	   			{
	   				readBoolean(inStream);	      // skipped
	   				readBoolean(inStream);        // skipped
	   			}
	   			useCube = readBoolean(inStream);
	   			useJacoby = readBoolean(inStream); 
	   			useBeaver = readBoolean(inStream);
	   			if (positionToReadTo !=null)
	   			{
	   			  positionToReadTo.useCube=useCube;
	   			  positionToReadTo.jacoby=useJacoby;
	   			  positionToReadTo.beaver=useBeaver;
	   			}
	   		}
	   		else if (version == 124)
	   		{
	   			// Version 124 has no cube-flag fields, so the cube is enabled and Jacoby and
	   			// beaver are disabled.
	   			useCube = true;
	   			useJacoby = false; 
	   			useBeaver = false;
	   			if (positionToReadTo !=null)
	   			{
	   			  positionToReadTo.useCube=true;
	   			  positionToReadTo.jacoby=false;
	   			  positionToReadTo.beaver=false;
	   			}
	   		}
	   		else
	   		{
	   			// An unknown version is only logged. Reading continues with the 125 layout, and
	   			// useCube, useJacoby and useBeaver keep their values from an earlier call.
	   			log.error("version " + version + " not known");  //$NON-NLS-1$
	   		}
	   		if (toRead==null)
	   		{
	   		  log.info("useCube " + useCube);
	   		  log.info("  /  jacoby " + useJacoby);
	   		  log.info("  /  beaver " + useBeaver);     //$NON-NLS-1$
	   		}
		  	  	cubeValue = readShort (inStream);
		  	  	cubeOwnerCode = readShort (inStream);
		  	  	if (toRead==null)
		  	  	   log.info("cubeValue " + cubeValue+ "  /  cubeOwner " + cubeOwnerCode);  //$NON-NLS-1$
		  	  	else
		  	  	{
		  	  	   toRead.setCube(cubeValue);
		  	  	   positionToReadTo.cube=cubeValue;
		  	  	   // This switch is the inverse of the owner mapping in savePosition. An unknown
		  	  	   // code leaves cubeOwner as it was, and that value goes to setOwner.
		  	  	   switch (cubeOwnerCode)
		  	  	   {
		  	  	   	case 0 : 
		  	  	   		positionToReadTo.cubeOwner = 0;
		  	  	   		break;
		  	  	   	case 1 : 
		  	  	   		positionToReadTo.cubeOwner = -1;
		  	  	   		break;
		  	  	   	case 2 :
		  	  	   		positionToReadTo.cubeOwner = 1;
		  	  	   		break;
		  	  	   	default :
		  	  	   		log.error("unknown cube owner" + cubeOwnerCode);
		  	  	   }
		  	  	   toRead.setOwner(positionToReadTo.cubeOwner);
		  	  	}
		  	  	onRoll = readShort (inStream);
		  		if (toRead==null) 
		  		  log.info("onRoll " + onRoll);  //$NON-NLS-1$
		  		else 
		  		{
		  		  // Codes 1 and 3 (3 = no move) mean player -1, codes 2 and 4 mean player 1, and
		  		  // any other value means nobody is on roll.
		  		  switch (onRoll) 
		  		  {
		  			case 3 : 
		  			case 1 : 
		  				positionToReadTo.whosOn=-1 ;
		  				break;
		  				case 2 :
		  			case 4 :
						positionToReadTo.whosOn=1;
		  				break;
		  			default :
		  				positionToReadTo.whosOn=0;
		  				break;
		  		  }
		  		}
		  		movesLeft = readShort (inStream);
		  		movesRight = readShort (inStream);
		  		if (toRead==null)
		  	    {   log.info("movesLeft " + movesLeft + "  /  movesRight " + movesRight);  }
		  		readShort (inStream);		// toBeDeleted
		  		gameOrMatch = readShort (inStream);
		  		if (toRead==null)
		  		  log.info("gameOrMatch (3/1) " + gameOrMatch); //$NON-NLS-1$
		  		playerType = readShort (inStream);
		  		if (toRead==null)
		  		  log.info("player 1=hh/2=hj " + playerType);  //$NON-NLS-1$
		  		level = readShort (inStream);
		  		if (toRead==null)
		  		  log.info("level " + level); //$NON-NLS-1$
		  		matchLength = readShort (inStream);
		  		if (toRead==null)
		  		  log.info("matchLength " + matchLength); //$NON-NLS-1$
		  		else
		  		  positionToReadTo.matchLength=matchLength;
		  		scoreGreen = readShort (inStream);
		  		scoreRed = readShort (inStream);
		  		if (toRead==null)
		  		  log.info("scorePlayer1 " + scoreGreen + "  /  scorePlayer2 " + scoreRed);  //$NON-NLS-1$
		  		else
		  		{
		  		  positionToReadTo.scoreGreen=scoreGreen;
		  		  positionToReadTo.scoreRed=scoreRed;
		  		} 
		  		nameGreen = readString (inStream);
		  		nameRed = readString (inStream);
		  		if (positionToReadTo !=null)
		  		{
		  		  positionToReadTo.nameGreen=nameGreen;
		  		  positionToReadTo.nameRed=nameRed;
		  		}  
		  		if (toRead==null)
		  		  log.info("Player1 " + nameGreen + "  /  Player2 " + nameRed);  //$NON-NLS-1$
		  		swapDice = readShort (inStream);
		  		if (toRead==null)
		  		  log.info("swapDice " + swapDice);  //$NON-NLS-1$
		  		crawfordCode = readShort (inStream);
		  		// correct the crawford value read from the file
		  		if (matchLength<=1)
		  		{	         
		  			// money
		  			crawfordCode=0;
		  		}
		  		else
		  		{
		  			// crawford only if exactly one player needs one point
	  				final int oneToGo = matchLength-1;
		  			// Crawford is kept only when exactly one side is one point away. Example:
		  			// match 5 with score 4-2 keeps the code, while 4-4 or 3-2 gives 0.
		  			final boolean greenIn = (scoreGreen==(oneToGo));
		  			final boolean redIn = (scoreRed==(oneToGo));
		  			if (!(greenIn ^ redIn)) crawfordCode=0;
		  		}
		  		if (toRead==null)
		  		  log.info("crawford " + crawfordCode); //$NON-NLS-1$
		  		else
		  		  positionToReadTo.crawford=(crawfordCode==2);
		  		jfPlayedLast = readBoolean (inStream);
		  		lastMove = readString (inStream);
		  		if (toRead==null)
		  		{
		  		  log.info("jfPlayedLast " + jfPlayedLast);  //$NON-NLS-1$
		  		  log.info("lastMove !" +lastMove+"!");  //$NON-NLS-1$
		  		}
		  		dice1 = readShort (inStream);
		  		dice2 = readShort (inStream);		
		  		if (toRead==null)
		  		{
		  		  log.info("dice1 " + dice1); //$NON-NLS-1$
		  		  log.info("dice2 " + dice2); //$NON-NLS-1$
		  		}
		  		else
		  		{
		  		  // no dice set in the file
		  		  if (Math.abs(dice1)+Math.abs(dice2)<=1)
		  		  {
		  		    // A combined absolute value of 0 or 1, such as dice 0,0 or 1,0, counts as no
		  		    // dice set.
		  		    positionToReadTo.diceGreen = 0;
		  		    positionToReadTo.diceRed = 0;
		  		  }
		  		  else
		  		  {
		  		    // The first die goes to red and the second to green, as in the file.
		  		    positionToReadTo.diceRed = dice1;
		  		    positionToReadTo.diceGreen = dice2;
	  		    	// Dice with no moves left count as already played, so they are cleared.
	  		    	if( (movesLeft==0) && (movesRight==0))
	  		    	{
						log.warn("movesLeft/right == 0; fixed");
		  		    	positionToReadTo.diceGreen = 0;
		  		    	positionToReadTo.diceRed = 0;
	  		    	}
	  		    	else
	  		    	{
			  		    if (dice1 <0) dice1=(short)(-dice1);
				  		if (dice2 <0) dice2=(short)(-dice2);
				  		// A roll needs 4 moves for doubles and 2 otherwise. Fewer remaining moves
				  		// mark a partial move, and readPointPair then takes the second value of
				  		// each pair.
				  		int sollMoves = 2;
				  		if (dice2==dice1) sollMoves=4;
				  		if ((movesLeft+movesRight)<sollMoves)
				  		{	
				  			log.warn("partial move made; fixed");
						    positionToReadTo.diceRed = dice1;
						    positionToReadTo.diceGreen = dice2;
	  		    		    partialMove=true;
				  		}
	  		    	}
		  		  }
		  		}
		  		// Report mode reads both values of each pair into separate arrays so they can be
		  		// compared in the log.
		  		boardGreen = new int[POINTS];
		  		boardRed = new int[POINTS];
		  		if (toRead==null)
		  		{
					// get the points
      				for(int z = 0; z <= 25; z++)
					{
					  short z1 = readShort (inStream);
					  boardGreen[z] = z1 - 20;
					  z1=readShort (inStream);
					  boardRed[z] = z1 - 20;
					}
					// after a partial move the second value of each pair is shown first
					if (partialMove)
					{
						int[] dummy = boardGreen;
						boardGreen=boardRed;
						boardRed=dummy;
					}
					// table of the points for the report
					StringBuffer stringBuf=new StringBuffer(10);
					StringBuffer ouStringBuf=new StringBuffer(100);
					ouStringBuf.append ("==0==1==2==3==4==5==6==7==8==9=10=11" +  //$NON-NLS-1$
					"=12=13=14=15=16=17=18=19=20=21=22=23=24=25\n"); //$NON-NLS-1$
					for(int z = 0; z <= 25; z++)
					{
						stringBuf.append(boardGreen[z]);
						String spaces = "";
						// Each value is right-aligned in 3 characters to line up with the header
						// columns, such as "==0".
						for (int i=stringBuf.length();i<3;i++)
							spaces+=" ";
						ouStringBuf.append(spaces+stringBuf.toString());
						stringBuf.setLength(0);
					}
					for(int z = 0; z <= 25; z++)
					{
						stringBuf.append(boardRed[z]);
						String spaces = "";
						for (int i=stringBuf.length();i<3;i++)
							spaces+=" ";
						ouStringBuf.append(spaces+stringBuf.toString());
						stringBuf.setLength(0);
					}	
					log.info (ouStringBuf.toString());
		  		}
		  		else
		  		{
		  			int whosePointsG = 0;
		  			int pointsG = 0;
		  			int whosePointsR = 0;
		  			int pointsR = 0;
		  			// clear points
		  			toRead.clearPointsOnly();
          	    // Green's bar comes first in the file; only one value per pair is used, chosen by
          	    // partialMove.
          	    pointsG = readPointPair (inStream) - 20;
				whosePointsG += pointsG;
				toRead.atPut(1, 25, pointsG);
           		    for(int z = 1; z <= 24; z++)
           		    {		
	    	    		// The 24 points are seen from player -1; a negative count means red
	    	    		// checkers and a positive one means green.
	    	    		pointsG = readPointPair (inStream) - 20;
						// negative values are the red checkers
	                if (pointsG < 0)
						whosePointsR += pointsG;
					else
						whosePointsG += pointsG;
					toRead.atPut(-1, z, pointsG);
				}   
          	    pointsR = readPointPair (inStream) - 20;
				whosePointsR += pointsR;
				toRead.atPut(-1, 25, pointsR);                    
                // Checkers not on the board count as borne off, 15 per side. Example: green
                // counted 12, so 3 go to at(1,0); red counted -13, so -2 go to at(-1,0).
                if (whosePointsG < 15)
                	toRead.atPut(1,0,15-whosePointsG);
                if (whosePointsR > -15)
                	toRead.atPut(-1,0,-15-whosePointsR);
                // An invalid board is only logged, and the read still returns true.
                if (!toRead.good())
                {
                	log.error("Board not good:"+toRead);
                }
	    	}
		  	inStream.close();
		} catch (IOException ioex) { 
		    log.error ("File " + fileName + " " + ioex); //$NON-NLS-1$
		    return false;
		} finally {
			if (inStream != null) try { inStream.close(); } catch (IOException e) { }
		}
		return true;
	}
	/**
	 * Both shorts are always consumed so the stream stays aligned on the next pair.
	 */
	private static int readPointPair(final DataInputStream inStream)
		throws IOException
	{
		int z1 = readShort(inStream);
		int z2 = readShort(inStream);
		if (partialMove)
		{
			return z2;		
		}
		else
		{
			return z1;
		}
	}
	
	/**
	 * Writes the board as a money game at version 125: cube at 1 and centred, no dice, fixed
	 * names, and the same point layout as savePosition.
	 */
	public static boolean saveBoard (String fileName, Board board, boolean greenToPlay)
	{
		DataOutputStream outStream = null;
		try {
		   outStream = new DataOutputStream 
					(new BufferedOutputStream 
					 (new FileOutputStream (fileName)));  
		   final int version=125;
		   writeShort (outStream, version);
		   writeBoolean (outStream, true);
		   writeBoolean (outStream, false);
		   writeBoolean (outStream, false);
		   boolean mirrorThePlayer = greenToPlay;
		   writeShort (outStream, 1);                        // CubeValue
		   writeShort (outStream, 0);                        // no one owns the cube
		   // The no-move codes apply: 4 when green is to play, 3 otherwise, which readPosition
		   // maps to 1 and -1.
		   writeShort (outStream,(mirrorThePlayer
		   							  // onRoll
	                    	   ? 4 : 3));
		   writeShort (outStream, 0);                                 // movesLeft
		   writeShort (outStream, 0);                                 // movesRight
		   writeShort (outStream, 0);                                // toBeDeleted
		   writeShort (outStream, 3);                                // game or match?
		   writeShort (outStream, 1);                                // playerType
		   writeShort (outStream, defaultLevel);                     // level
		   writeShort (outStream, 0);                                // matchLength
		   writeShort (outStream, 0);                                // scoreGreen
           writeShort (outStream, 0);                                // scoreRed
           writeString (outStream, "White");                         // playerNameGreen
           writeString (outStream, "Black");                         // playerNameRed
           writeBoolean (outStream, false);                 		// isRedHigher
           // A boolean false is the short 0, so this fills the crawford field with code 0.
           writeBoolean (outStream, false);         // crawford        
           writeBoolean (outStream, false);              // jfPlayedLast              
           writeString (outStream, "");                        // lastMove            
           writeShort (outStream, 0);                              // dice1
           writeShort (outStream, 0);                              // dice2
		   writeShort (outStream, board.at(1, 25) + 20);
		   writeShort (outStream, board.at(1, 25) + 20);
		   for (int i = 1; i <= 24; i++) {
			   writeShort (outStream, board.at(-1, i) + 20);
		       writeShort (outStream, board.at(-1, i) + 20);
		   }
		   writeShort (outStream, board.at(-1, 25) + 20);
		   writeShort (outStream, board.at(-1, 25) + 20);
		   outStream.close();
		   } catch (IOException ioex) {
		      
			   log.error ("File " + fileName + " " + ioex);//$NON-NLS-1$
				return false;		   
		   } finally {
			   if (outStream != null) try { outStream.close(); } catch (IOException e) { }
		   }
		return true;
	}
}
