/*
 * Evaluates backgammon positions for the Evaluator interface with two networks: a contact one with
 * 243 inputs and a race one with 212, both loaded from files that share a base name and differ by
 * suffix. evaluatePosition picks the network from board.hasContact(), or uses a Bebop call for
 * some races, then runs encodeInputs to fill the network's input array and turns the five outputs
 * into a PositionEvaluation. evaluate either calls it once or, in mode 2, averages the evaluation
 * after searchMoves' best move over all 21 distinct rolls. The encoders share per-call state in
 * fields, which resetState clears and encodeBoard fills before any other encoder reads it, so
 * evaluations on one instance must not overlap. train updates whichever network the latest
 * network-based evaluation used, with the inputs and outputs that evaluation left.
 */
package zennenix.cache;

import zennenix.Board;
import zennenix.Move;
import zennenix.MatchTotals;
import zennenix.bebop.Bebop;
import zennenix.equity.BearoffDatabase;
import zennenix.evaluator.PositionEvaluation;
import zennenix.play.EvaluatedMove;

import fbut.neural.RateLearningNet;
import fbut.util.FVector;
import fbut.util.IntHashSet;

import org.log4j.Category;

/**
  * Implements zennenix.evaluator.Evaluator, using neural networks.
  * This currently exists in two versions, one for contact positions, one
  * for race positions. The representation differs => different networks.
  *
  */
