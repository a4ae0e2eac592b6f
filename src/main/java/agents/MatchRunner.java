/*
 * Plays repeated backgammon games between a green agent (colour -1) and a red agent (colour 1),
 * either benching them or training one of them. main parses the command line with Getopt, builds
 * the two Agents, sets their training mode, search depth and endgame flags, installs a default
 * RollGenerator if none was given, and then calls runGames. For benching, playGame counts wins by
 * win factor and printResults turns them into an equity. For training against a teacher,
 * playLearnerGame lets the learner move while the teacher evaluates every resulting board. For
 * self training, playGame records per-ply evaluations and board snapshots, and trainOnHistory
 * walks them backwards to feed blended targets to greenAgent. The board, roll and scratchEval
 * objects are reused across all games, so only one game may run at a time.
 */
package agents;

import zennenix.Board;
import zennenix.Move;
import zennenix.Position;
import zennenix.Roll;
import zennenix.evaluator.PositionEvaluation;
import zennenix.jf.PosFileCodec;

import fbut.neural.RateLearningNet;
import fbut.text.PrintfFormat;
import fbut.util.FVector;

import gnu.getopt.Getopt;

import java.awt.Toolkit;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.PrintStream;
import java.util.Vector;

public class MatchRunner extends Object{
  /** the training parameter lambda - how much future states taken into account? */
  public static final double DEFAULT_LAMBDA = 0.05;
  /** the training parameter eta - how much to change the current state? */
  public static final double DEFAULT_ETA = 0.1;
  /** the separator for the agent options */
  public static final String SEPARATOR = ";";

  /**
   * Row indexes into winCounts: the first row is green, the second red.
   */
  public static final int INDEX_FIRST = 0;
  public static final int INDEX_SECOND = 1;

  public static final String POSITION_SEPARATOR = "---";
  private static PrintfFormat EQUITY_FORMAT = new PrintfFormat("%5.3f");

  /**
   * Filled by the -P option; while it is null, training games start from the initial board with a
   * fresh opening roll.
   */
  private static Vector startPositions;
  /**
   * Set by -n; with zero, no game is played and the average move length printed at the end is
   * 0.0/0, which is NaN.
   */
  private int numGames;
  private int trainingCount;
  /**
   * Indexed as [player row][win factor - 1], so the columns count single wins, gammons and
   * backgammons.
   */
  private int[][] winCounts;
  private int lastWinner;
  /**
   * Holds the final result of the last game from playGame, and then serves as the running target
   * while trainOnHistory walks back through that game.
   */
  private PositionEvaluation terminalEval;
  private double lambda, eta, oneMinusLambda;
  private boolean training;
  /**
   * With -t r, red is the teacher in training mode and green is the learner that only picks moves;
   * with -t g it is the reverse; a null learner during training means self training.
   */
  private Agent learner , teacher , redAgent, greenAgent;
  private Agent[] agents;
  /**
   * Must be set before runGames; main falls back to an unseeded RollGenerator.
   */
  private RollGenerator diceSource;
  /** roll for current ply, also used when starting a position game */
  private Roll roll;
  /** intermediate result from the evaluation, used instead of new Object */
  private PositionEvaluation scratchEval;
  /** the current position */
  private Board board;
  /**
   * Counts every ply of every game, including plies that had no move, and is divided by numGames
   * for the average.
   */
  private int moveCount;
  /** the history of the states, one per ply (respectively, one board per "the other guy" */
  private FVector evalHistory;
  /**
   * One BoardSnapshot per ply, paired by index with evalHistory, which gets one extra terminal
   * entry at the end of each game.
   */
  private FVector stateHistory;

  public MatchRunner(){
    setLambda(DEFAULT_LAMBDA);
    setEta(DEFAULT_ETA);

    agents = new Agent[2];

    scratchEval = new PositionEvaluation();
    board = new Board();

    // Two players times three win factors.
    winCounts = new int[2][];
    for (int i=0; i<2; i++)
      winCounts[i] = new int[3];

    roll = new Roll();
    evalHistory = new FVector(1000);
    stateHistory = new FVector(1000);

}

/** Set the stream to get dice rolls from */

