/*
 * Parses a match text file into a Match: a header giving the match length, then games, each made
 * of a header line after a line starting with "game" and a block of score lines. readLine
 * tokenizes and pads each line; parseMove records each move in the current game and replays it on
 * a shared board. A "wins" line closes one game and opens the next, and parseMatch drops the
 * trailing empty one. The constructor runs the whole parse and sets valid.
 */
package zennenix;

import fbut.text.PrintfFormat;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.LineNumberInputStream;
import java.io.StreamTokenizer;
import java.io.StringBufferInputStream;
import java.util.StringTokenizer;
import java.util.Vector;

import org.log4j.Category;

/** Transforms a text stream to a match object.
    The match header looks like {@code NUMBER "point" "match"}.
  */

public class MatchParser2 extends ScoreParser {

  private static Category log=Category.getInstance("MatParser");

  /**
   debugging setting:<br>
   0= only errors<br>
   higher values log more details<br>
   */
  private static int debugLevel=0;

  /**
   * Static, so every parser instance shares it; parseGames replaces it and resets it before each
   * game.
   */
  private static Board board;

  private int ratingValue; // FIXME: unused?

  /** Current line. */
  private String currentLine;

  /** Set to true when end of input is reached. */
  private boolean endOfInput;

  private int blankLineCount=0;

  private int tokenIndex=0;

  /** Get a point number from a point name.
    Accepts the points 0 to 25.
    @param p the name of the point (e.g. "4").
    @param context a string describing the context (for error messages). */

  protected int parsePoint(String p,String context) throws ParseException {
    int valot;
    valot = PrintfFormat.parseInt(p);
    // Any value from 0 to 25 is returned unchanged; any other value raises a ParseException
    // carrying the context text.
    if(valot>=1 && valot<=24) return valot;
    if(valot == 25 ) return 25;
    if(valot == 0 ) return 0;
    throw new ParseException("not a valid point("+p+") !"+context,this);
  }

  /* Adjust a StreamTokenizer to the syntax requirements of this parser.
    @param w the scanner to adjust. */

  private void configureTokenizer(StreamTokenizer w) {
    // After resetSyntax number parsing is off, so "31" or "8" arrive as word tokens, not
    // TT_NUMBER. Characters 0 to 32 separate tokens; other punctuation, such as a comma, becomes a
    // token whose type is that character.
    w.resetSyntax();
    w.wordChars('0','9');
    w.wordChars('_','_');
    w.wordChars('-','-');
    w.wordChars('.','.');
    w.wordChars('a','z');
    w.wordChars('A','Z');
    w.wordChars(160,255);
    w.whitespaceChars(0,32);
    w.eolIsSignificant(true);
  }

  /** Read in next line.
    Sets currentLine and fills tokens with the tokens of the line.
    Returns false at end of input; a read error is passed on to the caller. */

  private boolean readLine()throws IOException    {
    // After end of input or a read error, later calls return false without reading.
    if (endOfInput) // called again after end of input was reached
      return false;

    try {
      currentLine = input.readLine(); // FIXME: readLine() deprecated!
    } catch(IOException e) {
      log.error("getline :",e);
      endOfInput = true;
      throw e;
    }

    if (currentLine == null) { // end of input
      endOfInput = true;
      return false;
    }

    StringBufferInputStream si = new StringBufferInputStream(currentLine);
    StreamTokenizer w = new StreamTokenizer(si);
    Token token;
    int ctype;
    configureTokenizer(w);
    if(debugLevel>0) log.debug("getLine->"+currentLine+"");

    int tc=0;

    tokens.removeAllElements();
    while (true) {
      // TT_EOF, TT_EOL, TT_NUMBER, TT_WORD or an ordinary char
      token=null;
      switch(ctype=w.nextToken()) {
        case StreamTokenizer.TT_EOF:
        case StreamTokenizer.TT_EOL:
          // Pads non-blank lines with spaces so parseScoreLine can scan fixed columns past the
          // text; blank lines are skipped by callers.
          if(tokens.size()>0) currentLine += "                                                              ";
          return true;
        case StreamTokenizer.TT_WORD:
          token= new Token();
          token.type = ctype;
          token.word = w.sval;
          tokens.addElement(token);
          break;
        case StreamTokenizer.TT_NUMBER:
          token= new Token();
          token.type = ctype;
          token.number = (int) w.nval;
          tokens.addElement(token);
          break;
        default:
          token= new Token();
          token.type = ctype;
          tokens.addElement(token);
      }
      if (debugLevel>1) {
        if(token!=null) log.debug("getLine:"+token+"");
      }
    } // loop
  } // function

  /** Read in match header and adjust mh to it. */

  private void readMatchHead()throws ParseException,IOException {
    // Blank lines are skipped; the first other line must read like "5 point match", which sets
    // matchLength to 5.
    while(readLine()) {
      if (tokens.size()==0)
        continue;
      String s1=wordAt(1,"matHead 1");
      String s2=wordAt(2,"matHead 2");
      if (!s1.toLowerCase().equals("point") ||
          !s2.toLowerCase().equals("match") )
        throw new ParseException("Mat head not recognized",this);
      match.matchLength =numberAt(0,"matHead");
      if (debugLevel>1)
        log.debug("matchlen:"+match.matchLength);
      return;
    }
  }

