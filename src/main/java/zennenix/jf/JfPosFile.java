package zennenix.jf;

import zennenix.MatchStats;

import fbut.text.PrintfFormat;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 The ValueFile reads from the Jellyfish Output, which are the result from the training.
 So you always have to start jellyfish with the Output Option: ls = Output interim Statistics before every Move
 */

public class JfPosFile {
    /** die Herkunft der Datei
     */
    String title;
    /** wer ist dran
     */
    int sign;
    /** Beschreibung der Datei
     */
    String description;
    /** Die gelesenen Eintraege, einer pro Zeile */
    Vector entries;
    /** Der aktuelle Eintrag
     */
    int currentIndex;
    /** erster Wert der Kopfzeile
     */
    int width;
    /** zweiter Wert der Kopfzeile
     */
    int height;
    /** level of search
     */
    int level;
    /** equity
     */
    double equity;
    /**
     * Konstruktor.
     * @param fileName Der filename
     */
    public JfPosFile(String fileName) throws IOException {
	this(new File (fileName));
    }
    /**
     * Konstruktor.
     * @param file die Datei
     */
    public JfPosFile(File file) throws IOException {
	    DataInputStream inStream = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
	    try {
	    
	    entries = new Vector(8, 4);
	
	    title = inStream.readLine();
	    // Only a second line of exactly "1" gives sign -1; any other text gives 1. A file ending
	    // before this line makes readLine return null and equals throws NullPointerException.
	    sign = inStream.readLine().equals("1") ? -1 : 1; //$NON-NLS-1$
	    description = inStream.readLine();
	    try {
		    StringTokenizer strtok;
		    // The fourth line needs four whitespace-separated fields: width, height, level,
		    // equity. Fewer tokens throw NoSuchElementException, which is not turned into an
		    // IOException.
		    strtok = new StringTokenizer(inStream.readLine());
		    width = Integer.parseInt(strtok.nextToken());
		    height = Integer.parseInt(strtok.nextToken());
		    level = Integer.parseInt(strtok.nextToken());
		    equity = PrintfFormat.parseDouble(strtok.nextToken());
		    // Entries are read up to the first blank line or the end of file.
		    for (String line = inStream.readLine(); line != null && line.trim().length() != 0; line = inStream.readLine()) {
			    MatchStats matchStats;
			    matchStats = new MatchStats();
			    strtok = new StringTokenizer(line);
			    // Each entry line has at least 11 tokens: a skipped token, totalScore, a skipped
			    // token, baseScore, a skipped token, then max, min, wins, primary, secondary and
			    // count.
			    strtok.nextToken();
			    matchStats.totalScore = PrintfFormat.parseDouble(strtok.nextToken());
			    strtok.nextToken();
			    matchStats.baseScore = PrintfFormat.parseDouble(strtok.nextToken());
			    strtok.nextToken();
			    matchStats.maxValue = PrintfFormat.parseDouble(strtok.nextToken());
			    matchStats.minValue = PrintfFormat.parseDouble(strtok.nextToken());
			    matchStats.winsValue = PrintfFormat.parseDouble(strtok.nextToken());
			    matchStats.primaryValue = PrintfFormat.parseDouble(strtok.nextToken());
			    matchStats.secondaryValue = PrintfFormat.parseDouble(strtok.nextToken());
			    matchStats.countValue = PrintfFormat.parseDouble(strtok.nextToken());
			    entries.addElement(matchStats);
			    // After the loop currentIndex points at the last entry read, so the getters report
			    // the final line.
			    currentIndex = entries.size()-1;
		    }
	    } catch (NumberFormatException nfx) {
		    // Only number format errors become IOException; missing tokens or lines escape as
		    // runtime exceptions.
		    throw new IOException("Number  could not recognized!" + nfx); //$NON-NLS-1$
	    }
	    } finally {
		    inStream.close();
	    }
    }

    /** Gibt den Summary zurueck.
     * @return Den Summary
     */
    public double getCurrentValue() {
	    // With no entries read, currentIndex stays 0 and elementAt throws
	    // ArrayIndexOutOfBoundsException; this holds for every getter below.
	    MatchStats matchStats;
	    matchStats = (MatchStats)entries.elementAt(currentIndex);
	    return matchStats.getTotalScore();
    }
    /** Erste Spalte
     */
    public double getCurrentFirst(boolean inProzent) {
	MatchStats matchStats;
	matchStats = (MatchStats)entries.elementAt(currentIndex);
	return matchStats.getPrimary(inProzent);
    }
    /** Zweite Spalte
     */
    public double getCurrentSecond(boolean inProzent) {
	MatchStats matchStats;
	matchStats = (MatchStats)entries.elementAt(currentIndex);
	return matchStats.getSecondary(inProzent);
    }
    /** Dritte Spalte
     */
    public double getCurrentThird(boolean inProzent) {
	// Column order differs from file token order: the third column is baseScore, and the first two
	// are primary and secondary.
	MatchStats matchStats;
	matchStats = (MatchStats)entries.elementAt(currentIndex);
	return matchStats.getBaseScore(inProzent);
    }
    /** Vierte Spalte
     */
    public double getCurrentFourth(boolean inProzent) {
	MatchStats matchStats;
	matchStats = (MatchStats)entries.elementAt(currentIndex);
	return matchStats.getWins(inProzent);
    }
    /** Fuenfte Spalte
     */
    public double getCurrentFifth(boolean inProzent) {
	MatchStats matchStats;
	matchStats = (MatchStats)entries.elementAt(currentIndex);
	return matchStats.getLosses(inProzent);
    }
    /** Sechste Spalte
     */
    public double getCurrentSixth(boolean inProzent) {
	MatchStats matchStats;
	matchStats = (MatchStats)entries.elementAt(currentIndex);
	return matchStats.getCount(inProzent);
    }

}
