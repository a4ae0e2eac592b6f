package zennenix.play;

import zennenix.Board;
import zennenix.Move;
import zennenix.Position;
import zennenix.Roll;
import zennenix.evaluator.CubeEvaluation;
import zennenix.evaluator.PositionEvaluation;

import fbut.util.FVector;

import guru.GammonGuru;
import guru.MoveTablePointer;

import java.awt.Toolkit;

import org.log4j.Category;

import zennenix.evaluator.WinStatistics;

/**
 * Player driven by the GammonGuru move generator.
 */
public class GammonGuruPlayer extends ThreadedBot {
    /* default match length, to use in the case of a money game */
    private final static int DEFAULT_MATCH_LENGTH = 20;
    /* default scores */
    private final static int[] NO_SCORES = {0, 0};
    // logging
    private static Category logger;
    // a board which is suitable for GammonGuru
    int[] board;
    /**
     * Holds the dice in the order green, red, as the guru expects.
     */
    int []dice;
    /**
     * Reused buffer for match scores. It is written only when a match is played.
     */
    int[]scores = {0, 0};
    // our guru to work with
    GammonGuru guru;
    // by that defined which GammonGuru method is used for generating
    // ranked moves
    int cubeStyle;
    // how to offer the cube
    int doublingPolicy;
    //
    // transient variables just to remember the match stuff
    // so they are valid only DURING the scope of a call
    //
    // length of the match
    transient int matchLength;
    // match score as an array
    transient int[] scoreArray;
    // Crawford state passed to the guru
    transient int crawfordState;

    /****************************************************
     *                  constructor and others        *
     ****************************************************/
    /**
     * Creates a default GammonGuruPLayer.
     * Note: we call him 'default' since he has default evaluation level.
     *
     * @param name name to assign the player
     * @param host host of the game
     */
    public GammonGuruPlayer(String name, PlayHost host) {
        // The default evaluation level is 3.
        this(name, host, 3);
    }

    /**
     * Creates a GammonGuruPLayer without host.
     *
     * @param name  name to assign the player
     * @param level the evaluation level
     */
    public GammonGuruPlayer(String name, int level) {
        this(name, null, level);
    }

    /**
     * Creates a GammonGuruPLayer.
     *
     * @param name  name to assign the player
     * @param host  host of the game
     * @param level the evaluation level
     */
    public GammonGuruPlayer(
            String name,
            PlayHost host,
            int level) {
        super(name, host);
        if (logger == null)
            logger = Category.getInstance(getClass().getName());
        // prepare to keep a board
        board = new int[28];
        dice = new int[2];
        guru = new GammonGuru(level);
    }

    // set the move search style
    void setMoveSearchStyle(int cubeStyle) {
        this.cubeStyle = cubeStyle;
        // Style 2 switches the guru to two-ply with roll factor 5; every other value gives
        // one-ply.
        if (this.cubeStyle == 2) {
            // switch to Two Ply evaluation
            guru.setMovesSearchStyle(2);
            guru.setTwoPlyRollFactor(5);
        } else {
            guru.setMovesSearchStyle(1);
        }
    }

    // get the move search style
    int getCubeStyle() {
        return cubeStyle;
    }

    /**
     * 0 maps to 2.5, 2 maps to 1.5, and anything else maps to 2.0 and is stored as 1. The getter
     * therefore returns only 0, 1 or 2.
     */
    void setDoublingPolicy(int dp) {
        doublingPolicy = dp;
        if (dp == 0) {
            guru.setDoublingPolicy(2.5);
        } else if (dp == 2) {
            guru.setDoublingPolicy(1.5);
        } else {
            guru.setDoublingPolicy(2.0);
            doublingPolicy = 1;
        }
    }

    // get the doubling policy
    int getDoublingPolicy() {
        return doublingPolicy;
    }

