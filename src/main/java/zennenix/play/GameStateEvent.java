package zennenix.play;

import java.io.Serializable;

/**
 * This class describes changes on the game state.
 * It has a type field to determine what is changed.
 */
public class GameStateEvent implements Serializable {
	/**
	 * Each flag is a separate bit, so toString can report combined types.
	 */
	public final static int BEST_MOVES_POSSIBLE = 1 << 0;
	public final static int EVAL_POSITION_POSSIBLE = 1 << 1;
	public final static int DOUBLE_POSSIBLE = 1 << 2;
	public final static int UNDO_POSSIBLE = 1 << 3;
	public final static int REROLL_POSSIBLE = 1 << 4;

	private int type;
	private boolean flag;

	/**	
	 * Constructor of GameStateEvent
	 * 
	 * @param type
	 */
	public GameStateEvent(int type) {
		super();
		this.type = type;
	}

	/**
	 * Constructor of GameStateEvent
	 * 
	 * @param type
	 */
	public GameStateEvent(int type, boolean flag) {
		super();
		this.type = type;
		// Only these four single types carry a flag. BEST_MOVES_POSSIBLE or any combined value
		// throws.
		if (type != DOUBLE_POSSIBLE && type != UNDO_POSSIBLE && type != EVAL_POSITION_POSSIBLE && type != REROLL_POSSIBLE)
			throw new IllegalArgumentException("if used with UNDO or DOUBLE type must be UNDO or DOUBLE ONLY!");
		this.flag = flag;
	}

	/**
	 * Get the type of this event.
	 */
	public int getType() {
		return type;
	}

	public boolean getFlag() {
		return flag;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buff = new StringBuffer(40);
		buff.append("GameStateEvent:");
		// A type of 0 prints only the prefix.
		if((type & BEST_MOVES_POSSIBLE) != 0)
			buff.append("BEST_MOVES_POSSIBLE ");
		if((type & EVAL_POSITION_POSSIBLE) != 0)
			buff.append("EVAL_POSITION_POSSIBLE ");
		if((type & DOUBLE_POSSIBLE) != 0)
			buff.append("DOUBLE_POSSIBLE " + flag);
		if((type & UNDO_POSSIBLE) != 0)
			buff.append("UNDO_POSSIBLE " + flag);
		if((type & REROLL_POSSIBLE) != 0)
			buff.append("REROLL_POSSIBLE " + flag);
		
		return buff.toString();
	}
	
}