    public void setDiceSource(RollGenerator d){
      this.diceSource = d;
    }


    public RollGenerator getDiceSource(){
      return diceSource;
    }

/**
 * Set training parameter<br>
 * It is a factor used while training to differentiate the
 * impact of the current estimate to previous states
 * @param lambda parameter lambda
 */

  public void setLambda(double lambda){
    this.lambda = lambda;
    // Caches the complementary weight for blendValues; for example, lambda 0.05 gives 0.95.
    oneMinusLambda = (1-this.lambda);
  }

/** The parameter for the training */

  public double getLambda(){
    return lambda;
  }

  /**
   * Only agents in training mode are stopped; in self training red is skipped when clone made it
   * the same object as green.
   */
  private void flushAgents(){
    if(training){
      if(learner!=null)teacher.stop();
      else {greenAgent.stop();if(greenAgent!=redAgent)redAgent.stop();}
  }
}
    /** runs a lot of games, used both for bench and train mode,
        depending on the training attribute */
    public void runGames(){

      int ii;
      boolean flushed=false;
      // The loop index ii is also the progress and checkpoint counter.
      for (ii=0; ii<numGames;ii++){
        if (training){
          Position p = null;
          if(startPositions!=null){
            // Math.random()*size truncated to int yields a uniform index from 0 to size-1.
            p = (Position) startPositions.elementAt( (int) (Math.random()*startPositions.size()));
          }
          if (learner != null) playLearnerGame(p);
          else {
            // Self training must record the history first; trainOnHistory consumes it and clears
            // it for the next game.
            playGame(true, p );
            trainOnHistory();
          }
          flushed=true;
        }
        else {
          playGame(false, null);
        }

        // Fires on game 0, game 100 and so on; interim bench results pass ii as the game count,
        // and at ii=0 the equity line is skipped.
        if (((ii% 100) == 0)){
          System.out.println("n="+ii);
          if(!training) printResults(ii);
        }
        // Flushes after games 300, 600 and so on, and clears the flag so the final flush happens
        // only if games were played since the last checkpoint.
        if ((ii%300)==299){
          flushAgents();
          flushed=false;
        }
      }
      // When training ended exactly on a checkpoint, flushed is false and the results line is
      // printed instead.
      if(training&&flushed){
        flushAgents();
        if(learner!=null)
          System.out.println("Training games so far:"+
                  teacher.getCount());
        else{
          System.out.println("Training games green so far:"+
                    greenAgent.getCount());
          if(redAgent!=greenAgent)
            System.out.println("Training games red so far:"+
                      redAgent.getCount());

        }
      }
      else printResults( numGames);
      System.out.println("Average move length:"+((double)moveCount)/numGames );
    }


/** Print an account on the number of wins */

  private void printResults( int games){
    printResultsTo(System.out, games);
  }

  private void printResultsTo(PrintStream pStream, int games ){
    pStream.println("Result:");
    pStream.print(greenAgent.getName()+": ("+
                       winCounts[INDEX_FIRST][0]+"/"+
                       winCounts[INDEX_FIRST][1]+"/"+
                       winCounts[INDEX_FIRST][2]+")  "+
                       redAgent.getName()+": (" +
                       winCounts[INDEX_SECOND][0]+"/"+
                       winCounts[INDEX_SECOND][1]+"/"+
                       winCounts[INDEX_SECOND][2]+") "
                       );
    // Weights each win by the points it scores: single 1, gammon 2, backgammon 3.
    int cubFactor1 = winCounts[INDEX_FIRST][0] +
                     winCounts[INDEX_FIRST][1]*2 +
                     winCounts[INDEX_FIRST][2]*3;
    int cubFactor2 = winCounts[INDEX_SECOND][0] +
                     winCounts[INDEX_SECOND][1]*2 +
                     winCounts[INDEX_SECOND][2]*3;

    // Equity is the points difference per game; for example, green 6/2/0 scores 10, red 3/0/1
    // scores 6, and over 10 games this gives 0.400.
    if(games>0)
      pStream.println("Equity:"+
                    EQUITY_FORMAT.format(
                          ((double)(cubFactor1-cubFactor2))/(double)games));
  }


