/*
 * Runs a bot on its own daemon thread that sleeps until the host requests an action, then chooses
 * a move, decides on doubling or answers a double using an Evaluator and a CubeDecision.
 * chooseMove and accept set the state field and call wake, which increments pending and notifies;
 * run consumes one pending request per loop and dispatches on state 1, 2 or 3. Moves are chosen by
 * applying each legal move to a board copy, evaluating the result and keeping the highest equity,
 * with match crossover values from the bearoff database. stop sets stopped, notifies and
 * interrupts the thread, then joins it.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Move;
import zennenix.Roll;
import zennenix.equity.BearoffDatabase;
import zennenix.equity.CubeDecision;
import zennenix.evaluator.Evaluator;
import zennenix.evaluator.PositionEvaluation;

import fbut.util.FVector;
import fbut.util.IntHashSet;

import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * Base class for all Bots, based on a separated thread and evaluated with a real evaluator
 */
public class ThreadedBot extends Agent {
	/** ResourceBundle used to fetch localized Strings */
	static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

	private static Category logger = Category.getInstance("Bot");

	protected Thread thread;

	/**
	 * Set by subclasses; shouldDouble, shouldAccept and chooseBestMove all call it.
	 */
	protected Evaluator evaluator;

	protected FVector moveList;
	protected PositionEvaluation evaluation;

	private PositionEvaluation scratchEval;

	/**
	 * Hash codes of positions already evaluated in the current chooseBestMove; cleared at its
	 * start.
	 */
	private IntHashSet seenHashes;

	/**
	 * Number of wake calls not yet consumed by run, read and changed only under this object's
	 * monitor.
	 */
	private int pending = 0;

	private CubeDecision cubeDecision = new CubeDecision();

	/**
	 * Match data filled in by setupMatch; the away counts and crawfordNear are read only while
	 * isMatch is true.
	 */
	protected BearoffDatabase bearoff;
	protected int awayMe;
	protected int awayOpp;
	protected boolean isMatch;
	protected volatile boolean stopped = false;
	protected boolean crawfordNear;

	public ThreadedBot(String name) {
		super(name);
	}

	/**
	 * Construct a Bot with the given name.
	 * 
	 * @param name
	 *            name of the Bot
	 */
	public ThreadedBot(String name, PlayHost context) {
		super(name);
		setGameContext(context);
		// Without a host no worker thread is started.
		if (context != null) {
			gameContext.setComment(getName() + bundle.getString("is_initialising"));

			thread = new Thread(this, name);
			thread.setDaemon(true);
			thread.start();
		}

		moveList = new FVector();
		evaluation = new PositionEvaluation();
		scratchEval = new PositionEvaluation();

		seenHashes = new IntHashSet();
	}

	void accept() {
		state = 3; // answer a double
		synchronized (this) {
			wake();
		}
	}

	void setCubeVariant(int variant) {
		cubeDecision.setVariant(variant);
	}

	public double getDoubleLimit() {
		return cubeDecision.doubleLimit();
	}

	public double getTakeLimit() {
		return cubeDecision.takeLimit();
	}

	public boolean isDoubleAllowed() {
		return true;
	}

	/**
	 * State 1 only when doubleAllowed is false and toMoveAllowed is true; every other
	 * combination gives 2.
	 */
	void chooseMove(boolean doubleAllowed, boolean toMoveAllowed) {
		// 1: only choose a move, 2: choose a move or double
		state = (!doubleAllowed && toMoveAllowed) ? 1 : 2;
		synchronized (this) {
			wake();
		}
	}