public
   class TachiEvaluator
       implements      zennenix.evaluator.Evaluator
{
   /**
    * File suffixes of the contact and race network files; the constructor strips either one from
    * the given name and appends each to load both networks.
    */
   static  final   String  CONTACT_SUFFIX    = ".cnn";
   static  final   String  RACE_SUFFIX       = ".rnn";
   /**
    * Race-only nudge to the win output per checker of difference in borne-off counts: with the
    * side to move 4 off and the other side 1 off, 3 * 0.001 = 0.003 is added.
    */
   static  final   double  BORNE_OFF_WEIGHT  = 0.001;
   /**
    * Race-only shift of the gammon output: added when the side to move has borne off any checker,
    * subtracted when the other side has.
    */
   static  final   double  GAMMON_SHIFT      = 0.01;
   /**
    * A loaded network whose input or hidden rate is below MIN_RATE gets DEFAULT_RATE instead, so a
    * rate of zero read from the file is replaced.
    */
   static  final   double  DEFAULT_RATE      = 0.1;
   static  final   double  MIN_RATE          = 0.0000001;
   /**
    * Marks a PointState slot as unused; resetState clears only the filled prefix of slots,
    * stopping at the first one already marked.
    */
   static  final   int     NO_POINT          = -1;
   /**
    * Point index of the bar, counted from the side passed to Board.at; index 0 holds that side's
    * borne-off checkers, so points run 1 to 24 with 25 as the farthest position.
    */
   static  final   int     BAR               = 25;
   /**
    * A double gives four moves, other rolls two; encodeDice subtracts the moving side's bar
    * checkers from this to get the moves left for hitting.
    */
   static  final   int     MAX_DOUBLE_MOVES  = 4;
   /**
    * First input after the board encoding: 25 points times 4 inputs give 0..99 for the mover, 100
    * holds the mover's borne-off share, 101..200 the opponent's points and 201 her borne-off
    * share, so feature inputs start at 202.
    */
   static  final   int     EXTRA_START       = 202;
   static  final   int     OPP_OFFSET        = 101;
   /**
    * Divisor for the lost-pip average of encodeDice and for the bar rating of encodeBar.
    */
   static  final   double  HIT_PIP_SCALE     = 293.99999997599997D;
   /**
    * The 21 distinct rolls with the lower die first; each double appears once and each other roll
    * stands for both of its orders.
    */
   static  final   int[][] ROLLS       = {
      { 1,1 }, { 1,2 }, { 1,3 }, { 1,4 }, { 1,5 }, { 1,6 }, 
      {   2,2 }, { 2,3 }, { 2,4 }, { 2,5 }, { 2,6 },
      {       3,3 }, { 3,4 }, { 3,5 }, { 3,6 },
      {           4,4 }, { 4,5 }, { 4,6 },
      {               5,5 }, { 5,6 },
      {                   6,6 } };
   /**
    * Number of the 36 dice outcomes each ROLLS entry stands for, 1 for a double and 2 otherwise; 6
    * * 1 + 15 * 2 = 36, which is why weighted sums over rolls are divided by 36.
    */
   static  final   int[]   ROLL_WEIGHTS         = {
      1,2,2,2,2,2,
      1,2,2,2,2,
      1,2,2,2,
      1,2,2,
      1,2,
      1 };
   // for each distance, the indices into ROLLS of the rolls that can cover it
   static          int[][] POINT_NEIGHBORS = {
      /* 0 */ { -1 },
      /* 1 */ { 0,1,2,3,4,5},
      /* 2 */ { 0,1,6,7,8,9,10},
      /* 3 */ { 0,1,2,7,11,12,13,14},
      /* 4 */ { 0,2,3,6,8,12,15,16,17},
      /* 5 */ { 3,4,7,9,13,16,18,19},
      /* 6 */ { 4,5,6,8,10,11,14,17,19,20},
      /* 7 */ { 5,9,12},
      /* 8 */ { 6,10,13,15},
      /* 9 */ { 11,14,16},
      /* 10 */ { 17,18},
      /* 11 */ { 19},
      /* 12 */ { 11,15,20},
      /* 13 */ { -1},
      /* 14 */ { -1},
      /* 15 */ { 18},
      /* 16 */ { 15},
      /* 17 */ { -1},
      /* 18 */ { 20},
      /* 19 */ { -1},
      /* 20 */ { 18},
      /* 21 */ { -1},
      /* 22 */ { -1},
      /* 23 */ { -1},
      /* 24 */ { 20} };
   /**
    * Feature inputs 202 to 205 (pips outside home and an all-home flag for each side) are written
    * by encodeBarCounts on both the race and the contact path.
    */
   static   final   int     MISC_START         = 202;
   static   final   int     MISC_START_B       = 203;
   /**
    * Divisor for the pips each side has outside its home board.
    */
   static   final   double  PIP_SCALE          = 77D;
   static   final   int     HOME_FLAG_A        = 204;
   static   final   int     HOME_FLAG_B        = 205;

   static   final   int     HOME_COUNT_A       = 206;
   /**
    * Divisor for the contact overlap sum of encodeRaceStrength.
    */
   static   final   double  RACE_SCALE         = 541D;

   static   final   int     HOME_COUNT_B       = 207;
   static   final   int     PRIME_FEAT_A       = 208;
   static   final   int     PRIME_FEAT_B       = 209;
   static   final   int     MOBILITY_A         = 210;
   static   final   int     MOBILITY_B         = 211;
   static   final   int     SPARE_A            = 212;
   static   final   int     SPARE_B            = 213;
   static   final   int     GAP_A              = 214;
   static   final   int     GAP_B              = 215;
   static   final   int     BLOCK_A            = 216;

   /**
    * Divisor for the pip difference and Thorp count difference, each shifted by 4 first, used by
    * encodeRace and encodePips.
    */
   static   final   double  PIP_DIVISOR        = 16.3333D;

   static   final   int     BLOT_A             = 217;
   static   final   int     BLOT_B             = 218;
   static   final   int     STACK_A            = 219;
   static   final   int     STACK_B            = 220;
   static   final   int     DEPTH_A            = 221;
   static   final   int     DEPTH_B            = 222;
   static   final   int     RUN_A              = 223;
   static   final   int     PRIME_HIT          = 224;
   static   final   int     PRIME_HIT_B        = 225;
   static   final   int     RUN_LEN_A          = 226;
   static   final   int     RUN_LEN_B          = 227;
   static   final   int     RUN_LEN_C          = 228;
   static   final   int     RUN_LEN_D          = 229;
   static   final   int     OPP_RUN_LEN_A      = 230;
   static   final   int     OPP_RUN_LEN_B      = 231;
   static   final   int     OPP_RUN_LEN_C      = 232;
   static   final   int     OPP_RUN_LEN_D      = 233;
   static   final   int     TRAPPED_OPP        = 234;
   static   final   int     TRAPPED_OWN        = 235;
   static   final   int     ANCHOR_DIFF        = 236;
   static   final   int     OWN_HOME_BLOTS     = 237;
   static   final   int     OPP_HOME_BLOTS     = 238;
   static   final   int     PARITY_A           = 239;
   static   final   int     PARITY_B           = 240;
   static   final   int     PARITY_C           = 241;
   static   final   int     PARITY_D           = 242;
   /**
    * Matches the contact network's 243 inputs: the contact encoders fill inputs 202 to 242, with
    * the four parity flags last.
    */
   static   final   int     MISC_END           = 243;

   /**
    * Equals the race network's input count of 212; the race encoders fill inputs 202 to 211.
    */
   static   final   int     MISC_MID           = 212;

   /**
    * Several names share an index: 206 is also HOME_COUNT_A, and 207 to 211 are also HOME_COUNT_B
    * through MOBILITY_B. The race path writes them through encodePips and encodeBlocks, the
    * contact path through encodeRaceStrength and encodeRace, and resetState clears 202 onward, so
    * each network reads only what its own path wrote.
    */
   static   final   int     HOME_COUNT_C       = 206;
   static   final   double  PIP_DIV_TEN        = 10D;
   static   final   int     PIP_INDEX_B        = 207;
   static   final   int     PIP_INDEX_C        = 208;
   static   final   double  PIP_DIV_EIGHT      = 8D;
   static   final   int     PIP_INDEX_D        = 209;
   static   final   double  RACE_DIV           = 16.3333D;
   static   final   int     PIP_INDEX_E        = 210;
   static   final   int     PIP_INDEX_F        = 211;

   static   final   int     LIMIT_TEN          = 10;
   static   final   int     LIMIT_FORTY_ONE    = 41;
   static   final   int     LIMIT_EIGHTY       = 80;
   static   final   int     FIVE               = 5;
   static   final   int     KIND_ZERO          = 0;
   static   final   int     KIND_ONE           = 1;
   static   final   int     KIND_TWO           = 2;
   static   final   int     KIND_THREE         = 3;
   static   final   int     KIND_FOUR          = 4;

   /**
    * Created by the first constructor call and shared by all instances.
    */
   private  static  Category  LOG;

   /**
    * Loaded in the constructor; saveWeights, trainNet and the rate methods act on both.
    */
   private  CachedNetwork  contactNet;
   private  CachedNetwork  raceNet;

   /**
    * Set by evaluatePosition before encoding; train and getInputCount use whichever network it
    * picked last.
    */
   private  RateLearningNet   net;         // current network (contact or race)
   private  String            netName;
   /**
    * Side to move and point-of-view side of the latest evaluatePosition call; train compares them
    * to order its targets.
    */
   private  int            turn, me;

   /**
    * One entry per occupied point in ascending point order, as encodeBoard fills them; 15 slots
    * suffice because a side has at most 15 checkers.
    */
   private  PointState[]      ownPoints;
   private  PointState[]      oppPoints;

   /**
    * useBebop enables the Bebop race path; disabled turns off the terminal-position shortcut, the
    * Bebop path, the race output adjustments and the gammon corrections.
    */
   private  boolean     useBebop;
   private  boolean     disabled;
   /**
    * Counts network evaluations only; terminal and Bebop evaluations are not counted.
    */
   private  int         evalCount;

   /**
    * The current network's input array, fetched by resetState and written by every encoder.
    */
   private  double[]    inputs;
   private  int         mover;
   private  int      opponent;
   private  Board    board;
   private  int         mode;                       // 0 or 2; 2 averages over all rolls in evaluate()

   /**
    * Legal moves that board.allowed fills in searchMoves.
    */
   private  FVector        moves;
   /**
    * Hashes of boards already evaluated during one searchMoves call.
    */
   private  IntHashSet     visited;
   /**
    * Number of filled ownPoints and oppPoints entries.
    */
   private  int         ownCount;
   private  int         oppCount;
   /**
    * Highest occupied point of each side, -1 when none; 6 or less means every checker is home or
    * off.
    */
   private  int         ownHighest;
   private  int         oppHighest;
   /**
    * Made points (two or more checkers) among points 1 to 6.
    */
   private  int         ownInHome;
   private  int         oppInHome;
   /**
    * Checkers on points 19 to 25, the far end of the side's path including the bar.
    */
   private  int         ownBarDepth;
   private  int         oppBarDepth;
   /**
    * Sum of point times checkers, the pip count of checkers not borne off.
    */
   private  int         ownPipSum;
   private  int         oppPipSum;
   /**
    * Pips outside the home board: each checker on a point p above 6 adds p - 6.
    */
   private  int         ownPipExtra;
   private  int         oppPipExtra;
   /**
    * Lowest point from 16 to 21 holding two or more of that side's checkers in a contact position,
    * -1 if none; encodeRace may replace -1 with a default.
    */
   private  int         ownFirstHit;
   private  int         oppFirstHit;
   /**
    * Single checkers on points 1 to 6.
    */
   private  int         ownBlots;
   private  int         oppBlots;
   /**
    * Per-roll tallies for encodeDice, indexed like ROLLS, in order: single-die hits, multi-die
    * hits, hits passing an opponent blot, and summed pips the hit checkers lose.
    */
   private  int[]       singleCounts;
   private  int[]       pairCounts;
   private  int[]       blotCounts;
   private  int[]       weightSums;
   /**
    * Per-roll record of dice already spent on a hit, sized in the constructor.
    */
   private  int[][]     pointUsed;


   /**
     * Constructor
     *
     * @param   netName     base filename for the two nets, a .cnn or .rnn
     *                      suffix is removed
     * @param   inputCount  size passed to both networks
     */
   public TachiEvaluator(String netName, int inputCount)
   {  if (LOG == null)
         LOG = Category.getInstance(getClass().getName());
      // A name ending in .cnn or .rnn loses that suffix, so base.cnn and base.rnn are both loaded
      // from the same base.
      if (netName.endsWith(CONTACT_SUFFIX))
         netName = netName.substring(0, netName.lastIndexOf(CONTACT_SUFFIX));
      if (netName.endsWith(RACE_SUFFIX))
         netName = netName.substring(0, netName.lastIndexOf(RACE_SUFFIX));
      this.netName = netName;

      try
      {  String fname = netName + CONTACT_SUFFIX;
         // The 243 inputs match the contact layout ending at MISC_END, and the five outputs are
         // the ones evaluatePosition reads; inputCount is passed third to both networks.
         contactNet = new CachedNetwork(fname, 243, inputCount, 5);

         if (contactNet.getInputRate() < MIN_RATE)
            contactNet.setInputRate(DEFAULT_RATE);
         if (contactNet.getHiddenRate() < MIN_RATE)
            contactNet.setHiddenRate(DEFAULT_RATE);

         fname = netName + RACE_SUFFIX;
         // The race network takes 212 inputs: the board encoding plus features 202 to 211.
         raceNet = new CachedNetwork(fname, 212, inputCount, 5);
         if (raceNet.getInputRate() < MIN_RATE)
            raceNet.setInputRate(DEFAULT_RATE);
         if (raceNet.getHiddenRate() < MIN_RATE)
            raceNet.setHiddenRate(DEFAULT_RATE);
      }
      catch (java.io.IOException ex)
      {  LOG.error("TachiAI", ex);
      }
      // Point slots are allocated once and reused; encodeBoard overwrites pos and count on each
      // call.
      ownPoints = new PointState[15];
      oppPoints = new PointState[15];
      for (int i=0; i<15; i++)
      {
         ownPoints[i] = new PointState();
         oppPoints[i] = new PointState();
      }
      visited = new IntHashSet(89);
      moves = new FVector();
      singleCounts = new int[ROLLS.length];
      pairCounts = new int[ROLLS.length];
      blotCounts = new int[ROLLS.length];
      weightSums = new int[ROLLS.length];
      pointUsed = new int[ROLLS.length][];
      // Doubles keep one counter of hits taken (up to four), other rolls keep one flag per die.
      for (int p=0; p<ROLLS.length; p++)
         pointUsed[p] = ROLLS[p][0] == ROLLS[p][1] ? 
            new int[1] : new int[2];
   }

   /**
     * Constructor
     *
     * @param   netName     base filename for the two nets, a .cnn or .rnn
     *                      suffix is removed
     */
   public TachiEvaluator(String netName)
   {  this(netName, 80);
   }

   // zennenix.evaluator.Evaluator methods
   // -----------------------------------

   /**
     * Evaluate a board position from a players point of view. Unless in
     * mode 0 or with one side fully borne off, this is done by evaluating
     * all possible ways of rolling two dices and taking the weighted average.
     */
   public void evaluate(Board board, int turn, int me, PositionEvaluation out)
   {
      // Sides are encoded as -1 and 1; anything else is rejected before any evaluation.
      if ((turn != -1) && (turn != 1))
         throw new RuntimeException("evaluate: turn invalid:" + turn);
      if ((me != -1) && (me != 1))
         throw new RuntimeException("evaluate: me invalid:" + me);

      // Mode 0, or a side with all 15 checkers off, needs no roll averaging; the position is rated
      // as it stands with turn to move.
      if ((mode == 0) || (Math.abs(board.at(1, 0)) == 15) 
          || (Math.abs(board.at(-1, 0)) == 15))
      {
         evaluatePosition(board, turn, me, out);
      }
      else
         // average over all rolls, weighted by their probability
      {
         // One scratch evaluation is reused for all 21 rolls; out is cleared first because it is
         // built by accumulation.
         PositionEvaluation tmp = new PositionEvaluation();
         out.reset();
         // For each roll, searchMoves with bestCount -1 puts the evaluation after turn's best move
         // into tmp, which is added with the roll's weight.
         for (int pr=0, max=ROLLS.length; pr<max; pr++)
         {
            searchMoves(board, turn, me, ROLLS[pr][0], 
                        ROLLS[pr][1], tmp, -1);
            out.addScaled(tmp, ROLL_WEIGHTS[pr]);
         }
         // The weights sum to 36, so dividing gives the probability-weighted average; a value
         // reached only with 6-6 contributes 1/36 of itself.
         out.scale(1/36D);
      }
   }

   /**
     * Search all possible moves from this position for the given dice.
     * If bestCount is positive, up to bestCount moves are returned, best
     * first; else the best evaluation is copied into out and null is
     * returned. If no move is possible, out gets the evaluation of the
     * position after passing.
     *
     * @param   turn    side to move
     * @param   me      side from whose point of view equities are compared
     * @return  the best moves, or null if bestCount is not positive or no
     *          move is possible
     */
   public EvaluatedMove[] searchMoves(Board board, int turn, 
                                      int me, int dieA, int dieB, 
                                      PositionEvaluation out, int bestCount)
   {
      int  index = 0;
      int  n = 0;
      // isSame is passed to every getEquity call, so all candidates are compared on the same
      // equity, chosen by whether turn is me.
      boolean  isSame = turn == me ? true : false;
      PositionEvaluation cand = new PositionEvaluation();
      // Set far below equity values so the first evaluated move becomes the first best.
      double         bestEquity = -999.9D;
      EvaluatedMove[] best = null;
      Board newBoard = new Board();
      // allowed fills this.moves and returns how many legal moves it found; zero means the side
      // must pass.
      int    found = board.allowed(turn, dieA, dieB, this.moves);

      // visited is a field reused across calls, so it is emptied before each search.
      visited.clear();

      if (found > 0)
      {
         if (bestCount > 0)
            best = new EvaluatedMove[ bestCount ];

         for (int m=0; m<found; m++)
         {
            newBoard.copyFrom(board);
            newBoard.applyMove( (Move) moves.elementAt( m ) );
            // Moves that lead to a board hash already seen are skipped, so different move orders
            // reaching the same position are evaluated once.
            Integer  key = new Integer(newBoard.hashCode());
            if (! visited.containsKey(key))
            {
               visited.put(key, key);
               // The resulting position is rated with the other side to move, as it will be after
               // this move.
               evaluatePosition(newBoard, Board.other(turn), me, 
                                cand);
               if (bestCount <= 0)
               {
                  // Strictly greater, so among equal equities the first move found is kept.
                  if (cand.getEquity(isSame) > bestEquity)
                  {
                     index = m;
                     bestEquity = cand.getEquity(isSame);
                     out.copyFrom(cand);
                  }
               }
               else
               {                          // detailed top N evaluation
                  // best stays sorted from highest to lowest equity with n entries filled; its
                  // last slot is null until the array is full, and afterwards holds the weakest
                  // kept move, which only a strictly better candidate replaces.
                  EvaluatedMove  last = best[ bestCount - 1 ];
                  double     candEquity = cand.getEquity(isSame);
                  if (last == null || 
                      candEquity > last.evaluation.getEquity(isSame))
                  {
                     // While the array is not full, the new entry goes into the next free slot;
                     // once it is full, the weakest slot is overwritten in place.
                     if (last == null)
                     {  last = new EvaluatedMove();
                        last.move = (Move) moves.elementAt( m );
                        // cand is reused for every move, so each kept evaluation is cloned.
                        last.evaluation = (PositionEvaluation) cand.clone();
                        best[n++] = last;
                     }
                     else
                     {  last.move = (Move) moves.elementAt( m );
                        last.evaluation = (PositionEvaluation) cand.clone();
                     }
                     // One insertion pass moves the new entry up: with 0.4, 0.2 and 0.1 kept and
                     // 0.3 replacing 0.1, the array becomes 0.4, 0.2, 0.3, and one swap gives 0.4,
                     // 0.3, 0.2.
                     for (int i=n-1; i>0; i--)
                     if (best[i].evaluation.getEquity(isSame) 
                         >  best[i-1].evaluation.getEquity(isSame))
                     {
                        EvaluatedMove  tmp = best[i];
                        best[i] = best[i-1];
                        best[i-1] = tmp;
                     } 
                  }  // if
               }  //  detailed best moves generation
            }  // if (this position not visited yet)
         }  // for (each found move)
         // With bestCount positive, slots beyond the number of distinct positions stay null and
         // out is not filled; otherwise best is null and out holds the top evaluation.
         return best;
      }
      else
      {              // no moves found, we have to pass
         // Passing leaves the board unchanged, so the same board is rated with the other side to
         // move.
         evaluatePosition(board, Board.other(turn), me, out);
         return null;
      }
   }

   /**
     * Deterministic evaluation of a given board position.
     */
   public void evaluatePosition(Board board, int roll, int me, PositionEvaluation out)
   {
      // isContact stays false on the terminal path, so the race backgammon checks below also run
      // there.
      boolean  isContact = false;
      // The side to move arrives as roll; turn and me are kept for train, and mover is kept for
      // the encoders.
      this.turn = roll;
      this.me   = me;
      int      enemy = Board.other(me);

      // countAt reads this.board, so this must be assigned before the first countAt call below.
      this.board = board;
      mover = roll;
      // outputs: 0 won backgammon, 1 won gammon, 2 won, 3 lost gammon, 4 lost backgammon
      double[]   outputs;

      // Terminal position: the five outputs are set exactly from the board instead of from a
      // network.
      if (!disabled && (countAt(-1, 0) == 15 || countAt(1, 0) == 15))
      {                        // one side has all 15 checkers borne off
         int        winner = Board.other(roll);
         double[]    vec = new double[5];
         outputs = vec;

         // The side to move has all 15 off and has won; winner holds the other side here, whose
         // borne-off count and farthest checker decide gammon and backgammon.
         if (countAt(roll, 0) == 15)
         {           // a won position
            vec[2] = 1;
            vec[1] = (countAt(winner, 0) == 0) ? 
               1D : 0D;
            // Scans down from the bar to the other side's farthest checker, which exists because
            // that side has fewer than 15 off; a farthest point of 19 or more (the winner's home
            // board or the bar) counts as a backgammon.
            int  p = BAR;
            while (Board.color(board.at(winner, p)) 
                   != winner)
               p--;
            vec[0] = (p >= 19) ? 
               1D : 0D;
            vec[3] = 
               vec[4] = 0;
         }
         else
         {              // a lost position
            vec[0] = 
               vec[1] = 
               vec[2] = 0;
            // Here the other side has all 15 off and the side to move has lost: a gammon if it has
            // none off, a backgammon if its farthest checker is on 19 or beyond.
            vec[3] = (countAt(roll, 0) == 0) 
               ? 1D : 0D;
            int  p = BAR;
            while (Board.color(board.at(roll, p)) 
                   != roll)
               p--;
            vec[4] = (p >= 19) ? 
            1D : 0D;
         }
      }
      else
      {
         // Any contact selects the contact network; Bebop is only tried for boards without
         // contact.
         if ((isContact = board.hasContact())) 
            net = contactNet;
         else
         {                          // optionally use Bebop for race evaluation
            // Adds up each side's checkers on points 1 to 6 plus those borne off; Bebop is used
            // only when both totals reach 15 and both sides have at least one checker off.
            if (!disabled && useBebop)
            {  int  allA = 0;
               int  allB = 0;
               for (int p=1; p<=6; p++)
               {  allA += countAt(-1, p);
                  allB += countAt(1, p);
               }
               int  barA = countAt(-1, 0);
               int  barB = countAt(1, 0);
               allA += barA;
               allB += barB;
               // all checkers home or borne off, both sides have borne off
               if (allA == 15 && allB == 15 && barA > 0 && barB > 0)
               {  try
                  {  Bebop.evaluate(board, roll, me, out, mode == 0);
                     // Bebop fills out itself, so the clamping and corrections below are skipped;
                     // if it throws, the race network is used instead.
                     return;       // don't continue
                  }catch (Exception ex)
                  {  LOG.error("TachiAI: bebop:", ex);
                     // continue with TachiAI race network
                  }
               } // if
            }
            net = raceNet;         // default, use race network
         }

         // Counted only here, so terminal and Bebop evaluations are not included.
         evalCount++;
         encodeInputs(isContact);
      
         // Five outputs in the order noted above, seen from the side to move.
         outputs = net.feedForward();

         // Race outputs are shifted by the borne-off difference and clamped back into 0 to 1; a
         // win output of 0.998 with 3 more checkers off becomes 1.001 and is clamped to 1.
         if (!disabled && ! isContact)
         {           // race network: adjust by checkers already borne off
            int allA = 
               Math.abs(board.at(roll, 0));
            int allB = Math.abs(board.at(
                        Board.other(roll), 0));
            outputs[2] += (allA - allB) * BORNE_OFF_WEIGHT;
            if (allA > 0)
               outputs[1] += GAMMON_SHIFT;
            if (allB > 0)
               outputs[1] -= GAMMON_SHIFT;
            // keep everything within 0..1
            if (outputs[2] > 1D)
               outputs[2] = 1D;
            if (outputs[2] < 0D)
               outputs[2] = 0D;
            if (outputs[1] > 1D)
               outputs[1] = 1D;
            if (outputs[1] < 0D)
               outputs[1] = 0D;
         }
      }  // else (chooses network)
      // convert 5 outputs into PositionEvaluation

      double      loseMen = 1D - outputs[2];

      // Forces backgammon <= gammon <= win, gammon loss <= 1 - win and backgammon loss <= gammon
      // loss: outputs 0.2, 0.1, 0.6, 0.5, 0.05 become 0.1, 0.1, 0.6, 0.4, 0.05.
      if (outputs[2] < outputs[1])
         outputs[1] = outputs[2];
      if (outputs[1] < outputs[0])
         outputs[0] = outputs[1];

      if (loseMen < outputs[3])
         outputs[3] = loseMen;
      if (outputs[3] < outputs[4])
         outputs[4] = outputs[3];

      // Outputs are from the side to move's view, so they are stored unchanged when that side is
      // me and swapped between the two sides otherwise.
      if (roll == me)
      {  out.setMen(outputs[2], loseMen);
         out.setGammons(outputs[1], outputs[3]);
         out.setBackgammons(outputs[0], outputs[4]);
      }
      else
      {  out.setMen(loseMen, outputs[2]);
         out.setGammons(outputs[3], outputs[1]);
         out.setBackgammons(outputs[4], outputs[0]);
      }

      // Backgammon corrections:
      if (!disabled)
      {

         // A side that has borne off a checker cannot be gammoned: the enemy having checkers off
         // clears the gammon and backgammon values passed with true, and me having checkers off
         // clears those passed with false.
         if (board.at(enemy, 0) != 0)
         {
            out.setGammonFor(0D, true);
            out.setBackgammonFor(0D, true);
         }
         if (board.at(me, 0) != 0)
         {
            out.setGammonFor(0D, false);
            out.setBackgammonFor(0D, false);
         }

         // In a race, a side whose farthest checker is below point 19 can no longer be
         // backgammoned, so that chance is cleared for each such side.
         if (!isContact)
         {
            int  b = BAR;
   
            while (Board.color(board.at(enemy, b)) != enemy)
               b--;                 // find the farthest opponent checker
   
            if (b < 19)
               out.setBackgammonFor(0D, true);
   
            b = BAR;
   
            while (Board.color(board.at(me, b)) != me)
               b--;                 // find the farthest own checker
   
            if (b < 19)
               out.setBackgammonFor(0D, false);
         }
      }  // backgammon corrections

      // Equity is derived from the probabilities just set.
      out.computeEquity();
   }  // evaluatePosition()

   // internals
   // ---------


   private int countAt(int side, int index)
   {
      // Board.at gives a signed value seen from side; an empty point or one of the other colour
      // yields 0, otherwise the absolute count.
      int        state = board.at(side, index);
      return (Board.color(state) == side) ? ((state > 0) ? state : -state) : 0;
   }

   /**
    * Prepares per-call encoder state; it must run after net is chosen because it fetches that
    * network's input array.
    */
   private void resetState()
   {
      inputs = net.getInputs();
      // Sides are -1 and 1, so the opponent is the mover negated.
      opponent = (mover == -1) ? 1 : -1;

      // inputs from here on are only set conditionally, so clear them
      for (int i=EXTRA_START, max=inputs.length; i<max; i++)
         inputs[i] = 0.0D;

      // initialize point counters/flags
      for (int i=0; i<15; i++)
         if (ownPoints[i].pos != NO_POINT)
            ownPoints[i].pos = NO_POINT;
         else
            break;
      for (int i=0; i<15; i++)
         if (oppPoints[i].pos != NO_POINT)
            oppPoints[i].pos = NO_POINT;
         else
            break;
      // Counters start at zero, and the highest-point and first-hit markers start at -1, the value
      // encodeBoard and encodeRace test for "not seen yet".
      oppCount = 0;
      ownCount = 0;
      oppHighest = -1;
      ownHighest = -1;
      oppInHome  = 0;
      ownInHome  = 0;
      oppBarDepth = 0;
      ownBarDepth = 0;
      oppPipSum   = 0;
      ownPipSum   = 0;
      oppPipExtra = 0;
      ownPipExtra = 0;
      oppFirstHit = -1;
      ownFirstHit = -1;
      oppBlots = 0;
      ownBlots = 0;
   }

   /**
    * Receives the contact flag from evaluatePosition. Both paths encode the board and the pip
    * extras; a contact board then gets encodeRace, encodePairs, encodeRaceStrength, encodeSpares
    * and encodePrimes, and a board without contact gets encodePips and encodeBlocks.
    */
   private void encodeInputs(boolean useRace)
   {
      // Must come first: it clears features 202 onward and the counters that encodeBoard
      // accumulates into.
      resetState();

      // do a series of encodings
      encodeBoard(useRace);
      // This and every later encoder read the point lists and counters that encodeBoard just
      // built.
      encodeBarCounts();

      if (useRace)                  // contact position
         encodeRace(useRace);
      else                          // race position
         encodePips();

      if (useRace)
      {
         encodePairs();
         encodeRaceStrength();
         encodeSpares();
         encodePrimes();
      }
      else
         encodeBlocks();
   }

   /**
    * Rates hitting chances both ways by swapping every argument: the mover hitting opponent blots
    * fills inputs 218 to 220, and the opponent hitting the mover's blots fills 221 to 223.
    */
   private void encodePairs()
   {
      encodeDice(mover,    opponent,   BLOT_B, 
                 ownPoints, ownCount, oppPoints, oppCount, ownInHome);
      encodeDice(opponent, mover,      DEPTH_A, 
                 oppPoints, oppCount, ownPoints, ownCount, oppInHome);
   }  // encodePairs()

   /**
    * For each of the 21 rolls, counts the ways the side mover can hit a single opponent checker,
    * then folds the counts into three inputs: the share of 36 rolls that hit, the share that hit
    * several ways or past a blot, and a scaled average of the pips the hit checker loses.
    * Positions are numbered per side, so a blot on the opponent's point q sits on the mover's
    * point 25 - q. The parameters shadow the fields of the same names.
    */
   private void encodeDice(int mover,      int opponent, int startIndex, 
                           PointState[] ownPoints, int ownCount, PointState[] oppPoints, int oppCount, 
                           int ownInHome)
   {
      int  opponentBar, opponentPos, index;
      int  coverCount, weakCount;
      double   totalBlotPips;
      int  die1, die2;
      boolean  needsMoves;

      // The per-roll tallies are fields, so they are cleared on each call.
      for (int dp=0, max=ROLLS.length; dp<max; dp++)
      {  singleCounts[dp] = pairCounts[dp] = blotCounts[dp] = 
         weightSums[dp] = 0;
         for (int u=0; u<pointUsed[dp].length; u++)
            pointUsed[dp][u] = 0;
      }

      // my bar count
      opponentBar = countAt(mover, BAR);

      for (int indexOpp=0; indexOpp<oppCount; indexOpp++)
      {                          // for each opponent point
         PointState oppPoint = oppPoints[indexOpp];
         if (oppPoint.count != 1 || oppPoint.pos == BAR)
            continue;                 // only opponent blots not on the bar

         if (ownInHome < 3 && oppPoint.pos >= 22)
            continue;                 // with few home points, ignore blots deep in my home board
         for (int indexMine=0; indexMine<ownCount; indexMine++)
         {                       // for each own point
            PointState myPoint = ownPoints[indexMine];
            opponentPos = oppPoint.pos;
            // The blot must lie ahead of this checker in its direction of travel, on a lower point
            // seen from the mover.
            if (myPoint.pos < (BAR - opponentPos))
               continue;                   // impossible to hit point
            // Distance in pips: a checker on 13 and a blot on the opponent's 20 (the mover's 5)
            // gives 13 - (25 - 20) = 8; it stays within 24 because blots on the bar are skipped.
            index = myPoint.pos - (BAR - opponentPos);    
            if (myPoint.pos <= 6 && myPoint.count == 2)
               continue;         // don't break a home point made of exactly two checkers
            // index is the distance from my point to the opponent blot
            int[]  neighbors = POINT_NEIGHBORS[index];

            // Indices of the rolls that can cover this distance; -1 marks a distance no roll
            // covers.
            for (int p=0; p<neighbors.length; p++)
            {
               int  pairId = neighbors[p];
               if (pairId == -1)
                  break;
               die1 = ROLLS[pairId][0];
               die2 = ROLLS[pairId][1];
               int  movesAllow = (die1 == die2) ? MAX_DOUBLE_MOVES : 2;
               // Bar checkers must enter first and each uses one move: with 2 on the bar, a 6-3
               // has no moves left and a 4-4 has two.
               int  movesLeft = Math.max(movesAllow - opponentBar, 0);
               if (movesLeft > 0)
               {
                  needsMoves = false;
                  if (die1 == index || die2 == index)
                  {              // a single die hits
                     // With checkers on the bar and the hitter not itself on the bar, the other
                     // die must enter, so the entry point (the opponent's point with that die's
                     // number) must hold at most one of her checkers.
                     if (opponentBar != 0 && myPoint.pos != BAR)
                     {           // I need to move off bar
                        if (movesLeft > 0)
                        {
                           if (die1 == die2)
                           {
                              if (countAt(opponent, die1) <= 1)
                                 needsMoves = true;
                           }
                           else if ((die2 == index) && (countAt(opponent, 
                                                                die1) <= 1) || (die1 == index && countAt(opponent, 
                                                                                                         die2) <= 1))
                              needsMoves = true;
                        }
                     }
                     else
                        needsMoves = true;
                     if (needsMoves)
                     {
                        // For a double, each hit uses one of four moves, so one roll is counted at
                        // most four times across all blots and hitters.
                        if (die1 == die2)
                        {     // doubles: count at most four hits
                           if (pointUsed[pairId][0] < MAX_DOUBLE_MOVES)
                           {
                              singleCounts[pairId] += 1;
                              weightSums[pairId] += BAR - oppPoint.pos;
                              pointUsed[pairId][0]++;
                           }
                        }
                        else
                        {
                           int  firstDie, secondDie;
                           if (die1 == index)
                           {
                              firstDie = 0;
                              secondDie = 1;
                           }
                           else
                           {
                              firstDie = 1;
                              secondDie = 0;
                           }
                           // For other rolls each die is counted once; with only one move left, a
                           // single hit also uses up the other die.
                           if (pointUsed[pairId][firstDie] == 0 && (movesLeft == 
                                                                    2 || pointUsed[pairId][secondDie] == 0))
                           {
                              singleCounts[pairId] += 1;
                              weightSums[pairId] += BAR - oppPoint.pos;
                              pointUsed[pairId][firstDie] = 1;
                              if (movesLeft != 2)
                                 pointUsed[pairId][secondDie] = 1;
                           }
                        }
                     } // if (needsMoves)
                  }
                  else if (die1 == die2)
                  {              // check if point in between is blocked
                     // Doubles: step back from the blot one die at a time; steps counts the moves
                     // needed and coveredPoint counts the opponent blots passed.
                     int  midpoint1 = index, steps = 1;
                     int  coveredPoint = 0;
                     // The loop ends at 0 only when the distance is an exact multiple of the die:
                     // 8 with 2-2 passes 6, 4 and 2 in four steps, while 8 with 3-3 ends at -1 and
                     // is dropped, as is any path blocked by a point of two or more.
                     while (((midpoint1 -= die1) > 0))
                     {                 // point blocked by 2 or more opp checkers
                        int  coveredPoint1 = countAt(opponent, BAR - 
                                    myPoint.pos + midpoint1);
                        if (coveredPoint1 >= 2)
                        {           // point between myPoint and opponent's blot blocked
                           midpoint1 = -999;
                           break;
                        }
                        steps++;
                        if (coveredPoint1 == 1)    // note the blots on the way
                           coveredPoint++;
                     }
                     // The hit needs enough moves left after entering; a hitter on the bar may
                     // need one step more than movesLeft, since its own entry was already
                     // subtracted.
                     if (midpoint1 >= 0)
                     {              // either I have no checkers on the bar, or I can move all of 
                     // them in in one sweep
                        if (opponentBar == 0 || (steps <= movesLeft || 
                                                 (movesLeft - steps == -1 && myPoint.pos == BAR)))
                        {
                           pairCounts[pairId]++;
                           weightSums[pairId] += BAR - oppPoint.pos;
                           if (coveredPoint > 0)   // at least one blot on the way
                           {
                              weightSums[pairId] += BAR - 
                                 oppPoint.pos - die1 - die2;
                              blotCounts[pairId]++;
                           }
                        }
                     }
                  }
                  else
                  {              // both dice needed, one of the two intermediate points must be open
                     // Non-doubles needing both dice: only a distance equal to their sum counts,
                     // passing through either intermediate point.
                     if (index == die1 + die2)
                     {
                        // Opponent counts on the two possible intermediate points, in her
                        // numbering, BAR - myPoint.pos + die.
                        int  coveredPoint = countAt(opponent, BAR - 
                                                    myPoint.pos + die1), midpoint2 = countAt(opponent, 
                                                                                           BAR - 
                                                    myPoint.pos + die2);
                        // Both dice must be free, or one die when the hitter is on the bar, and at
                        // least one intermediate point must hold at most one opponent checker; a
                        // blot there also counts a blot hit, with pips taken from that point.
                        if ((movesLeft >= 2 || (movesLeft == 1 && myPoint.pos == BAR)))
                           if (coveredPoint <= 1 | midpoint2 <= 1)
                           {
                              if (coveredPoint == 1 || midpoint2 == 1)
                              {
                                 blotCounts[pairId]++;
                                 weightSums[pairId] += 
                                    BAR - oppPoint.pos - (coveredPoint == 1 ? die1 : die2);
                              }

                              pairCounts[pairId]++;
                              weightSums[pairId] += BAR - oppPoint.pos;
                           }
                     }
                  }
               }
            }
         } // for my checker
      } // for opp checkers
      // we just normalize everything
      coverCount = 0;
      weakCount = 0;
      totalBlotPips = 0;
      // For each roll, any hit adds its weight to coverCount; a hit past a blot, or several
      // single-die hits, or for a double several hits of any kind, adds it to weakCount; the mean
      // lost pips per hitting way is summed.
      for (int pr=0, max=ROLLS.length; pr<max; pr++)
      {
         int  weight = ROLL_WEIGHTS[pr];
         int  singles = singleCounts[pr];
         int  blots = blotCounts[pr];
         int  pairs = pairCounts[pr];
         if (singles > 0 || pairs > 0)
            coverCount += weight;
         if (blots > 0)               // hits passing over a blot
            weakCount += weight;
         if (blots == 0 && (singles > 1 || (weight == 1 && singles + pairs > 1)))
                                       // several ways to hit with this roll
         {
            weakCount += weight;
            // Two single hits worth 5 and 7 pips add (12 << 1) / 2 = 12 here instead of 6.
            totalBlotPips += (double) (weightSums[pr] << 1) / (singles + pairs);
         }
         else if (singles + pairs > 0)
            totalBlotPips += (double) weightSums[pr] 
         / (singles + pairs);
      }  // for pair rolls
      // Each roll's weight is added at most once to each count, so the first two inputs lie in 0
      // to 1.
      inputs[startIndex] = coverCount / 36D;
      inputs[startIndex + 1] = weakCount / 36D;
      inputs[startIndex + 2] = totalBlotPips / HIT_PIP_SCALE;
   }

   // rates the made home points of fillIn against the checkers on the bar of side oppBar
   private void encodeBar(int oppBar, int fillIn, int startIndex)
   {
      // Returns with the input left at 0 from resetState when that side has no bar checker.
      // Otherwise each made home point p of fillIn adds 4p, and each pair with a higher made point
      // q adds 2(p + q); with several on the bar, pairs with one point open add twice the made
      // point. One on the bar with points 1 and 2 made gives 4 + 6 + 8 = 18.
      int  barCount = countAt(oppBar, BAR);
      if (barCount == 0)
         return;
      boolean  severalOnBar = barCount > 1;
      int  oppCount = 0;
      for (int p=1; p<=6; p++) 
         if (countAt(fillIn, p) > 1)
         {
            oppCount += 4 * p;
            // dice pairs containing this point
            for (int q=p + 1; q<=6; q++)
               if (countAt(fillIn, q) > 1)
                  oppCount += 2 * (p + q);
               else
                  if (severalOnBar)
                     oppCount += 2 * p;

         }
         else if (severalOnBar)
         {
            for (int q=p + 1; q<=6; q++)
               if (countAt(fillIn, q) > 1)
                  oppCount += 2 * q;

         }
      inputs[startIndex] = oppCount / HIT_PIP_SCALE;
   }

   /**
    * The mover's bar checkers against the opponent's home points go to input 213, the opponent's
    * bar checkers against the mover's home points to 214.
    */
   private void encodeSpares()
   {
      // my bar checkers
      encodeBar(mover, opponent, SPARE_B);
      // opp bar checkers
      encodeBar(opponent, mover, GAP_A);
   }

   /**
    * Race only: the difference between the sides in six-pip spans still to travel, each side's
    * checkers outside home weighted by distance, and the Thorp count difference.
    */
   private void encodePips()
   {
      int  diff = 0;
      int  myPip = 0;
      int  oppPip = 0;
      for (int i=0; i<ownCount; i++)
      {
         PointState point = ownPoints[i];
         // (pos + 5) / 6 rounds up, so points 1 to 6 count 1 and 7 to 12 count 2; outside home,
         // (pos - 1) / 6 gives 1 for 7 to 12, 2 for 13 to 18 and 3 for 19 to 24.
         diff += (point.pos + 5) / 6 * point.count;
         if (point.pos > 6)
            myPip += (point.pos - 1) / 6 * point.count;
      }

      for (int i=0; i<oppCount; i++)
      {
         PointState point = oppPoints[i];
         diff -= (point.pos + 5) / 6 * point.count;
         if (point.pos > 6)
            oppPip += (point.pos - 1) / 6 * point.count;
      }

      inputs[HOME_COUNT_C] = diff / PIP_DIV_TEN;   // rough pip count difference
      inputs[PIP_INDEX_B] = myPip / PIP_DIV_EIGHT;  // my checkers outside the home quadrant, by distance
      inputs[PIP_INDEX_C] = oppPip / PIP_DIV_EIGHT;  // opp checkers outside her home quadrant, by distance

      MatchTotals  totals = board.thorpeCount();

      // thorpeCount gives totals for both colours; the mover's total minus the other's is taken,
      // with the field order chosen by whether mover is 1.
      int  thorpe = (mover == 1) ? totals.redThorpe - 
         totals.greenThorpe : totals.greenThorpe - totals.redThorpe;
      inputs[PIP_INDEX_D] = (thorpe + 4) / PIP_DIVISOR;  // Thorp count difference
   }

   /**
    * Race only: for each side, counts the empty points between its lowest occupied home point and
    * its highest point, capped at 6. With checkers on 2 and 5 only, points 3 and 4 count, giving
    * 2; any nonzero value counts as occupied, and the count is stored unscaled.
    */
   private void encodeBlocks()
   {
      int  tmp = Math.min(6, ownHighest);
      boolean  wasMine = false;
      int  countC = 0;
      for (int i=1; i<=tmp; i++)
         if (!wasMine && board.at(mover, i) != 0)
            wasMine = true;
         else if (wasMine && !(board.at(mover, i) != 0))
            ++countC;

      inputs[MOBILITY_A] = countC;
      tmp = Math.min(6, oppHighest);
      wasMine = false;
      countC = 0;
      for (int i=1; i<=tmp; i++)
         if (!wasMine && board.at(opponent, i) != 0)
            wasMine = true;
         else if (wasMine && !(board.at(opponent, i) != 0))
            ++countC;

      inputs[MOBILITY_B] = countC;
   }

   /**
    * Contact only: the first-hit difference, made home points, home blots, pip race, far checkers
    * and the parity of the top home points. It is called with useRace true, so the parity blocks
    * run whenever that side is fully home.
    */
   private void encodeRace(boolean useRace)
   {
      boolean  bearOff = (ownFirstHit != -1);
      boolean  oppBearOff = (oppFirstHit != -1);

      // When only one side has a made point on 16 to 21, the other side gets BAR if it has
      // checkers on 19 or beyond, else 13; when neither side has one, both stay -1 and the
      // difference is 0.
      if (bearOff != oppBearOff)
      {
         if (ownFirstHit == -1)
            ownFirstHit = ownBarDepth > 0 ? BAR : 13;
         if (oppFirstHit == -1)
            oppFirstHit = oppBarDepth > 0 ? BAR : 13;
      }
      // Integer division happens before storing: 18 - 13 = 5 gives 2.
      inputs[ANCHOR_DIFF] = (ownFirstHit - oppFirstHit) / 2;

      // never compute inputs for race networks !
      inputs[HOME_COUNT_B] = ownInHome / 6D;
      // Three shapes of each side's made home point count n: n/6, 1 - n*n/36 and (6 - n)^2/36;
      // with 3 points these are 0.5, 0.75 and 0.25.
      inputs[PIP_INDEX_C] = 1D - ownInHome * ownInHome 
         / 36D;
      inputs[PIP_INDEX_D] = (6 - ownInHome) * (6 - ownInHome) / 
         36D;
      inputs[PIP_INDEX_E] = oppInHome / 6D;
      inputs[PIP_INDEX_F] = 1D - oppInHome * oppInHome 
         / 36D;
      inputs[SPARE_A] = (6 - oppInHome) * (6 - oppInHome) / 
         36D;

      inputs[OWN_HOME_BLOTS] = ownBlots;
      inputs[OPP_HOME_BLOTS] = oppBlots;

      // Shifted and doubled, which maps 0 to 1 onto -1 to 1 with 0.5 at 0.
      double  p = BearoffDatabase.normalTail(ownPipSum, oppPipSum);
      inputs[GAP_B] = (p - 0.5D) * 2D;
      // Pip lead plus 4, scaled: 90 pips for the mover against 100 gives 14 / 16.3333, about 0.86.
      inputs[BLOCK_A] = (oppPipSum - ownPipSum + 4) / PIP_DIVISOR;
      // Half the difference in far checkers on points 19 to 25.
      inputs[BLOT_A] = (oppBarDepth - ownBarDepth) / 2D;
      
      // i picks the flag slot and advances at each occupied point, so at most two points are
      // checked; an even count leaves its flag at 0 from resetState.
      int  i = 0;
      // parity of the two highest occupied home points: 1 for odd
      if ((ownHighest <= 6) && useRace)
         for (int loop=6; loop>=1; loop--)
         {                  // from high points to low
            int count = countAt(mover, loop);
            if ((count & 1) != 0)
               inputs[PARITY_A + i] = 1D;
            if (count != 0)
            {
               ++i;
               if (i >= 2)
                  break;
            }
         }
      i = 0;
      if ((oppHighest <= 6) && useRace)
         for (int loop=6; loop>=1; loop--)
         {
            int  count = countAt(opponent, loop);
            // The opponent's flags go to their own two inputs and only ever set them to 1.
            if ((count & 1) != 0)
               inputs[PARITY_C + i] = 1D;
            if (count != 0)
            {
               ++i;
               if (i >= 2)
                  break;
            }
         }
   }

   /**
    * On both paths: pips outside home per side, and a flag per side set to 1 when its highest
    * checker is on 6 or lower.
    */
   private void encodeBarCounts()
   {
      inputs[MISC_START] = ownPipExtra / PIP_SCALE;
      inputs[MISC_START_B] = oppPipExtra / PIP_SCALE;
      if (ownHighest <= 6)
         inputs[HOME_FLAG_A] = 1D;
      if (oppHighest <= 6)
         inputs[HOME_FLAG_B] = 1D;
   }

   /**
    * Encodes points 1 to 25 of both sides into four inputs each, and in the same pass builds the
    * ascending point lists and every counter the later encoders use; isContact only gates the
    * features for made points on 16 to 21.
    */
   private void encodeBoard(boolean isContact)
   {
      int  own, opp;

      for (int p=1; p<=BAR; p++)
      {
         own = countAt(mover, p);
         opp = countAt(opponent, p);
         // Four inputs per point: point 1 uses inputs 0 to 3 and point 25 (the bar) 96 to 99; the
         // opponent's inputs start 101 higher.
         int  offset = (p - 1) << 2;    // start index for this point

         inputs[offset]   = own >= 1 ? 1D : 0D;
         inputs[offset+1] = own >= 2 ? 1D : 0D;
         inputs[offset+2] = own >= 3 ? 1D : 0D;
         // Threshold units for 1, 2 and 3 checkers, then the excess beyond 3 in thirds: 5 checkers
         // give 1, 1, 1 and 0.667.
         inputs[offset+3] = own >= 4 ? (own - 3) / 3D : 0D;

         inputs[offset+OPP_OFFSET]   = opp >= 1 ? 1D : 0D;
         inputs[offset+OPP_OFFSET+1] = opp >= 2 ? 1D : 0D;
         inputs[offset+OPP_OFFSET+2] = opp >= 3 ? 1D : 0D;
         inputs[offset+OPP_OFFSET+3] = opp >= 4 ? (opp - 3) / 3D : 0D;

         if (own > 0)
         {
            // A made home point counts toward ownInHome; checkers on 19 to 25 add to ownBarDepth.
            if (own >= 2 && p <= 6)
               ownInHome++;
            else if (p >= 19)
               ownBarDepth += own;

            // A made point on 16 to 21 sets PRIME_HIT; the first one met while scanning upward
            // becomes ownFirstHit.
            if (isContact && (own >= 2 && p >= 16 && p <= 21))
            {
               inputs[PRIME_HIT] = 1D;
               if (ownFirstHit == -1)
                  ownFirstHit = p;  // first such point
            }
            ownPipSum += own * p;
            if (p > 6)
               ownPipExtra += (p - 6) * own;
            else
               if (own == 1)
                  ownBlots++;

            // Points are visited in ascending order, so the last occupied one is the highest and
            // ownPoints stays sorted.
            ownHighest = p;
            ownPoints[ownCount].pos = p;
            ownPoints[ownCount++].count = own;
         }

         if (opp > 0)
         {
            if (opp >= 2 && p <= 6)
               oppInHome++;
            else if (p >= 19)
               oppBarDepth += opp;
            if (isContact && (opp >= 2 && p >= 16 && p <= 21))
            {
               inputs[PRIME_HIT_B] = 1D;
               if (oppFirstHit == -1)
                  oppFirstHit = p;  // first such point
            }
               
            oppPipSum += opp * p;
            if (p > 6)
               oppPipExtra += (p - 6) * opp;
            else
               if (opp == 1)
                  oppBlots++;

            oppHighest = p;
            oppPoints[oppCount].pos = p;
            oppPoints[oppCount++].count = opp;
         }
      }
      // Borne-off checkers as a share of 15.
      own = countAt(mover, 0);
      inputs[OPP_OFFSET - 1] = own / 15D;
      opp = countAt(opponent, 0);
      inputs[EXTRA_START - 1] = opp / 15D;

   }

   // own and opponent checkers still in contact, weighted by how far they overlap
   private void encodeRaceStrength()
   {
      // Contact only: for each own point at or above the opponent's farthest checker (seen from
      // the mover) and each opponent point it has yet to pass, adds the overlap distance times the
      // checkers on both points. Two own checkers on 13 and one opponent checker on her 20 (the
      // mover's 5) give (13 - 25 + 20) * 3 = 24.
      int  overlap = 0;
      for (int i=0; i<ownCount; i++)
      {
         PointState point = ownPoints[i];
         if (point.pos >= BAR - oppHighest)
            for (int j=0; j<oppCount; j++)
            {
               PointState oppPoint = oppPoints[j];
               if (point.pos >= BAR - oppPoint.pos)
                  overlap += (point.pos - BAR + oppPoint.pos) * (point.count + oppPoints[j].count);
            }
      }
      inputs[HOME_COUNT_A] = overlap / RACE_SCALE;
   }

   /**
    * Contact only: slides a six-point window from points 1-6 up to 16-21 for each side to find the
    * most made points within six, sets flags for window counts of 3 or more, and counts the other
    * side's checkers relative to each best window.
    */
   private void encodePrimes()
   {
      int       i;
      
      int  opp;
      // Each window starts from the home-board count on 1 to 6, which ownInHome already holds;
      // startPoint is the top point of the best window and stays 6 if no later window beats it,
      // and the earliest best window wins ties.
      int  ownHitCount = ownInHome;
      int  oppHitCount = oppInHome;
      int  ownMax = ownInHome;
      int  oppMax = oppInHome;
      int  startPoint = 6;
      int  oppStart = 6;
      
      for (i=7; i<=21; i++)
      { // slide a six point window, counting made points
         if (countAt(mover, i-6) >= 2)
            ownHitCount--;
         if (countAt(mover, i) >= 2)
            ownHitCount++;
         if (countAt(opponent, i-6) >= 2)
            oppHitCount--;
         if (countAt(opponent, i) >= 2)
            oppHitCount++;

         if (ownHitCount > ownMax)
         {
            startPoint = i;
            ownMax = ownHitCount;
         }
         if (oppHitCount > oppMax)
         {
            oppStart = i;
            oppMax = oppHitCount;
         }
      }

      // One flag for each count from 3 up to the maximum: a best window of 5 made points sets the
      // flags for 3, 4 and 5.
      for (i=KIND_THREE; i<=ownMax; i++)
         inputs[RUN_LEN_A+i-KIND_THREE] = 1D;
      for (i=KIND_THREE; i<=oppMax; i++)
         inputs[OPP_RUN_LEN_A+i-KIND_THREE] = 1D;

      int  pos4    = 0;
      // Opponent checkers on her points from BAR - startPoint + 3 up to her bar, which are the
      // mover's points startPoint - 3 and below; with the best window on 1 to 6 this is her 22 to
      // 25.
      for (i=BAR-startPoint+KIND_THREE; i<=BAR; i++)
      {
         opp = countAt(opponent, i);
         if (opp > 0)
            pos4 += opp;
      }
      inputs[TRAPPED_OPP] = pos4;
      
      pos4 = 0;
      for (i=BAR-oppStart+KIND_THREE; i<=BAR; i++)
      {
         int  own = countAt(mover, i);
         if (own > 0)
            pos4 += own;
      }
      inputs[TRAPPED_OWN] = pos4;
   }

   /**
     * Train the network last used with the values of the first evaluation.
     */
   public void train(PositionEvaluation computed, PositionEvaluation expected)
   {
      // Targets are the computed evaluation put into the network's output order, seen from the
      // side that was to move; when that side was not me, the two sides' values are swapped,
      // mirroring evaluatePosition.
      double[] deltas = new double[5];

      if (turn == me)
      {
         deltas[2] = computed.getMen(true);
         deltas[1] = computed.getGammon(true);
         deltas[3] = computed.getGammon(false);
         deltas[0] = computed.getBackgammon(true);
         deltas[4] = computed.getBackgammon(false);
      }
      else
      {
         deltas[2] = computed.getMen(false);
         deltas[1] = computed.getGammon(false);
         deltas[3] = computed.getGammon(true);
         deltas[0] = computed.getBackgammon(false);
         deltas[4] = computed.getBackgammon(true);
      }

      // Trains the last picked network with its current outputs and inputs, so it must follow the
      // network evaluation of the same position with no other network evaluation in between.
      net.train(net.getOutputs(), deltas, net.getInputs());
   }

   /**
    * Resetting saves both networks' weights.
    */
   public void reset()                    { saveWeights(false); }

   /**
    * Both networks are saved; an IOException is logged, not thrown.
    */
   public void saveWeights(boolean prompt)
   {
      try
      {
         contactNet.save();
         raceNet.save();
      }
      catch (java.io.IOException ex)
      {  LOG.error("saveWeights:", ex);
      }
   }

   public boolean isTrainable()           { return true; }
   public String  getName()
   {
      return "TachiAI(net:" + netName + ")";
   }

   public boolean isLearning()              { return true; }
   /**
    * Advances the epoch of both networks.
    */
   public void    trainNet()                { contactNet.nextEpoch(); raceNet.nextEpoch(); }

   /**
     * Number of trainings done with this evaluator, average of the contact
     * network and the network last used.
     */
   public int     getInputCount()           
   { return (contactNet.getEpoch() + net.getEpoch()) / 2; 
   }
   /**
    * A count of 2 switches evaluate to averaging over all rolls; any other count selects
    * single-position mode.
    */
   public void    setTrainingIterations(int count)     { mode = count == 2 ? 2 : 0; }

   /**
     * Is this evaluator using a Bebop database for true race evaluation?
     * If useBebop is false, this evaluator will always delegate the
     * evaluation of non-contact positions to the neural network.
     *
     */
   public boolean isUsingBebop()         { return useBebop; }
   /**
     * Use a Bebop database for true race evaluation?
     * If true, this evaluator will evaluate non-contact positions with all
     * checkers home and some borne off by both sides with Bebop.
     *
     */
   public void    setUsingBebop(boolean use)  { useBebop = use; }

   /**
     * Get the number of position evaluations
     */
   public int     getEvalCount()         { return evalCount; }
   public void    resetEvalCount()       { evalCount = 0; }
   public boolean isDisabled()              { return disabled; }
   /** Enable or disable heuristics? */
   public void    setDisabled(boolean disable)    { disabled = disable; }

   /**
    * Reports the contact network's input rate only; setLearningRate keeps all four rates equal.
    */
   public double  getLearningRate()
   { 
      return contactNet.getInputRate();
   }
   public void    setLearningRate(double rate)
   {  
      contactNet.setInputRate(rate);
      contactNet.setHiddenRate(rate);
      raceNet.setInputRate(rate);
      raceNet.setHiddenRate(rate);
   }
}  // TachiEvaluator
