package zennenix.bebop;

import zennenix.Board;
import zennenix.Move;
import zennenix.Settings;
import zennenix.evaluator.PositionEvaluation;

import fbut.stats.Maths;
import fbut.text.PrintfFormat;
import fbut.util.FVector;
import fbut.util.LruCache;

import gnu.getopt.Getopt;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.ResourceBundle;

import org.log4j.Category;

/*
  This class provides a way of calculating cubeless equity for a game
  in the bearoff stage (no men on the bar), using a bearoff database.

  A BearoffPosition complies with classical backgammon notation,
  i.e. bottom checkers on points 1-6, then the top checkers.
*/
public class Bebop {

	private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.bebop.Res");
	private static Category logger = Category.getInstance("Bebop");
	
	/** This is both the program name for bebop and its dirname for
	 settings. This affects the location of bebop.dat*/
	public static final String PROGRAM_NAME = "bebop";

	/** Default number of distributions kept in the read cache. */
	public static final int CACHE_SIZE = 2000;

	public static final int DEFAULT_DEPTH = 8;

	/** Lower bound for win probabilities */
	public static final double ZERO = 0.0;

	/** Small bias added per opponent checker left */
	public static final double TIE_EPSILON = 5.0e-10;

	/** Number of home board points */
	final static int MAX_POINTS = 6;

	/** Progress counter value marking a cancelled build */
	final static int CANCELLED = -2;

	/** Number of positions computed before reporting progress. This
	influences the progress bar speed for building db */
	final static int PROGRESS_INTERVAL = 100;

	/** Store disty items as floats? */
	public final static char FORMAT_FLOAT = 'f';

	/** Store disty items as 8 bit values */
	public final static char FORMAT_BYTE = 'b';

	/** Store dist items as shorts ? */
	public final static char FORMAT_SHORT = 's';

	/** Quiet */
	public final static int VERBOSITY_QUIET = 0;

	/** informative */
	public final static int VERBOSITY_INFO = 1;

	/** verbose */
	public final static int VERBOSITY_VERBOSE = 2;

	/**
	 * Written first in the file and checked on open to recognise a database.
	 */
	final static String MAGIC = "JBEBOP";

	/** Probability of one particular non-double roll */
	final static float NON_DOUBLE_WEIGHT = (1/18.0f);

	/** Probability of one particular double */
	final static float DOUBLE_WEIGHT = (1/36.0f);

	/** Format for printing of probabilities */
	static PrintfFormat winFormat = new PrintfFormat("%8.4f");
	
	static PrintfFormat probabilityFormat = new PrintfFormat("%05.2f");

	/** Handles to data */
	static RandomAccessFile dataFile;

	/**
	 * Maps a bearoff index to its Distribution; created in openDataFile.
	 */
	static LruCache cache;

	static BearoffPosition position1 = new BearoffPosition(), position2 = new BearoffPosition();

	static Distribution distribution1, distribution2;

	static Board board = new Board();

	static FVector moves = new FVector(16);

	static Hashtable<Integer, Serializable> moveCache = new Hashtable<Integer, Serializable>();

	static BearoffPosition scratchPosition;
	
	static Distribution scratchDistribution;

	/* * * * Preferences & database desc, internals * * * */
	static long dataOffset;
	/** How much to say, 0 == SILENT ... 1 == INFO */
	static int verbosity = 0;

	/**
	 * Written into built files; files above 100 are refused on open.
	 */
	static int databaseVersion = 100;

	/** Only output win prob of first player, no cutsey report */
	static boolean terse = false;

	/** Type of data in datafile*/
	static char dataFormat = FORMAT_SHORT;
	
	/** Number of entries per distribution */
	static int distSize = DEFAULT_DEPTH;

	/** Positions with up to how many men? Values 1-15.
	 * Use e.g. setMen(10) to change */
	static int men = 15;

	/** name of datafile */
	static String dataFileName = new StringBuffer(PROGRAM_NAME).append(File.separator).append("bebop.dat").toString();

