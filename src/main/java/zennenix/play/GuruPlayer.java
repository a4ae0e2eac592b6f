/*
 * Adapts a GammonGuruPlayer to the PosEvaluator interface: best moves and ranked moves both come
 * from its getRankedMoves, and position evaluation from its evaluatePosition.
 */
package zennenix.play;

import zennenix.Move;
import zennenix.Position;
import zennenix.evaluator.CubeEvaluation;

import fbut.util.FVector;

public class GuruPlayer extends PosEvaluator {
	private GammonGuruPlayer gammonGuru;

	public GuruPlayer() {
		super();
		gammonGuru = new GammonGuruPlayer("GuruEvaluator", 4);
		gammonGuru.guru.setTwoPlyRollFactor(5);
	}

	public void setSearchDepth(int depth) {
		// Depth 0 selects moves search style 1; any other depth selects style 2.
		gammonGuru.guru.setMovesSearchStyle((depth == 0) ? 1 : 2);
	}

	public void setNumberOfBestMoves(int count) {

	}

	public FVector getBestMoves(Position pos) {
		return gammonGuru.getRankedMoves(pos, false);
	}

	public FVector rankMoves(Position pos, Move m) {
		return gammonGuru.getRankedMoves(pos, false);

	}

	public CubeEvaluation evalPosition(Position pos, boolean showSkill) {
		return gammonGuru.evaluatePosition(pos, showSkill);

	}

}