	protected boolean shouldDouble() {
		if (!gameContext.useCube()) {
			return false;
		}
		if (gameContext.useCrawford() && gameContext.isCrawford()) {
			return false;
		}
		GameContext gc = (GameContext) gameContext;
		Board bd = gc.getBoard();
		int owner = bd.getOwner();
		// A cube held by the other side (owner nonzero and not this bot's value) rules out
		// doubling.
		if (owner != 0 && cubeValue != owner) {
			return false;
		}
		cubeDecision.setCubeOwned(gc.useJacoby());
		evaluator.evaluate(bd, cubeValue, cubeValue, evaluation);
		// Match length 0 or less means money play and the simpler decision; otherwise scores and
		// Crawford state are included.
		if (gc.getMatchLength() <= 0) {
			return cubeDecision.shouldDouble(bd, evaluation, cubeValue, bd.getCube());
		}
		return cubeDecision.shouldDoubleDetailed(bd, evaluation, cubeValue, gc.getMatchLength(), gc.getRedScore(),
				gc.getGreenScore(), bd.getCube(), gc.getCrawfordState());
	}

	protected boolean shouldAccept() {
		GameContext gc = (GameContext) gameContext;
		Board bd = gc.getBoard();
		// Evaluated from the doubler's side, with the board cube halved by the shift, e.g. 4 gives
		// 2.
		int oc = Board.other(cubeValue);
		evaluator.evaluate(bd, oc, oc, evaluation);

		if (gc.getMatchLength() <= 0) {
			return cubeDecision.shouldTake(bd, evaluation, oc, (bd.getCube() >> 1));
		} else {
			return cubeDecision.shouldTakeDetailed(bd, evaluation, oc, gc.getMatchLength(), gc.getRedScore(), gc.getGreenScore(),
					(bd.getCube() >> 1), gc.getCrawfordState());
		}
	}

	protected void respondToDouble() {
		if (shouldAccept()) {
			gameContext.accept(this);
		} else {
			// Declining a double resigns the game.
			gameContext.resign(this);
		}
	}

	protected void setupMatch(GameContext gc) {
		isMatch = gc.getMatchLength() > 0;
		if (isMatch) {
			bearoff = BearoffDatabase.getInstance();
			bearoff.reset(gc.getMatchLength());
			// Own score is green's when the cube value is -1, red's otherwise; e.g. match 7, own
			// score 3, opponent 5 gives awayMe 4 and awayOpp 2.
			awayMe = gc.getMatchLength() - ((getCubeValue() == -1) ? gc.getScoreGreen() : gc.getScoreRed());
			awayOpp = gc.getMatchLength() - ((getCubeValue() == -1) ? gc.getScoreRed() : gc.getScoreGreen());
			// Away counts outside 1..matchLength disable match handling for this decision.
			if (awayMe <= 0 || awayOpp <= 0 || awayMe > gc.getMatchLength() || awayOpp > gc.getMatchLength()) {
				isMatch = false;
				logger.warn("data are inconsistent; fall back to moneygame");
			}
			crawfordNear = (awayMe == 1 || awayOpp == 1);
		}
	}

	protected void chooseBestMove() {
		int choosen = 0;
		double equity;
		// Starts below any expected equity, so the first evaluated move becomes the initial best.
		double bestEquity = -1000;
		PositionEvaluation best = new PositionEvaluation();
		Board bd = gameContext.getBoard();

		long tm = System.currentTimeMillis();
		int dupl = 0;
		int cnt;
		Integer h;
		Roll r = gameContext.getRoll();
		Board tmp = new Board();
		seenHashes.clear();
		// Fills moveList with the legal moves for the roll and returns their count; 0 is reported
		// as a null move.
		cnt = bd.allowed(cubeValue, r.green, r.red, moveList);

		if (cnt == 0) {
			gameContext.moveChoosen(this, null);
			logger.debug("dancing:");
			return;
		}

		setupMatch((GameContext) gameContext);

		for (int i = 0; i < cnt; i++) {
			tmp.copyFrom(bd);
			tmp.applyMove((Move) moveList.elementAt(i));
			// Moves reaching the same position are evaluated once; positions are matched by hash
			// code alone.
			h = new Integer(tmp.hashCode());
			// skip moves leading to an already evaluated position
			if (seenHashes.contains(h)) {
				dupl++;
				continue;
			} else {
				seenHashes.put(h, h);
			}
			evaluator.evaluate(tmp, Board.other(cubeValue), cubeValue, evaluation);

			if (isMatch) {
				if (crawfordNear) {
					evaluation.setCrossover(bearoff.weightedLookupWith(bd.getCube(), awayMe, awayOpp, evaluation), true);
				} else {
					evaluation.setCrossover(bearoff.expectedValueWith(bd.getCube(), awayMe, awayOpp, evaluation), true);
				}
			}

			equity = evaluation.getEquityOrCrossover(true);
			// Strict comparison keeps the earliest move on ties.
			if (equity > bestEquity) {
				bestEquity = equity;
				choosen = i;
				best.copyFrom(evaluation);
			}
		}

		logger.debug(new StringBuffer("choosen:").append(moveList.elementAt(choosen)).append(" eg:").append(best).append(" //").append(
				bestEquity));
		logger.debug(new StringBuffer("cnt/dupl (").append(cnt).append("/").append(dupl).append(" time:")
			.append(System.currentTimeMillis() - tm));

		gameContext.moveChoosen(this,(Move) moveList.elementAt(choosen));
	}