  /** A move looks like "31 5/2 6/3",
    "doubles", "takes", "drops" or "wins" */

  private boolean parseMove(String cba, int farbe)throws ParseException,IOException {
    StringTokenizer st;
    st=new StringTokenizer(cba,"\t /=>:");
    if (st.countTokens()==0)
      return false;
    String tok=st.nextToken().toLowerCase();
    // The Move is appended before parsing, so a fragment that later throws still leaves its Move
    // in the game.
    move=new Move();
    game.moves.addElement(move);
    move.player=farbe;
    move.green=7;
    int i,i1;
    if(debugLevel!=0) {
      log.debug("mv :"+cba+"!");
      log.debug("tok:"+tok+"!");
    }
    try{
      // Cube actions store codes 1 to 3 in red, leave green at 7, and return false so score-line
      // parsing continues.
      if (tok.equals("doubles")) {
        move.red=1;
        if(debugLevel>0) log.debug("doubles");
        return false;
      }
      else if (tok.equals("takes")) {
        move.red=2;
        if(debugLevel>0) log.debug("takes");
        return false;
      }
      else if (tok.equals("drops")) {
        move.red=3;
        if(debugLevel>0) log.debug("rejects");
        return false;
      }
      else if (tok.equals("wins")) {
        // Points after "wins" are added to the game's score for green when farbe is -1, else for
        // red: scores 2 and 3 with "Wins 4 point" from player -1 give green 6 and red 3.
        // Non-positive points throw.
        match.greenScore =game.scoreGreen;
        match.redScore   =game.scoreRed;
        String zMod=st.nextToken();
        int ix=PrintfFormat.parseInt(zMod);
        if (ix>0)
          if (farbe==-1)
            match.greenScore +=ix;
          else
            match.redScore   +=ix;
        else throw new ParseException(
          "parsing win line:"+zMod+" was not a score!");
          if(debugLevel>0) log.debug("WIN "+match.getGreenName()+"("+match.greenScore +")  R("+match.redScore+")");

        move.red=4;
        match.cubeLevel++;
        game=new Game();
        match.addGame(game);
        if(debugLevel>0) log.debug("wins");
        return true;
      }

      else {
        // The first two characters are the dice: "31" gives green 3 and red 1.
        i  =Character.digit(tok.charAt(0),10);
        i1 =Character.digit(tok.charAt(1),10);
        if(i==-1 || i1==-1)
          throw new ParseException(
            "can't get dice numbers!("+tok+")",this);

        move.green=i;
        move.red=i1;
        if(debugLevel>0) log.debug("dice"+i+"!"+i1);
        if(!st.hasMoreTokens()) {
          // only dice, no moves (dances or dummy move)
          move.green=7;
          move.from[0]=i;
          move.to[0]=i1;
          if (board.at(farbe,25)==0 && !board.hasContact()) {
            move.red=7;
            if(debugLevel>1) log.debug("dummy:"+i+i1+"!"+move);
          } else {
            move.red=5;
            if(debugLevel>1) log.debug("dances"+i+i1+"!"+move);
          }
          if(debugLevel>0) log.debug("dances or dummy");
        } else {
          i1=0;
          if(debugLevel>0) log.debug("ord move:");
          // Tokens pair up as from and to; since '/' is a separator, "31 8/5 6/5" yields from 8,6
          // and to 5,5.
          while(st.hasMoreTokens() ) {
            int pointFrom=parsePoint(tok=st.nextToken(),"parsing elem Move!");
            if(debugLevel>0) log.debug(tok+" ");
            int pointTo  =parsePoint(tok=st.nextToken(),"parsing elem Move!");
            if(debugLevel>0) log.debug(tok+" ");
            move.from[i1]=pointFrom;
            move.to[i1++]=pointTo;
          }          
        } // else
        return false;
      }
    } // try
    finally  {
      // Runs on every path, thrown errors included, keeping the board in step with the recorded
      // moves.
      board.applyMove(move);
    }    
  }   
  
  private void parseScoreLine()throws ParseException,IOException {
    int zAnfPos,zEndePos;
    int zAnz=0;
    int zk;    
    while (readLine()) {
      if(tokens.size()==0) continue;
      // From column 9 the scan counts slashes and stops at a blank that directly follows another
      // blank or comes after four slashes; readLine's padding ensures it stops. With blanks at
      // columns 12 and 13 and fewer slashes, it stops at 13, which becomes the split column.
      zAnfPos=9;
      zEndePos=33;      
      zAnz=0;
      int blankPos=0;
      // the first move ends at a blank that follows another blank or four slashes
      while(true) {
        if(currentLine.charAt(zAnfPos)=='/') zAnz++;
        else if(currentLine.charAt(zAnfPos)==' ') {
          if(blankPos==zAnfPos-1 || zAnz>=4) {
            break;
          }
          blankPos=zAnfPos;
        }
        zAnfPos++;
      }
      zEndePos=zAnfPos;
      zk=0;
      // Lines starting with "Wins" keep column 0, others drop their first five columns. Text
      // through zEndePos belongs to player -1 and the rest to player 1; true from either call ends
      // the game.
      if (currentLine.startsWith("Wins") || currentLine.startsWith(" Wins")) zk=0;
      else zk=5;
      if (parseMove(currentLine.substring(zk,zEndePos+1),-1)) return;
      if (parseMove(currentLine.substring(zEndePos+1,currentLine.length()),1)) return;
    }
  }

