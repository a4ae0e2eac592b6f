package zennenix.play;

import org.log4j.Category;

/**
 * Something that plays a game of backgammon.
 * Subclasses implement accept() and chooseMove().
 */
public abstract class Agent implements Runnable {
	
	/** 
	 * Waiting for a move.
	 */
	static final int STATE_CHOOSE_MOVE = 1;
	
	/** 
	 * Waiting for a move or a double.
	 */
	static final int STATE_CHOOSE_MOVE_OR_DOUBLE = 2;
	
	/** 
	 * Waiting for a decision on a double.
	 */
	static final int STATE_ACCEPT = 3;
	
	/**
	 * Shared by all agents and set by the first one built, so its name comes from that subclass.
	 */
	private static Category log;

	protected int state;
	
	/**
	 * The name of this agent.
	 */
	protected String name;
	
	/**
	 * The host running the game.
	 */
	protected PlayHost gameContext;
	
	protected int cubeValue; 
	
	protected GameStateNotifier stateListeners;
	
	
	public Agent(String name) {
		// Later constructors reuse the category already created.
		if (null == log) {
			log = Category.getInstance(getClass().getName());
		}
		this.name = name;
		// Each agent gets its own notifier, so listeners are never shared between agents.
		stateListeners = new GameStateNotifier();
	}		
	
	
	public void setCubeValue(int v) {
		cubeValue = v;
	}
	
	public int getCubeValue() {
		return cubeValue;
	}
		
	public void setGameContext(PlayHost ctx) {
		gameContext = ctx;
	}
	
	public PlayHost getGameContext() {
		return gameContext;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String n) {
		name = n;
	}
	
	/** 
	 * @return true on success.
	 */
	public boolean init() {
		return true;
	}
	
	/**
	 * This agent is ready to use.
	 */
	public boolean isReady() {
		return true;
	}
	
	/** 
	 * Prepares this agent for a new game.
	 */
	public boolean initNewGame() {
		return true;
	}
	
	/** This method should return true if one is ready to
	 * play another game.
	 */
	public boolean isReady2Continue() {
		return true;
	}
	
	/**
	 * A agent holding resources like a neural net 
	 * should free them now.
	 */
	public void release() {
	}
	/**
	 * If this agent allows the other to double the Cube.
	 */
	public boolean isDoubleAllowed() {
		// Defaults to false, so doubling stays off unless a subclass says otherwise.
		return false;
	}
	
	void logState(String msg) {
		final String astate;
		// A state outside the three constants is logged with its raw number rather than rejected.
		switch(state) {
			case STATE_CHOOSE_MOVE : 
				astate = "CHOOSE_MOVE";
				break;
			case STATE_CHOOSE_MOVE_OR_DOUBLE :
				astate = "CHOOSE_MOVE_OR_DOUBLE";
				break; 
			case STATE_ACCEPT : 
				astate = "ACCEPT";
				break;
			default :
				astate = "unknown state" + state;	
		}
		// A null message is logged as empty text instead of "null".
		if (null == msg) {
			msg = "";
		}
		log.info(name+" state:" + astate + ' ' + msg);
	}
	
	/* Answer Methods for the context ***********************/
	
	/**
	 * Subclasses may override this.
	 */
	boolean noManualDice() {
		return false;
	}
	
	/**
	 * Subclasses may override this.
	 */
	boolean canPlayDoubles() {
		return false;
	}
	
	/* ************************************************ */
	
	/**
	 * Make this agent quit the game.
	 * @param force force to stop immediately. 
	 */
	public void stop(boolean force) {
	}
	
	
	/**
	 * Called when this agent must decide on a double, matching STATE_ACCEPT.
	 */
	abstract void accept();
	
	/**
	 * Asks this agent to choose a move.
	 */
	abstract void chooseMove(boolean doubleAllowed, boolean toMoveAllowed);

	/**
	 * Does nothing here; subclasses that run on a thread override it.
	 */
	public void run() {
	}
	
	/**
	 * Only logs the error; callers carry on, since nothing is thrown.
	 */
	public void notImplemented() {
		log.error("Should be implemented by subclass!");
	}
	
	/** 
	 * If this agent allows resignation.
	 */
	public boolean canResign() {
		return false;
	}

	public void addStateListener(GameStateListener listener) {
		stateListeners.addListener(listener);
	}
	
	public void removeStateListener(GameStateListener listener) {
		stateListeners.removeListener(listener);
	}
	
	/**
	 * The agent that actually plays; here it's "this".
	 */
	public Agent getAgent() {
		return this;
	}
	
	public void handleEvent (GameInfo event) {
		//just ignore this.
	}
	
}
