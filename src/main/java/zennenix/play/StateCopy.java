/*
 * EvaluatedMove built empty or by taking over another's evaluation and move fields.
 */
package zennenix.play;

public class StateCopy extends EvaluatedMove {
	
	public StateCopy() {
	}
	
	public StateCopy(EvaluatedMove em) {
		evaluation = em.evaluation;
		move = em.move;
	}	

}