	/**
	 * Main Loop of Bot. Kernel in the calculation of the move (via chooseBestMove) or the doubling decision.
	 */
	public void run() {

		// The monitor is held through the whole decision, so a wake from another thread blocks
		// until it finishes.
		outer: while (!stopped) {
			synchronized (this) {
				try {
					logger.debug("bot:before wait" + pending);
					// Loops to guard against spurious wakeups; stop sets stopped and notifies,
					// ending the thread here.
					while (pending == 0) {
						wait();
						logger.debug("bot:triggered" + pending);
						if (stopped) {
							logger.info("cooperative stop");
							return;
						}
					}
					// One request is consumed per pass; wake calls made meanwhile stay counted in
					// pending.
					pending--;

					gameContext.setComment(getName() + bundle.getString("is_thinking"));

					switch (state) {
					case 1:
						logger.debug("bot CHOOSE_MOVE!");
						stateListeners.notifyListeners(GameStateNotifier.EVENT_MOVE);
						chooseBestMove();
						continue;

					case 2:
						logger.debug("CHOOSE_MOVE_OR_DOUBLE!");
						stateListeners.notifyListeners(GameStateNotifier.EVENT_DOUBLE);
						// A double ends this turn's work; otherwise dice are requested for this
						// side and a move is chosen.
						if (shouldDouble()) {
							gameContext.setComment("");
							gameContext.doubles(this);
							continue;
						}
						gameContext.getDice(cubeValue);

						stateListeners.notifyListeners(GameStateNotifier.EVENT_MOVE);
						chooseBestMove();
						continue;

					case 3:
						respondToDouble();
						continue;

					default:
						logger.error("Internal Error: Agent " + getName() + " what == " + state);
					}
				} catch (InterruptedException ex) {
					;
				} catch (IllegalMonitorStateException ex) {
					logger.error("run:" + Thread.currentThread().getName(), ex);
				}
			}
		}
		logger.info("cooperative stop");
	}

	/**
	 * Let this Agent stop operating by interrupting the Thread of this class.
	 */
	public void stop(boolean hard) {
		if (thread != null) {
			try {
				synchronized (this) {
					stopped = true;
					notify();
					thread.interrupt();
				}
				// Gives the worker 100 ms to exit on its own before it is stopped and joined.
				Thread.currentThread().sleep(100);
				if (thread.isAlive()) {
					thread.stop();
				}
				thread.join();
			} catch (InterruptedException ie) {
				;
			} catch (IllegalMonitorStateException ex) {
				logger.error("stop:" + Thread.currentThread().getName(), ex);
			}
			thread = null;
		}
	}

	public synchronized void wake() {
		// Only the step from 0 to 1 notifies, since the worker waits only while pending is 0.
		if (pending++ == 0) {
			try {
				notify();
			} catch (IllegalMonitorStateException ex) {
				logger.error("start:" + Thread.currentThread().getName(), ex);
			}
		}
	}

}
