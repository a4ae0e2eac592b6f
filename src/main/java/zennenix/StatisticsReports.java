/*
 * Builds three text reports over the current database: first-move results by opening roll, average
 * games per match length, and game length in moves. Each one is shown in a ReportWindow. Every
 * report first tries readCachedReport; on a miss it computes the text, saves it with
 * writeCachedReport, then displays it. A cache file lives at cache/ca_<key> under user.dir, where
 * the key hashes the database description and the report type, and its write time is recorded in
 * Settings under that key. A cached report is used only while that time is later than the database
 * timestamp.
 */
package zennenix;

import fbut.text.PrintfFormat;
import fbut.d.FileUtils;

import java.awt.Cursor;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;

import org.log4j.Category;

public class StatisticsReports {

	
	static final String statisticsKey = "Statistics";
	static Category log = Category.getInstance("BGBStatistics");
	/**
	 * Set by each show method from DatabaseManager and read throughout that call.
	 */
	static BoardState database;
	static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");
	
	/**
	 * Fixed widths keep report columns aligned: three decimals for win ratios, two for averages,
	 * four-digit counts, and move keys cut or padded to 12 characters.
	 */
	static PrintfFormat preciseFormat = new PrintfFormat("%5.3f");
	static PrintfFormat ratioFormat = new PrintfFormat("%5.2f");
	static PrintfFormat countFormat = new PrintfFormat("%4d");
	static PrintfFormat nameFormat = new PrintfFormat("%-12.12s");
	
	
	/**
	 * Stores the current time in milliseconds, as a decimal string, in the Statistics section
	 * under the given tag.
	 */
	public static void recordTime(String startKey) {
		Date now = new Date();

		long when = now.getTime();
		Settings.setString(statisticsKey, startKey, String.valueOf(when));
	}
	
	public static long readStatistic(String statisticKey) {
		
		return readLong(statisticsKey, statisticKey);
		
	}

	/**
	 * Returns -1 both for a missing setting and for one that is not a number, so callers cannot
	 * tell those apart from a stored -1.
	 */
	public static long readLong(String key, String tag) {
		String value = Settings.getString(key, tag);
		if (value == null) {
			return -1;
		}
		long result = -1;
		try {
			result = Long.parseLong(value);
		}
		catch (NumberFormatException e) {
			log.error(value + " is not a number!",e);
		}
		return result;
	}

	/**
	 * XOR of the two string hashes passed through Math.abs; swapping the arguments gives the same
	 * key, and distinct pairs can share one, which the header check in readCachedReport covers.
	 */
	private static String cacheKey(String one, String two) {
		
		return Integer.toString(Math.abs(one.hashCode() ^ two.hashCode()));
	}
	
	/**
	 * Path is <user.dir, or "." if unset>/cache/ca_<key>; this method does not create the cache
	 * directory.
	 */
	private static String cacheFilePath(String one, String two) {
		String key = cacheKey(one,two);
		StringBuffer tempName = new StringBuffer(100);
		tempName.append(System.getProperty("user.dir",".")); 
		tempName.append(FileUtils.getFileSeparator());
		tempName.append("cache");
		tempName.append(FileUtils.getFileSeparator());
		tempName.append("ca_");
		tempName.append(key);
		return tempName.toString();
	}
	
	/**
	 * read previously computed, and saved values
	 * from file
	 */
	private static String readCachedReport(BoardState db, String type) {
		
		long timestamp = db.getTimestamp();
		long scrambleTime;
		scrambleTime = readStatistic(cacheKey(db.getDescription(),type));
		String fileName = cacheFilePath(db.getDescription(),type);
		
		File stored = new File(fileName);
		// A key never recorded reads as -1, which any non-negative timestamp equals or exceeds, so
		// that case is a miss just like a database changed at or after the cache write.
		if (timestamp >= scrambleTime) {
			return null;
		}
		if (!stored.canRead()) {
			return null;
		}
		
		CharArrayWriter result = new CharArrayWriter(1000);
		PrintWriter ps = new PrintWriter(result);
		BufferedReader pr = null;
		try {
			pr = new BufferedReader(new FileReader(stored));
			// The first two lines must repeat the description and type that writeCachedReport
			// wrote; a mismatch, such as another pair hashing to the same key, counts as a miss.
			String s = pr.readLine();
			if (!s.equals(db.getDescription())) {
				return null;
			}
			s = pr.readLine();
			if (!s.equals(type)) {
				return null;
			}
			// Remaining lines are copied with println, which ends each one with the platform line
			// separator.
			while ((s = pr.readLine()) != null) {
				ps.println(s);
			}
			
		}
		catch (IOException e) {
			log.error("File " + stored, e);
			return null;
		}
		finally {
			if (pr != null) {
				try {
					pr.close();
				}
				catch (IOException e) {
					log.error("Close File " + stored, e);
				}
			}
		}
		
		
		return result.toString();
		
	}
	
