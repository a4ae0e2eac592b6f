/*
 * Reads a backgammon match transcript file into the Match handed to the constructor, first
 * choosing a layout from keywords on the file's first line. One path handles a header ending in a
 * summary line, followed by "Ohs"/"Eks" move lines. The other path handles an optional <III> block
 * or html wrapper, followed by per-game "score", "cube:", "bar:", "board:", player and "x:"/"o:"
 * lines. Both paths read through one StreamTokenizer, with readTokenLine refilling the inherited
 * tokens vector one line at a time, and inspect it by position. The current game, move, pairIndex,
 * cubeLevel and side-switch flags carry state from line to line. Once parsing succeeds, the
 * constructor replaces a non-standard initial board from boardfix.cfg when it finds a matching
 * entry.
 */
package zennenix;

import fbut.d.FileUtils;
import fbut.text.PrintfFormat;
import fbut.d.StringUtils;
import fbut.util.ConfigFile;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.LineNumberInputStream;
import java.io.StreamTokenizer;
import java.util.StringTokenizer;
import java.util.Vector;

import org.log4j.Category;

/**
 * The members tokens, match, game, move, input, lines and valid are not declared here, so they
 * come from ScoreParser. Every parse method reads and writes them, so one instance parses exactly
 * one file, from inside its constructor.
 */
public class FibsParser extends ScoreParser {
    private static Category logger = Category.getInstance("FIBSParser");
    static int counter = 1;
    /** global Config-file for board-fix */
    private static ConfigFile boardFixConfig = null;
    /**
     * mergeTags leaves "<III>" and "<CCC>" as three separate tokens, so header and comment lines
     * can be recognised by the word at index 1.
     */
    static final String tagIII = "III";
    static final String tagCCC = "CCC";
    static final String boardFixFileName = "boardfix.cfg";
    /**
     * Counts the "Eks:" and "Ohs:" header lines. The header loop may only stop once both have been
     * seen, that is once the count is greater than 1.
     */
    int nameLines;
    int cursor;
    /**
     * Winner name taken from a "Game" header line, with trailing characters that are not letters,
     * digits or underscores stripped. When it is set, the second name line decides the result by
     * name.
     */
    String gameName;
    StreamTokenizer tokenizer;
    /**
     * Stays true until a header line sets the scores. If it is still true when the FIBS move lines
     * end, the game gets flag bit 1, and addFinalMove then stores red 7 instead of 4.
     */
    boolean resultPending = true;
    /** current index into Move.from / Move.to */
    int pairIndex;
    /**
     * Zero means undecided. Otherwise it holds the player value (-1 or 1) whose points
     * isBetterIndex reports as needing conversion.
     */
    int decidingIndex;
    /**
     * Set by a player line of a later game whose green name equals game 0's red name.
     * applySideSwitch consumes it when that game ends.
     */
    boolean switchPending = false;
    /** for mac-fibs, to save the side-switch */
    boolean sidesSwitched = false;
    /**
     * Must be set before configureTokenizer runs, because it makes '/' a word character. That lets
     * "</body>" form one word, which mergeTags then drops.
     */
    boolean macFibs = false;

    /**
     * Fills mv from the boardfix.cfg entry whose key is the board line "so". The value is
     * whitespace-separated integers: player, green, red, then up to four from/to pairs. Returns
     * true only when the first pair was read and no pair is left without its "to". Example: "1 3 1
     * 8 5 6 5" gives player 1, dice 3 and 1, pairs (8,5) and (6,5); the next token read throws,
     * complete is still true, so the result is true. The value "1 3 1 8 5 6" stops with complete
     * false and returns false.
     */
    static boolean loadBoardFix(String so, zennenix.Move mv) {
        String result;
        // The shared static config is loaded at most once per successful load, from "system" under
        // the working directory. If loading throws, it stays null, and each later call tries
        // again.
        if (boardFixConfig == null) {
            try {
                // "./system/boardfix.cfg"
                boardFixConfig = new ConfigFile("." + 
                                                        FileUtils.getPathSeparator() + "system", 
                                                boardFixFileName);
            } catch (Exception x) {
                FibsParser.logger.error("can't find " + boardFixFileName + ":" + 
                                                  x);
            }
        }
        if (boardFixConfig == null)
            return false;
        result = boardFixConfig.getProperty(so);
        if (result == null)
            return false;
        // "complete" turns false right after a "from" is read and true again after its "to". An
        // exception caught below freezes it, so a dangling "from" makes the result false.
        boolean complete = true, firstElem = false;
        StringTokenizer tok = new StringTokenizer(result);
        try {
            mv.player = Integer.parseInt(tok.nextToken().toString());
            // A player value of -99 marks an entry as not to be used, even though its key exists.
            if (mv.player == -99)
                return false;
            mv.green = Integer.parseInt(tok.nextToken().toString());
            mv.red = Integer.parseInt(tok.nextToken().toString());
            mv.from[0] = Integer.parseInt(tok.nextToken().toString());
            mv.to[0] = Integer.parseInt(tok.nextToken().toString());
            firstElem = true;
            mv.from[1] = Integer.parseInt(tok.nextToken().toString());
            complete = false;
            mv.to[1] = Integer.parseInt(tok.nextToken().toString());
            complete = true;
            mv.from[2] = Integer.parseInt(tok.nextToken().toString());
            complete = false;
            mv.to[2] = Integer.parseInt(tok.nextToken().toString());
            complete = true;
            mv.from[3] = Integer.parseInt(tok.nextToken().toString());
            complete = false;
            mv.to[3] = Integer.parseInt(tok.nextToken().toString());
            complete = true;
        } catch (Exception x) {
        }
        return complete & firstElem;
    }

