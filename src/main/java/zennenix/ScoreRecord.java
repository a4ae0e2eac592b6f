package zennenix;

/**
    Diese Klasse beschreibt einen Eintrag mit Spielername,
    Punkteständen und Kode, die aus festen Spaltenpositionen
    einer Zeile gelesen werden.
*/
class ScoreRecord {
	String playerName; // Position 17-43, getrimmt und auf 13 Zeichen aufgefüllt
	String code; // Position 51-57
	String scoreThree; // Position 28-32
	String scoreTwo; // Position 21-25
	String scoreOne; // Position 14-18
	String scoreFour; // Position 37-41
	String scoreFive; // Position 44-48
	String scoreSix; // Position 51-55

	/**
	 * Shared by all records; toString clears it first, so text from an earlier call never leaks
	 * into the next one.
	 */
	private static StringBuffer buffer = new StringBuffer(100);

	/**
	    Diese Methode generiert die Stringrepräsentation
	    des Satz.
	 */
	public String toString() {
		buffer.setLength(0);
		buffer.append(playerName);
		buffer.append("! ");
		buffer.append(scoreThree);
		buffer.append("  ");
		buffer.append(scoreTwo);
		buffer.append(" ");
		buffer.append(scoreOne);
		buffer.append(" ! ");
		buffer.append(scoreFour);
		buffer.append("  ");
		buffer.append(scoreFive);
		buffer.append(" ");
		buffer.append(scoreSix);
		buffer.append(" ! ");
		buffer.append(code);
		return buffer.toString();
	}

	/**
	    Liest den Kode (Position 51-57) und den Spielernamen
	    (Position 17-43), der auf mindestens 13 Zeichen aufgefüllt wird.
	*/
	public void parseHeader(String text) {
		// Needs a line of at least 57 characters; end indexes are exclusive, so this takes
		// characters 51 to 56.
		code = text.substring(51, 57);
		playerName = text.substring(17, 43).trim();
		if (playerName.length() < 13) {
			// Pads short names with spaces to exactly 13, e.g. a 3-letter name gets 10 blanks;
			// longer names stay whole.
			playerName = (playerName + "             ").substring(0, 13);
		}
	}

	/**
	    Liest die sechs Punktwerte aus festen Spaltenpositionen.
	*/
	public void parseScores(String text) {
		scoreOne = text.substring(14, 18);
		scoreTwo = text.substring(21, 25);
		scoreThree = text.substring(28, 32);
		scoreFour = text.substring(37, 41);
		scoreFive = text.substring(44, 48);
		scoreSix = text.substring(51, 55);
	}
}