  private void playGame( boolean updatHistory, Position startPosition ){

    // startPlayer also fills roll, so the first ply uses the opening or preset dice.
    int coloOnTurn = startPlayer( startPosition );
    int idx;
    Agent agent;
    for(;;){ // loop over the individual plys
      // Green moves on -1; any other colour value selects red.
      agent = coloOnTurn == -1
            ? greenAgent
            : redAgent;
      // After this call, scratchEval holds whatever the agent left there for this ply, and that is
      // what is cloned into the history.
      Move m = agent.chooseMove(board, roll, coloOnTurn, scratchEval);
      moveCount++;
      // A null move leaves the board untouched but still counts as a ply.
      if (m != null){
        board.applyMove(m);
      }
      if(updatHistory){
        evalHistory.addElement(scratchEval.clone());
        // The snapshot stores the board after the move together with the opponent, who is now on
        // turn.
        stateHistory.addElement(new BoardSnapshot(board,Board.other(coloOnTurn)));
      }

      // Only the side that just moved can have won on this ply.
      if ( board.hasWon(coloOnTurn)){
        int use = board.winFactor(coloOnTurn);
        idx = (coloOnTurn== -1
              ? INDEX_FIRST
              : INDEX_SECOND);
        // A win factor w goes into column w-1.
        winCounts[idx][use-1]++;
        terminalEval = new PositionEvaluation();
        // The terminal target is cumulative: a backgammon also sets the gammon and men values, and
        // a gammon also sets the men value.
        if(use >= 3){
          terminalEval.setBackgammons(0., 1.);
        }
        if(use >= 2){
          terminalEval.setGammons(0., 1.);
        }
        terminalEval.setMen(0., 1.);
        // This appended entry is the one that makes evalHistory one element longer than
        // stateHistory.
        evalHistory.addElement(terminalEval.clone());
        lastWinner = coloOnTurn;
        return;
    }
    // The colours alternate and fresh dice are drawn for the next ply.
    coloOnTurn = coloOnTurn== -1 ? 1 : -1;
    diceSource.roll(roll);
  }
}

/**
 * blend the values for the training<br>
 * Blend the new value with the old in dependency of lambda.
 * @param v the oldValue
 * @param n the newValue
*/
  private double blendValues(double v,double n){
       // Weights the old value by lambda and the new one by 1-lambda; for example, lambda 0.05,
       // v=1 and n=0.6 give 0.05+0.57=0.62.
       return lambda * v + oneMinusLambda * n;
    }

  /**
   * Prints the equity, then the men/gammon/backgammon values for the given side and for its
   * opponent, all to three decimals.
   */
  private void printEval(PositionEvaluation eval, boolean green){
      @SuppressWarnings("unused")
	PrintfFormat pevFormat = new PrintfFormat("%6.3f");
      PrintfFormat equFormat = new PrintfFormat("%5.3f");

      System.out.print("eg:"+equFormat.format(eval.getEquity(green))+
               " me("+
               equFormat.format(eval.getMen(green))+"/"+
               equFormat.format(eval.getGammon(green))+"/"+
               equFormat.format(eval.getBackgammon(green))+")  other("+
               equFormat.format(eval.getMen(!green))+"/"+
               equFormat.format(eval.getGammon(!green))+"/"+
               equFormat.format(eval.getBackgammon(!green))+") "
               );
    }

/**
 * It is a game given, so train on the history<br>
  * go backwards through the list <code>evalHistory</code>
  * and learn values
 */
  private void trainOnHistory(){

    PositionEvaluation old;
    // The walk starts from the terminal entry that playGame appended; if the history were empty
    // this would fail, but playGame always appends that entry.
    PositionEvaluation tmp = (PositionEvaluation) evalHistory.elementAt(evalHistory.size()-1);

    BoardSnapshot bs;
    PositionEvaluation bak = new PositionEvaluation();

    // Index i runs from the last ply down to 0, and old is the evaluation one step later in the
    // game.
    for(int i=evalHistory.size()-2; i>=0; i--){
      old = tmp;
      tmp = (PositionEvaluation) evalHistory.elementAt(i);

      for(int idx=0; idx<2; idx++){
        boolean green = idx==INDEX_FIRST;
        // For each side, the new target is blended from the other side's values in the running
        // target and in the later evaluation, so the running target carries the result back ply by
        // ply.
        bak.setMenFor(blendValues( terminalEval.getMen(!green),
                                     old.getMen(!green)),
                        green);

        bak.setGammonFor(blendValues(terminalEval.getGammon(!green),
                                     old.getGammon(!green)),
                        green);
        bak.setBackgammonFor(blendValues( terminalEval.getBackgammon(!green),
                                 old.getBackgammon(!green)),
                        green);
      }

      // The blended values become the running target for the next earlier ply.
      terminalEval.copyFrom(bak);
      bs = (BoardSnapshot) stateHistory.elementAt(i);

      // Only greenAgent learns in self training; it is given the snapshot for ply i together with
      // its blended target.
      greenAgent.evaluate( bs.board, bs.ply, terminalEval );
    }

    // Both histories are cleared so the next game's indexes line up again.
    stateHistory.removeAllElements();
    evalHistory.removeAllElements();
    greenAgent.reset();
  }

