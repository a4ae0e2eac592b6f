package zennenix.play;

import zennenix.Move;
import zennenix.evaluator.PositionEvaluation;

/**
 * Pairs a move with its evaluation.
 */
public class EvaluatedMove {
	public Move move;
	public PositionEvaluation evaluation;
	
	/**
	 * Both fields must be set. Prints the equity, then the move.
	 */
	public String toString(){
		return ""+evaluation.getEquity(true)+" "+move.toString();
	}
}