  /** Read a game header. */

  private void parseGameHead()throws ParseException,IOException {
    boolean gameTagStarted=false;
    String s,s1;
    int pos,fkt;
    while (readLine()) {
      if (tokens.size()==0)
        continue;
      // Header data is read only from the first non-blank line after a "game" line.
      if (wordAt(0,"GameHead").toLowerCase().equals("game")) { // a GAME - token found
        gameTagStarted=true;
        continue;
      }
      if (gameTagStarted) {
        if(debugLevel>1)
          log.debug(describe());
        game.matchlen=match.matchLength;
        pos=0;
        s="";
        // Word tokens are joined with single spaces; the first pass sees the empty literal and
        // adds no space.
        do {
          if(s!="") s+=" ";
          s+=wordAt(pos++,"NameGreen");
        } while (isWordAt(pos));
        game.setNameGreen(s);
        // The increment consumes the token after the name whether it matches or not; only type 44
        // is followed by a number for ruleFlags and one more skipped token before the score.
        if (tokenTypeAt(pos++)==44){
          match.ruleFlags =numberAt(pos++,"RatingGreen");
          pos++;
        }
        game.scoreGreen =numberAt(pos++,"ScoreGreen");
        s1="";
        do {
          if (s1!="") s1+=" ";
          s1+=wordAt(pos++,"NameRed");
        } while (isWordAt(pos));
        game.setNameRed(s1);
        if (tokenTypeAt(pos++)==44){
          match.ruleValue=numberAt(pos++,"RatingRed");
          pos++;
        }
        game.scoreRed =numberAt(pos++,"ScoreRed");
        if(debugLevel>0) log.debug(""+game.getNameGreen()+"/"+game.getNameRed()+"/"+game.scoreGreen +"/"+game.scoreRed);
        return;
      }
    }
  }

  /** Read a game. */

  private void parseGame()throws ParseException,IOException {
    parseGameHead();
    parseScoreLine();
  }

  /** Read a sequence of games. */

  private void parseGames()throws ParseException,IOException {
    board = new Board();
    game = new Game();
    match.addGame(game);
    // The line read by the loop condition is not inspected; the loop ends at end of input.
    do {
      board.initial();
      parseGame();
    } while (readLine());
  }  

  /** Read a mat. */

  private void parseMatch()throws ParseException,IOException {
    readMatchHead();
    parseGames();
    // The last game is the one a final "wins" opened; with no name it is removed.
    game=match.getGame(match.syncGameCount()-1);
    if (game.getNameGreen()==null || game.getNameGreen().equals("")) {
      match.removeGame(game);
    }
  }

  /** Parse Mat file. */

  public void loadFile(String name)throws IOException,ParseException {
    // Names from the file name come first; only when no green name results are both names copied
    // from the first game.
    MatchNameParser.parseInto(match,name);
    parseMatch();
    if (match.getGreenName()==null || match.getGreenName().length()==0) {
      game = match.getGame(0);
      match.setGreenName(game.getNameGreen());
      match.setRedName (game.getNameRed());
    }
  }

  public boolean isValid() {
    return valid;
  }

  public MatchParser2(String fn,Match m) {
    this.match=m;
    match.cubeLevel=0;
    match.description=fn;    
    tokens=new Vector();
    try {
      lines = new LineNumberInputStream(
        new BufferedInputStream(
          new FileInputStream(fn)));

      input = new DataInputStream(lines); 
      // valid turns true only if loadFile returns normally; each failure is logged and leaves it
      // false.
      valid=false;     
      loadFile(fn);
      valid=true;     
    } catch (ParseException pe) {
      log.error("near line "+lines.getLineNumber()+":"+pe.getMessage());
    } catch (IOException ioe) {
      log.error("File "+fn, ioe);
    } catch (Exception e) {
      log.error("Error near line "+lines.getLineNumber(), e);
    } finally {
      try { if (lines != null) lines.close(); } catch (IOException e) {}
    }
    if(isValid()) {
      Game g=match.getGame(0); // use initial from first game
      // A successful parse whose first game does not start from the initial position gets flag bit
      // 2 set and an info log entry.
      if(g.initial.isInitial()) return;
      log.info("Initial Board could not replaced "+match.description);
      g.flags=g.flags|2;
    }
  }

  public static void main(String[]args) {
    Match mat=new Match();
    new MatchParser2(args[0],mat);
  }
}