  /** sets up the board and returns the color on turn: -1 for green, 1 for red */
  private int startPlayer( Position startPosition ){
    int coloOnTurn;

    // For a fresh game the higher die starts; for example, green 5 and red 3 puts green (-1) on
    // turn, and those dice are the first move's roll.
    if(startPosition == null){
      board.initial();
      diceSource.rollDistinct(roll);
      coloOnTurn = roll.green > roll.red ? -1 : 1;
    }else{
      board.copyFrom(startPosition.board);
      // A position with the initial board and nobody on turn is treated like a fresh game.
      if ( board.isInitial() && startPosition.whosOn == 0){
        diceSource.rollDistinct(roll);
        coloOnTurn = roll.green > roll.red ? -1 : 1;
      }
      else{
        // Preset dice are used only when both are in the range 1..6; otherwise a random roll is
        // drawn.
        if (startPosition.diceGreen > 0 && startPosition.diceGreen < 7 &&
            startPosition.diceRed > 0 && startPosition.diceRed < 7){
          roll.green = startPosition.diceGreen;
          roll.red = startPosition.diceRed;
        }else{
          diceSource.roll(roll);
        }
        coloOnTurn = startPosition.whosOn;
      }
    }
    return coloOnTurn;
  }

/** given the learner, get moves, and just update his state */
  private void playLearnerGame( Position startPosition ){
    int coloOnTurn = startPlayer( startPosition );
    for(;;){ // loop over the individual plys
      // Unlike playGame, this method records no history and counts no wins; only moveCount
      // changes.
      Move m = learner.chooseMove(board, roll, coloOnTurn, scratchEval);
      moveCount++;
      if (m != null){
        board.applyMove(m);
      }
      // The teacher evaluates each board after the learner's move, with the opponent on turn.
      teacher.evaluate( board,  Board.other( coloOnTurn ),  scratchEval );
      if ( board.hasWon(coloOnTurn)){
        // The teacher is reset once per game, after the winning move.
        teacher.reset();
        return;
    }
    coloOnTurn = coloOnTurn== -1 ? 1 : -1;
    diceSource.roll(roll);
  }
}

/** Prints the usage information */
  public static void usage(){
    // Passes no extra message, so the call still exits with status 1.
    exitWithUsage(null);
  }

/** Prints the usage information, and then exit with error*/
  public static void exitWithUsage(String msg){
    System.out.println("Breeder [-h][-N][-n][-H] [-2 whom{r|g}][-e whom{r|g}] [-r classname_red;filename[;nHidden]] [-g classname_green;filename[;nHidden]] [-c] [-t whom{r|g}] [-l lambda]");

    System.out.println("    -n : number of games");
    System.out.println("    -r : red classname;filename[:optional nHiddenNeurons]  nHiddeneNeurons only usefull for new nets");
    System.out.println("    -g : green classname;filename");
    System.out.println("    -c : clone the already entered agent (i.e. set red == green)");
    System.out.println("    -t : train {r|g} (the default is false, just bench) train red or green");
    System.out.println("         if clone is used its self training, else the other agent is the teacher");
    System.out.println("    -s : seed for Random Number");
    System.out.println("    -l : lambda (default:"+DEFAULT_LAMBDA+")");
    System.out.println("    -E : eta (default:"+DEFAULT_ETA+")");
    System.out.println("    -N : play Nackgammon");
    System.out.println("    -2[rg] : 2ply-search");
    System.out.println("    -e[rg] : use Endgame DB");
    System.out.println("    -h : usage");
    System.out.println("Breeder [-B|-T] filename_of_the_net");
    System.out.println("    -B : forces net_file to be binary format");
    System.out.println("    -T : forces net_file to be text format");
    if(msg!=null){
      System.out.println();
      System.out.println(msg);
    }
    System.exit(1);
  }