	static void readDistribution(RandomAccessFile raf, BearoffPosition pos, Distribution dest) throws BebopException, IOException {

		int index = pos.computeBearoffTime();
		// A bearoff index of -1 has no record in the file.
		if (index == -1)
			throw new BebopException(messages.getString("Called_with_invalid_index"));

		Integer key = new Integer(index);

		Distribution dist;

		// The cached Distribution is copied into dest, never handed out, so callers can change
		// dest without corrupting the cache.
		if ((dist = (Distribution)cache.get(key)) != null) {
			dest.copyFrom(dist);
			return;
		}
		dist = new Distribution(distSize);

		//  Record the random access file location of the record for this position

		if (dataFormat == FORMAT_BYTE) {
			// Each record is distSize entries of 1, 2 or 4 bytes placed after the header, so the
			// offset is dataOffset + index * distSize * entry width; e.g. short format with
			// distSize 10 puts index 3 at dataOffset + 60.
			raf.seek(dataOffset + index * distSize);
			for (int r = 0; r < distSize; r++)
				dist.values[r] = (float) raf.readUnsignedByte()/256;
		} else if (dataFormat == FORMAT_SHORT) {
			raf.seek(dataOffset + index * distSize*2);
			for (int r = 0; r < distSize; r++)
				dist.values[r] = (float) raf.readUnsignedShort()/65536;
		} else {
			raf.seek(dataOffset + index * distSize*4);
			for (int r = 0; r < distSize; r++)
				dist.values[r] = raf.readFloat();
		}

		cache.put(key, dist);
		dest.copyFrom(dist);
	}

	/** Returns how many different checker configurations there are for
	 * no checkers on the bar and up to the number of men given. Each
	 * position is given a unique consecutive integer index.
	 */
	private static int positionCount() {
		// The size of dists in buildDatabase, indexed by computeBearoffTime.
		return Maths.binomial(7,men) - 1;
	}

