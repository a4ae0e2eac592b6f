/*
 * Parses a token file into one Match through a PushbackTokenReader, using recursive descent from
 * parseRoot. parseRoot reads the first token and parsePlayer takes the names from a kind 7 token.
 * parseMatches then adds a Game for each kind 8 token, and parseGame and parseMoves turn the
 * tokens that follow into Move records. All steps share the one-token lookahead in ytok: each
 * consumes the token it handles and reads the next before returning. The inherited valid flag
 * becomes true only when parseRoot returns without throwing.
 */
package zennenix;

import fbut.d.FileUtils;
import fbut.d.StringUtils;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.log4j.Category;

public class GameParser
    extends MatchNameParser
{
    private static Category logger = Category.getInstance ("CBGParser");

    
    static final boolean DEBUG = false;

    /**
     * The file input stream
     */
    InputStream input;
    
    /**
     * Current lookahead token, shared by every parse method; the move and game loops stop when it
     * is null.
     */
    RichToken ytok;
    PushbackTokenReader lexer;

    /**
     * Constructor
     * @param fileName the file to parse
     * @param match the match to fill
     */
    public GameParser (String fileName
                       , Match match)
    {
        this.match = match;
        match.cubeLevel = 0;
        match.description = fileName;
        try 
        {
      
            input =
                new BufferedInputStream
                (new FileInputStream
                 (fileName));

            lexer = 
                new PushbackTokenReader
                (input);
            
            // Every exception is caught and only logged below, so valid stays false whenever
            // parseRoot does not return normally.
            valid = false;
            parseRoot ();
            valid = true;
        }
        catch (ParseException ex)
        {
            logger.error ("Parse Error" + ex);
        }
        catch (IOException ex)
        {
            logger.error ("File" + fileName, ex);
        }
        catch (Exception e)
        {
            logger.error ("Non IO Exception ", e);
        }
        finally
        {
            // Closes the file whether parsing succeeded or failed; a failure to close is only
            // logged.
            if (input != null)
            {
                try
                {
                    input.close ();
                }
                catch (IOException ex)
                {
                    logger.error ("File" + fileName, ex);
                }
            }
        }
    }

    /**
     * parses <Player>
     */
    private void parsePlayer () throws IOException, 
                                       ParseException
    {
        // A kind 7 token carries both names: its comment field becomes the green name and its
        // keyword field the red name.
        if (ytok.kind == 7)
        {
            match.setGreenName (ytok.comment);
            match.setRedName (ytok.keyword);
            ytok = lexer.readToken ();
        }
        else
            throw new ParseException ("parse: Yytoken.PLAYER expected; got "
                                      + ytok.kind);
    }
    
    /**
     * Maps the square -1 to 0; other squares stay.
     * @return int the normalized square
     * @param origSquare int
     */
    int normalizeSquare (int origSquare)
    {
        // Only -1 is changed, to 0; 25 and every other value are returned as given, so a range
        // pair (-1, 3) becomes from 0, to 3.
        int square;
        if (origSquare == 25)
        {
            square = 25;
        }
        else if (origSquare == -1)
        {
            square = 0;
        }
        else
        {
            square = origSquare;
        }
        return square;
    }
    
    private void parseMoves () throws ParseException
        , IOException
    {
        // continueLoop ends the loop after a win or next-game token. handleComment makes the token
        // after a comment reuse the Move created before that comment, so a comment never leaves an
        // extra entry in game.moves.
        boolean continueLoop = true;
        boolean handleComment = false;
        while (ytok != null && continueLoop)
        {
            if (handleComment)
            {
                handleComment = false;
            }
            else
            {
                move = new Move ();
                game.moves.addElement (move);
            }
      
            // A true player flag maps to -1 and false to 1; green 7 is the default and is
            // overwritten only for moves that carry ranges.
            move.player = ytok.player ? -1 : 1;
            move.green = 7;
            switch (ytok.kind)
            {
                case 1: // comment
                    // The note is appended to the comment already stored at the current move
                    // index, with the platform line separator between them only when that comment
                    // is non-empty. The result is passed through StringUtils.stripTrailing with
                    // the line-break characters. actMove is not advanced, so consecutive comments
                    // collect under one index.
                    StringBuilder buf = new StringBuilder (100);
                    String origComment = game.getCommentAt 
                        (game.actMove);
                    
                    buf.append (origComment);
                    if (buf.length () > 0)
                    {
                        buf.append (FileUtils.getLineSeparator ());
                    }
                    buf.append (ytok.note.toString ());
                    String string = buf.toString ();
                    game.setCommentAt 
                        (StringUtils.stripTrailing (string, 
                                                    "\r\n")
                         , game.actMove);
                    handleComment = true;
                    break;
                // red encodes the action: 1 double, 2 accept, 3 reject, 4 end of game, 5 move
                // without ranges.
                case 2: // double
                    move.red = 1;
                    break;
                case 3: // accept
                    move.red = 2;
                    break;
                case 4: // reject
                    move.red = 3;
                    break;
                // There is no break, so this falls through to the win case: the game is closed
                // with red 4 and the loop stops.
                case 8: // next game: hand the token back and end this one
                    lexer.unreadToken (ytok);
                    sawNewGame = true;
                    lexer.pushBack (ytok);
		    lexer.reset ();
                    move.player = ytok.player ? -1 : 1;
                case 5: // win
                    move.red = 4;
                    continueLoop = false;
                    break;
                case 6: // move
                    // Without ranges, the move is stored with red 5 and the token's length and
                    // offset as its single from/to pair.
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
                        // Example: ranges {8, 5, 6, 5, -99} yields from[0]=8, to[0]=5, from[1]=6,
                        // to[1]=5, while green and red hold the token's length and offset.
                        for (int ii = 0
                                 ; ytok.ranges[ii] != -99
                                 ; ii += 2)
                        {
                            int from = ytok.ranges[ii];
                            int to = ytok.ranges[ii + 1];
                            move.from[ranIndex] = 
                                normalizeSquare (from);
                            move.to[ranIndex++] = 
                                normalizeSquare (to);
                        }
                    }
                    break;
                default:
                    throw new ParseException
                        ("parse: move unexpected token; got " 
                         + ytok.kind);
            } // of switch (ytok.kind)
            
            // comments do not count as moves
            if (ytok.kind != 1)
            {
                ++game.actMove;
            }
            // Reads the lookahead for the next iteration; once the loop ends, this is the token
            // parseMatches checks for another game.
            ytok = lexer.readToken ();
        } // of while
        
    }
  
    private void parseGame () throws ParseException
        , IOException
    {
        // A kind 8 token starts a game; its offset and length become the red and green scores, and
        // the names are copied from the match filled by parsePlayer.
        if (ytok.kind == 8)
        {
            game.scoreRed = ytok.offset;
            game.scoreGreen = ytok.length;
            game.setNameGreen (match.getGreenName ());
            game.setNameRed (match.getRedName ());

            ytok = lexer.readToken ();
      
            parseMoves ();
        }
        else
        {
            throw new ParseException
                ("parse: Yytoken.GAME expected; got " 
                 + ytok.kind);
        }
    
    } // of parseGame

    boolean sawNewGame = false;
    private void parseMatches () throws ParseException
        , IOException
    {
        if (ytok.kind == 8)
        {
            // The match length is read from the static RichToken.nextId once, before the first
            // game, and every game copies it.
            match.matchLength = RichToken.nextId;
            do
            {
                game = new Game ();
                game.matchlen = match.matchLength;
                match.addGame (game);
                parseGame ();
                // cubeLevel is reset to 0 in the constructor, so it ends up counting the games
                // parsed.
                ++match.cubeLevel;
            } while (ytok != null && ytok.kind == 8);
        } // of match
        else
        {
            throw new ParseException
                ("parse: Yytoken.GAME expected; got " 
                 + ytok.kind);
        }

    }

    /** 
     * Parses the whole file into the match.
     */
    private void parseRoot() throws ParseException
        , IOException
    {
        ytok = lexer.readToken ();
        parsePlayer ();
        parseMatches ();
        
        // parseMatches either added at least one game or threw, so the last index is valid here.
        // Example: with match length 5, a last game that starts at 5-2 is removed, and the warning
        // is logged only if no next-game token was seen.
        game = match.getGame (match.syncGameCount () - 1);
        // remove this game as it is invalid
        if (game.getNameGreen () == null 
            || game.getNameGreen ().equals (""))
        {
            match.removeGame (game);
	    logger.warn ("remove null name-game");
        }
        // check whether the match was already decided
        else if (game.scoreRed >= match.matchLength
                 || game.scoreGreen >= match.matchLength)
        {
            match.removeGame (game);
            if (!sawNewGame)
            {
                logger.warn 
                    ("remove game already over" + game.moves.size ());
            }
    
        }
    } // of parseRoot

    
    /**
     * Writes one line per token kind for tracing, at info level, and reports a null token as a
     * warning.
     */
    private void logToken (RichToken ytok)
    {
        if (ytok == null)
        {
            logger.warn (" ytok == null");
            return;
        }
        switch (ytok.kind)
        {
            case 1:
                logger.info ("comment:" + ytok.position + ":" + ytok.note.toString ());
                break;
            case 7:
                logger.info ("PLAYER:" + RichToken.keyword + "/" + RichToken.comment);
                break;
            case 2:
                logger.info ("DOUBLE:");
                break;
            case 6:
                StringBuilder buf = new StringBuilder (120);
                buf.append ("MOVE:" + (ytok.player ? "GREEN:" : "RED:  "));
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
                buf.append ('\n');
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
            default:
                logger.info ("unknown token:" + ytok.kind);
                break;
        }  // of switch ytok
    
    } // of logToken
    
} // of GameParser