  public static void main(String[] args){
    MatchRunner m = new MatchRunner();
    boolean clone=false;
    boolean twoPlyRed=false,twoPlyGreen=false;
    boolean egRed=false,egGreen=false;
    String trainWho=null;

    // Letters followed by ':' take an argument; -h has no case of its own and reaches the default
    // branch.
    Getopt g = new Getopt("Breeder", args,
                          "chNn:s:r:g:t:l:B:T:2:e:P:E:");
    int c;
    String arg;
    while ((c = g.getopt()) != -1) {
       switch(c) {
          case 'g':
          case 'r':
              // With clone set, only one agent may be defined.
              if(clone&&(m.redAgent!=null||m.greenAgent!=null))
                exitWithUsage("don't initialize both agents, if you use clone!");
              arg = g.getOptarg();
              String aName;
              String aFile = null;
              int nHidden = 0;
              int mark,
                  mark2;
              // Accepts "name", "name;file" or "name;file;n"; for example, "Net;a.nn;40" gives
              // file a.nn and 40 hidden neurons, while "a;b;c;d" gives file "b;c" and hidden "d".
              if((mark=arg.indexOf(SEPARATOR)) > -1){
                aName = arg.substring(0, mark);
                if((mark2=arg.lastIndexOf(SEPARATOR)) != mark){
                    aFile = arg.substring(mark+1, mark2);
                    nHidden = PrintfFormat.toInt(arg.substring(mark2+1));
                  }
                else
                  aFile = arg.substring(mark+1);
              }else aName = arg;

              try{
                Agent agent;
                // Without a file, the name-only constructor is used; a hidden count is passed only
                // when it is positive.
                if(aFile==null) agent = new Agent(aName);
                else if( nHidden > 0)
                        agent = new Agent(aName, aFile, nHidden);
                  else agent = new Agent(aName, aFile);
                if (c=='g') m.greenAgent = agent;
                else m.redAgent = agent;
              }catch(Exception e){System.out.println("Agent:"+e);System.exit(1);}
              break;
          case 'c':clone=true;
              if(m.redAgent!=null&&m.greenAgent!=null)
                exitWithUsage("don't use clone, if you initialize both agents!");
              break;
          case 't':
              arg = g.getOptarg();
              // "r" or "g" is kept for after parsing; "rg" or "gr" switches on self training right
              // away; anything else exits through usage.
              if (!arg.equalsIgnoreCase("r") && !arg.equalsIgnoreCase("g"))
                if  (arg.equalsIgnoreCase("rg") || arg.equalsIgnoreCase("gr")){
                  m.learner = null;
                  m.training = true;
                }else usage();
               else trainWho = arg.toLowerCase();
              break;
          case 'l':
            m.setLambda( PrintfFormat.toDouble(g.getOptarg()) );
              break;
          case 'E':
            m.setEta( PrintfFormat.toDouble(g.getOptarg()) );
              break;

          case 'n':
            m.numGames = PrintfFormat.toInt(g.getOptarg());

              break;
          case 's':
            m.setDiceSource(new RollGenerator( PrintfFormat.toInt(g.getOptarg())));
              break;
          case 'N':
              m.board.setNackGammon(true);
              break;
          case 'T':
          case 'B':
              arg = g.getOptarg();
              try{
                // Loads and re-saves both the .cnn and the .rnn net, in text format for -T and in
                // binary for -B, and then exits without playing.
                new RateLearningNet(arg+".cnn").save(c=='T');
                new RateLearningNet(arg+".rnn").save(c=='T');
              }catch(Exception e){System.out.println("Agent:"+e);System.exit(1);}
              System.exit(0);
              break;
          case 'P':
              arg = g.getOptarg();
              startPositions = new Vector();
              try{
                BufferedReader br = new BufferedReader( new FileReader(arg) );
                String line;
                // Each separator line adds an empty Position, and every other line that
                // PosFileCodec accepts adds one parsed Position; lines it rejects are dropped.
                while ((line=br.readLine()) != null){
                    Position p = new Position();
                    if(line.equals(POSITION_SEPARATOR)){
                      startPositions.addElement(p);
                    }
                    else if (PosFileCodec.readPosition( line, p, true))
                       startPositions.addElement(p);
                }
                br.close();
              }catch(Exception e){System.out.println("Positions:"+e);System.exit(2);}
              break;
          case '2':
                arg = g.getOptarg().toLowerCase();
                // The flags are set before validation, which is harmless because an invalid value
                // exits through usage.
                if(arg.indexOf("r")!=-1)twoPlyRed=true;
                if(arg.indexOf("g")!=-1)twoPlyGreen=true;

                if(!arg.equalsIgnoreCase("rg") &&
                    !arg.equalsIgnoreCase("gr") &&
                    !arg.equalsIgnoreCase("g") &&
                    !arg.equalsIgnoreCase("r"))
                  usage();
          break;
          case 'e':
                arg = g.getOptarg().toLowerCase();
                if(arg.indexOf("r")!=-1)egRed=true;
                if(arg.indexOf("g")!=-1)egGreen=true;

                if(!arg.equalsIgnoreCase("rg") &&
                    !arg.equalsIgnoreCase("gr") &&
                    !arg.equalsIgnoreCase("g") &&
                    !arg.equalsIgnoreCase("r"))
                  usage();
          break;


          default:
            usage();
            System.exit(1);
       }
      }


      if(clone){
        // Clone makes both colours refer to the same Agent object.
        if ( m.greenAgent != null ) m.redAgent = m.greenAgent; else m.greenAgent = m.redAgent;
      }

      // An unseeded generator is used unless -s supplied a seed.
      if(m.getDiceSource() == null) m.setDiceSource(new RollGenerator());
      if(m.redAgent == null || m.greenAgent == null)
        exitWithUsage("please initialize the agents");

      m.agents[0] = m.greenAgent;m.agents[1] = m.redAgent;
      m.greenAgent.setName("Green");m.redAgent.setName("Red");

      // Training mode and eta go to the teacher, which is the colour named by -t.
      if("r".equals(trainWho)){
          m.learner = m.greenAgent; m.teacher = m.redAgent;
          m.training = true;
          m.redAgent.setTrainingMode(true);
          m.redAgent.setRating(m.getEta());
      }
      else if("g".equals(trainWho)){
          m.learner = m.redAgent; m.teacher = m.greenAgent;
          m.training = true;
          m.greenAgent.setTrainingMode(true);
          m.greenAgent.setRating(m.getEta());
      }

      // In self training only green is put into training mode; with clone, red and green are the
      // same agent.
      if((m.training)&&(m.learner==null)){ // only train self
        m.greenAgent.setTrainingMode(true);
        m.greenAgent.setRating(m.getEta());
      }


      // Depth 2 is set for each colour requested with -2.
      if(twoPlyRed)m.redAgent.setDepth(2);
      if(twoPlyGreen)m.greenAgent.setDepth(2);

      if (egRed)m.redAgent.setUseEndgameDb(true);
      if (egGreen)m.greenAgent.setUseEndgameDb(true);

      long startTime = System.currentTimeMillis();
      System.out.println(m.training
                      ? "Training"
                      : "Benching");
      // runGames blocks until every game is done; the beep and the timing line follow it.
      m.runGames();
       Toolkit.getDefaultToolkit().beep();
      System.out.println("time needed:"+(System.currentTimeMillis() - startTime));
      System.exit(0);
   }

  public double getEta() {
    return eta;
  }

  /**
   * eta reaches an agent only through setRating in main, so changing it later has no effect on
   * agents that are already set up.
   */
  public void setEta(double eta) {
    this.eta = eta;
  }


} // eof MatchRunner