	/** Computes the database file and puts it in dataFileName. Optionally
	 you can give a callback that will be used for reporting progress. */
	public static void buildDatabase(String dataFileName, ProgressListener pl) throws BebopException {

		int counter = 0;

		// Misc vars

		BearoffPosition position = new BearoffPosition();

		// Best move processing storage
		BearoffPosition bestMove = new BearoffPosition();

		// Moves
		BearoffPosition moves[] = new BearoffPosition[1296];
		for (int i = 0; i < 1296; i++)
			moves[i] = new BearoffPosition();

		// Big dist storage
		float[][] dists = new float[positionCount()][];
		for (int i = 0; i < dists.length; i++)
			dists[i] = new float[distSize];

		// Temp dist storage
		Distribution tempDist = new Distribution(distSize);
		Distribution bestDist = new Distribution(distSize);
		Distribution dist2 = new Distribution(distSize);

		int y = 1;

		/* Compute bearoff-database for number of men less than or equal
		   to men. Put this in file named dataFileName.
		 */

		// Write binary info to newly-opened data file start

		DataOutputStream dataOutputStream;
		try {
			dataOutputStream = new DataOutputStream(new BufferedOutputStream
							       (new FileOutputStream(dataFileName), 4096));
		} catch (IOException ioexception1) {
			logger.error(new StringBuffer("Can't open ").append(dataFileName).append(":").toString(), ioexception1);
			return;
		}

		try {
			if (verbosity != VERBOSITY_QUIET) {
				logger.info(new StringBuffer("Computing ").append(men).append("-man datafile ").append(dataFileName).toString());
				logger.info("Dataformat: " + (dataFormat == FORMAT_SHORT ? "short integer" :
							      (dataFormat == FORMAT_BYTE ? "byte" : "float")));
			}
			// The header order (magic, men, format, version, distSize) must match the reads in
			// openDataFile, which takes dataOffset as the file pointer right after them.
			dataOutputStream.writeUTF(MAGIC);
			dataOutputStream.writeShort(men);
			dataOutputStream.writeChar(dataFormat);
			dataOutputStream.writeShort(databaseVersion);
			dataOutputStream.writeShort(distSize);

			// Run through all positions in the correct order

			position.clear();

			// Each position's distribution is built from the dists rows of the positions its moves
			// lead to, so this order must reach those positions before any position that moves
			// into them.
			while (position.previous() == 0) {

				// Report progress to possible callback
				if (pl != null) {
					counter++;
					// Progress is reported on counters 99, 199, ... as a percentage of all
					// positions; a false return from the listener stops the loop.
					if (counter % PROGRESS_INTERVAL == (PROGRESS_INTERVAL -1) && ! pl.progress(counter * 100.0 / dists.length)) {
						counter = CANCELLED;
						break;
					}
				}
				
				if (verbosity != VERBOSITY_QUIET && y < position.sum()) {
					logger.info("Finished computing " + y++ + "-men positions");
				}

				tempDist.clear();
				float probOfBestMove = 0.0f;

				MoveLimits mlim;

				while ((mlim = MoveLimits.advance()) != null) {

					// Get probability of this sub-move

					float weight = mlim.low == mlim.high ? DOUBLE_WEIGHT : NON_DOUBLE_WEIGHT;

					// Assemble all potential following positions

					int end = position.generateAllMoves(moves, mlim);

					// Find best move
					int r;

					// The scan stops at the first move whose resulting position has no men left;
					// with that roll the position is borne off, so the roll's full weight is added
					// below instead of a shifted distribution.
					for (r = 0; r < end && moves[r].sum() != 0; r++) {

						// Compute bearoff time

						int index = moves[r].computeBearoffTime();

						//  Load the distribution of this move

						for (int q = 0; q < distSize; q++)
							dist2.values[q] = dists[index][q];

						// A move replaces the best one only when its mean bearoff time is strictly
						// lower, so among equal moves the first generated is kept; r == 0 seeds
						// the choice.
						if (r == 0 || bestMove.meanBearoffTime(bestDist) > moves[r].meanBearoffTime(dist2)) {
							bestMove.copyFrom(moves[r]);
							bestDist.copyFrom(dist2);
						}
					}
					if (r == end)
						probOfBestMove += tempDist.addShifted(bestDist, position.minimumThrows()-bestMove.minimumThrows(), weight);
					else
						probOfBestMove += weight;
				}
				int index = position.computeBearoffTime();
				for (int r = 0; r < distSize; r++)
					dists[index][r] = tempDist.values[r];
			}

			for (int i = 0; i < dists.length; i++) {
				// Scaling by 256 or 65536 is the inverse of the division in readDistribution.
				if (dataFormat == FORMAT_BYTE)
					for (int r = 0; r < distSize; r++)
						dataOutputStream.writeByte(((int)(dists[i][r]*256))&0xff);
				else if (dataFormat == FORMAT_SHORT)
					for (int r = 0; r < distSize; r++)
						dataOutputStream.writeShort(((int)(dists[i][r]*65536))&0xffff);
				else
					for (int r = 0; r < distSize; r++)
						dataOutputStream.writeFloat(dists[i][r]);
			}

			dataOutputStream.close();
			if (verbosity != VERBOSITY_QUIET) {
				if(counter == CANCELLED)
					logger.info("build of datafile " + dataFileName + " cancelled");
				else
					logger.info(men + "-checker datafile " + dataFileName + " built");
			}
		} catch (IOException ex) {
			logger.error("Problem writing file:" + ex);
			try {
				dataOutputStream.close();
			} catch (IOException closeEx) {
				logger.error("problem closing " + dataFileName, closeEx);
			}
			new File(dataFileName).delete();
			throw new BebopException("Problem writing file:" + ex);
		}
	}

