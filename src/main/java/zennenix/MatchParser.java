/*
 * Parses a log file that may hold several matches, appending one Match per match to a caller's
 * Vector and flagging failed matches in a BitSet. The constructor picks a SimpleLogParser or a
 * FullLogParser, which reports match lengths back through onIndexChanged. It then calls
 * parseNextMatch repeatedly; each call runs parseMatchHeader, then parseMatch, which loops
 * parseGame and parseMoves. All methods share the lookahead in ytok and the inherited match, game
 * and move fields, so startMatch must run before each match is parsed.
 */
package zennenix;

import fbut.d.CleanInputStream;
import fbut.d.StringUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.BitSet;
import java.util.Vector;

import org.log4j.Category;

public class MatchParser
    extends MatchNameParser
    implements IndexListener
{
    private static final int FLAG_ONE = 1;
    /**
     * Created on the first construction with the runtime class name, then shared by all instances.
     */
    private static Category logger;
    /**
     * The file input stream
     */
    InputStream input;
    
    RichToken ytok;
    BaseLogParser lexer;
    /**
     * Bit i is set when the match at index i of matches hit a parse error.
     */
    BitSet badGames;
    String defaultName;
    Vector matches;
    
    /**
     * Makes a new Match the current one and appends it, so its index is matches.size() - 1;
     * cubeLevel starts at 0.
     */
    private void startMatch (String fileName
                             , Vector matches)
    {
        Match newMatch = new Match ();
        this.match = newMatch;
        matches.addElement (newMatch);
        match.cubeLevel = 0;
        match.description = fileName;
    }
    
    /**
     * Constructor
     * @param badGames receives the indices of the matches that
     * failed to parse
     */
    public MatchParser (String fileName
                        , Vector matches
                        , BitSet badGames
                        , String defaultName
                        , boolean isSimpleFormat)
    {
        if (logger == null)
        {
            logger = Category.getInstance 
                (getClass ().getName ());
        }

        this.matches = matches;
        startMatch (fileName
                    , matches);
        
        this.defaultName = defaultName;
        this.badGames = badGames;
        // A null or empty default name falls back to "You"; fixPlayerName uses this value to
        // replace a red name of "you".
        if (this.defaultName == null
            || this.defaultName.equals (""))
        {
            this.defaultName = "You";
        }

        
        try 
        {
      
            input =
                new BufferedInputStream
                (new FileInputStream
                 (fileName));
            
            input = new CleanInputStream (input);

            if (isSimpleFormat)
            {
                lexer =
                    new SimpleLogParser
                    (input);
            }
            else
            {
                // Only the full format registers this object as index listener, so onIndexChanged
                // is wired up only in this branch.
                lexer =
                    new FullLogParser
                    (input);
                ((FullLogParser)lexer).setIndexListener (this);
            }
            valid = false;
            boolean moreMatches = false;
            do
            {
                try
                {
                    // Each true result means tokens remain after a finished match, so a new Match
                    // is started for them.
                    while (moreMatches = parseNextMatch ())
                    {
                        startMatch (fileName
                                    , matches);
                    }
                }
                catch (ParseException ex)
                {
                    // A throwing call never assigns moreMatches, so it still holds the last normal
                    // result. Example: match 0 parses and returns true, then match 1 throws. Bit 1
                    // is set, and if a token is left a new Match is started, with parseMatchHeader
                    // skipping ahead to the next header. If the very first match throws, parsing
                    // stops.
                    logger.error ("Parse Error" + ex + "; try to continue");
                    this.badGames.set (matches.size () - 1);
                    moreMatches = moreMatches && ytok != null;
                    if (moreMatches)
                    {
                        startMatch (fileName
                                    , matches);
                    }
                }
            }
            while (moreMatches);
            // Reached only when the loop ends without an IO or other non-parse exception.
            valid = true;
        }
        catch (IOException ioExcptn)
        {
            logger.error ("File " + fileName, ioExcptn);
        }
        catch (Exception e)
        {
            logger.error ("Non IO Exception ", e);
        }
        finally
        {
            try
            {
                if (input != null)
                {
                    input.close ();
                }
            }
            catch (IOException closeExcptn)
            {
                logger.error ("File " + fileName, closeExcptn);
            }
        }
        
    } // of constructor
    /**
     * parses the match header
     */
    private void parseMatchHeader () throws IOException, 
                                             ParseException
    {
        // skip rules etc headers lines
        while (ytok != null 
               && ytok.kind != 9)
        {
            ytok = lexer.next ();
        }
      
        // A kind 9 token is the match header: its comment and keyword give the green and red
        // names, and the static RichToken.nextId gives the match length.
        if (ytok != null 
            && ytok.kind == 9)
        {
            match.setGreenName (ytok.comment);
            match.setRedName (ytok.keyword);
            fixPlayerName ();

            match.matchLength = RichToken.nextId;
            ytok = lexer.next ();
            logToken (ytok);
            // prefer the names the lexer has read
            if (!Match.replaceSpaces (lexer.getGreenName () )
                .equals (match.getGreenName ()))
            {
                match.setGreenName (lexer.getGreenName ());
            }
            // The red name is replaced only when the match already has one and the lexer reports a
            // mover whose space-replaced form differs.
            if (match.getRedName () != null
                &&
                lexer.getMover () != null
                && !Match.replaceSpaces 
                (lexer.getMover ())
                .equals (match.getRedName ()))
            {
                match.setRedName (lexer.getMover ());
            }
            
        }
        else
        {
            // A null token here means the input ended before any header was found.
            throw new ParseException ("parse: Yytoken.MATCH expected; got "
                                      + (ytok == null ? "end of input" : String.valueOf (ytok.kind)));
        }
    }
    
    /**
     * Every branch returns the argument unchanged, so orderMoveSquares sees the raw squares.
     */
    private int normalizeSquare (int origSquare)
    {
        int square;
        if (origSquare == 25)
        {
            square = 25;
        }
        else if (origSquare == 0)
        {
            square = 0;
        }
        else
        {
            square = origSquare;
        }
        return square;
    }

    /**
     * Rewrites the token's ranges in place, pair by pair, up to the -99 end mark. A pair is
     * mirrored with Board.toOther when it runs upward (from < to), when it leaves 25 for a square
     * below 18, or when it ends at 0 from a square above 6. Example: (3, 8) and (25, 15) are
     * mirrored; (25, 20), (8, 3) and (4, 0) stay.
     */
    private void orderMoveSquares (RichToken ytok)
    {
        for (int ii = 0
                 ; ytok.ranges[ii] != -99
                 ; ii += 2)
        {
            int from = normalizeSquare (ytok.ranges[ii]);
            int to = normalizeSquare (ytok.ranges[ii + 1]);
            if ((from < to)
                || (from == 25
                    && to < 18)
                || (to == 0
                    && from > 6))
            {
                // seen from the other side: mirror both squares
                ytok.ranges[ii] = 
                    Board.toOther (ytok.ranges[ii]);
                ytok.ranges[ii + 1] = 
                    Board.toOther (ytok.ranges[ii + 1]);
            }
        } // of for ii
    } // of orderMoveSquares

    private void parseMoves () throws ParseException
        , IOException
    {
        // Only a win token or the end of input ends the loop.
        boolean istUrlaub = true;
        while (ytok != null && istUrlaub)
        {
            // Every token first adds a Move; comment, match-length and invalid-move tokens remove
            // it again, so only real actions stay in game.moves.
            move = new Move ();
            game.moves.addElement (move);
      
            // Here a true player flag maps to 1 and false to -1.
            move.player = ytok.player ? 1 : -1;
            move.green = 7;
            switch (ytok.kind)
            {
                case 1: // comment
                    // The note is appended directly to the comment stored at actMove, with no
                    // separator in between.
                    String origComment = game.getCommentAt (game.actMove);
                    game.moves.removeElementAt (game.moves.size () - 1);
                    game.setCommentAt
                        (StringUtils.stripTrailing (origComment + ytok.note.toString ()
                                                    , "\r\n")
                                                    , game.actMove);
                    break;
                case 2: // double
                    move.red = 1;
                    break;
                case 3: // accept
                    move.red = 2;
                    break;
                case 4: // reject
                    move.red = 3;
                    break;
                case 5: // win
                    move.red = 4;
                    istUrlaub = false;
                    break;
                case 6: // move
                    if (ytok.ranges == null)
                    {
		      move.red = 5;
		      move.from[0] = ytok.length;
		      move.to[0] = ytok.offset;
                    }
                    else
                    {
                        // ranges holds from/to pairs, ended by -99
                        int ranIndex = 0;
                        move.green = ytok.length;
                        move.red = ytok.offset;
                        
                        // Must run before the copy below, so that from and to receive the mirrored
                        // squares.
                        orderMoveSquares (ytok);

                        for (int ii = 0
                                 ; ytok.ranges[ii] != -99
                                 ; ii += 2)
                        {
                            move.from[ranIndex] = 
                                ytok.ranges[ii];
                            move.to[ranIndex++] = 
                                ytok.ranges[ii + 1];
                        }
                    }
                    break;
                case 10: // match length
                {
                    logger.info ("parser: got MATCH_LEN");
                    // The length comes from the token's position and is copied into every game
                    // already added, so earlier games agree with the match.
                    match.matchLength = ytok.position;
                    for (int ii = 0
                             ; ii < match.syncGameCount ()
                             ; ++ii)
                    {
                        match.getGame (ii).matchlen = match.matchLength;
                    }
                    // remove the move added for this token
                    game.moves.removeElementAt (game.moves.size () - 1);
                    break;
                }
                case 11: // invalid move
                {
                    logger.info ("move:" + game.moves.elementAt (game.moves.size () - 1) 
                                 + " as invalid removed!");
                    // remove the move added for this token
                    game.moves.removeElementAt (game.moves.size () - 1);
                    // and the invalid move before it
                    game.moves.removeElementAt (game.moves.size () - 1);
                    // actMove drops by one and the check below skips the increment for kind 11, so
                    // the index returns to its value before the removed move.
                    --game.actMove;
                    break;
                }
                default:
                    throw new ParseException
                        ("parse: move unexpected token; got " 
                         + ytok.kind);
            } // of switch (ytok.kind)
            
            // Comment, match-length and invalid-move tokens do not advance the move index; every
            // other token does.
            if (ytok.kind != 1 
                && ytok.kind != 10
                && ytok.kind != 11)
            {
                ++game.actMove;
            }
            ytok = lexer.next ();
            logToken (ytok);
        } // of while
        
    }
  
    private void parseGame () throws ParseException
        , IOException
    {
        if (ytok.kind == 8)
        {
            game.scoreRed = ytok.offset;
            game.scoreGreen = ytok.length;
            game.setNameGreen (match.getGreenName ());
            game.setNameRed (match.getRedName ());

            ytok = lexer.next ();
            logToken (ytok);
      
            parseMoves ();
            // After the moves, a mover reported by the lexer overrides the red name of the match
            // and of this game; otherwise a red name of "you" is replaced by the default name.
            if (lexer.getMover () != null)
            {
                match.setRedName (lexer.getMover ());
                game.setNameRed (match.getRedName ());
            }
            else
            {
                fixPlayerName ();
            }
        }
        else
        {
            throw new ParseException
                ("parse: Yytoken.GAME expected; got " 
                 + ytok.kind);
        }
    
    } // of parseGame
    
    private void parseMatch () throws ParseException
        , IOException
{
  
  if (ytok.kind == 8)
  {
    do
    {
      game = new Game ();
      game.matchlen = match.matchLength;
      match.addGame (game);
      parseGame ();
      // cubeLevel counts the games added to this match.
      ++match.cubeLevel;
    } while (ytok != null && ytok.kind == 8);
    // Example: one game with match length 0 sets both the match and game length to 1; with two
    // games the length is left as it is.
    if (match.matchLength <= 0
	&& match.syncGameCount () == 1)
    {
      // single game without a known match length
      logger.warn ("set matchlength to 1");
      match.matchLength = 
        match.getGame (0).matchlen = 1;
    }
  }
  else
  {
    throw new ParseException
	("parse: Yytoken.GAME expected; got " 
	 + ytok.kind);
  }
    
} // of parseMatch

  /** 
   * Parses the next match and adds its games to the current match
   * @return boolean true if one match has been finished and 
   * another match is following.
   */
private boolean parseNextMatch() throws ParseException
  , IOException
{
  // A token is read only when none is held, as on the first call. Otherwise the held token is
  // used, such as the one that ended the previous match or caused a parse error. The result is
  // true while a token remains.
  if (ytok == null)
  {
    ytok = lexer.next ();
  } // of if
  logToken (ytok);

  parseMatchHeader ();
  parseMatch ();
  return (ytok != null);
} // of parseNextMatch

    /**
     * Listener callback registered with FullLogParser; it applies only to the last match, and only
     * while its length is not positive. Example: a match at 0 receiving 7 sets the match and all
     * its games to 7; a match already at 5 is left unchanged.
     */
    public void onIndexChanged (int matchLength)
    {
        Match match =
            (Match) matches.elementAt (matches.size () - 1);
        if (match.matchLength <= 0)
        {
            match.matchLength = matchLength;
            for (int ii = 0
                     ; ii < match.syncGameCount ()
                     ; ++ii)
            {
                match.getGame (ii).matchlen = matchLength;
            }
        }
    }

    /**
     * The comparison ignores case, so "You", "YOU" and "you" are all replaced by defaultName.
     */
    private void fixPlayerName ()
    {
        if (match.getRedName ().toLowerCase ().equals
            ("you"))
            {
                match.setRedName (defaultName);
            }
    }
    
    /**
     * Logs one info line per token kind for tracing; in this parser a true player flag is labelled
     * RED.
     */
    private void logToken (RichToken ytok)
    {
        if (ytok == null)
        {
            logger.info (" ytok == null");
            return;
        }
        switch (ytok.kind)
        {
            case 1:
                logger.info ("comment:" + ytok.position + ":" + ytok.note.toString ());
                break;
            case 9:
                logger.info ("MATCH:" + RichToken.keyword + " vs. " + RichToken.comment 
                             + "  /" + RichToken.nextId + " ");
                break;
            case 10:
                logger.info ("MATCH_LEN:" + ytok.position);
                break;
            case 7:
                logger.info ("PLAYER:" + RichToken.keyword + "/" + RichToken.comment);
                break;
            case 2:
                logger.info ("DOUBLE:");
                break;
            case 6:
                StringBuilder buf = new StringBuilder (100);
                buf.append ("MOVE:");
                buf.append (ytok.player ? "RED:  " : "GREEN:");
                buf.append (ytok.offset + "/" + ytok.length + "  ");
                
                if (ytok.ranges != null)
                {
                    for (int idx = 0; ytok.ranges[idx] != -99; ++idx)
                    {
                        buf.append (" " + ytok.ranges[idx]);
                    }
                }
                else
                {
                    buf.append ("dancing");
                }
                logger.info (buf.toString ());
                break;
            case 3:
                logger.info ("ACCEPT:");
                break;
            case 4:
                logger.info ("REJECT:");
                break;
            case 5:
                logger.info ("WIN:" + ytok.position + "  " + ytok.offset + "-" + ytok.length + "  /"
                             + RichToken.nextId + " ");
                break;
            case 8:
                logger.info ("GAME:" + ytok.position + "  " + ytok.offset + "-" + ytok.length + "  /"
                             + RichToken.nextId + " ");
                break;
            case 11:
                logger.info ("INVALID_MOVE removed");
                break;
            default:
	      logger.info ("unknown token:" + ytok.kind);
                break;
        }  // of switch ytok
    
    }
    
    

  
} // of MatchParser