    // we need a board which suits us
    private void loadBoard(Board b) {
        // load the pieces
        int point;
        int card;
        // Points 1..24 are read from side -1's view. Pieces of colour -1 are negative, colour 1
        // positive, empty points 0.
        for (point = 1; point <= 24; point++) {
            card =	b.at(-1, point);
            if (Board.color(card) == -1)
                board[point] = - Math.abs(card);
            else
                if (Board.color(card) == 1)
                    board[point] = Math.abs(card);
                else
                    board[point] = 0;
        }
        // get the stacks
        board[25] = -Math.abs(b.at(-1, 25));
        board[26] = -Math.abs(b.at(-1, 0));
        board[0] = Math.abs(b.at(1, 25));
        board[27] = Math.abs(b.at(1, 0));
        // that's it
    }

    // converts a point index of the guru table
    // to the corresponding index of this game
    private int toGuruPoint(int point) {
        // Both 0 and 25 map to 25, and anything above 25 maps to 0. Other points are unchanged for
        // side -1 and mirrored for side 1, for example 3 becomes 22.
        if ((point == 0)	|| (point == 25)) {
            return 25;
        }
        if (point > 25) {
            return 0;
        }
        // cubeValue is used throughout this class as the bot's own side, -1 or 1.
        if (cubeValue == -1)
            return point;
        else
            return 25 - point;
    }

    // get the player in the guru's numbering, 1 or 2
    private int toGuruPlayer(int player) {
        // Side -1 is guru player 1 and side 1 is guru player 2. Any other value throws.
        if (player == -1)
            return 1;
        if (player == 1)
            return 2;
        throw new IllegalArgumentException("player not known:"
                + player);
    }

    /**
     * we need to know whether we have a match (t>0) or a money game (t=0)
     * and which state it is (time to play Crawford!?)
     */
    private void loadMatchScores() {
        // tell guru about the match
        matchLength = gameContext.getMatchLength();
        // State 1 is the default. When either score is one short of the match length, it becomes 2
        // in a Crawford game and 3 otherwise. For example, a 7-point match at 6-3 is state 2 or 3.
        crawfordState = 1;
        // Length 0 means a money game. It is sent to the guru as a 20-point match at 0-0.
        if (matchLength == 0) {
            // we play a money game
            matchLength = DEFAULT_MATCH_LENGTH;
            // NO_SCORES is a shared static array and is never written; only scores is filled.
            scoreArray = NO_SCORES;
        } else {
            // actually playing a match
            scoreArray = scores;
            scores[0] = gameContext.getGreenScore();
            scores[1] = gameContext.getRedScore();
            if ((scores[0] == matchLength - 1)
                    || (scores[1] == matchLength - 1)) {
                // we are near to match end; for one the Crawford rule
                // is applied
                if (gameContext.isCrawford()) {
                    // Crawford game
                    crawfordState = 2;
                } else {
                    // not Crawford game
                    crawfordState = 3;
                }
            }
        }
    }

    /****************************************************
     *                  interface methods               *
     ****************************************************/
    /**
     * Whether the player would double.
     *
     * @return boolean
     */
    protected boolean shouldDouble() {
        // check if we play with cube
        if (!gameContext.useCube())
            return false;
        // the Crawford rule should be applied
        if (gameContext.useCrawford()) {
            // No double is ever offered in the Crawford game.
            if (gameContext.isCrawford())
                return false;
        }
        Board myBoard = gameContext.getBoard();
        // check whether we are the cube owner
        int boardOwner = myBoard.getOwner();
        // Owner 0 means nobody owns the cube. Otherwise only the owner may double.
        if (boardOwner != 0)
            // the cube is owned
            if (cubeValue != boardOwner) {
                // we can't offer the cube
                return false;
            }
        // generate the array
        loadBoard(gameContext.getBoard());
        // tell guru about the match
        loadMatchScores();
        int ret = guru.offerDoublingCube(
                board,
                toGuruPlayer(cubeValue),
                myBoard.getCube(),
                matchLength,
                scoreArray,
                crawfordState);
        logger.debug("_shouldDouble:"
                + (ret == 2 ?
                "Hold" : "Offer")
        );
        // The guru returns 1 to offer and 2 to hold.
        return ret == 1;
    }