	/**
	 * Writes the description, the type and the report text, then records the write time; if the
	 * file cannot be opened, the error is logged and no time is recorded, so the old cache stays
	 * stale.
	 */
	private static void writeCachedReport(String one, String two, String data) {
		
		File outFile = new File(cacheFilePath(one,two));
		
		try {
		
			PrintWriter ps = new PrintWriter(new BufferedWriter(new FileWriter(outFile)));
			ps.println(one);
			ps.println(two);
			ps.println(data);
			ps.close();
			recordTime(cacheKey(one,two));
			
		}
		catch (IOException e) {
			log.error("Write File " + outFile, e);
			return;
		}
		
		
	}
	
	/**
	 * Underlines the heading with one '=' per character, e.g. "Totals" gets six.
	 */
	private static void printHeading(PrintWriter ps, String heading) {
		ps.println(heading);
		for (int i = 0; i < heading.length(); i++) {
			ps.print('=');
		}
		ps.println();
	}
	
	/**
	 * Tallies how often each move pattern for each opening roll was followed by a win for the
	 * player who made it, for games whose first move has dice from 1 to 6.
	 */
	public static void showOpeningAnalysis(Frame frame) {
		
		final String type = "AnalyzeOpening";
		int ngames = 0;
		int nskipped = 0;
		database = DatabaseManager.getCurrentDatabase();
		String recentText;
		if ((recentText = readCachedReport(database,type)) != null) {
			ReportWindow report = new ReportWindow(frame, messages.getString("Zennenix_Database"),
				recentText,15,45);
				
			report.setVisible(true);
			return;
		}
		StringBuffer gr[] = new StringBuffer[2];
		gr[0] = new StringBuffer(32);
		gr[1] = new StringBuffer(32);

		// Cells are indexed [higher die - 1][lower die - 1]; each cell's tables map a move key to
		// a count and are created only when that roll first appears.
		Hashtable wins[][] = new Hashtable[6][6];
		Hashtable total[][] = new Hashtable[6][6];
		
		
		CharArrayWriter result = new CharArrayWriter(1000);
		PrintWriter ps = new PrintWriter(result);
		
		if (frame != null) {
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// reset the tables
		for (int i = 0; i < 6; i++) {
			wins[i] = new Hashtable[6];
			total[i] = new Hashtable[6];
		}
		
		for (Enumeration e = database.enumerateGames(); e.hasMoreElements();) {
			Game g = null;
			Move m = null;
			try {
				
				g = (Game)e.nextElement();
				// Games with flag bit 1 or 2 set are skipped, as are games whose first move is
				// missing or has a die outside 1..6.
				if ((g.flags & 2) != 0 || (g.flags & 1) != 0) {
					nskipped++;
					log.warn("Game " + g.excerp() + " skipped");
				}
				else {
					m = null;
	
					if (g.moves.size() > 0) {
						m = (Move)g.moves.elementAt(0);
					}
					if (m == null || m.red > 6 || m.green > 6 || m.red <= 0 || m.green <= 0) {
						nskipped++;
						log.warn("Game " + g.excerp() +
							(m == null ? " no moves" : " skipped(>6)"));
					}
					else {
						ngames++;
					// sort the rolls and record the result
						int sign = m.player;
						// winSign is -1 when green won and 1 otherwise; the game counts as a win
						// for the mover when this equals the move's player value.
						int winSign = (g.winner().equals(g.getNameGreen())) ? -1 : 1;
						int totalGreen,
							totalRed;
						// Dice are ordered so 3-5 and 5-3 share a cell: red 3 and green 5 give
						// totalRed 5 and totalGreen 3, which becomes cell [4][2] after the
						// decrements.
						if (m.red > m.green) {
							totalRed = m.red;
							totalGreen = m.green;
						}
						else {
							totalRed = m.green;
							totalGreen = m.red;
						}
						gr[0].setLength(0);
						gr[1].setLength(0);
						// Each part becomes "from-to " and a from of -1 ends the list, so with one
						// listed part the second string stays empty.
						for (int i = 0; i < 2; i++) {
							if (m.from[i] == -1) break;
							gr[i].append(m.from[i]);
							gr[i].append("-");
							gr[i].append(m.to[i]);
							gr[i].append(" ");
						}
						String key;
						// Parts are joined in sorted order so the same two parts played in either
						// order give one key, e.g. "24-21 " and "13-8 " give "13-8 24-21 ".
						if (gr[0].toString().compareTo(gr[1].toString()) < 0) {
							key = gr[0].toString() + gr[1].toString();
						}
						else {
							key = gr[1].toString() + gr[0].toString();
						}
						
						totalRed--;
						totalGreen--;
						// The wins table for a cell is created with its totals table and gets an
						// entry whenever totals does, so the later lookup in wins always finds the
						// key.
						if (total[totalRed][totalGreen] == null) {
							total[totalRed][totalGreen] = new Hashtable();
							wins[totalRed][totalGreen] = new Hashtable();
							}
						if (total[totalRed][totalGreen].get(key) == null) {
							total[totalRed][totalGreen].put(key, new Integer(1));
							wins[totalRed][totalGreen].put(key, new Integer(
								(sign == winSign) ? 1 : 0));
						} 
						else {
							Integer old = (Integer)(total[totalRed][totalGreen].get(key));
							total[totalRed][totalGreen].put(key, new Integer(old.intValue() + 1));
							if (sign == winSign) {
								old = (Integer)(wins[totalRed][totalGreen].get(key));
								wins[totalRed][totalGreen].put(key, new Integer(old.intValue() + 1));
								}
						} 				
					}
				}
			}
			catch (Exception ex) {
				// Any exception while handling a game counts it as skipped and moves on to the
				// next one.
				nskipped++;
				log.warn("Game " + g.excerp() +
							(m == null ? " no moves" : " skipped(>6)"), ex);
				continue;
			}
		}
		ps.println(messages.getString("Total_games") + ngames + messages.getString("skippedGames") + nskipped);
		ps.println();
		printHeading(ps, messages.getString("Dice_Move_Wins_Games"));
		
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 6; j++) {
				// write the data
				if (total[i][j] == null) continue;
				// A cell is printed as higher-lower, e.g. [4][2] as "5-3", followed by each key
				// with its win ratio and game count.
				ps.println((i + 1) + "-" + (j + 1) + " : ");
				Hashtable tab = total[i][j];
				
				for (Enumeration keys = tab.keys(); keys.hasMoreElements(); ) {
					String key = (String)keys.nextElement();
					Integer n = (Integer)tab.get(key);
					Integer m = (Integer)wins[i][j].get(key);
					// Example: 3 wins out of 4 games prints 0.750 and 4.
					double p = (double)m.intValue() / n.intValue();
					ps.println("        " + nameFormat.formatText(key)
						+ "   " + preciseFormat.formatDouble(p) + "    " + countFormat.formatInt(n.intValue()));
					
				}
			}
		}
		