	// Open the datafile, be verbose about it if verbosity is on
	private static boolean openDataFile(PrintStream ps) throws IOException {
		Integer x = Settings.getInteger(PROGRAM_NAME, "cacheSize");
		// The cache size comes from settings when present, else CACHE_SIZE.
		cache = new LruCache(x == null ? CACHE_SIZE : x.intValue());
		dataFile = new RandomAccessFile(dataFileName, "r");

		if (!(dataFile.readUTF().equals(MAGIC))) {
			ps.println(messages.getString("is_not_BEBOP_Database"));
			closeDataFile();
			return false;
		}

		men = dataFile.readShort();
		dataFormat = dataFile.readChar();
		databaseVersion = dataFile.readShort();
		// Files written with a version above 100 are rejected.
		if (databaseVersion > 100) {
			ps.println(messages.getString("Database_version_is_newer"));
			closeDataFile();
			return false;
		}

		distSize = dataFile.readShort();
		dataOffset = dataFile.getFilePointer();
		if (dataFormat != FORMAT_FLOAT && dataFormat != FORMAT_SHORT && dataFormat != FORMAT_BYTE) {
			ps.println(messages.getString("unknown_format"));
			closeDataFile();
			return false;
		}

		// Both loaded positions must fit the man count stored in the file.
		if (position1.sum() > men || (position2 != null && position2.sum() > men)) {
			ps.println(messages.getString("DB_has_only_up_to_x_men") + men + messages.getString("men"));
			ps.println(messages.getString("Can_t_compute"));
			return false;
		} else if (verbosity == VERBOSITY_VERBOSE) {
			ps.println(messages.getString("Using_datafile_") + dataFileName + messages.getString("_dataformat_") +
			(dataFormat == FORMAT_SHORT ? "short integer" : (dataFormat == FORMAT_BYTE ? "byte" : "float")));
			ps.println();
		}
		// The buffers can only be allocated here, once distSize is known from the header.
		distribution1 = new Distribution(distSize);
		distribution2 = new Distribution(distSize);
		scratchPosition = new BearoffPosition();
		scratchDistribution = new Distribution(distSize);
		return true;
	}
	
	static String analyze(BearoffPosition pos1, BearoffPosition pos2, boolean black) throws BebopException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		PrintStream ps = new PrintStream(baos);
		try {
			// The file is opened lazily on first use; messages go to the returned string, not to
			// the console.
			if (dataFile == null && ! openDataFile(ps)) {
				return baos.toString();
			}
		} catch (IOException e) {
			ps.println(messages.getString("Problem_opening") + dataFileName + messages.getString("for_read") + e);
			return baos.toString();
		}
		
		Distribution dist1 = new Distribution(distSize);
		Distribution dist2 = new Distribution(distSize);
		