    /**
     * Called, when we should accept or reject the
     * offered double.
     *
     * @return boolean
     */
    protected boolean shouldAccept() {
        // generate the array
        loadBoard(gameContext.getBoard());
        // tell guru about the match
        loadMatchScores();
        int plm = toGuruPlayer(cubeValue);
        Board myBoard = gameContext.getBoard();
        int ret = guru.acceptDoublingCube(
                board,
                plm,
                myBoard.getCube(),
                matchLength,
                scoreArray,
                crawfordState);
        logger.debug("_shouldAccept:"
                + (ret == 3 ?
                "ACCEPT" : "REJECT"));
        // The guru returns 3 to accept; anything else counts as a reject.
        return ret == 3;
    }

    /**
     * try to load the score of a position
     *
     * @param position the position to set
     */
    private void loadPositionScores(Position position) {
        // take over the actual score
        matchLength = position.matchLength;
        // Same rules as loadMatchScores, but taken from the position instead of the running game.
        crawfordState = 1;
        if (matchLength == 0) {
            // we play a money game
            matchLength = DEFAULT_MATCH_LENGTH;
            scoreArray = NO_SCORES;
        } else {
            // actually playing a match
            scoreArray = scores;
            scores[0] = position.scoreGreen;
            scores[1] = position.scoreRed;
            if ((scores[0] == matchLength - 1)
                    || (scores[1] == matchLength - 1)) {
                // we are near to match end; for one the Crawford rule
                // is applied
                if (position.crawford) {
                    // Crawford game
                    crawfordState = 2;
                } else {
                    // not Crawford game
                    crawfordState = 3;
                }
            }
        }
    }

    /**
     * Get the evaluation of the given board position
     *
     * @param position a position to evaluate
     * @param basic    whether the cube decisions are evaluated too
     * @return CubeEvaluation
     */
    public CubeEvaluation evaluatePosition(Position position, boolean basic) {
        // write it as our array
        loadBoard(position.board);
        loadPositionScores(position);
        WinStatistics rsb = guru.evalPosition(board,
                toGuruPlayer(position.whosOn),
                position.cube,
                matchLength,
                scoreArray,
                crawfordState);
        CubeEvaluation ce = new CubeEvaluation();
        // get cube decisions
        if ((basic) && (!position.crawford)) {
            // in the Crawford game nobody is allowed to offer the doubling cube
            int ret = guru.offerDoublingCube(board,
                    toGuruPlayer(position.whosOn),
                    position.cube,
                    matchLength,
                    scoreArray,
                    crawfordState);
            // An unexpected code only beeps and logs, and then counts as a hold.
            if ((ret != 1)
                    && (ret != 2)) {
                Toolkit.getDefaultToolkit().beep();
                logger.error("ret neither GammonGuru.OFFER_CUBE nor GammonGuru.HOLD_CUBE "
                        + ret);
            }
            ce.setDoubled(ret == 1);
            // Acceptance is judged for the opponent of the player on turn.
            ret = guru.acceptDoublingCube(board,
                    toGuruPlayer(Board.other(position.whosOn)),
                    position.cube,
                    matchLength,
                    scoreArray,
                    crawfordState);
            if ((ret != 3)
                    && (ret != 4)) {
                Toolkit.getDefaultToolkit().beep();
                logger.error("ret neither GammonGuru.ACCEPT_CUBE nor GammonGuru.REJECT_CUBE "
                        + ret);
            }
            ce.setAccepted(ret == 3);
        }
        ce.loadFrom(rsb, position.whosOn);
        return ce;
    } // evaluatePosition

    /**
     * We return the win statistics of the best ranked move
     *
     * @return PositionEvaluation
     */
    private PositionEvaluation getBestRankedMove() {
        WinStatistics rsb = guru.getRankedMoveSetWin(0);
        return new PositionEvaluation(rsb, cubeValue);
    }