		if (frame != null) {
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
		String reportString = result.toString();
		// Saved after the report text is complete so a later call for the same database and type
		// can reuse it while the timestamp is unchanged.
		writeCachedReport(database.getDescription(),type,reportString);
		final ReportWindow report = new ReportWindow(frame, messages.getString("Zennenix_Database"),
			reportString,15,45);
				
		report.setVisible(true);
		return;
	}
	
	/**
	 * Groups matches by length 0 to 99 and prints, per length, the average syncGameCount over
	 * those matches and how many there were.
	 */
	public static void showMatchLengthAnalysis(Frame frame) {
		
		final String type = "AnalyzeMatchLength";
		int ngames = 0;
		database = DatabaseManager.getCurrentDatabase();
		String recentText;
		if ((recentText = readCachedReport(database,type)) != null) {
			ReportWindow report = new ReportWindow(frame, messages.getString("Zennenix_Database"),
				recentText,15,45);
				
			report.setVisible(true);
			return;
		}
		
		CharArrayWriter result = new CharArrayWriter(1000);
		PrintWriter ps = new PrintWriter(result);
		Cursor cursor = null;
		if (frame != null) {
			cursor = frame.getCursor();
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// clear count, etc
		
		int[] count = new int[100];
		// Arrays are indexed directly by match length, so 100 slots cover 0..99 and longer matches
		// are logged and left out.
		int sum[] = new int[100];
		int nskipped = 0;
		
		for (Enumeration e = database.enumerateMatches(false); e.hasMoreElements();) {
			Match m = (Match)e.nextElement();
			int matchLength = m.getMatchLength();
			if (matchLength > 99) {
				log.warn("Matches on more than 99 points skipped: " + m.getSequence());
			}
			else {
				ngames++;
				count[matchLength]++;
				sum[matchLength] += m.syncGameCount();
			}
			
		}
		
		ps.println(messages.getString("Total_Matches") + ngames);
		ps.println();
		
		printHeading(ps, messages.getString("Matchlength_Avg_Games"));
		
		for (int i = 0; i <= 99; i++) {
			if (count[i] > 0) {
				// Example: three 5-point matches with 4, 5 and 6 games print average 5.00 and
				// count 3.
				ps.println(countFormat.formatInt(i) + "           " + ratioFormat.formatDouble((double)sum[i] / count[i])
					+ "           " + countFormat.formatInt(count[i]));
					
			}
		}
		if (frame != null) {
			// Restores the cursor saved before the wait cursor was set.
			frame.setCursor(cursor);
		}
		String reportString = result.toString();
		writeCachedReport(database.getDescription(),type,reportString);
		ReportWindow report = new ReportWindow(frame, messages.getString("Zennenix_Database"),
			reportString,15,45);
				
		report.setVisible(true);
		return;
	}

	/**
	 * Counts moves per completed game over the matches from enumerateMatches(true), once over all
	 * games and once over games of 1-point matches only.
	 */
	public static void showNumMovesAnalysis(Frame frame) {
		final int MAX_MOVES = 300;

		final String type = "AnalyzeNumMoves";
		int ngames = 0;
		database = DatabaseManager.getCurrentDatabase();
		String recentText;
		if ((recentText = readCachedReport(database,type)) != null) {
			ReportWindow report = new ReportWindow(frame, messages.getString("Zennenix_Database"),
				recentText,15,45);
				
			report.setVisible(true);
			return;
		}
		
		CharArrayWriter result = new CharArrayWriter(1000);
		PrintWriter ps = new PrintWriter(result);
		Cursor cursor = null;
		if (frame != null) {
			cursor = frame.getCursor();
			frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
		// clear count, etc
		
		int[] count = new int[MAX_MOVES];
		int[] countAll = new int[MAX_MOVES];
		int nskipped = 0;
		int numMoves = 0;
		int ngamesOnePoint = 0;
		int ngamesAllMatches = 0;
		int maxMoves = 0;
		int maxMovesAll = 0;
		
		for (Enumeration e = database.enumerateMatches(true); e.hasMoreElements();) {
			Match m = (Match)e.nextElement();
			int matchLength = m.getMatchLength();
			int matchGames = m.syncGameCount();
			for (int i = 0; i < matchGames; i++) {
				Game g = m.getGame(i);
				// Half the move list size, rounded down, is the move count, e.g. 41 entries give
				// 20.
				int nmoves = g.moves.size() >> 1;
				// A count of 300 or more would not fit the arrays, so such games are logged and
				// skipped.
				if (nmoves >= MAX_MOVES) {
					log.warn("Game has more than " + MAX_MOVES + " moves; skipped: " + 
						m.getSequence() + "/" + i);
				}
				else if ((g.flags & 2) != 0 || (g.flags & 1) != 0) {
					log.warn("Game was not complete; skipped: " + m.getSequence() + "/" + i);
				}
				else {
					// Games of 1-point matches go into both histograms; every other completed game
					// only into countAll.
					if (matchLength == 1) {
						count[nmoves] ++;
						ngamesOnePoint++;
						if (nmoves > maxMoves) {
							maxMoves = nmoves;
						}
					}
					countAll[nmoves]++;
					ngamesAllMatches++;
					if (nmoves > maxMovesAll) {
						maxMovesAll = nmoves;
					}
				}
				
			}
			
		}
		
		double sumMoves = 0.0;
		double sumMovesAll = 0.0;
		// Histograms are turned back into totals by summing index times count, e.g. count[20] = 3
		// adds 60 moves.
		for (int i = 0; i < MAX_MOVES; i ++) {
			sumMoves += (double)(i * count[i]);
			sumMovesAll += (double)(i * countAll[i]);
			
		}
		
		
		double average = 0;
		// The average stays 0 when no game qualified, which avoids dividing by zero.
		if (ngamesOnePoint > 0) {
			average = sumMoves / ngamesOnePoint;
		}
		double averageAll = 0;
		if (ngamesAllMatches > 0) {
			averageAll = sumMovesAll / ngamesAllMatches;
		}
		
		printHeading(ps, messages.getString("Average_Number_of"));
		ps.println();
		ps.println(messages.getString("AllGames") + ratioFormat.formatDouble(averageAll)
			+ "  (" + countFormat.formatInt(ngamesAllMatches) + messages.getString("games"));
		ps.println(messages.getString("onePtGames") + ratioFormat.formatDouble(average)
			+ "  (" + countFormat.formatInt(ngamesOnePoint) + messages.getString("games"));
		ps.println();ps.println();
		printHeading(ps, messages.getString("MaxNumOfMoves"));
		ps.println(messages.getString("AllGames") + countFormat.formatInt(maxMovesAll)
			+ messages.getString("moves"));
		ps.println(messages.getString("onePtGames") + countFormat.formatInt(maxMoves)
			+ messages.getString("moves"));
		ps.println();
		
		if (frame != null) {
			frame.setCursor(cursor);
		}
		String reportString = result.toString();
		writeCachedReport(database.getDescription(),"AnalyzeNumMoves",reportString);
		ReportWindow report = new ReportWindow(frame, messages.getString("Zennenix_Database"),
			reportString,15,45);
				
		report.setVisible(true);
		return;
	}

	
}
// end of StatisticsReports.java