		try {
			readDistribution(dataFile, pos1, dist1);
			if (pos2 != null) {
				readDistribution(dataFile, pos2, dist2);
				if (!terse)
					pos2.printReport(ps, dist2);
			}
			if (!terse)
				pos1.printReport(ps, dist1);
			else if (pos2 == null)
				ps.println(pos1.meanBearoffTime(dist1));
			
			if (pos2 != null) {
				// prob is pos1's win percentage, so 100 - prob is the other side's.
				float prob = optimalWinChance(pos1, dist1, pos2,dist2);   
				if (!terse) {
					String m1 = messages.getString("bottom");
					String m2 = messages.getString("top");
					
					// black chooses which of bottom or top is pos1's label.
					if (!black) {
						String mt = m1; m1 = m2; m2 = mt;
					}
					ps.println(messages.getString("Cubeless_winning") + winFormat.format(100-prob) + m2 + " / " + winFormat.format(prob) + m1);
				} else
					ps.println(prob);
			}
		} catch (IOException ie) {
			ps.println(messages.getString("IO_problem_") + ie);
		}
		return baos.toString();
	}
	
	// * * * * * * * * * * M O V E   G E N S   &   S T U F F * * * * * * * * * * *

	/** Creates a board with the given bearoff positions*/
	static Board toBoard(BearoffPosition black, BearoffPosition white) {
		// Men not on points 1-6 are placed on point 0, e.g. five black men on the board leave 10
		// on point 0; black counts are stored negative on side -1.
		int m = 15, n = 15;
		// The shared board is returned, so each call overwrites the board from the previous one.
		Board b = Bebop.board;
		b.clear();
		for (int i = 0; i < MAX_POINTS; i++) {
			if (black.counts[i] != 0) {
				m -= black.counts[i];
				b.atPut(-1, i+1, black.counts[i]*-1);
			}
			if (white.counts[i] != 0) {
				n -= white.counts[i];
				b.atPut(1, i+1, white.counts[i]*1);
			}
		}
		b.atPut(-1, 0, m);
		b.atPut(1, 0, n);
		return b;
	}

	/** Lists the distinct moves for the given roll, each with the
	resulting win percentage */

	static String[] listMoves(BearoffPosition black, BearoffPosition white, int l, int a) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
		PrintStream ps = new PrintStream(baos);
		StringBuffer sb = new StringBuffer(50);
		String[] turned = new String[0];
		Hashtable<Integer, Serializable> already = new Hashtable<Integer, Serializable>();
		int k = 0;
		
		try {
			if (dataFile == null && ! openDataFile(ps)) {
				return new String[] { baos.toString() };
			}
		} catch (IOException e) {
			ps.println(messages.getString("Problem_opening") + dataFileName + messages.getString("for_read") + e);
			return new String[] { baos.toString() };
		}
		
		try {

			BearoffPosition position = new BearoffPosition();
			Distribution dist1 = new Distribution(distSize);
			Distribution dist2 = new Distribution(distSize);

			// The arguments are swapped here, so the moves generated for side 1 are moves of
			// black.
			Board b = toBoard(white, black);

			readDistribution(dataFile, white, dist2);

			FVector al = new FVector(16);
			b.allowed(1, l, a, al);
			turned = new String[al.size()];
			for (int i = 0; i < al.size(); i++) {
				position.copyFrom(black);
				position.applyMove((Move)al.elementAt(i));

				int z = position.hashCode();
				Integer zi = new Integer(z);

				// Moves leading to the same position hash are listed only once, so fewer than
				// al.size() lines may come back.
				if (already.get(zi) == null) {
					already.put(zi, zi);

					/* Compute bearoff time    */
					double win;
					// A position with index -1 counts as a white win chance of 0, shown as 100%.
					if (position.computeBearoffTime() == -1)
						win = ZERO;
					else {
						readDistribution(dataFile, position, dist1);
						win = dist2.winProbability(dist1, white.minimumThrows() - position.minimumThrows());
					}

					sb.setLength(0);
					// win is white's chance, so the line shows the mover's percentage.
					sb.append(probabilityFormat.format(100.0*(1.0-win)));
					sb.append("% : ");
					sb.append(((Move)al.elementAt(i)).toString(true));
					turned[k++] = sb.toString();
				}
			}
		} catch (BebopException e) {
			logger.error("bebop", e);
		} catch (IOException e) {
			logger.error("readDistibution:", e);
		}
		// Only the filled entries are returned, which drops the slots left by skipped duplicates.
		String[] ret = new String[k];
		System.arraycopy(turned, 0, ret, 0, k);
		return ret;
	}

	/** Compute cubeless win prob based on live rolls only */
	static float directWinChance(BearoffPosition black, Distribution dist3, BearoffPosition white, Distribution dist2) {
		return 100 * dist3.winProbability(dist2, black.minimumThrows()-white.minimumThrows());
	}

	/** Compute cubeless win prob, taking the best move for each roll */
	static float optimalWinChance(BearoffPosition black, Distribution dist3, BearoffPosition white,
				      Distribution dist2) {

		MoveLimits mlim = null;
		float prob, ret = 0.0f;
		Board b;
		Float win;

		/* These are used to speed up the calculation, so we can reuse
		 * previously allocated objects. */
		FVector al = moves;
		Hashtable<Integer, Serializable> already = moveCache;
		BearoffPosition position = scratchPosition;
		Distribution dist1 = scratchDistribution;

		b = toBoard(white, black);

		try {
			already.clear();
			MoveLimits.reset();
			while ((mlim = MoveLimits.advance()) != null) {
				b.allowed(1, mlim.low, mlim.high, al);
				prob = 1.0f;

				int z;
				for (int i = 0; i < al.size(); i++) {

					position.copyFrom(black);
					position.applyMove((Move)al.elementAt(i));

					/* Compute bearoff time */
					z = position.computeBearoffTime();
					// A move that gives index -1 sets this roll's opponent chance to 0 and skips
					// the remaining moves.
					if (z == -1) {
						prob = 0.0f;
						break;
					}

					Integer zi = new Integer(z);

					// Win chances are cached per bearoff index for this call only, since different
					// moves can reach the same position.
					if ((win = (Float)already.get(zi)) == null) {
						readDistribution(dataFile, position, dist1);
						float cwin = dist2.winProbability(dist1, white.minimumThrows()-position.minimumThrows());
						already.put(zi, win = new Float(cwin));
					}

					// Keeping the minimum of the opponent's chances picks black's best move for
					// this roll; with no legal move prob stays 1.
					if (win.floatValue() < prob)
						prob = win.floatValue();
				}
				ret += prob * (mlim.low == mlim.high ? DOUBLE_WEIGHT : NON_DOUBLE_WEIGHT);
			}
		} catch (BebopException e) {
			logger.error("eval2", e);
		} catch (IOException e) {
			logger.error("readDistibution:", e);
		}
		// ret is white's weighted win chance, so the result is black's win percentage.
		return 100 * (1 - ret);                  
	}

	static void printUsage() {
		System.out.println( "Usage: java Bebop [-h] [-t] [-v] [-c] [-s] [-r] [-f datafile] [-b [-m n]] [pos1 [pos2]]");
		System.out.println( "  -h:    Print this information");
		System.out.println( "  -t:    Terse output");
		System.out.println( "  -v:    Verbose output");
		System.out.println( "  -c:    Datafile uses byte (8-bit) values");
		System.out.println( "  -s:    Datafile uses short int (usu. 16-bit) values [default]");
		System.out.println( "  -r:    Datafile uses real (usu. 32-bit) values");
		System.out.println( "  -f fname: Name of datafile to use/build [bebop.dat]");
		System.out.println( "  -b:    Build datafile");
		System.out.println( "  -m n:  Datafile will contain positions with up to n men");
		System.out.println( "          (n numeric in range 1-15) [default:15]");
		System.out.println( "  pos1:  1st position to evaluate");
		System.out.println( "  pos2:  2nd position to evaluate + give cubeless win chance with pos1 on roll");
		System.out.println();
		System.out.println( "         pos1 & pos2 are strings with up to 6 hexadecimal digits 0-9a-f,");
		System.out.println( "         giving the bearoff distribution on points 1 to 6.");
		System.out.println( "         Trailing zeros can be omitted. Valid examples:");
		System.out.println( "         000357 00000f 111111 321 04");
		System.out.println();
	}

	// **************** P U B L I C ******* M E T H O D S *******

	/** Evaluate a position. The parameter side tells whose turn it
	 * is. Partial results are returned in stats and at the end updated
	 * stats.
	 * @param b the actual board
	 * @param side tells whose turn it is
	 * @param stats contains lots of info in the end
	 */
	public static synchronized void evaluate(Board b, int side, int opside, PositionEvaluation stats, boolean optimalSwitch)
	throws IOException, BebopException {
		double dbwin = 0;
		boolean just = false;

		int otherside = Board.other(side);
		// setup bearoff-positions from the board
		for (int i = 1; i <= 6; i++) {
			int atp = b.at(side, i);
			if (Board.color(atp) ==  side || atp == 0)
				position1.setCount(i, Math.abs(atp));
			atp = b.at(otherside, i);
			if (Board.color(atp) ==  otherside || atp == 0)
				position2.setCount(i, Math.abs(atp));
		}

		if (dataFile == null && ! openDataFile(System.out)) {
			throw new BebopException(messages.getString("readRaf_failed"));
		}

		int sum1=position1.sum();
		int sum2=position2.sum();
		// The side on roll has nothing left, so it has won; if the opponent still has all 15 men
		// the win is a gammon.
		if (sum1 == 0) {
			dbwin = 1;
			if (sum2 == 15) {
				just = true;
			}
		} else if (sum2 == 0) {
			dbwin = 0;
			if (sum1 == 15) {
				just = true;
			}
		} else {
			readDistribution(dataFile, position1, distribution1);
			readDistribution(dataFile, position2, distribution2);

			if (optimalSwitch) {
				dbwin = optimalWinChance(position1, distribution1, position2, distribution2) / 100.0;
			} else {
				dbwin = directWinChance(position1, distribution1, position2, distribution2) / 100.0;
			}

			if (dbwin < ZERO)
				dbwin = ZERO;

			// Adds 5e-10 per opponent checker left, e.g. 15 men give 7.5e-9.
			dbwin += sum2 * TIE_EPSILON;
		}


		stats.reset();
		// opside decides whose point of view the first probability given to setMen takes.
		if (side == opside) {
			stats.setMen(dbwin, 1-dbwin);
			if (just)
				stats.setGammons(dbwin, 1-dbwin);
		} else {
			stats.setMen(1-dbwin, dbwin);
			if (just)
				stats.setGammons(1-dbwin, dbwin);
		}
		stats.computeEquity();
	}

	/** Unpleasantly interactive main method for use at the command-line */
	public static void main(String[] args) {
		boolean buildFlag = false;

		Getopt g = new Getopt("JBebop", args, "bf:m:h?vscrt");

		g.setOpterr(false);
		if (args.length == 0) {
			printUsage();
			System.exit(0);
		}
		int c;
		while((c = g.getopt()) != -1) {
			switch(c) {
			case 'f': dataFileName = g.getOptarg(); break;
			case 'b': buildFlag = true; break;
			case 'v': verbosity = 2; break;
			case 't': terse = true; break;
			case 's': dataFormat = FORMAT_SHORT; break;
			case 'c': dataFormat = FORMAT_BYTE;  break;
			case 'r': dataFormat = FORMAT_FLOAT; break;
			case 'h': case '?':  printUsage(); break;
			case 'm': men = PrintfFormat.parseInt(g.getOptarg());
			if ((men < 1) || (men > 15)) {
				System.out.println("Illegal number of men:"+men);
				System.exit(-1);
			}
			break;
			default:
				System.out.println("Unimplemented option:"+(char)c);
			}
		}

		try {
			// After a build dataFile is still null, so analysis below opens the freshly written
			// file.
			if (buildFlag)
				buildDatabase(dataFileName, null);
			if (g.getOptind() < args.length) {
				position1.setFromString(args[g.getOptind()]);
				if (g.getOptind()+1 < args.length) {
					position2.setFromString(args[g.getOptind()+1]);
					System.out.println(analyze(position1, position2, true));
				}
				else
					System.out.println(analyze(position1, null, true));
			}
		} catch (BebopException be) {
			System.out.println(be);
		}
	}

	//  =========================================================================
	//  Getters and setters

	private static void closeDataFile() {
		if(dataFile != null) {
			try {
				dataFile.close();
			} catch (IOException ioe) {
				logger.error("problem closing " + dataFileName, ioe);
			}
			dataFile = null;
		}
	}

	public static void setDataFileName(String name) {
		closeDataFile();
		dataFileName = name;
		dataFile = null; // signal that we need to open new file 
		// when this is used next time
	}

	public static String getDataFileName() {
		return dataFileName;
	}

	public static void setMen(int nmen) {
		// Each setter that changes the file layout closes the open file so that the next use opens
		// it again.
		closeDataFile();
		if (nmen < 1 || nmen > 15)
			logger.error("Illegal number of men:"+nmen);
		else
			men = nmen;
	}

	public static int getMen() {
		return men;
	}

	public static void setDataFormat(char format) {
		closeDataFile();
		if (format == FORMAT_BYTE || format == FORMAT_SHORT || format == FORMAT_FLOAT)
			dataFormat = format;
		else
			logger.error("Bebop:unknown format:"+format);
	}

	public static char getDataFormat() {
		return dataFormat;
	}

	public static void setVerbosity(int verb) {
		verbosity  = verb;
	}

	public static int getVerbosity() {
		return verbosity;
	}

	public static void setDistSize(int ds) {
		closeDataFile();		
		// Accepts 6 to 26 entries per distribution.
		if (ds < MAX_POINTS || ds > (MAX_POINTS+20))
			logger.error("DistSize only usefull in the range "+MAX_POINTS+" to "+(MAX_POINTS+20)+"!");
		else
			distSize = ds;
	}

	public static int getDistSize() {
		return distSize;
	}
}
