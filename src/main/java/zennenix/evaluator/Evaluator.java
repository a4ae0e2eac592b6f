package zennenix.evaluator;

import zennenix.Board;

/**
 * Interface for evaluator classes
 */
public interface Evaluator {
	/**
	 * Message of the RuntimeException that PubevalEvaluator, which is not trainable, throws from
	 * train, trainNet, reset and getInputCount.
	 */
	public final static String NOT_IMPLEMENTED_MESSAGE =  "not implemented by a non-trainable net!";

	/**
	 * Evaluate the board, set up the proper fields in the <code>PositionEvaluation</code> instance
	 * @param board
	 * @param playerPerspective will be used for the evaluation
	 * @param playerToMove
	 * @param result where results will be stored
	 */
	public void evaluate(Board board, int playerPerspective ,int playerToMove, PositionEvaluation result);
	
	/**
	 * @return whether the evaluator can be trained
	 */
	public boolean isTrainable();
	
	/**
	 * @return short name of the evaluator
	 */
	public String getName();
	
	/**
	 * Sets the number of iterations during the training
	 * @param iterations
	 */
	public void setTrainingIterations(int iterations);
	
	/**
	 * Whetehr the evaluator is set up for learning
	 * @return true if learning is on.
	 */
	public boolean isLearning();
	
	/**
	 * @return rate of learning
	 */
	public double getLearningRate();
	
	/**
	 * Set the learning rate to <code>rate</code>
	 * @param rate
	 */
	public void setLearningRate(double rate);
	
	/**
	 * Trains the evaluator with the given evaluation and the next one
	 * @param cur current state
	 * @param nxt next state
	 */
	public void train(PositionEvaluation cur,PositionEvaluation nxt);
	
	/**
	 * Trains the net
	 */
	public void trainNet();
	
	/**
	 * The number of inputs to the evaluator.
	 */
	public int getInputCount();
	
	/**
	 * Reset the network to a new state
	 */
	public void reset() ;
}
