package zennenix.play;

import zennenix.Board;
import zennenix.Move;
import zennenix.Position;
import zennenix.Settings;
import zennenix.cache.TachiEvaluator;
import zennenix.equity.BearoffDatabase;
import zennenix.equity.CubeDecision;
import zennenix.evaluator.CubeEvaluation;
import zennenix.evaluator.PositionEvaluation;

import fbut.util.FVector;
import fbut.util.IntHashSet;

import org.log4j.Category;

/**
 * evaluates positions with the TachiAI evaluator
 */
public class TachiAIPosEvaluator extends PosEvaluator {

  /**
   * Shared by all instances, created by the first constructor call and named after the runtime
   * class.
   */
  private static Category logger;
  
  private TachiEvaluator evaluator;
  private CubeEvaluation result;
  private FVector moves;
  private IntHashSet seen;
  private int searchDepth;
  private CubeDecision matchEvaluator = new CubeDecision();
  private BearoffDatabase matchCalc;
  private int awayFirst;
  private int awaySecond;
  private boolean matchMode;
  private boolean nearEnd;

/**
 * constructor
 *
 */
public TachiAIPosEvaluator() {
  if (logger == null) 
    logger = Category.getInstance(getClass().getName());
  String netType=TachiAIBot.netFilePath(3);
  evaluator=new TachiEvaluator(netType);
  evaluator.setUsingBebop(Settings.getBoolean("bebop","usedByEval"));
  moves=new FVector(500);
  seen=new IntHashSet();
  setSearchDepth(0);
  }

/**
 * define max search depth for the evaluator
 * @param depth int Search depth (0/2)
 */
public void setSearchDepth(int depth) {
  // Only 2 switches on the deeper search; any other value, e.g. 1, becomes 0.
  searchDepth=(depth==2)?2:0;
  }
  
/**
 * set the number of best Moves 
 * 
 * this is the number of moves the rankMoves method should return
 * @param num int
 */
public void setNumberOfBestMoves(int num) {
  if (num <= 0) 
    throw (new IllegalArgumentException("num <= 0"));
  this.numberOfBestMoves=num;
  }

/**
 * initialize all match-related state information
 * @param pos Position The position the evaluation starts from
 */
private void initMatchState(Position pos) {
	
  // When disabled, the match fields keep the values from the previous position.
  if (isDisabled())
    return;
    
  matchMode=pos.matchLength>0;
  if (matchMode) {
    matchCalc=BearoffDatabase.getInstance();
    matchCalc.reset(pos.matchLength);
    // Points each side still needs; whosOn -1 makes green the first side. E.g. match 7, green 4,
    // red 6 gives awayFirst 3 and awaySecond 1.
    awayFirst=pos.matchLength-((pos.whosOn==-1)?pos.scoreGreen:pos.scoreRed);
    awaySecond=pos.matchLength-((pos.whosOn==-1)?pos.scoreRed:pos.scoreGreen);
    // A score at or above the match length, or a negative one, gives no usable away count, so
    // money-game equity is used.
    if ((awayFirst<=0) || (awaySecond<=0)
	|| (awayFirst>pos.matchLength) || (awaySecond>pos.matchLength)) {
      matchMode=false;
      logger.warn("data are inconsistent; fall back to moneygame");
      }
    // Either side one point away switches from expectedValueWith to weightedLookupWith.
    nearEnd=(awayFirst==1) || (awaySecond==1);
    }
  }

/**
 * returns equity evals of the best moves.
 * @param pos Position
 * @return FVector containing at most numberOfBestMoves EvaluatedMoves
 */
public FVector getBestMoves(Position pos) {
 return rankMoves(pos,null);
 }

/**
 * for a given position create a list of all possible moves sorted by equity
 * 
 * returns null if there is no move possible
 * @param pos Position
 * @param lastMove Move 
 * @return FVector of EvaluatedMoves
 */
public FVector rankMoves(Position pos, Move lastMove) {

  int lastMoveHash=-1;
  Board board=pos.board;
  Board tmpBoard=new Board();
  int allowed;
  int minCount=0;
  Move minMove=null;
  boolean addedLastMove=false;

  result=new CubeEvaluation();

  allowed=board.allowed(pos.whosOn,pos.diceRed,pos.diceGreen,moves);
  if (allowed<=0) return null;


  // build array just large enough to contain all allowed moves
  // or the number of moves the user expects to be returned 
  int numMoves=Math.min(this.numberOfBestMoves,allowed);
  // At most numberOfBestMoves slots, fewer when fewer moves exist: 5 wanted and 3 legal gives 3
  // slots.
  EvaluatedMove movesSortedByEquity[] = new EvaluatedMove[numMoves];
  // Moves reaching boards with the same hash are evaluated once; the first such move is kept.
  seen.clear();
  evaluator.setTrainingIterations(0);
  initMatchState(pos);

  if (lastMove != null) {
    tmpBoard.copyFrom(board);
    // Hash of the board after lastMove, so that move is recognised below and kept even if it ranks
    // low.
    tmpBoard.applyMove(lastMove);
    lastMoveHash=tmpBoard.hashCode();
    }

  // Generate board for each possible move, evaluate board and store result
  for(int i=0;i<allowed;++i) {
    tmpBoard.copyFrom(board);
    tmpBoard.applyMove((Move)moves.elementAt(i));
    Integer hash=new Integer(tmpBoard.hashCode());
    if (seen.containsKey(hash)) continue;
    seen.put(hash, hash);

    if (lastMove != null) {
      if (hash.intValue() == lastMoveHash) {
	addedLastMove=true;
	minMove=(Move) moves.elementAt(i);
	}
      }

    // now evaluate position after move and store result
    evaluator.evaluatePosition(tmpBoard,Board.other(pos.whosOn),pos.whosOn,result);

    // In match play the equity is converted using the cube and away counts, and ranking uses that
    // value.
    if (matchMode) {
      if (nearEnd) {
        double mwp=matchCalc.weightedLookupWith(pos.cube,awayFirst,awaySecond,result);
        result.setCrossover(mwp,true);
      } else {
        double eqx=matchCalc.expectedValueWith(pos.cube,awayFirst,awaySecond,result);
        result.setCrossover(eqx,true);
      }
    }

    // compare with last equity value
    EvaluatedMove min=movesSortedByEquity[numMoves-1];
    // make sure not to compare with lastMove if lastMove should be replaced
    if ((min != null)&&(min.move==minMove)) {
      if (numMoves<2) continue;
      min=movesSortedByEquity[numMoves-2];
      }
    double newEq=result.getEquityOrCrossover(true);

    // The last slot holds the weakest kept move; if it is lastMove, the one before it is compared
    // instead so lastMove stays. An entry is taken into an empty slot, or in place of the weakest
    // if it beats it or is lastMove.
    if (min == null || (newEq > min.evaluation.getEquityOrCrossover(true)) || addedLastMove) {
        addedLastMove=false;

      if (min == null) {
        // fill empty entries
	EvaluatedMove e=new EvaluatedMove();
	e.move=(Move)moves.elementAt(i);
	// result is reused for the next move, so a clone is stored.
	e.evaluation=(PositionEvaluation)result.clone();
	movesSortedByEquity[minCount++]=e;
	}
      else {
	min.move=(Move)moves.elementAt(i);
	min.evaluation=(PositionEvaluation)result.clone();
	}
      
      // sort result, down from position added
      for(int x=minCount-1;x>0;x--) {
	EvaluatedMove last=movesSortedByEquity[x];
	EvaluatedMove next=movesSortedByEquity[x-1];
	if ( last.evaluation.getEquityOrCrossover(true) > next.evaluation.getEquityOrCrossover(true) ) {
	  EvaluatedMove tmp=last;
	  movesSortedByEquity[x]=next;
	  movesSortedByEquity[x-1]=tmp;
	  }
	}
      }
    }
	
  // Only the kept candidates are re-evaluated at depth 2; their order can change, so they are
  // sorted again.
  if (searchDepth == 2) {
    evaluator.setTrainingIterations(2);
    for (int i=0;i<minCount; i++) {
      tmpBoard.copyFrom(board);
      tmpBoard.applyMove(movesSortedByEquity[i].move);
      evaluator.evaluatePosition(tmpBoard,Board.other(pos.whosOn),pos.whosOn,result);
      if (matchMode) {
        if (nearEnd) {
          double mwp=matchCalc.weightedLookupWith(pos.cube,awayFirst,awaySecond,result);
          result.setCrossover(mwp,true);
	} else {
          double eqx=matchCalc.expectedValueWith(pos.cube,awayFirst,awaySecond,result);
          result.setCrossover(eqx,true);
        }
      }
      // Copied into the stored evaluation because result is overwritten on the next pass.
      movesSortedByEquity[i].evaluation.copyFrom(result);
      }
     // sort results
     boolean madeSwap=true;
     while (madeSwap) {
       madeSwap=false;
       for (int i=0; i<minCount-1; i++) {
         if (movesSortedByEquity[i].evaluation.getEquityOrCrossover(true) < 
	                              movesSortedByEquity[i+1].evaluation.getEquityOrCrossover(true)) {
	   EvaluatedMove tmp=movesSortedByEquity[i];
	   movesSortedByEquity[i]=movesSortedByEquity[i+1];
	   movesSortedByEquity[i+1]=tmp;
	   madeSwap=true;
	   }
	 }
       }
     }

  FVector ret=new FVector(minCount);

  // copy the ranked moves; the last move is wrapped in a StateCopy
  for(int i=0;i<minCount;++i) {
    // Identity check: only the exact Move object matched to lastMove is wrapped.
    if ((lastMove!=null)&&(movesSortedByEquity[i].move==minMove))
      ret.addElement(new StateCopy(movesSortedByEquity[i]));
    else
      ret.addElement(movesSortedByEquity[i]);
    }
  
  return ret;
  }

/** 
 * evaluate position and optionally the cube decisions.
 * returns equity evals of current position (and decision to invoke/accept double)
 * decisions will depend on MatchLength, initial cube position (player on, opponent)
 * on cube value and other implicit information.
 * @param pos Position
 * @param doCube boolean if true, add cube information into evaluation
 * @return CubeEvaluation the evaluation of the position
 */
public CubeEvaluation evalPosition(Position pos, boolean doCube) {
    
  result=new CubeEvaluation();
  initMatchState(pos);
  // Uses the configured depth; rankMoves screens at depth 0 first.
  evaluator.setTrainingIterations(searchDepth);
  evaluator.evaluatePosition(pos.board,pos.whosOn,pos.whosOn,result);
  if (matchMode) {
    if (nearEnd) {
      double mwp=matchCalc.weightedLookupWith(pos.cube,awayFirst,awaySecond,result);
      result.setCrossover(mwp,true);
    } else {
      double eqx=matchCalc.expectedValueWith(pos.cube,awayFirst,awaySecond,result);
      result.setCrossover(eqx,true);
    }
  }

  if (doCube) {
    matchEvaluator.setCubeOwned(pos.jacoby);
    boolean[] decs;
    if (pos.matchLength <= 0) 
      decs=matchEvaluator.decideCube(pos.board,result,pos.whosOn,pos.cube);
    else {
      // 1: Crawford game, 2: post-Crawford
      int was=0;
      if (pos.crawford) {
        was=1;
      } else {
        // E.g. in a 5-point match, a score of 4 on either side makes a non-Crawford game
        // post-Crawford.
        if ((pos.matchLength-pos.scoreGreen==1) || (pos.matchLength-pos.scoreRed==1))
	  was=2;
	}
      decs=matchEvaluator.decideCubeDetailed(pos.board,result,pos.whosOn,pos.matchLength,
                                             pos.scoreRed,pos.scoreGreen,pos.cube,was);
      }
    result.setDoubled(decs[0]);
    result.setAccepted(decs[1]);
    }
  
  return result;
  }
}
