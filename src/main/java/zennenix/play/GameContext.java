package zennenix.play;

import zennenix.BoardPanel;
import zennenix.Board;
import zennenix.Game;
import zennenix.GameStatus;
import zennenix.Match;
import zennenix.Move;
import zennenix.Position;
import zennenix.Roll;
import zennenix.audio.SoundPlayer;
import zennenix.gboard.BoardController;
import zennenix.hecke.LicenseException;
import zennenix.hecke.MessageDialogTask;
import zennenix.hecke.Protector;
import zennenix.hecke.VisualMessageHolder;
import fbut.ui.MessageDialog;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.rmi.RemoteException;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * This class holds the context for an Game.
 * It recieves messages from the agent's
 * and is redirecting them to the Board while
 * managing the cube doubles etc.
 */
public class GameContext implements 
	Runnable, 
	ActionListener, 
	PlayHost, 
	GameStatus, 
	VisualMessageHolder {
	static ResourceBundle resources = ResourceBundle.getBundle("zennenix.play.Res");
	/** 
	 * When sending a ActionEvent to listener we use this
	 * instead of the command.
	 * Use this to find out what kind events this is.
	 */
	public static final String COMMAND_GAME_CONTEXT = "GAME_CONTEXT";

	/** the dateFormat used for new Match's	*/
	private static DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);

	/** Game State: match just started	*/
	public static final int STATE_START = 0;
	/** Game State: player has to move	*/
	public static final int STATE_TO_MOVE = 1;
	/** Game State: player has to decide to double or to move	*/
	public static final int STATE_DOUBLE_OR_MOVE = 2;
	/** Game State: player has to accept the double or to resign	*/
	public static final int STATE_ACCEPT_OR_RESIGN = 3;
	/** Game State: game has finished	*/
	public static final int STATE_FINISHED = 4;
	/** category for logging */
	private static Category logger;

	/** set when the last game was started with a move limit */
	private static boolean initialRollSpent = false;
	/** true until the first game has been started */
	private static boolean initialRollFresh = true;
	/** the diceMan used for rolling the dice*/
	public static DiceMan diceMan;
	/** the roll that is current active */
	public static Roll currentRoll;
	/** the last roll (this means the roll behind the current roll */
	public static Roll lastRoll;
	/** the gameboard - initialized at object creation */
	private Board board;
	/** the green player */
	private Agent greenPlayer;
	/** the red player */
	private Agent redPlayer;
	/**
	 * the player on turn
	 * this is a member
	 * because we want
	 * several methods
	 * to do what they do
	 * on the player on 
	 * turn.
	 */
	private Agent playerOnTurn;
	/** the current state */
	private int state = STATE_START;
	/**  the thread where the game is played - initialized at object creation */
	private Thread thread;
	/**
	 * how many steps are pending
	 * using a counter has the advantage
	 * that, if greenPlyer and redPlayer
	 * return at the same time both status
	 * setting will be fired.
	 */
	private int pendingWakeups = 0;
	/**  the board holding the position where the opponent has "accepted" a double. */
	private Board posBoard;
	/**  the object that should be updated after a game */
	private ActionListener listener;
	/** the frame the agents may use for correct placement of their dialogs */
	private Frame frame;
	/** the current resign state - set in resign() */
	private boolean resignFlag;
	/** if "Replay" was pressed in MatchDialog, by default false */
	private boolean replayRequested = false;

	/** the settings of this match (and the global settings) */
	private GameInfo settings;
	/** the number of the game */
	private int gameCount;
	/** the score of the red player */
	private int redScore;
	/** the score of the green player */
	private int greenScore;
	/**
	 * how are moves visualized?
	 * do they use an JBoardPanel or not?
	 * This is read from the settings
	 */
	private boolean visible = false;
	/** if dice are hidden (so that the last pip count is the correct position) */
	private boolean diceHidden = false;
	/** the current Match object */
	private Match match;
	/** the current game */
	private Game currentGame;

	/** the matchlength */
	private int matchLength;
	/** the name of the green player */
	private String greenName;
	/** the name of the red player */
	private String redName;
	/** true iff we are at the next even money game */
	private boolean crawford;
	/** true iff we have played the Crawford game */
	private boolean crawfordDone;
	/** the actual move */
	private Move actualMove;
	/** set once the game has been stopped */
	private boolean stopped;
	/**
	 * the dialog to show in case
	 * we played too many moves
	 */
	private MessageDialogTask visualMessage;
	/** 
	 * after this many moves of the current game
	 * we issue the visualMessage and stop.
	 */
	private int startRollValue;

	/** the position we start to copy the board from or null */
	private Position initialPosition;
	
	/** the position at the last roll */
	private Position position;

	/** read from settings - if user wanted to clear cube */
	private boolean disableCube = false;
	/** read from settings - should we keep an initial position? */
	private boolean keepInitial;
	/**
	 * if true the interior loop
	 * is terminated gracefully
	 */
	private volatile boolean cooperativeStop = false;
		
	/**
	 * create a gamecontext and start the playing
	 * @param l the listener where we forward information about the game
	 * @param f the calling frame this context belongs to - used for ajusting
	 * dialog positions correctly
	 * @param gi the settings for the Game 
	 */
	public GameContext(ActionListener l, Frame f, GameInfo gi) {
		// The logger is static and shared by all instances, so it is created only once, by the
		// first GameContext built.
		if(logger == null) {
			logger = Category.getInstance(getClass().getName());
		}

		listener = l; // listener object
		frame = f;
		settings = gi;
		// lastRoll and currentRoll are static, so building a new context replaces the rolls seen
		// by every other instance.
		lastRoll = new Roll();
		gi.addActionListener(this);
		// A saved flag means the next game is the Crawford game, so the cube is switched off again
		// right after being set from useCube().
		crawford = gi.isSavedFlag();

		BoardController.getInstance().setCubeAllowed(useCube());
		if(crawford) {
			BoardController.getInstance().setCubeAllowed(false);
		}
		// Colour encoding used throughout: -1 is green and 1 is red, matching the cube values
		// given to the agents in setPlayers().
		greenScore = gi.getStoredValue(-1);
		redScore = gi.getStoredValue(1);
		visible = gi.isVisibleEnabled();
		// The DiceMan is static and reused across contexts; an existing one only has its mode
		// changed (1 when manual dice are allowed for both players, else 0).
		if(diceMan == null) {
			diceMan = DiceMan.get(gi.isManualDiceAllowedForBoth() ? 1 : 0);
		} else {
			try {
				diceMan.setMode(gi.isManualDiceAllowedForBoth() ? 1 : 0);
			} catch(RemoteException re) {
				logger.error("dm.setMode:",re);
			}
		}
		currentRoll = new Roll();
		setBoard(new Board(gi.isNackGammon())); // make the board the current active board
		posBoard = new Board(gi.isNackGammon());
		BoardController.getInstance().setBoard(board);
		// The daemon thread only waits in run() until wakeLoop() is called, so starting it before
		// the rest of the setup starts no game yet.
		thread = new Thread(this,"GameContext");
		thread.setDaemon(true);
		thread.start();

		BoardController.getInstance().setScoreAndMatch(
			greenScore,
			redScore,
			matchLength);
		updatePipcount();
		setMatchLength(gi.getMatchLength());
		match = new Match();
		match.matchLength = matchLength;
		match.event = dateFormat.format(new Date());
	}

	/** set new matchlength */
	public void setMatchLength(int m) {
		matchLength = m;
		int greenNeedsWon = (matchLength - greenScore);
		int redNeedsWon = (matchLength - redScore);
		/* does anybody stand exactly 1 points from winning the match? 
		 * If yes do we need crawford?
		 */
		crawfordDone = crawfordDone || (((greenNeedsWon == 1) || (redNeedsWon == 1)) && !(crawford));
		if(visible) {
			BoardController.getInstance().setScoreAndMatch(greenScore,redScore,matchLength);
		}
		if(match != null) {
			match.matchLength = matchLength;
			// Every stored game takes the new length, not just the current one.
			for(int i = 0; i < match.syncGameCount(); i++) {
				match.getGame(i).matchlen = matchLength;
			}
		}
	}

	/** In what state is the Game right now? */
	public int getState() {
		return state;
	}

	/** who plays until how many points? */
	public int getMatchLength() {
		return matchLength;
	}

	/** the match the current game belongs to */
	public Match getMatch() {
		return match;
	}

	public void setMatch(Match m) {
		match = m;
	}

	/** 
	 * get the index after the current move (in the move list of the current game) 
	 */
	private int getActMoveIndex() {
		int actPlyIndex;
		if(actualMove == null) {
			logger.warn("actMove not set???");
			 actPlyIndex = currentGame.moves.size() - 1;
		} else if( -1 == (actPlyIndex = currentGame.moves.indexOf(actualMove))) {
			logger.warn("actMove not found in moves??");
			actPlyIndex = currentGame.moves.size() - 1;
		}
		actPlyIndex++;
		return actPlyIndex;
	}

	/** returns the comment for the current move */
	public String getMoveComment() {
		int actPlyIndex = getActMoveIndex();
		if(actPlyIndex < 0) {
			actPlyIndex = 0; // fallback..
		}
		return currentGame.getCommentAt(actPlyIndex);
	}

	public void setMoveComment(String comment) {
		int actPlyIndex = getActMoveIndex();
		if(actPlyIndex < 0) {
			actPlyIndex = 0; // fallback..
		}
		currentGame.setCommentAt(comment,actPlyIndex);
	}
	/** use the last unfinished game of the match or create a new game */
	private void prepareGame() {
		Game newGame = null;
		boolean createNewGame = true;
		if (match.syncGameCount() > 0) {
			newGame = match.getGame(match.syncGameCount() - 1);
			/*
			 * Fall 1: newGame hat keine Moves,
			 * das Spiel muss nicht neu angelegt werden
			 */
			if (newGame.moves.size() == 0) {
				createNewGame = false;
			} else {
				Move lastMove;
				lastMove = (Move) newGame.moves.lastElement();
				if (!lastMove.isWin() && !lastMove.isResign()) {
					/*
					 * Fall 2: newGame hat moves ohne dass eine Gewinnabfolge
					 * gefunden wird
					 */
					createNewGame = false;
				}

			}
		}
		if (createNewGame == true) {
			/**
			 * wir muessen ein neues Spiel anlegen
			 */
			currentGame = new Game();
			match.addGame(currentGame);
			if (settings.isNackGammon()) {
				currentGame.setNackgammon();
			}
			currentGame.setNameGreen(greenName);
			currentGame.setNameRed(redName);
			currentGame.scoreGreen = greenScore;
			currentGame.scoreRed = redScore;
			currentGame.matchlen = matchLength;
		} else {
			currentGame = newGame;
		}
	}

	/**
	 * shows a comment on the board if we are visible.
	 * Don't make any assumptions about playerOnTurn in setComment(String)
	 * @param string the comment to display
	 */
	public void setComment(String string) {
		if(stopped) {
			logger.debug("setComment altough stopped");
			return;
		}
		if(visible) {
			BoardController.getInstance().setComment(string);
		}
	}

	/**
	 * Like setComment, ignored once stopped and shown only when visible.
	 */
	void setInfo(String info) {
		if(stopped) {
			logger.debug("setInfo altough stopped");
			return;
		}
		if(visible) {
			BoardController.getInstance().setInfo(info);
		}
	}

	/** are we at the crawford game now? */
	public boolean isCrawford() {
		return crawford;
	}

	/**
	 * updates the pipcount on the board
	 */
	void updatePipcount() {
		if(stopped) {
			logger.debug("setPipcount altough stopped");
			return;
		}

		if(visible) {
			BoardController.getInstance().updatePipCount(board);
		}
	}
	/**
	 * @param gi set the game info
	 */
	public void setSettings(GameInfo gi) {
		settings = gi;
	}

	/** logs a call that came in the wrong state */
	private void logBadCall(int badState,String funcName) {
		logger.error( 
			"Function "
				+ funcName
				+ " was called in state:"
				+ badState);
	}

	/**
	 * this is how we get the agent. we pass him as callback receiver
	 * @param a the agent that wants the other agent to return
	 * @return the red agent if a is the green agent, else the green agent
	 */
	public Agent getOtherAgent(Agent a) {
		return a.getAgent() == greenPlayer ? redPlayer.getAgent() : greenPlayer.getAgent();
	}

	/** called by a player. an move has been choosen (or NULL for a dance) */
	public void moveChoosen(Agent a,Move m) {
		if(stopped) {
			logger.debug("moveChoosen altough stopped");
			return;
		}
		BestMovesBox box = BestMovesBox.getInstance();
		if(box != null) {
			box.disableButtons();
		}
		actualMove = m;
		setDefaultCursor();
		if (state != STATE_TO_MOVE && state!= STATE_DOUBLE_OR_MOVE) {
			logBadCall(state,"moveChoosen");
		} else {

			/** if a is green agent we move the green pieces (-1). */

			if(m == null) {
				// A dance is recorded with the current roll, while a played move is stamped with
				// lastRoll and stored as a clone, so later changes to m do not alter the game
				// record.
				Move dance = Move.getDance(a.getCubeValue(),currentRoll.green,currentRoll.red);
				logger.debug( 
					"DANCE:"
						+ a.getCubeValue()
						+ " ("
						+ currentRoll.green
						+ "/"
						+ currentRoll.red);
				if(a instanceof ThreadedBot) {
					SoundPlayer.playSound("dance");
				}
				currentGame.moves.addElement(dance);
				actualMove = dance;
				currentGame.actMove++;
				setInfo("");
			} else {
				m.player = a.getCubeValue();
				m.green = lastRoll.green;
				m.red = lastRoll.red;
				currentGame.moves.addElement(actualMove = (Move)m.clone());
				currentGame.actMove++;
				int val = a.getCubeValue();
				// With a visible cube, green's -1 is passed as 1 when formatting the move text.
				if(BoardController.getInstance().isCubeVisible() && val == -1) {
					val = 1; 
				}
				setInfo(m.formatMoveFor(val,a.getName(),false));
			}

			int agentVal = (a.getAgent() == greenPlayer) ? -1 : 1; // color encoding
			if(m == null) {
				setComment(a.getName() + resources.getString("can_t_move"));
			} else {
				// Checkers are moved here only for agents that cannot play doubles. At most 4
				// partial moves are applied, and a from value of -1 ends the list early.
				if(!(a.canPlayDoubles())) {
					if(visible) {
						SoundPlayer.playSound("move");
					}
					int i = 0;
					while(i < 4 && m.from[i] != -1 ) {
						if(visible) {
							BoardController.getInstance().moveCheckerToBar(agentVal,m.from[i],m.to[i]);
						} else {
							board.moveChked(
								agentVal,
								m.from[i],
								m.to[i]);
						}
						i++;
					}
				}
			}
			System.gc();

			// The win check runs after the checkers are moved, so it sees the position after this
			// move.
			if (board.hasWon(agentVal)) {
				/* GameFinished */
				logger.debug("state:FIN");
				state = STATE_FINISHED;
				currentGame.moves.addElement(Move.getWin(agentVal));
				currentGame.actMove++;
				if (!(resignFlag)) {
					setComment("");
				}
				synchronized (this) {
					logger.debug("start");
					wakeLoop();
				}
			} else {
				logger.debug("state:D_O_M");
				/* no Game finished: next: DOUBLE_OR_MOVE */
				state = STATE_DOUBLE_OR_MOVE;
				synchronized(this) {
					wakeLoop();
				}
			}
		}
		updatePipcount();
	}

	/**
	 * get the frame 
	 * @return the frame 
	 */
	public Frame getFrame() {
		return (frame);
	}

	/** changes the cursor back to normal */
	private void setDefaultCursor() {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	/** changes the cursor to busy */
	private void setAgentCursor(Agent a) {
		if(a == null || a.isDoubleAllowed()) {
		frame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		}
	}

	/**
	 * called from a player if his agent decides not
	 * to move but to double the game.
	 */
	public void doubles(Agent a) {
		if(stopped) {
			logger.debug("doubles altough stopped");
			return;
		}
		setDefaultCursor();
		if (state == STATE_DOUBLE_OR_MOVE) {
			board.doubleVal(a.getCubeValue());
			logger.debug(
				"GCI doubles: cube:"
					+ board.getCube());
			if(visible) {
				BoardController.getInstance().redrawCube();
			}
			SoundPlayer.playSound("double");
			currentGame.moves.addElement(actualMove = Move.getDouble(a.getCubeValue()));
			currentGame.actMove++;
			logger.debug("state:A_O_R");
			// The state is set before p.accept() so that a reply made during that call passes the
			// state check in accept() or resign().
			state = STATE_ACCEPT_OR_RESIGN;
			/** 
			 * the other player now has to accept or resign
			 */
			Agent p = getOtherAgent(a);
			setAgentCursor(a);
			p.accept();
			setComment(a.getName() + resources.getString("doubles"));
		} else {
			logBadCall(state,"doubles");
		}
	}
	/** a player resigns his game */
	public void resign(Agent a) {
		if(stopped) {
			logger.debug("resign altough stopped");
			return;
		}
		setDefaultCursor();
		if (state == STATE_ACCEPT_OR_RESIGN) {
			board.rejectDoubleVal();
			if(visible) {
				BoardController.getInstance().redrawCube();
			}
			SoundPlayer.playSound("resign");
			currentGame.moves.addElement(actualMove = Move.getResign(a.getCubeValue()));
			currentGame.moves.addElement(Move.getWin(getOtherAgent(a).getCubeValue()));
			currentGame.actMove += 2;
			logger.debug("state:FIN from Resign");
			state = STATE_FINISHED;
			resignFlag = true;
			setComment((a.getName()) + resources.getString("resigns"));
			synchronized (this) {
				wakeLoop();
			}
		} else {
			logBadCall(state,"resign");
		}
	}

	/** 
	 * a player accepts. his opponent has to move 
	 * the player here is the player reacting on the acceptance means
	 * he previously has doubled, so new Cube = 2*old Cube.
	 */
	public void accept(Agent a) {
		if(stopped) {
			logger.debug("accept altough stopped");
			return;
		}
		setDefaultCursor();
		logger.debug("GC:accept(a)" + a);
		if (state == STATE_ACCEPT_OR_RESIGN) {
			// The position at acceptance is the undo snapshot for the doubler's coming move.
			posBoard.copyFrom(board);
			currentGame.moves.addElement(actualMove = Move.getAccept(a.getCubeValue()));
			currentGame.actMove++;
			SoundPlayer.playSound("accept");
			Agent p = getOtherAgent(a);
			/* the doubling player is the one to move */
			state = STATE_TO_MOVE; /* must be set before getDice */
			getDice(p.getCubeValue());
			setAgentCursor(p);
			p.chooseMove(false,true);
		} else {
			logBadCall(state,"accept");
		}
	}

	/**
	* a player asks for re rolling the dice
	*/
	public void reRoll() {
		if(playerOnTurn instanceof HumanPlayer) {
			HumanPlayer hp = (HumanPlayer) playerOnTurn;
			if((currentGame.moves.size() == 0) && currentGame.initial.isInitial()) {
				 hp.setActive(false);
				playerOnTurn.notImplemented();
				board.copyFrom(posBoard);
				refresh();
				startGame(true);
				} else {
				 hp.resumeHumanTurn();
				}
		} else {
			logger.error("reRoll with a bot != HUmanPLayer??");
		}
	}
	/**
	 * Undo the last by human player made moves (before they are played)!!!
	 * So it can only called from the Human agent
	 */
	 
	public void undo() {
		if(stopped) {
			logger.debug("undo altough stopped");
			return;
		}
		if(playerOnTurn.canResign()) {
			playerOnTurn.notImplemented();
			board.copyFrom(posBoard);
			refresh();
			BoardController.getInstance().refreshPips();
		}
	}

	/** get an roll from the dice man */
	public void getDice(int who) {
		if(stopped) {
			logger.debug("getDice altough stopped");
			return;
		}
		diceMan.getDice(currentRoll,who);
		currentRoll.player = who;
		// lastRoll keeps the roll as drawn; the display swap in startGame() only changes
		// currentRoll.
		lastRoll.copyFrom(currentRoll);
		diceHidden = false;
		// The position is captured after the roll so it includes the new dice.
		position = new Position(this);
		logger.debug("getDice:"+lastRoll);
		state = STATE_TO_MOVE;
		if(visible) {
			BoardController.getInstance().showRoll(currentRoll);
		}
	}

	public Position getPosition() {
		return position;
	}

	public void setPosition(Position pos) {
		position = pos;
	}

	/** public accessor to dice man */
	public DiceMan getDiceMan() {
		return diceMan;
	}
	/**
	 * play the game, read and interpret the settings 
	 */
	public void run() {
		while (true) {
		synchronized (this) {
			try {
				// wait() is inside a loop so the thread sleeps again when woken with no pending
				// step. cooperativeStop is checked before each wait, and stopGame() notifies
				// after setting it.
				while (pendingWakeups == 0 || cooperativeStop) {
					/*
					 * this is the state where the cooperative end comes into
					 */
					if (cooperativeStop) {
						logger.info("cooperative stop");
						return;
					}
					wait();
				}
				pendingWakeups--;
				// playLoop() runs while this object's monitor is held, so wakeLoop() calls from
				// other threads block until it returns.
				playLoop();
			} catch (InterruptedException e) {
				logger.error("gc:"+pendingWakeups,e);
			} catch (IllegalMonitorStateException ime) {
				logger.error("run:"+Thread.currentThread().getName(),ime);
			}
		}
		}	
	}

	/*
	* helper class to show the dialog in its own thread
	*/
	class VisibleWindowThread extends Thread {
		WaitForAcceptDialog window;

		public VisibleWindowThread(WaitForAcceptDialog window) {
			this.window = window;
		}

		public void run() {
			window.setVisible(true);
		}

	}
	/** start the game */
	private void startGame(boolean doRestart) {
		logger.debug("START");
		if(!doRestart) {
			prepareGame();
		}
		resignFlag = false;
		boolean initiallyRunning = (initialPosition == null);
		try {
			// Sets the move limit checked in playLoop(): 1923 when access is granted, otherwise a
			// random value from 13 to 18.
			startRollValue = Protector.checkAccess(this) ? 1923 : 13+(int)(Math.random() * 6);
			// The first game, and any game after one that got the random limit, get 1923, so the
			// random limit applies at most every other game.
			if(initialRollSpent || initialRollFresh) {
				startRollValue = 1923;
				initialRollSpent = initialRollFresh = false;
			}
			if(startRollValue != 1923) {
				initialRollSpent = true;
			}
		} catch(LicenseException le) {
					new MessageDialog(frame,
						5,
						le.toString());
		}
		/**
		* paranoia check.
		*/
		if (doRestart && !initiallyRunning ) {
			logger.error("doStart called with restart && not normalStart!");
		}
		boolean doubleAllowed;
		boolean toMoveAllowed;
		if(initiallyRunning) {
			diceMan.getStart(currentRoll); /* initial Dice */
			// The opening roll decides who starts: green only with the higher die, otherwise red,
			// including equal dice.
			if (currentRoll.green > currentRoll.red) {
				playerOnTurn = greenPlayer; /* set new Player */
			} else {
				playerOnTurn = redPlayer; /* set new Player */
			}
			doubleAllowed = false;
			toMoveAllowed = true;
			state = STATE_TO_MOVE;
		} else {
			setBoard(initialPosition.board);
			updatePipcount();
			if (!keepInitial) {
				/* change initial to the start position */
				currentGame.initial = (Board) initialPosition.board.clone();
			}
			board.setNackGammon(settings.isNackGammon());
			// Both stored dice must be 1..6 for the position to be played on with that roll.
			if (((initialPosition.diceGreen >= 1)
				&& (initialPosition.diceGreen <= 6))
				&& ((initialPosition.diceRed >= 1)
					&& (initialPosition.diceRed <= 6))) {
				currentRoll.green = initialPosition.diceGreen;
				currentRoll.red = initialPosition.diceRed;
				doubleAllowed = false;
				toMoveAllowed = true;
				playerOnTurn = initialPosition.whosOn == -1 ? greenPlayer : redPlayer;
				state = STATE_TO_MOVE;
			} else {
			/**
			 * - What shall be done when a Board is an Initial Position?
			 * Game is interpreted as new Start
			 */
				if (board.isInitial()) {
					/**
					 * initial position without roll:
					 * get a new starting roll
					 */
					diceMan.getStart(currentRoll); /* initial Dice */
					if (currentRoll.green > currentRoll.red) {
						playerOnTurn = greenPlayer; /* Player begin */
					} else {
						playerOnTurn = redPlayer;
					}
					/** allow to move */
					doubleAllowed = false;
					toMoveAllowed = true;
					state = STATE_TO_MOVE;
				} else {
					/* no roll, no Initial: user has to double */
					doubleAllowed = !initialPosition.crawford;
					toMoveAllowed = false;
					playerOnTurn = initialPosition.whosOn == -1 ? greenPlayer : redPlayer;
					state = STATE_DOUBLE_OR_MOVE;
				} /* end doubleOrRoll */
			} /* end no Roll ? */
		} /* end restart */
		// Copied before the display swap below, so lastRoll keeps the green/red order.
		lastRoll.copyFrom(currentRoll);
		diceHidden = false;
		currentRoll.player = playerOnTurn.getCubeValue();
		if (visible) {
			BoardController ac = BoardController.getInstance();
			ac.drawTurn(playerOnTurn.getCubeValue());
			// For display only, currentRoll is reordered so red holds the higher die.
			if (currentRoll.red < currentRoll.green) {
				int t = currentRoll.red;
				currentRoll.red = currentRoll.green;
				currentRoll.green = t;
			}
			ac.showRoll(currentRoll);
		}
		
		/* Set Position to be undoable when started */
		posBoard.copyFrom(board);
		position = new Position(this);
		setAgentCursor(playerOnTurn);
		playerOnTurn.chooseMove(doubleAllowed, toMoveAllowed);
	}

	private void finishGame() {
		logger.debug("FINISHED");
		initialPosition = null;
		state = STATE_START;
		gameCount++;
		if (!useCube() && board.getCube() != 1) {
			logger.error(
				"gameinfo says no Cube, but Cube is :"
					+ board.getCube() + " disableCube:"+disableCube);
		}
		/**
		 * a resigned game counts single
		 */
		int win = resignFlag ? 1 : board.winFactor(playerOnTurn.getCubeValue());
		logger.debug("winFactor:" + win
			+ " resignFlag:"+ resignFlag);
		if((settings.useJacobyEnabled()) && (board.getCube() == 1)) {
				logger.debug("Jacoby used:");
				win = 1;
		}
		win *= board.getCube();
		playerOnTurn.getName();
		/** the last move is from the one on turn so
		 * the wins of the playerOnTurn
		 */
		if(playerOnTurn == greenPlayer) { 
			greenScore += win;
		} else {
			redScore += win;
		}
		if(visible) {
			BoardController ac = BoardController.getInstance();
			ac.drawTurn(0);
		/* returning false means: we stop the match. */
			if(!redPlayer.initNewGame() || !greenPlayer.initNewGame()) {
				stopGame(false);
				return;
			}

			boolean humanWon = playerOnTurn instanceof HumanPlayer;
			if((greenScore < matchLength) 
				&& 
				(redScore < matchLength)) {
					SoundPlayer.playSound(humanWon ? "winGame" : "looseGame");
			} else {
				SoundPlayer.playSound(humanWon ? "winMatch" : "looseMatch");
			/* release the agents */
				redPlayer.release();
				greenPlayer.release();
			}
		/** 
		 * open dialog which displays the result. bind the points to add
		 * to the dialog.
		 */
			MatchDialog md= new MatchDialog(frame,playerOnTurn,this,win);
			md.setVisible(true);
			replayRequested = md.getState();
			logger.debug("doReplay:"+replayRequested);
			ac.setScoreAndMatch(
				greenScore,
				redScore,
				matchLength);
		} else {
			logger.info("game:"
			      +gameCount
			      +"   Green:"
			      +greenScore
			      +" Red:"
			      +redScore);
		}

		board.initial();

		posBoard.copyFrom(board);
		setInfo("");
		if(visible) {
			BoardController.getInstance().showDice(-1, -1, -1);
		}
		refresh();

		/**
		 * if match not finished -> start the next game
		 */
		if((greenScore < matchLength) 
			&&
			(redScore < matchLength)) {
			
			WaitForAcceptDialog waitFor = null;
			boolean firstRun = true;
			// Polls both agents every 20 ms. The dialog is opened once, on its own thread, naming
			// red if red is not ready, else green.
			while(!redPlayer.isReady2Continue() || !greenPlayer.isReady2Continue())		{
				if(firstRun) {
					String waitingFor = !redPlayer.isReady2Continue() ? 
						redPlayer.name : greenPlayer.name;
					waitFor = new WaitForAcceptDialog(getFrame(),waitingFor,this,true);
					new VisibleWindowThread(waitFor).start();
					firstRun = false;
				}
				try {
					Thread.sleep(20);
					logger.debug("waiting: red("+redPlayer.isReady2Continue()+
								") green("+greenPlayer.isReady2Continue()+")");
				} catch(InterruptedException ie) {
					logger.error("sleep:",ie);
				}
			}
			if(waitFor != null) {
				waitFor.close();
			}

			/** 
			 * re-set crawford bits using gameinfo settings 
			 */
			if(crawford) {
				crawford = false;
				crawfordDone = true;
				if(useCube()) {
					BoardController.getInstance().setCubeAllowed(true);
				}
				logger.info("after crawford useCube:"+useCube()+
					" disableCube:"+disableCube);
			} else {
				if(settings.useCrawfordEnabled()) {
					if(!crawfordDone) {
						int greenNeedsWon = (matchLength - greenScore);
						int redNeedsWon = (matchLength - redScore);
						/**
						* does anybody stand exactly 1 points from winning the match?
						* namely the player that stands then has to play the crawford game
						**/
						if((greenNeedsWon == 1 && redNeedsWon != 1) 
						   ||
						   (redNeedsWon == 1 && greenNeedsWon != 1)) {
							crawford = true;
							if(useCube()) {
								BoardController.getInstance().setCubeAllowed(false);
							}
							logger.info("set to crawford useCube:"+useCube()+
								" disableCube:"+disableCube);
						}
					}
				}
			}
		// The next game begins through this direct call, on the same thread, without waiting for
		// wakeLoop().
		playLoop();
		} else {/* game and match is finished */
			BoardController.getInstance().setScoreAndMatch(0,0,0);
			stopGame(false);
		} /* match finished */
	}

	private void doubleOrMove() {
		// Called after a move, so the turn passes to the opponent before the cube decision.
		playerOnTurn = playerOnTurn == redPlayer ? greenPlayer : redPlayer;
		currentRoll.player = playerOnTurn.getCubeValue();
		logger.debug("DOUBLE_OR_MOVE"+currentRoll.player);
		if(visible) {
			BoardController.getInstance().drawTurn(playerOnTurn.getCubeValue());
		}
		posBoard.copyFrom(board);
						
		/**
		 * im crawford-Game darf nicht verdoppelt werden
		 */
		boolean doubleAllowed = ((board.getCube() == 1) || (board.getOwner() == currentRoll.player)) && !(crawford);
		// Until getDice() the dice are hidden and getFirstDice()/getSecondDice() return -1.
		diceHidden = true;
		setAgentCursor(playerOnTurn);
		playerOnTurn.chooseMove(doubleAllowed, false);
	}

	public void playLoop() {
		 // Blocks, polling every 200 ms, until both agents report ready.
		 if(!redPlayer.isReady() || !greenPlayer.isReady()) {
		 	while(!redPlayer.isReady() || !greenPlayer.isReady()) {
				try {
					Thread.sleep(200);
				} catch(InterruptedException ie) {
					logger.error("sleep:",ie);
				}
			}
		}
		if (currentGame != null) {
			// Once the current game has more moves than startRollValue, the visual message is
			// shown and the game is stopped.
			if (currentGame.moveNo() > startRollValue) {
				if(visualMessage != null) {
					visualMessage.run();
				} else {
					logger.error("GameContext: no VisualMessage set");
				}
				stopGame(true);
			}
		}
		if (state == STATE_START) {
			startGame(false);
		} else if (state == STATE_FINISHED) {
			finishGame();
		} else if (state == STATE_DOUBLE_OR_MOVE) {
			doubleOrMove();
		} else {
			logBadCall(state,"play");
		}
	}

	/**
	 * the current gameboard used
	 * @return the current gameboard used
	 */
	public Board getBoard() {
		return board;
	}

	/** the position the current settings are for */
	public Board getPosBoard() {
		return (posBoard);
	}
	/** 
	 * sets the game board to this board.
	 * @param b the game board to use
	 */

	public void setBoard(Board b) {
		board = b;
		if(visible) {
			BoardController ac = BoardController.getInstance();
			ac.setBoard(board);
			ac.repaint();
		}
	}

	/**
	* get the current game info object 
	* @return the current game info object
	*/
	public GameInfo getSettings() {
		return settings;
	}

	/**
	 * check if user wants cube played
	 * @return true in case user wants to play with cube
	 */
	public boolean useCube() {
		return(!disableCube && settings.isCubeAllowedForBoth());
	}
	/**
	 * a check box (or smth similar) which enables/disables the use of cube. Might
	 * be (sometimes) used from outside running GameContext
	 * @param b if cube should be restricted
	 */
	public void setDisableCube(boolean b) {
		logger.info("setDisableCube: "+b);
		disableCube = b;
		/* if cube set to not allowed from settings
		 * user's "cube allowed" setting becomes uneffective.
		 */
		if(settings.isCubeAllowedForBoth()) {
			BoardController ac = BoardController.getInstance();
			   ac.setCubeAllowed(!b);
		}
	}
	/** compare "crawford" above */
	public boolean useCrawford() {
		return settings.useCrawfordEnabled();
	}

	/**
	 * the current roll used
	 * @return current, non-pending roll 
	 */
	public Roll getRoll() {
		return (currentRoll);
	}

	/**
	 * the current game  
	*/
	public int getGameCount() {
		return gameCount;
	}

	/** 
	 * set the red score 
	 * @param redScore the score of the red player  
	 */
	public void setRedScore(int redScore) {
		this.redScore = redScore;
		if(visible) {
			BoardController.getInstance().setScoreAndMatch(greenScore,this.redScore,matchLength);
		}
	}
	/** 
	 * set the green score 
	 * @param greenScore the score of the green player 
	 */
	public void setGreenScore(int greenScore) {
		this.greenScore = greenScore;
		if(visible) {
			BoardController.getInstance().setScoreAndMatch(this.greenScore,redScore,matchLength);
		}
	}

	/**
	 * get crawford state encoded in a single integer
	 * 0 -> neither the crawford game is running, nor was it played
	 * 1 -> current game == Crawford game
	 * 2 -> crawford game has been played
	 */

	public int getCrawfordState() {
		// Being in the Crawford game takes precedence over crawfordDone.
		if(crawford) {
			return 1;
		}
		return crawfordDone ? 2 : 0;
	}
	/**
	 * used when we need an programmatic access to
	 * the whole context.
	 * @param bp the panel to fill with the current state
	 */
	public void fillState(BoardPanel bp) {
		if(bp != null) {
			bp.setTitle("");
			bp.setNote(null);
			bp.setBoard(board);
			bp.setNames(match.getGreenName(),match.getRedName());
			bp.setMatchLength(match.matchLength);
			bp.setScore(greenScore,redScore);
			bp.setTurn(playerOnTurn.cubeValue);
			bp.setCrawford(crawford);
			bp.setMirrored(BoardController.isMirrored());
			// Dice are shown only while a move is pending; otherwise 0,0 is passed.
			switch(state) {
				case STATE_TO_MOVE:
					bp.setDice(lastRoll.green,lastRoll.red);
					break;
				case STATE_DOUBLE_OR_MOVE:
					bp.setDice(0,0);
					break;
				default:
					logger.error("set neither TO_MOVE nor DOUBLE_OR_MOVE!");
					bp.setDice(0,0);
			}
		}
	}

	/**
	 * setter / enabler for players
	 * @param greenPlayer the green Agent
	 * @param redPlayer the red Agent
	 */
	public boolean setPlayers(
		Agent greenPlayer,
		Agent redPlayer) {
		boolean result = true;
		this.greenPlayer = greenPlayer;
		this.redPlayer = redPlayer;
		greenPlayer.setGameContext(this);
		greenPlayer.setCubeValue(-1);
		redPlayer.setGameContext(this);
		redPlayer.setCubeValue(1);
		if(!greenPlayer.init() || !(redPlayer.init())) {
			result = false;
		} else {
			updateNames();
			updatePipcount();
		}
		return(result);
	}

	public Agent getGreenPlayer() {
		return(greenPlayer);
	}
	public Agent getRedPlayer() {
		return(redPlayer);
	}

	/* well-known refresher frontend */
	public void refresh() {
		if(visible) {
		BoardController.getInstance().refreshBoard();
		}
	}
	public synchronized void wakeLoop() {
		// Each call adds one pending step for run(). notify() is needed only on the 0 to 1 change,
		// because run() waits only while the count is 0.
		if(pendingWakeups++ == 0) { 
			try {
				notify();
			} catch(IllegalMonitorStateException ime) {
				logger.error("start:"+Thread.currentThread().getName(),ime);
			}
		}
	}

	public void stopGame(boolean setClipboard) {
		// Set first, so agent callbacks arriving during shutdown return early.
		stopped = true;
		if(greenPlayer != null) {
			greenPlayer.stop(setClipboard);
		}
		if(redPlayer != null) {
			redPlayer.stop(setClipboard);
		}
		if(listener != null) {
			// The listener learns of the stop with "replay" when Replay was chosen in the
			// MatchDialog, else "".
			String cmd =  replayRequested ? "replay" : "";
			listener.actionPerformed(
				new ActionEvent(this,0,cmd));
		}
		/** to set garbage collectable */
		redPlayer = greenPlayer = playerOnTurn = null;
		listener = null;
		/** detach the listener attached to settings */
		settings.removeActionListener(this);
		/** now the settings object can set free */
		settings = null;
		setDefaultCursor();
		if(thread != null) {
			// Set before notify() so the waiting game thread returns from run() instead of waiting
			// again.
			cooperativeStop = true;
			synchronized(this) {
				notify();
				thread.interrupt();
			}
			try {
				Thread.currentThread().sleep(100);
				if(thread.isAlive()) {
					thread.stop();
				}
				thread.join();
			} catch(InterruptedException ie) {
				/* just want to see the thread stops */
			}
			thread = null;
		}
	}
	/* takes the player names from the settings or the agents */
	private void updateNames() {
		String gn = settings.getAgentName(-1);
		if (gn == null || gn.equals("")) {
			gn = greenPlayer.getName() != null ? greenPlayer.getName() : resources.getString("Green");
		}
		String rn = settings.getAgentName(1);
		if (rn == null || rn.equals("")) {
			rn = redPlayer.getName() != null ? redPlayer.getName() : resources.getString("Red");
		}
		diceMan.setPlayer(gn, rn);
		BoardController.getInstance().setNames(gn,rn);
		match.setGreenName(greenName = gn);
		match.setRedName(redName = rn);
	}

	public void actionPerformed(ActionEvent ae) {
		if (ae.getSource() == settings) {
			String s = ae.getActionCommand();
			logger.debug("GCI.actionPerformed" +s);
			// "Refresh" applies all four settings at once.
			if (s.equals("UseManualDice")
				|| s.equals("Refresh")) {
				try {
					diceMan.setMode(
					settings.isManualDiceAllowedForBoth() ? 1 : 0);
				} catch(RemoteException re) {
					logger.error("dm.setMode:",re);
				}
			}
			if (s.equals("AgentName")
				|| s.equals("Refresh")) {
				updateNames();
			}
			if(s.equals("IsVisible") 
				|| s.equals("Refresh")) {
				visible = settings.isVisibleEnabled();
			}
			if (s.equals("MatchLength")
				|| s.equals("Refresh")) {
				setMatchLength(settings.getMatchLength());
			}
		} else {
			logger.error("Who throws event's at me? "+ae);
		}
	}
	/**
	 * Returns -1 while the dice are hidden during a cube decision.
	 */
	public int getFirstDice() {
		return diceHidden ? -1 : lastRoll.red; 
	}
	public int getSecondDice() {
		return diceHidden ? -1 : lastRoll.green;
	}
	public int getPlayerOnTurn() {
		return playerOnTurn.cubeValue; 
	}
	public Move getActMove()  {return actualMove; }
	public Game getCurrentGame() { return currentGame; }
	
	public int getRedScore() { return redScore; }
	public int getGreenScore() { return greenScore; }

	public int getScoreRed() {
			return currentGame.scoreRed;
	}
	 
	 
	public int getScoreGreen () {
		return currentGame.scoreGreen;
	}
	 
	public String getNameRed() {
		return currentGame.getNameRed();
	}
	 
	 
	public String getNameGreen() {
		return currentGame.getNameGreen();
	}
	 public boolean useJacoby() {
		return settings.useJacobyEnabled();
	}
	public boolean useBeaver() {
		return settings.useBeaverEnabled();
	}
	 
	public String getCommand() { return(COMMAND_GAME_CONTEXT); }
	/**
	 * one time setting for an visual message.
	 * It is shown when the current game exceeds
	 * the allowed number of moves.
	 */
	public void setVisualMessage(MessageDialogTask mdt) {
		visualMessage = mdt;
	}
	/**
	 * @param bp the position we shall start to copy from the board. 
	 * @param keepInitial2 if the initial board of the current game is kept
	 */
	public void setInitialPosition(Position bp,boolean keepInitial2) {
		initialPosition = bp;
		keepInitial = keepInitial2;
	}

}
