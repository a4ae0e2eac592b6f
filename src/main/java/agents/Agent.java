package agents;

import zennenix.Board;
import zennenix.Move;
import zennenix.Roll;
import zennenix.evaluator.Evaluator;
import zennenix.evaluator.PositionEvaluation;
import zennenix.cache.TachiEvaluator;

import fbut.util.FVector;
import fbut.util.IntHashSet;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.log4j.Category;

/**
 * Wraps an Evaluator and picks moves by evaluating the position each legal move leads to. The
 * moves, visited and evaluation buffers are reused on every call, so calls must not overlap.
 */
public class Agent {
	private static Category log = Category.getInstance("breeder/Agent");
	protected String name;
	protected Evaluator agent;
	protected int ply;
	protected PositionEvaluation evaluation;
	protected IntHashSet visited;
	protected FVector moves;

	/**
	 * creates a new agent backed by a class whose name is in agentString
	 * @param agentString
	 */
	public Agent(String agentString) throws Exception {
		initialize();
		agent = (Evaluator) Class.forName(agentString).newInstance();
	}

	/**
	 * creates a new agent backed by a class whose name is in agentString,
	 * passing filePrefix to its constructor
	 * @param agentString
	 * @param filePrefix
	 */
	public Agent(String agentString, String filePrefix) throws Exception {
		initialize();
		Class clazz = Class.forName(agentString);
		try {
			// The class must have a public constructor taking exactly one String. The String class
			// is looked up once and cached in stringClass.
			Constructor constructor = clazz.getConstructor(new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass});
			agent = (Evaluator) constructor.newInstance(new Object[] {
					filePrefix});
		} catch (InvocationTargetException itex) {
			// Logs the exception thrown inside the evaluator's constructor, then rethrows the
			// wrapper.
			log.error("Agent:", itex.getTargetException());
			throw itex;
		}
	}

	/**
	 * creates a new agent backed by a class whose name is in agentString,
	 * passing filePrefix and backprop to its constructor
	 * @param agentString
	 * @param filePrefix
	 * @param backprop
	 */
	public Agent(String agentString, String filePrefix, int backprop) throws Exception {
		initialize();
		Class clazz = Class.forName(agentString);
		try {
			Constructor constructor = clazz.getConstructor(new Class[] { stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass,
					Integer.TYPE });
			agent = (Evaluator) constructor.newInstance(new Object[] {filePrefix, new Integer(backprop)});
		} catch (InvocationTargetException itex) {
			log.error("Agent:", itex.getTargetException());
			throw itex;
		}
	}

	/**
	 * creates a new agent delegating to a class that has been instantiated outside
	 */
	public Agent(Evaluator agent) throws Exception {
		initialize();
		this.agent = agent;
	}

	private void initialize() {
		this.name = "NoName";
		this.visited = new IntHashSet();
		this.evaluation = new PositionEvaluation();
		this.moves = new FVector(2000);
	}

	public void setPly(int p) {
		ply = p;
	}

	public int getPly() {
		return ply;
	}

	public Move chooseMove(Board board, Roll roll, int color,
			PositionEvaluation eval) {
		// Counts moves that reach an already seen position; it is not returned.
		int duplicate = 0;
		int best_move = -1;
		double best_val = -1000;
		Board tmp = new Board();
		// Cleared per call so positions from an earlier roll are not treated as duplicates.
		visited.reset();

		int cnt = board.allowed(color, roll.green, roll.red, moves);

		// With no legal move, null is returned and eval gets the evaluation of the unchanged
		// board.
		if (cnt == 0) {
			// no legal move: only evaluate the current position
			agent.evaluate(board, Board.other(color), color, evaluation);
			eval.copyFrom(evaluation);
			return null;
		}

		// If no equity ever exceeds -1000, move 0 is returned and eval is left untouched.
		best_move = 0;
		for (int i = 0; i < cnt; i++) {
			// applyMove changes tmp, so tmp is reset to the original board before each move.
			tmp.copyFrom(board);
			// apply this move to the board
			tmp.applyMove((Move) moves.elementAt(i));
			// is board position already evaluated?
			Integer hash = new Integer(tmp.hashCode());
			// Moves leading to equal hashCode values are evaluated once; the first such move
			// stands for all of them.
			if (visited.hasKey(hash))
				duplicate++;
			else {
				visited.put(hash, hash);
				// evaluate this board position
				agent.evaluate(tmp, Board.other(color), color, evaluation);
				// what is the rating of this move?
				if (evaluation.getEquity(true) > best_val) {
					best_move = i;
					best_val = evaluation.getEquity(true);
					// Copied now because evaluation is overwritten by the next move.
					eval.copyFrom(evaluation);
				}
			}
		}
		return (Move) moves.elementAt(best_move);
	}

	/**
	 * evaluates a position and trains the evaluator with the given evaluation
	 * @param board
	 * @param color
	 * @param levaluation
	 */
	public void evaluate(Board board, int color, PositionEvaluation levaluation) {
		// create evaluation for position
		agent.evaluate(board, color, Board.other(color), evaluation);

		// train against the given evaluation
		agent.train(levaluation, evaluation);
	}

	void reset() {
		agent.trainNet();
	}

	int getCount() {
		return agent.getInputCount();
	}

	public void stop() {
		agent.reset();
	}

	public void setDepth(int n) {
		agent.setTrainingIterations(n);
		log.debug(this.name + " set to 2ply");
	}

	public void setUseEndgameDb(boolean ed) {
		if (agent instanceof TachiEvaluator) {
			((TachiEvaluator) agent).setUsingBebop(ed);
			log.info(name + " uses endgame DB:" + ed);
		} else {
			log.error("don't know how to use endgame DB with " + name);
		}
	}

	public void setTrainingMode(boolean disable) {
		if (agent instanceof TachiEvaluator) {
			((TachiEvaluator) agent).setDisabled(disable);
			log.info(name + " set Training Mode:" + disable);
		} else {
			log.warn("don't know how to set Training Mode: ");
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName(String s) {
		this.name = s;
	}

	public double getRating() {
		return agent.getLearningRate();
	}

	public void setRating(double rate) {
		agent.setLearningRate(rate);

	}

	static Class stringClass;

	/**
	 * Turns the checked ClassNotFoundException into an Error, so the lookup can sit inside an
	 * expression.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (java.lang.ClassNotFoundException ex) {
			throw new java.lang.NoClassDefFoundError(ex.getMessage());
		}
	}
}