    /**
     *  Creates a new FIBSParser and reads the given file
     */
    public FibsParser(String fi, zennenix.Match mx) {
        tokens = new Vector(16, 8);
        match = mx;
        // cubeLevel is used as the index of the current game in parseMoveLines, so it must start
        // at 0 before parsing.
        match.cubeLevel = 0;
        match.description = fi;
        try {
            lines = new LineNumberInputStream(new BufferedInputStream(new FileInputStream(fi)));
            input = new DataInputStream(lines);
            MatchNameParser.parseInto(match, fi);
            // valid becomes true only if parseFile returns normally. Any parse, I/O or other
            // exception leaves it false, and the exception is logged with the current line number.
            valid = false;
            parseFile();
            valid = true;
        } catch (ParseException p) {
            FibsParser.logger.error("Error near line " + 
                                              lines.getLineNumber() + 
                                              ":" + p.getMessage());
        }
        catch (IOException i) {
            FibsParser.logger.error("File " + fi, i);
        } catch (Exception e) {
            FibsParser.logger.error("Error near line " + 
                                              lines.getLineNumber() + 
                                              ":" + e);
        } finally {
            // The input is closed whether parsing succeeded or failed.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException c) {
                    FibsParser.logger.error("File " + fi, c);
                }
            }
        }
        // The board fix is only applied to a successfully parsed match, and only to its first
        // game.
        if (isValid()) {
            Game gx = match.getGame(0);
            // A game that already starts from the initial position needs no fix.
            if (gx.initial.isInitial())
                return;
            Move mv = new zennenix.Move();
            // On a matching config entry, the board is reset to the initial position and the
            // config move is put before all parsed moves. Its from/to pairs then lead from that
            // position to the recorded one.
            if (loadBoardFix(gx.initial.boardLine(), mv)) {
                gx.initial.initial();
                gx.moves.insertElementAt(mv, 0);
            } else {
                logger.warn("Initial Board could not replaced " + 
                                    match.description);
                // Flag bit 2 marks a game whose initial board is non-standard and could not be
                // replaced.
                gx.flags |= 2;
            }
        }
    }

    /**
     * Appends a closing move using the same green 7 / red 4 pair that parseMoveLines stores for a
     * "wins" line, or red 7 when flag bit 1 marks an open result. The move goes to the green side
     * (-1) when green has a score of 1, otherwise to red (1). Example: flags 1 and greenScore 0
     * give player 1 with green 7, red 7.
     */
    private void addFinalMove() {
        move = new Move();
        move.green = 7;
        if ((game.flags & 1) == 0)
            move.red = 4;
        else
            move.red = 7;
        move.player = (match.greenScore == 1 ? -1 : 1);
        game.moves.addElement(move);
    }

    /**
     * Merges '<' T_WORD '>' into a single word token (except the III and
     * CCC tags); for mac-fibs also drops closing html tags and line breaks.
     */
    private void mergeTags() {
        // The bound is recomputed on each pass because merges shrink the vector. After a merge,
        // the combined word sits at index i, and the loop moves on to the token after it. Example:
        // '<' "html" '>' becomes the single word "<html>", which parseMacHeader compares against.
        for (int i = 0; i < tokens.size() - 2; i++) {
            if (((zennenix.Token)tokens.elementAt(i)).type == '<') {
                zennenix.Token t1 = (zennenix.Token)tokens.elementAt(i + 1);
                zennenix.Token t2 = (zennenix.Token)tokens.elementAt(i + 2);
                if (t1.type == StreamTokenizer.TT_WORD && 
                    !t1.word.equals(tagIII) && !t1.word.equals(tagCCC) && 
                    t2.type == '>') {
                    // i + 2 is removed before i, so that index i + 1 still names the word being
                    // rewritten.
                    tokens.removeElementAt(i + 2);
                    t1.word = "<" + t1.word + ">";
                    tokens.removeElementAt(i);
                }
            }
        }
        // These closing tags only become single words in mac-fibs mode, where '/' is a word
        // character. The i-- keeps the index on the element that slid into the removed slot.
        if (macFibs) {
            for (int i = 0; i < tokens.size(); i++) {
                zennenix.Token t1 = (zennenix.Token)tokens.elementAt(i);
                if (t1.type == StreamTokenizer.TT_WORD && 
                    (t1.word.equalsIgnoreCase("</body>") || 
                     t1.word.equalsIgnoreCase("</html>") || 
                     t1.word.equalsIgnoreCase("<br>")))
                    tokens.removeElementAt(i--);
            }
        }
    }

    /**
     * Clears tokens and collects one line: word tokens carry their text, and every other character
     * becomes a token whose type is that character. Returns true at a line end and false at end of
     * input, running mergeTags in both cases. A last line without a newline is returned with
     * false, so loops of the form while (readTokenLine()) do not process it, while do-while loops
     * do.
     */
    private boolean readTokenLine() throws IOException {
        zennenix.Token ti;
        tokens.removeAllElements();
        int x = 0;
        while (true) {
            switch ((x = tokenizer.nextToken())) {
            case StreamTokenizer.TT_NUMBER: {
                ti = new Token();
                ti.type = x;
                ti.number = (int)tokenizer.nval;
                tokens.addElement(ti);
                break;
            }
            case StreamTokenizer.TT_WORD: {
                ti = new zennenix.Token();
                ti.type = x;
                ti.word = tokenizer.sval;
                tokens.addElement(ti);
                break;
            }
            // The end-of-input marker itself is never stored in tokens.
            case StreamTokenizer.TT_EOF: {
                mergeTags();
                return false;
            }
            // The newline arrives as a token because configureTokenizer makes line ends
            // significant, and it is not stored either.
            case '\n': {
                mergeTags();
                return true;
            }
            // Covers characters such as '<', '>', '-', '(' and ')', which later code checks by
            // type at fixed positions.
            default: {
                ti = new zennenix.Token();
                ti.type = x;
                tokens.addElement(ti);
            }
            }
        }
    }

    /**
     * After resetSyntax every character is ordinary, and only the ranges listed here are changed.
     * Digits are word characters, so numbers arrive as words such as "13". The colon is also a
     * word character, so keys like "board:" or "x:" arrive as one word.
     */
    private void configureTokenizer(StreamTokenizer tk) {
        tk.resetSyntax();
        tk.wordChars('0', '9');
        tk.wordChars('_', '_');
        tk.wordChars(':', ':');
        tk.wordChars('a', 'z');
        tk.wordChars('A', 'Z');
        tk.wordChars(160, 255);
        // The apostrophe keeps "can't" as one word, which parseMoveLines compares directly.
        tk.wordChars((int)'\'', (int)'\'');
        if (macFibs)
            tk.wordChars('/', '/');
        tk.ordinaryChar('<');
        tk.ordinaryChar('>');
        // This range includes '\r' and '\n', but eolIsSignificant below still reports '\n' as its
        // own token, which is how readTokenLine finds line ends.
        tk.whitespaceChars(0, (int)' ');
        tk.eolIsSignificant(true);
    }

    /**
     * Rebuilds the current line as text: words and numbers each get a trailing space, and other
     * characters are appended with no space. Example: '<' "CCC" '>' becomes "<CCC >", which is why
     * readComment looks for "CCC" after position 0.
     */
    String joinTokens() {
        zennenix.Token ti = null;
        StringBuffer h = new StringBuffer(120);
        for (int i = 0; i < tokens.size(); i++) {
            ti = (zennenix.Token)tokens.elementAt(i);
            switch (ti.type) {
            case StreamTokenizer.TT_NUMBER: {
                h.append(ti.number).append(' ');
                break;
            }
            case StreamTokenizer.TT_WORD: {
                h.append(ti.word).append(' ');
                break;
            }
            case StreamTokenizer.TT_EOF:
            case '\n': {
                return h.toString().trim();
            }
            default: {
                h.append((char)ti.type);
            }
            }
        }
        return h.toString().trim();
    }

    /**
     * Compares the space-replaced name with both player names. If it matches both, the red check
     * runs second and wins. The winner gets score 1 and the other player 0, and the result is
     * marked as no longer pending.
     */
    private void setWinnerByName(String gn) throws ParseException {
        int w = 0;
        String n = Match.replaceSpaces(gn);
        if (n.equals(game.getNameGreen()))
            w = -1;
        if (n.equals(game.getNameRed()))
            w = 1;
        if (w == 0)
            throw new ParseException(gn + " is not a playername", this);
        match.greenScore = w == -1 ? 1 : 0;
        match.redScore = w == 1 ? 1 : 0;
        resultPending = false;
    }

    /**
     * Skips the first run of letters, digits, ':' and '_' (the line's keyword), then any
     * whitespace, and stores the rest as the event.
     */
    private void parseShortName(String x) {
        int i = 0;
        while (i < x.length()) {
            char c = x.charAt(i);
            if (!StringUtils.isLetter(c) && !StringUtils.isDigit(c) && 
                c != ':' && c != '_')
                break;
            i++;
        }
        while (i < x.length()) {
            if (!java.lang.Character.isWhitespace(x.charAt(i)))
                break;
            i++;
        }
        match.event = x.substring(i);
        try {
            // A remainder longer than 11 characters is cut to the 11 characters starting at its
            // first digit. Example: "abc 12345678901234" is cut from index 4 to "12345678901".
            // With no digit, or fewer than 11 characters from the first digit, substring throws
            // and the event becomes "?".
            if (match.event.length() > 11) {
                int i0 = 0;
                while (i0 < match.event.length() && 
                       !StringUtils.isDigit(match.event.charAt(i0)))
                    i0++;
                match.event = match.event.substring(i0, i0 + 11).trim();
            }
        }
        catch (Throwable e) {
            match.event = "?";
        }
    }

    /**
     * The line must contain "gammon" (which "backgammon" and "nackgammon" both do) and "board".
     * Otherwise the file is rejected.
     */
    private void parseSummaryLine(String line) throws ParseException {
        line = line.toLowerCase();
        if (line.indexOf("gammon") != -1) {
            int iB = line.indexOf("board");
            if (iB != -1) {
                // The text after "board" is handed to PrintfFormat.toInt to obtain the stored
                // value.
                match.spareValue = PrintfFormat.toInt(line.substring(iB + 5));
                // This is where the FIBS path creates its only game. It is a single game, so the
                // match length is 1.
                game = new Game();
                if (line.indexOf("nackgammon") != -1)
                    game.setNackgammon();
                match.addGame(game);
                game.matchlen = 1;
                match.matchLength = 1;
                return;
            }
        }
        throw new ParseException("unrecognize summary line!", this);
    }

    /**
     * Reads raw lines with readLine until the summary line, then reads token lines until the
     * result or the turn line. Both read the same stream, and the tokenizer has not read anything
     * yet, so tokenizing resumes right after the summary line.
     */
    private void readGameHeader() throws IOException, ParseException {
        String news = null;
        int foundSummary = 0, foundTurn = 0;
        // Lines before the summary are skipped, except those starting with "dat", which supply the
        // event.
        while ((news = input.readLine()) != null) {
            news = news.toLowerCase();
            if (news.startsWith("summary")) {
                parseSummaryLine(news);
                foundSummary = 1;
                break;
            }
            if (news.startsWith("dat")) {
                parseShortName(news);
                continue;
            }
        }
        if (foundSummary == 0)
            throw new ParseException("no summary found", this);
        // Empty lines are skipped without counting. The loop ends at end of input, on a decided
        // result, or on the turn condition below.
        while (readTokenLine()) {
            if (tokens.size() == 0)
                continue;
            String overt = wordAt(0, "");
            if (overt.equals("Game")) {
                // The winner's name is expected at index 3 of a "Game" line, and trailing
                // punctuation is stripped from its end. Example: "abc." becomes "abc".
                gameName = wordAt(3, "no valid game won line");
                int p = 0;
                while (gameName.length() > 0) {
                    int z = gameName.length() - 1;
                    char c = gameName.charAt(z);
                    if (StringUtils.isLetter(c) || StringUtils.isDigit(c) || c == '_')
                        break;
                    gameName = gameName.substring(0, z);
                }
            } else if (overt.equals("Eks:")) {
                game.setNameRed(wordAt(1, "no valid playername " + overt));
                // The post-increment makes this true only on the second name line. By then both
                // names are known, so a stored winner name can be matched against them.
                if (nameLines++ > 0 && gameName != null) {
                    setWinnerByName(gameName);
                    return;
                }
            } else if (overt.equals("Ohs:")) {
                game.setNameGreen(wordAt(1, "no valid playername" + overt));
                if (nameLines++ > 0 && gameName != null) {
                    setWinnerByName(gameName);
                    return;
                }
            } else if ((Match.replaceSpaces(overt).equals(game.getNameGreen()) || 
                        Match.replaceSpaces(overt).equals(game.getNameRed()))) {
                // If the word matches both names, id ends as 1, because the red comparison runs
                // last.
                int id = 0;
                if (Match.replaceSpaces(overt).equals(game.getNameGreen()))
                    id = -1;
                if (Match.replaceSpaces(overt).equals(game.getNameRed()))
                    id = 1;
                if (id == 0)
                    throw new ParseException("playername not known" + overt, this);
                overt = wordAt(1, "").toLowerCase();
                // "resigned" gives the point to the other player, while "won" or "wins" gives it
                // to this one. Either way, the header ends here.
                if (overt.equals("resigned")) {
                    match.greenScore = (id == -1) ? 0 : 1;
                    match.redScore = (id == 1) ? 0 : 1;
                } else if (overt.equals("won") || overt.equals("wins")) {
                    match.greenScore = (id == -1) ? 1 : 0;
                    match.redScore = (id == 1) ? 1 : 0;
                } else
                    throw new ParseException("unknown outcome " + overt, this);
                resultPending = false;
                return;
            } else if (overt.equals("It")) {
                if (!wordAt(1, "").equals("is"))
                    continue;
                // wordAt can throw on tokens that are not words, so each position is tried on its
                // own and failures are ignored.
                for (int i = 2; i < tokens.size(); i++) {
                    try {
                        if (wordAt(i, "").equals("turn"))
                            foundTurn = 1;
                    } catch (ParseException p) {
                    }
                }
            }
            // Stops only once a turn line has been seen and both name lines are known.
            if (foundTurn == 1 && nameLines > 1)
                break;
        }
    }

    /**
     * reads a <CCC> comment block and attaches it to the last move.
     */
    private void readComment() throws IOException, ParseException {
        StringBuffer commi = new StringBuffer(60);
        String h, h0;
        // Only "<CCC>" lines are accepted here. The following lines are then read until the
        // closing tag or end of input.
        h0 = wordAt(1, "<-line");
        if (h0.equals("CCC")) {
            while (true) {
                // The line is joined before "more" is tested, so the last line of input is still
                // kept even when it has no newline.
                boolean more = readTokenLine();
                h = joinTokens();
                // The block ends at the first line starting with '<' that has CCC after position
                // 0, such as "<CCC >", or at end of input; every line before it is kept.
                if (h.startsWith("<") && h.indexOf("CCC") > 0) {
                    break;
                }
                commi.append(h).append('\n');
                if (!more)
                    break;
            }
            // Trailing CR/LF characters are stripped. The comment goes to index actMove - 1, one
            // below the counter that each counted move line increments.
            game.setCommentAt(StringUtils.
                                                  stripTrailing(commi.toString(), 
                                                                "\r\n"), 
                                               game.actMove - 1);
        } else
            throw new ParseException("'<'-line not recognized", this);
    }

    /**
     * the first call decides (a < b) and remembers idx; later calls
     * only compare idx with the remembered one
     */
    private boolean isBetterIndex(int idx, int a, int b) {
        // Once decided, only moves of the remembered player return true, whatever the order of
        // their points.
        if (decidingIndex != 0)
            return idx == decidingIndex;
        // A first move with a >= b returns false and leaves the decision open for the next call.
        // Example: player -1 moving 1-5 records -1; a later 13-8 by player 1 returns false, and
        // every later move by -1 returns true.
        boolean w = (a < b);
        if (w)
            decidingIndex = idx;
        return w;
    }

    /**
     * Reads from/to pairs starting at token q. Each pair takes four tokens (from, a separator, to,
     * one more), and reading stops at the end of the line or at the word "auto". The do-while
     * always reads at least one pair.
     */
    private void readMovePairs(int q) throws ParseException {
        int green, red;
        String h = wordAt(q, "impossible?").toLowerCase();
        // An "impossible" move keeps its dice in from[0]/to[0] and is marked green 7, red 5, the
        // same pair parseMoveLines uses for "can't".
        if (h.equals("impossible")) {
            move.from[0] = move.green;
            move.to[0] = move.red;
            move.green = 7;
            move.red = 5;
            return;
        }
        do {
            green = pointAt(q, "elem/green");
            red = pointAt(q + 2, "elem/red");
            // Only the player chosen by isBetterIndex has both points passed through
            // Board.__konvert.
            if (isBetterIndex(move.player, green, red)) {
                green = Board.__konvert(green);
                red = Board.__konvert(red);
            }
            move.from[pairIndex] = green;
            move.to[pairIndex++] = red;
            // pairIndex was reset by startPlayerMove, so the pairs fill from[0..] and to[0..] of
            // this move only.
            q += 4;
        } while ((q < tokens.size()) && 
                 !wordAt(q, "impossible?").toLowerCase().
                         equals("auto"));
    }

    /**
     * Starts a new move for "Ohs" (player -1) or "Eks" (player 1), appends it to the game and
     * resets the pair index. Any other first word rejects the line.
     */
    private void startPlayerMove() throws ParseException {
        String h = wordAt(0, "player_id");
        if (h.equals("Ohs")) {
            pairIndex = 0;
            move = new Move();
            game.moves.addElement(move);
            move.player = -1;
        } else if (h.equals("Eks")) {
            pairIndex = 0;
            move = new Move();
            game.moves.addElement(move);
            move.player = 1;
        } else
            throw new ParseException("wrong id " + h, this);
    }

    /**
     * Reads FIBS move lines until end of input or a single-token line. A double sets
     * pendingDouble, so that a following resignation is stored with red 3 (the "rejects" value in
     * parseMoveLines) rather than red 6.
     */
    private void parseFibsMoves() throws IOException, ParseException {
        zennenix.Token t = null, t2 = null;
        String overt = null;
        int pendingDouble = 0;
        while (readTokenLine()) {
            if (tokens.size() == 0)
                continue;
            // A one-token line ends the move list. If no header result was found, flag bit 1 is
            // set first, so addFinalMove stores red 7.
            if (tokens.size() == 1) {
                if (resultPending)
                    game.flags |= 1;
                addFinalMove();
                return;
            }
            t = (zennenix.Token)tokens.elementAt(0);
            if (t.type == '<') {
                readComment();
                continue;
            }
            overt = wordAt(0, "first elem should be word");
            t2 = (zennenix.Token)tokens.elementAt(1);
            // A second word that parses to a positive number marks a numbered line. These carry no
            // "move" keyword, so every field sits one position earlier than in the branch below.
            int tNr = PrintfFormat.toInt(t2.word);
            if (t2.type == StreamTokenizer.TT_WORD && tNr > 0) {
                // numbered line without the "move" keyword
                startPlayerMove();
                overt = wordAt(2, "resign?").toLowerCase();
                if (overt.equals("resign") || overt.equals("forfeit")) {
                    move.green = 7;
                    move.red = pendingDouble != 0 ? 3 : 6;
                } else {
                    move.green = numberAt(3, "green");
                    move.red = numberAt(5, "red");
                    readMovePairs(7);
                    game.actMove++;
                }
                continue;
            }
            // Every other line must have "move" as its second word. The line is described before
            // the exception is thrown.
            if (t2.type != StreamTokenizer.TT_WORD || 
                !t2.word.toLowerCase().equals("move")) {
                describe();
                throw new ParseException("line not recognized", this);
            }
            startPlayerMove();
            overt = wordAt(3, "resign?").toLowerCase();
            // The red code of a resignation depends on whether a double is still unanswered, and
            // the pending double is then cleared.
            if (overt.equals("resign") || overt.equals("forfeit")) {
                move.green = 7;
                move.red = pendingDouble != 0 ? 3 : 6;
                pendingDouble = 0;
            } else if (overt.equals("double")) {
                move.green = 7;
                move.red = 1;
                pendingDouble = 1;
                game.actMove++;
            } else if (overt.equals("accept")) {
                move.green = 7;
                move.red = 2;
                pendingDouble = 0;
                game.actMove++;
            } else {
                move.green = numberAt(4, "green");
                move.red = numberAt(6, "red");
                readMovePairs(8);
                pendingDouble = 0;
                game.actMove++;
            }
        }
    }

    /**
     * Uses the tokenizer syntax for the FIBS layout; macFibs is always false on this path.
     */
    private void parseFibsFile() throws IOException, ParseException {
        tokenizer = new StreamTokenizer(input);
        configureTokenizer(tokenizer);
        // The header must come first: parseSummaryLine creates game, which the move lines
        // fill.
        readGameHeader();
        parseFibsMoves();
    }

    /**
     * Reads the header: for mac-fibs the opening html tag, otherwise an
     * optional <III> block with date, names, ratings and ranks.
     */
    private void parseMacHeader() throws ParseException, IOException {
        String hs;
        // parseFallbackFormat has already read the first line into tokens.
        Token t = (Token)tokens.elementAt(0);
        // The mac-fibs first word must be the merged tag "<html>". The next line is then loaded
        // and left for parseConfigLines.
        if (macFibs) {
            hs = wordAt(0, "macFibs 1");
            if (!hs.equalsIgnoreCase("<html>"))
                throw new ParseException("macFibs starts without '<HTML><'-tag", 
                                         this);
            readTokenLine();
            return;
        }
        // A first line that does not start with '<' is left in tokens, so parseConfigLines treats
        // it as its first line.
        if (t.type != '<') {
        } else {
            hs = wordAt(1, "<-line");
            if (!hs.equals(tagIII))
                throw new ParseException("'<'-line not recognized" + "(" + 
                                         hs + ")", this);
            // The <III> block has exactly one data line, with words and numbers at fixed
            // positions, followed by a closing <III> line.
            readTokenLine();
            match.event = wordAt(0, "inf.date");
            match.setRedName(wordAt(1, "inf.nameRed"));
            match.ruleValue = numberAt(2, "inf.ratingRed");
            match.ruleLimit = numberAt(3, "inf.rankRed");
            match.setGreenName(wordAt(4, "inf.nameGreen"));
            match.ruleFlags = numberAt(5, "inf.ratingGreen");
            match.ruleCount = numberAt(6, "inf.rankGreen");
            readTokenLine();
            hs = wordAt(1, "<-line");
            t = (Token)tokens.elementAt(0);
            if (!(hs.equals(tagIII)) || t.type != '<')
                throw new ParseException("<III> not terminated! " + "got(" + 
                                         hs + ")", this);
            // Leaves the first line after the header in tokens for parseConfigLines.
            readTokenLine();
        }
    }

    /**
     * Consumes one game's setup lines, starting from the tokens already loaded. It returns either
     * on an "x:"/"o:" line that is not a match win, which stays in tokens for parseMoveLines, or
     * on a "... wins ... match" line. A continue in this do-while still reads the next line
     * through the loop condition.
     */
    private void parseConfigLines() throws ParseException, IOException {
        zennenix.Token t = null;
        String h2 = null, h3 = "macFibs playerline not recognized";
        /**
         * expecting [Body> is x [x> ... on entry: is tokens[0] was the last
         * purely positional token
         **/
        boolean xBody = true;
        /*
         * NAME is X
         * 0    1  2
         */
        do {
            if (tokens.size() == 0)
                continue;
            // hack for the first checks
            if (macFibs && xBody && wordAt(1, "mac-player?").toLowerCase().equals("body")) {
                // Drops everything up to and including the first '>' token, so that the rest of
                // the line has the "NAME is X NAME is O" layout. xBody limits this to the first
                // such line.
                t = (Token)tokens.elementAt(0);
                while (t.type != '>') {
                    tokens.removeElementAt(0);
                    t = (Token)tokens.elementAt(0);
                }
                tokens.removeElementAt(0);
                if (!wordAt(1, "m:player?").toLowerCase().
                        equals("is") || 
                    !wordAt(2, "m:player/x").toLowerCase().equals("x") || 
                    !wordAt(5, "m:player?").toLowerCase().
                            equals("is") || 
                    !wordAt(6, "m:player/o").toLowerCase().equals("o"))
                    throw new ParseException(h3, this);
                game.setNameGreen(wordAt(4, "player/Green"));
                game.setNameRed(wordAt(0, "player/Red"));
                xBody = false;
            } else {
                h2 = wordAt(0, "CFG").toLowerCase();
                // The scores for red and green are at positions 2 and 4, and the match length at
                // position 7, which is copied to both the game and the match.
                if (h2.equals("score")) {
                    game.scoreRed = numberAt(2, "RedScore");
                    game.scoreGreen = numberAt(4, "GreenScore");
                    match.matchLength = game.matchlen = numberAt(7, "Matchlen");
                    if ((tokens.size() > 10) & isWordAt(10)) {
                        if (wordAt(10, "NACK").equals("NACK"))
                            game.setNackgammon();
                    }
                } else if (h2.equals("cube:")) {
                    // A '-' in owner position and "o" both give owner -1, while "x" and "1" give
                    // 1. "0" leaves the owner unset, and any other word rejects the line.
                    if (((Token)tokens.elementAt(3)).type == '-')
                        game.initial.setOwner(-1);
                    else {
                        String owner = wordAt(3, "cube/owner").toLowerCase();
                        if (owner.equals("x") || owner.equals("1"))
                            game.initial.setOwner(1);
                        else if (owner.equals("o"))
                            game.initial.setOwner(-1);
                        else if (!owner.equals("0")) {
                            throw new ParseException("cube/owner not recognized", 
                                                     this);
                        }
                    }
                    game.initial.setCube(numberAt(1, "cube/value"));
                } else if (h2.equals("bar:")) {
                    // The labels are checked at fixed positions before any count is read, so a
                    // malformed line stores nothing.
                    if (!wordAt(8, "Off:").toLowerCase().equals("off:"))
                        throw new ParseException("bar:/off not recognized", 
                                                 this);
                    if (!wordAt(1, "O:").toLowerCase().equals("o") || 
                        !wordAt(9, "O:").toLowerCase().equals("o"))
                        throw new ParseException("bar:/o not recognized", 
                                                 this);
                    if (!wordAt(4, "X:").toLowerCase().equals("x") || 
                        !wordAt(12, "X:").toLowerCase().equals("x"))
                        throw new ParseException("bar:/o not recognized", 
                                                 this);
                    // Point 25 holds bar counts and point 0 holds off counts. Green counts are
                    // stored negated.
                    game.initial.atPut(-1, 25, -1 * numberAt(3, "Bar/Green"));
                    game.initial.atPut(1, 25, 1 * numberAt(
                                                             6, "Bar/Red"));
                    game.initial.atPut(-1, 0, -1 * numberAt(11, "Off/Green"));
                    game.initial.atPut(1, 0, 1 * numberAt(14, "Off/Red"));
                } else if (h2.equals("board:")) {
                    // Each of the 24 points takes two tokens, plus one more when preceded by '-'.
                    // A '-' count is green and stored negated at point i. An unsigned count is red
                    // and stored at point 25 - i. Example: an unsigned 2 at i = 1 gives atPut(1,
                    // 24, 2), and "-5" at i = 6 gives atPut(-1, 6, -5).
                    boolean neg;
                    int offset = 1;
                    for (int i = 1; i <= 24; i++) {
                        neg = (((Token)tokens.elementAt(offset)).type == '-');
                        if (neg)
                            offset++;
                        int value = numberAt(offset, "board/point");
                        if (neg)
                            game.initial.atPut(-1, i, -value);
                        else
                            game.initial.atPut(1, 24 - i + 1, value);
                        offset += 2;
                    }
                } else if (!(h2.equals("x:") || h2.equals("o:"))) {
                    // A line whose second word is not "is" is accepted only as a match-win line,
                    // which ends the setup section.
                    if (!wordAt(1, "player?").toLowerCase().equals("is")) {
                        if (((Token)tokens.elementAt(0)).type == StreamTokenizer.TT_WORD && 
                            wordAt(1, "mf:Wins").toLowerCase().
                            startsWith("win") && 
                            wordAt(5, "Move/X").toLowerCase().
                            equals("match"))
                            return;
                        throw new ParseException("cfg_line not recognized", 
                                                 this);
                    }
                    if (!wordAt(5, "player?").toLowerCase().
                            equals("is") || 
                        !wordAt(2, "player/x").toLowerCase().equals("x") || 
                        !wordAt(6, "player/o").toLowerCase().equals("o"))
                        throw new ParseException("player_is_line not recognized", 
                                                 this);
                    // The player line must read "RED is X GREEN is O". Green is taken from
                    // position 4 and red from position 0.
                    game.setNameGreen(wordAt(4, "player/Green"));
                    game.setNameRed(wordAt(0, "player/Red"));
                    // that's the case when the sides switched
                    // than we also have to switch the winner
                    if (match.cubeLevel > 0 && 
                        game.getNameGreen().equals(match.getGame(0).getNameRed())) {
                        // The switch is only recorded here. It is applied by applySideSwitch when
                        // the game ends.
                        switchPending = true;
                    }
                } else {
                    // Only "wins ... match" lines are handled. Any other x:/o: line returns so
                    // that parseMoveLines can take it. The values at positions 6 and 8 default to
                    // 0 when the line has 6 or fewer tokens.
                    int w, v7 = 0, v9 = 0;
                    w = h2.equals("x:") ? 1 : -1;
                    if (!(((Token)tokens.elementAt(1)).type == StreamTokenizer.TT_WORD && 
                          wordAt(1, "Move/X").toLowerCase().equals("wins") && 
                          wordAt(5, "Move/X").toLowerCase().
                          equals("match")))
                        return;
                    if (tokens.size() > 6) {
                        v7 = numberAt(6, "winmatch/v7");
                        v9 = numberAt(8, "winmatch/v9");
                    }
                    // after a side switch the scores are swapped
                    if ((w == -1 && !sidesSwitched) || 
                        (w == 1 && sidesSwitched)) {
                        // Example: o wins with sides not switched and values 7 and 3 gives green
                        // 7, red 3. If x wins instead, with sides not switched, the values land
                        // the other way round.
                        match.greenScore = v7;
                        match.redScore = v9;
                    } else {
                        match.greenScore = v9;
                        match.redScore = v7;
                    }
                }
            }
        } while (readTokenLine());
    }

    /**
     * Called when a game ends. A pending switch swaps the sides of the current game and leaves
     * sidesSwitched true for the score mapping of later win lines. Without a pending switch,
     * sidesSwitched is cleared.
     */
    void applySideSwitch() {
        if (switchPending) {
            switchPending = false;
            game.switchSides();
            sidesSwitched = true;
        } else
            sidesSwitched = false;
    }

    /** T_WORD [xo]: T_NUMBER T_NUMBER (T_NUMBER T_NUMBER)* 
     * inofficial we encounter:  T_WORD (*|+) T_NUMBER
     */
    private void parseMoveLines() throws ParseException, IOException {
        zennenix.Token t = null, t2 = null;
        String h = null;
        do {
            // Empty lines and comment blocks are skipped, and the loop moves on through its
            // readTokenLine condition.
            if (tokens.size() == 0)
                continue;
            t = (zennenix.Token)tokens.elementAt(0);
            if (t.type == '<') {
                readComment();
                continue;
            }
            h = wordAt(0, "Move/X").toLowerCase();
            // Any line that does not start with "x:"/"o:" ends the section and stays in tokens.
            if (!(h.equals("x:") || h.equals("o:"))) {
                return;
            }
            pairIndex = 0;
            int pl = h.equals("x:") ? 1 : -1;
            // cubeLevel is the index of the game currently being filled. It is raised by each
            // "wins" line.
            game = match.getGame(match.cubeLevel);
            Move mv = new Move();
            mv.player = pl;
            game.moves.addElement(mv);
            move = mv;

            t2 = (zennenix.Token)tokens.elementAt(1);
            if (t2.type == StreamTokenizer.TT_WORD && 
                wordAt(1, "Move/X").toLowerCase().equals("wins")) {
                // Needs at least one move before the win line in this game, because it looks at
                // the move just before the new one.
                Move lastMove = (Move)game.moves.elementAt(game.
                                                                          moves.
                                                                          size() - 
                                                                  2);

                // a double directly followed by a win: insert the missing reject
                if (lastMove.green == 7 && lastMove.red == 1) {
                    // The double (7,1) must come from the same player as the win line. The
                    // inserted reject (7,3) goes to the other player, just before the win move.
                    if (lastMove.player != mv.player) {
                        throw new ParseException("add Reject: lastMove.player != mvp.player");
                    }
                    Move extra = new Move();
                    extra.player = Board.other(lastMove.player);
                    extra.green = 7;
                    extra.red = 3;
                    game.moves.insertElementAt(extra, 
                                                              game.moves.
                                                                      size() - 
                                                              1);
                }

                // The win is stored as (7,4). The game's sides are then swapped if pending, and a
                // new empty game is started for the next setup section.
                mv.green = 7;
                mv.red = 4;
                applySideSwitch();
                match.cubeLevel++;
                game = new Game();
                match.addGame(game);
                return;

            } else if (t2.type == StreamTokenizer.TT_WORD) {
                // Word actions are stored with green 7 and a red value: 1 for doubles, 2 for
                // accepts, 3 for rejects, 6 for wants. The "wants" move also gets -1 in
                // from[0]/to[0].
                h = wordAt(1, "Move/X").toLowerCase();
                mv.green = 7;
                if (h.equals("doubles"))
                    mv.red = 1;
                else if (h.equals("accepts"))
                    mv.red = 2;
                else if (h.equals("rejects"))
                    mv.red = 3;
                // this is "wants a rematch".
                else if (h.equals("wants")) {
                    mv.red = 6;
                    mv.from[0] = mv.to[0] = -1;
                } else
                    throw new ParseException("[XO]: T_WORD not recognized", 
                                             this);
                game.actMove++;
            } else { // should be a Move-line
                // A dice move needs '(' at position 1 and ')' at position 4, with the two dice at
                // positions 2 and 3.
                t = (zennenix.Token)tokens.elementAt(1);
                t2 = (zennenix.Token)tokens.elementAt(4);
                if (t.type != '(' || t2.type != ')')
                    throw new ParseException("Move: Brace not found", 
                                             this);
                t2 = (zennenix.Token)tokens.elementAt(5);
                // Special case:
                // (xx) T_WORD (can't)
                //
                if (t2.type == StreamTokenizer.TT_WORD && 
                    (t2.word.toLowerCase().equals("can't") || 
                     t2.word.toLowerCase().equals("wants"))) {
                    mv.green = 7;
                    if (t2.word.toLowerCase().equals("wants"))
                        mv.red = 6;
                    else
                        mv.red = 5;
                    // For "can't" (red 5) and "wants" (red 6), the dice are kept in from[0]/to[0].
                    // The continue reads the next line through the loop condition.
                    mv.from[0] = numberAt(2, "move/green");
                    mv.to[0] = numberAt(3, "move/red");
                    game.actMove++;
                    continue;
                }
                mv.green = numberAt(2, "move/green");
                mv.red = numberAt(3, "move/red");
                // Pairs take three tokens each (from, separator, to). Example: "x: (3 1) 8-5 6-5"
                // gives tokens x:,(,3,1,),8,-,5,6,-,5, so q = 5 reads (8,5), q = 8 reads (6,5),
                // and q = 11 equals the size and stops the loop.
                int q = 5;
                // T_NUM - T_NUM ( [/*]NUM)*
                do {
                    int from = pointAt(q, "elem/from");
                    int to = pointAt(q + 2, "elem/to2");
                    // In this layout, only player 1's points pass through Board.__konvert.
                    if (mv.player == 1) {
                        from = Board.__konvert(from);
                        to = Board.__konvert(to);
                    }
                    mv.from[pairIndex] = from;
                    mv.to[pairIndex++] = to;
                    q += 3;
                } while (q < tokens.size());
                game.actMove++;
            }
        } while (readTokenLine());
    }

    /**
     * Both methods share the current tokens. The line that ends the setup section is the first
     * line the move section sees.
     */
    private void parseGameSection() throws ParseException, IOException {
        parseConfigLines();
        parseMoveLines();
    }

    private void doNothing() throws ParseException, IOException {
    }

    /**
     * Starts with one empty game, because parseConfigLines fills game before any win line creates
     * the next one. A fresh line is read before each further section.
     */
    private void parseGames() throws ParseException, IOException {
        game = new Game();
        match.addGame(game);
        do {
            parseGameSection();
        } while (readTokenLine());
    }

    private void parseFallbackFormat() throws ParseException, IOException {
        tokenizer = new StreamTokenizer(input);
        configureTokenizer(tokenizer);
        // Loads the first line, which parseMacHeader expects to find in tokens.
        readTokenLine();

        parseMacHeader();
        parseGames();
        // A file that ends with a "wins" line leaves an empty trailing game without names, and
        // that game is removed here.
        game = match.getGame(match.syncGameCount() - 1);

        // drop a trailing game without player names
        if ((game.getNameGreen() == null) || 
            (game.getNameGreen().equals("")))
            match.removeGame(game);
        game = match.getGame(match.syncGameCount() - 1);
        move = (Move)game.moves.lastElement();
        // If the last game's last move is not a win (7,4), the game is marked open with flag bit
        // 1. A closing move (7,7) is added and any pending side switch is applied.
        if ((move.green != 7) || (move.red != 4)) {
            game.flags |= 1;
            addFinalMove();
            applySideSwitch();
        }
        match.removeDroppedGames();
    }

    public void parseFile() throws IOException, ParseException {
        // The first line is read only to classify the file, then reset rewinds to the marked
        // start. Reading more than the 1000-byte limit before reset may invalidate the mark.
        input.mark(1000);
        StringBuffer sb = new StringBuffer(100);
        int x;
        // read first line
        while ((x = input.read()) != -1 && (char)x != '\r' && x != '\n')
            sb.append((char)x);
        // These line-end bytes are consumed only until the reset below, so they do not affect what
        // the parsers read.
        while (((char)(x = input.read()) == '\r' || x == '\n'))
            ;
        String fst = sb.toString().toLowerCase();

        input.reset();
        // Any of these keywords on the lowercased first line selects the FIBS layout. Every other
        // file goes to the fallback layout.
        if ((fst.indexOf("gammon") >= 0 && fst.indexOf("board") >= 0) || 
            fst.indexOf("pbem") >= 0 || fst.indexOf("them") >= 0 || 
            fst.indexOf("dat") >= 0 || fst.indexOf("from") >= 0 || 
            fst.indexOf("subject") >= 0) {
            parseFibsFile();
        } else {
            /** corrected macfibs-1.2:
             * <HTML><HEAD><TITLE>FIBS Transcript</TITLE></HEAD><BODY>
             * <PRE>
             */
            if (fst.toLowerCase().indexOf("<html><head>") >= 0) {
                // This must be set before parseFallbackFormat configures its tokenizer, because
                // the flag changes the word characters.
                macFibs = true;
            }
            parseFallbackFormat();
        }
        // When neither the file name nor a <III> header supplied names, the match takes them from
        // game 0.
        if (this.match.getGreenName() == null || 
            this.match.getGreenName().length() == 0) {
            game = match.getGame(0);
            match.setGreenName(game.getNameGreen());
            match.setRedName(game.getNameRed());
        }
    }

    public boolean isValid() {
        return valid;
    }
}