    /**
     * Gets the ranked legal moves of a position together
     * with their evaluations.
     *
     * @param position Position to the move
     * @param basic    flag whether or not we use the simple analysis
     * @return FVector of evaluated moves, null if there is no legal move
     */
    public FVector getRankedMoves(Position position,
                                  boolean basic) {
        int guruPlayer = toGuruPlayer(position.whosOn);
        loadBoard(position.board);
        /* no cube, no Crawford */
        int numberOfMoves = guru.generateAndRankLegalMoves(
                guruPlayer,
                board,
                new int[]{position.diceRed, position.diceGreen});
        // Zero or negative counts mean no legal move, and null is returned.
        if (numberOfMoves <= 0)
            return null;
        FVector vec = new FVector(numberOfMoves);
        // Never fetches more than the guru ranked or more than exist.
        int numberToFetch = Math.min(
                guru.getNumberOfRankedMoves(),
                numberOfMoves);
        for (int i = 0; i < numberToFetch; i++) {
            // get the move result from GammonGuru
            MoveTablePointer result = guru.getRankedMoveSetPointer(i);
            Move m = result.exportMove();
            // get the ranked move set
            WinStatistics rsb = guru.getRankedMoveSetWin(i);
            PositionEvaluation eval
                    = new PositionEvaluation(rsb, position.whosOn);
            EvaluatedMove em = new EvaluatedMove();
            em.move = m;
            em.evaluation = eval;
            // add evaluated move
            vec.addElement(em);
        }
        return vec;
    } // getRankedMoves

    private void printBoard() {
        System.out.print("{");
        // Dumps all 28 entries to standard output.
        for (int i = 0; i < (26 + 2); i++) {
            System.out.print((board[i] + ""));
            System.out.print(",");
        }
        System.out.println("}");
    }

    /**
     * Chooses the best ranked move for the current roll.
     */
    protected void chooseBestMove() {
        loadBoard(gameContext.getBoard());
        Roll dieRoll = gameContext.getRoll();
        dice[0] = dieRoll.green;
        dice[1] = dieRoll.red;
        printBoard();
        logger.debug("pl:"
                + toGuruPlayer(cubeValue)
                + " d("
                + dieRoll.green
                + "/"
                + dieRoll.red
                + ")"
        );
        guru.generateAndRankLegalMoves(
                toGuruPlayer(cubeValue),
                board,
                dice);
        // No ranked move means the bot dances, reported as a null move.
        if (guru.getNumberOfRankedMoves() == 0) {
            // no legal move
            gameContext.moveChoosen(this, null);
            logger.debug("dancing:");
            return;
        }
        Move m = new Move();
        m.red = dieRoll.red;
        m.green = dieRoll.green;
        m.player = cubeValue;
        // we take the best move
        int idx = 0;
        MoveTablePointer result = guru.getRankedMoveSetPointer(idx);
        // now get the from and to
        for (int i = 0; i < 4; i++) {
            int from = result.get(i).getFrom();
            // locate on our board
            from = toGuruPoint(from);
            int to = result.get(i).getTo();
            to = toGuruPoint(to);
            if ((to != 25)
                    || (from != 25)) {
                m.from[i] = from;
                m.to[i] = to;
            }
        } // for
        logger.debug("choosen:" + m);
        logger.debug(getBestRankedMove());
        gameContext.moveChoosen(this, m);
    } // chooseBestMove

    /**
     * Set my style of eval
     *
     * @param info GameInfo
     */
    public void handleEvent(GameInfo info) {
        // evaluate the properties for our player
        setDoublingPolicy(info.getCubePolicy(cubeValue));
        // Two-ply players get style 2; all others get 0, which means one-ply.
        setMoveSearchStyle(
                info.isTwoPly(cubeValue) ?
                        2 : 0
        );
    } // handleEvent
} // Class GammonGuruPlayer
