package zennenix;

import fbut.text.PrintfFormat;

import java.io.DataInputStream;
import java.io.LineNumberInputStream;
import java.util.Vector;

/**
    Diese Klasse wird benutzt um FIBS Daten zu
    analysieren.
*/

public class ScoreParser extends MatchNameParser {
	protected DataInputStream input;
	protected LineNumberInputStream lines;
	protected Vector tokens;

	protected String describe() {
		return describeWith(null);
	}

	/**
	 * Builds a diagnostic such as "12>>>!word bar!Num 3": the current line number, then the error
	 * if given, then every token.
	 */
	protected String describeWith(String error) {
		StringBuffer extra = new StringBuffer(64);
		extra.append(lines.getLineNumber() + ">>>");
		if (error != null) {
			extra.append("!".concat(String.valueOf(error)));
		}
		Token current = null;
		for (int i = 0; i < tokens.size(); i++) {
			current = (Token) tokens.elementAt(i);
			switch (current.type) {
				case -2 : // NUMBER :
					extra.append("!Num ".concat(String.valueOf(current.number)));
					break;
				case -3 : // WORD :
					extra.append("!word ".concat(String.valueOf(current.word)));
					break;
				case -1 : // END_OF_FILE :
					extra.append("!EOF?");
					break;
				case 10 : // END_OF_LINE :
					extra.append("!EOL?");
					break;
				default :
					// Other types are character codes and print as that character, e.g. 44 prints
					// as a comma.
					extra.append("!".concat(String.valueOf((char) current.type)));
					break;
			}
		}
		return extra.toString();
	}

	/**
	 @param no - und erwartet wird ein Wort.
	*/
	protected String wordAt(int no, String error) throws ParseException {
		// Callers must keep no below tokens.size(); only isWordAt and isNumberAt check the range.
		Token tok = (Token) tokens.elementAt(no);
		if (tok.type != -3) { // Wort erwartet
			throw new ParseException("not word token(".concat(String.valueOf(no)).concat(") ").concat(String.valueOf(error)), this);
		}
		return tok.word;
	}

	/**
	 @return der Typ des Tokens, z.B. -1 = END_OF_FILE, 10 = END_OF_LINE
	*/
	protected int tokenTypeAt(int no) throws ParseException {
		Token tok = (Token) tokens.elementAt(no);
		return tok.type;
	}

	/**
	 @param no - und erwartet wird eine Zahl.
	*/
	protected int numberAt(int no, String error) throws ParseException {
		Token tok = (Token) tokens.elementAt(no);
		if (tok.type == -2) { // Zahl
			return tok.number;
		}
		if (tok.type == -3) { // Wort, wird als Zahl gelesen
			// A word is converted by PrintfFormat.toInt, so digit strings stored as words are still
			// accepted.
			return PrintfFormat.toInt(tok.word);
		}
		throw new ParseException("not number or word token(".concat(String.valueOf(no)).concat(") ").concat(String.valueOf(error)), this);
	}

	/**
	    bar und b meinen die Bar (25), off und h ergeben 0.
	    @param no - und erwartet wird ein Punktname = Feldnummer.
	    Handelt es sich um ein anderes Wort, so wird eine
	    Ausnahme erzeugt.
	*/
	protected int pointAt(int no, String error) throws ParseException {
		int number = numberAt(no, error);
		// Only a result of 0 from a word that is not a number leads on to the names below; any
		// other number is taken as the point.
		if (number != 0 || isNumberAt(no)) {
			return number;
		}
		// Mabe it is bar or off
		Token tok = (Token) tokens.elementAt(no);
		String barWord = tok.word.toLowerCase();
		if (barWord.equals("bar") || barWord.equals("b")) {
			return 25;
		}
		if (barWord.equals("off") || barWord.equals("h")) {
			return 0;
		}
		throw new ParseException("not a valid point(".concat(String.valueOf(no)).concat(") ").concat(String.valueOf(barWord)).concat("!").concat(String.valueOf(error)), this);
	}

	/**
	    Prueft, ob an Position no ein Wort steht.
	*/
	protected boolean isWordAt(int no) {
		// Past the end counts as no word rather than an error, so callers can look ahead.
		if (no >= tokens.size()) {
			return false;
		}
		Token tok_tokens_no = (Token) tokens.elementAt(no);
		return tok_tokens_no.type == -3;
	}

	/**
	    Prueft, ob an Position no eine Zahl steht.
	*/
	protected boolean isNumberAt(int no) {
		if (no >= tokens.size()) {
			return false;
		}
		Token tok = (Token) tokens.elementAt(no);
		if (tok.type == -2) {
			return true;
		}
		if (tok.type == -3) { // Wort, das eine Zahl sein koennte
			boolean parsed = false;
			try {
				// Parsed only as a test; the value is discarded.
				Integer.parseInt(tok.word);
				parsed = true;
			} catch (NumberFormatException nex) {
			}
			return parsed;
		}
		return false;
	}
}





 // class ScoreParser
