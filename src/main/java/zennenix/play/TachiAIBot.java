/*
 * Builds a bot whose evaluator is a TachiEvaluator loaded from a net file chosen by level and
 * configured in the TachiAI settings section. In search mode 0 it uses the inherited move and cube
 * logic. In search mode 2 it ranks candidates cheaply with searchMoves, then re-evaluates the
 * leading ones with two iterations and keeps the best equity. handleEvent updates the cube policy,
 * search mode and level from GameInfo, and rebuilds the evaluator when the level changes.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Roll;
import zennenix.Settings;
import zennenix.cache.TachiEvaluator;

import fbut.d.FileUtils;
import fbut.text.PrintfFormat;

import org.log4j.Category;

/**
 * Agents with TachiAI
 */
public class TachiAIBot extends ThreadedBot {

	public final static int LEVEL_BEGINNER = 0;
	public final static int LEVEL_INTERMEDIATE = 1;
	public final static int LEVEL_ADVANCED = 2;
	public final static int LEVEL_EXPERT = 3;

	final static double EQUITY_MARGIN = 0.12; // maximal equity difference from best move for choosen moves

	final static String SECTION = "TachiAI";
	final static String NET_EXPERT = "net_expert";
	final static String NET_ADVANCED = "net_advanced";
	final static String NET_INTERMEDIATE = "net_intermediate";
	final static String NET_BEGINNER = "net_beginner";

	final static String MIN_MOVE_KEY = "min_move";
	final static String RET_MOVE_KEY = "ret_move";

	/**
	 * Bounds into which the configured ret_move count is clamped.
	 */
	final static int MIN_BEST_MOVES = 3;
	final static int MAX_BEST_MOVES = 10;

	final static int DEFAULT_BEST_MOVES = 5;

	private static Category logger = Category.getInstance("TachiAIBot");

	private TachiEvaluator tachi;

	private int searchMode;

	private int retMoves;

	private int maxCandidates;

	/**
	 * Candidates below this index are always re-evaluated in the deeper search, whatever their
	 * equity gap.
	 */
	private int minCandidates = 2;

	private int level;

	/**
	 * TachiAI agent with the given name
	 * 
	 * @param name
	 *            the name of this agent
	 * @param context
	 *            The PlayHost
	 * @param level
	 *            The level of the agent
	 */
	public TachiAIBot(String name, PlayHost context, int level) {
		super(name, context);

		String str;
		str = Settings.getString(SECTION, RET_MOVE_KEY);
		// The parsed value is stored in retMoves inside the condition; a missing setting or a
		// value of 0 falls back to 5, then the result is clamped to 3..10, e.g. 1 becomes 3 and 12
		// becomes 10.
		if (str == null || (retMoves = PrintfFormat.parseInt(str)) == 0) {
			retMoves = DEFAULT_BEST_MOVES;
		}
		if (retMoves < MIN_BEST_MOVES) {
			retMoves = MIN_BEST_MOVES;
		}
		if (retMoves > MAX_BEST_MOVES) {
			retMoves = MAX_BEST_MOVES;
		}
		// One and a half times retMoves, rounded down: 5 gives 5+2=7, 10 gives 15.
		maxCandidates = retMoves + (retMoves >> 1);

		this.level = level;
		tachi = new TachiEvaluator(netFilePath(level));
		// The inherited evaluator field used by ThreadedBot's cube and move logic points at the
		// same TachiEvaluator.
		evaluator = tachi;
	}

	/**
	 * Path of the net file for the given level.
	 */
	public static String netFilePath(int level) {
		String file;
		// Unknown levels are logged and fall back to the expert net key.
		switch (level) {
		case LEVEL_BEGINNER:
			file = NET_BEGINNER;
			break;
		case LEVEL_INTERMEDIATE:
			file = NET_INTERMEDIATE;
			break;
		case LEVEL_ADVANCED:
			file = NET_ADVANCED;
			break;
		case LEVEL_EXPERT:
			file = NET_EXPERT;
			break;
		default:
			logger.error("TachiAIBot Level unknown:" + level);
			file = NET_EXPERT;
		}

		// The key's configured value names the file, tachiAI if unset; the result is the working
		// directory followed by system, bot, tachiai and that file name.
		String cfgFile = Settings.getString(SECTION, file);
		if (cfgFile == null)
			cfgFile = "tachiAI";
		return System.getProperty("user.dir") + FileUtils.getFileSeparator() + "system" + FileUtils.getFileSeparator() + "bot"
			+ FileUtils.getFileSeparator() + "tachiai" + FileUtils.getFileSeparator() + cfgFile;

	}

	public void setSearchMode(int searchMode) {
		// Any mode other than 2 is stored as 0, so chooseBestMove sees only these two values.
		this.searchMode = (searchMode == 2) ? 2 : 0;
	}

