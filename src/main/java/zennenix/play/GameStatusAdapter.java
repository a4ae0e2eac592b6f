package zennenix.play;

import zennenix.Board;
import zennenix.Game;
import zennenix.GameStatus;
import zennenix.Move;

/**
 * Adapter class for Observer to get rolls and dices after state change
 */
public class GameStatusAdapter implements GameStatus {
	private GameContext context;
	private boolean flipped;
	
	
	public GameStatusAdapter(GameContext context,boolean flipped) {
		super();
		this.context = context;
		this.flipped = flipped;
	}

	/* (non-Javadoc)
	 * @see zennenix.GameStatus#getActMove()
	 */
	public Move getActMove() {
		return context.getActMove();
	}

	/**
	 * The view counts as flipped when the board differs from the position board or the flag was
	 * set at construction.
	 */
	private boolean isFlipped() {
		return !context.getBoard().equals(context.getPosBoard()) || flipped;
	}

	/**
	 * Return the Player which is actual on turn.
	 */
	public int getPlayerOnTurn() {
		// While flipped, the other player is reported as on turn.
		return isFlipped() ? Board.other(context.getPlayerOnTurn()) : context.getPlayerOnTurn();

	}

	public Board getPosBoard() {
		return isFlipped() ? context.getBoard() : context.getPosBoard();
	}


	/**
	 * Returns the first dice from this context, if rolled otherwise -1
	 */
	public int getFirstDice() {
		// Dice are hidden (-1) while the view is flipped.
		return isFlipped() ? -1 : context.getFirstDice();
	}
	
	/**
	 * Return the second dice in this context, if rolled
	 * otherwise -1;
	 */
	public int getSecondDice() {
		return isFlipped() ? -1 : context.getSecondDice();
	}
	
	public Game getCurrentGame() {
		return context.getCurrentGame();
	}
	
	public int getMatchLength() {
		// Match data is read from the current game on every call.
		return context.getCurrentGame().matchlen;
	}


	public int getScoreRed() {
		return context.getCurrentGame().scoreRed;
	}
	
	public int getScoreGreen() {
		return context.getCurrentGame().scoreGreen;
	}
	
	public String getNameRed() {
		return context.getCurrentGame().getNameRed();
	}
	
	public String getNameGreen() {
		return context.getCurrentGame().getNameGreen();
	}


	public boolean useCube() {
		return context.useCube();
	}

	public boolean useJacoby() {
		return context.useJacoby();
	}

	public boolean useBeaver() {
		return context.useBeaver();
	}

	public boolean isCrawford() {
		return context.isCrawford();
	}

	
}
