package zennenix.play;

import zennenix.evaluator.PubevalEvaluator;

/**
 * A computer agent that uses a PubevalEvaluator.
 */
public class ComputerAgent extends ThreadedBot {

	public ComputerAgent(String _name, PlayHost ctx) {
		super(_name, ctx);
		
		// replace the default evaluator here
		evaluator = new PubevalEvaluator();
	}
	
	protected boolean isHuman() {
		return false;	
	}

	/**
	 * Reports computer, unlike AgentWrapper, which reports neither.
	 */
	protected boolean isComputer() {
		return true;
	}
	
}