	protected boolean shouldDouble() {
		long tm = System.currentTimeMillis();
		// Cube decisions run with the evaluator's iteration count set to the search mode, 0 or 2.
		tachi.setTrainingIterations(searchMode);

		boolean ret = super.shouldDouble();
		logger.debug("double time:" + (System.currentTimeMillis() - tm));
		return ret;
	}

	protected boolean shouldAccept() {
		long tm = System.currentTimeMillis();

		tachi.setTrainingIterations(searchMode);
		boolean ret = super.shouldAccept();
		logger.debug("accept time:" + (System.currentTimeMillis() - tm));
		return ret;
	}

	protected void chooseBestMove() {
		if (searchMode == 0) {
			super.chooseBestMove();
		} else {
			long tm = System.currentTimeMillis();
			Board bd1 = gameContext.getBoard();
			Board tmp = new Board();
			Roll r = gameContext.getRoll();
			int choosen = 0;
			double equity;
			double bestEq = -99.99;

			tachi.resetEvalCount();
			// Candidate ranking runs with 0 iterations; only the shortlist below is evaluated with
			// 2.
			tachi.setTrainingIterations(0);

			EvaluatedMove[] leaders = tachi.searchMoves(bd1, cubeValue, cubeValue, r.green, r.red, evaluation, maxCandidates);
			// A null array or null first entry means there is no legal move, which is reported as
			// a null move.
			if (leaders == null || leaders[0] == null) {
				gameContext.moveChoosen(this, null);
				logger.debug("dancing:");
				return;
			}

			// Equity of the top-ranked candidate is the reference for the EQUITY_MARGIN cutoff.
			double noDoubleEq = leaders[0].evaluation.getEquity(true);
			tachi.setTrainingIterations(2);
			setupMatch((GameContext)gameContext);

			int i;
			for (i = 0; i < maxCandidates && leaders[i] != null; i++) {
				// After the first minCandidates, the loop stops at a candidate trailing the leader
				// by 0.12 or more; e.g. leader 0.30 and third candidate 0.17 differ by 0.13, so
				// the loop ends at index 2.
				if (i >= minCandidates && (noDoubleEq - leaders[i].evaluation.getEquity(true) >= EQUITY_MARGIN))
					break;

				tmp.copyFrom(bd1);
				tmp.applyMove(leaders[i].move);
				tachi.evaluate(tmp, Board.other(cubeValue), cubeValue, evaluation);

				// In a match the bearoff database supplies a crossover value: weighted lookup when
				// either side is one point away, expected value otherwise.
				if (isMatch) {
					if (crawfordNear) {
						evaluation.setCrossover(bearoff.weightedLookupWith(bd1.getCube(), awayMe, awayOpp, evaluation), true);
					} else {
						evaluation.setCrossover(bearoff.expectedValueWith(bd1.getCube(), awayMe, awayOpp, evaluation), true);
					}
				}

				equity = evaluation.getEquityOrCrossover(true);
				if (equity > bestEq) {
					bestEq = equity;
					choosen = i;
					// The winning candidate's ranking evaluation is replaced by its deeper one, so
					// leaders[choosen] carries the result that was compared.
					leaders[i].evaluation.copyFrom(evaluation);
				}
			}

			// Number of candidates actually evaluated at the deeper level.
			int searched = i;

			logger.debug(new StringBuffer("choosen:").append(leaders[choosen].move).append(" eg:").append(leaders[choosen].evaluation)
				.append(" search2ply:").append(searched));
			tm = System.currentTimeMillis() - tm;
			logger.debug(new StringBuffer(" time:").append(tm).append(" #evaluate:").append(tachi.getEvalCount()).append(" eval/sec:")
				.append(tm > 0 ? ((double) tachi.getEvalCount()) / tm : -1));
			gameContext.moveChoosen(this, leaders[choosen].move);
		}
	}

	public boolean isUsingBebop() {
		return tachi.isUsingBebop();
	}

	public void setUsingBebop(boolean usingBebop) {
		tachi.setUsingBebop(usingBebop);
	}

	private void setLevel(int level) {
		if (this.level != level) {
			// The bebop setting is carried over to the rebuilt evaluator; an unchanged level keeps
			// the existing one.
			boolean usingBebop = tachi.isUsingBebop();
			tachi = new TachiEvaluator(netFilePath(level));
			tachi.setUsingBebop(usingBebop);
			evaluator = tachi;
			this.level = level;
		}
	}

	public void handleEvent(GameInfo info) {
		// Each GameInfo query is keyed by this bot's cubeValue.
		setCubeVariant(info.getCubePolicy(cubeValue));
		setSearchMode(info.isTwoPly(cubeValue) ? 2 : 0);
		setLevel(info.getAgentLevel(cubeValue));
	}

}
