/*
 * Lets a person play one side by turning board clicks on points, dice and the cube into moves,
 * doubles and cube answers, and checks each partial move against the legal moves computed for the
 * roll. chooseMove or startMoving calls prepareRolls, which snapshots the board, fills
 * allowedMoves and sets up the dice slots and counters; pointSelected then builds currentMove one
 * elementary step at a time, and diceSelected hands the move to the game context once it is
 * complete. An optional tutor is asked for an evaluation when a turn, roll or double starts, and
 * its answer is checked when the player commits, possibly prompting the player to reconsider. A
 * robot engine on its own thread can take over a turn: chooseMove and startRobotTurn queue work
 * through addPendingTurn, and run consumes it under this object's monitor.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.GameStatus;
import zennenix.Move;
import zennenix.Position;
import zennenix.Roll;
import zennenix.PositionSource;
import zennenix.MoveListener;
import zennenix.audio.SoundPlayer;
import zennenix.evaluator.PositionEvaluation;
import zennenix.gboard.BoardController;
import zennenix.gboard.BoardEvent;
import zennenix.gboard.BoardSelectionListener;
import zennenix.play.tutor.Tutor;
import zennenix.play.tutor.TutorConfig;
import zennenix.Settings;

import fbut.util.FVector;
import fbut.ui.AwtUtil;
import fbut.ui.DialogListener;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * Agent for a human player.*/
public class HumanPlayer extends Agent implements BoardSelectionListener,DialogListener {
	/**
	 * Tutor states record which tutor request is outstanding, so the later click handler knows
	 * which answer to check; STATE_WARNED marks a move the tutor has already flagged.
	 */
	private static int STATE_NONE = 0;
	private static int STATE_OFFER_DOUBLE = 1;
	private static int STATE_OFFER_ACCEPT = 2;
	private static int STATE_CHECK_MOVE = 3;
	private static int STATE_WARNED = 4;

	static ResourceBundle messages = ResourceBundle.getBundle("zennenix.play.Res");
	private static Category log7;
	/**
	 * True while this player may interact with the board.*/
	protected boolean active=false;
	/**
	 * All allowed moves in the current position.*/
	protected FVector allowedMoves;
	/**
	 * The current move as selected by the user. The board before the move is kept in
	 * boardBeforeMove.
	 */
	protected Move currentMove;
	/**
	 * The dice of the current roll, -1 for unused slots.*/
	protected int[] dice;
	/**
	 * Scratch flags for matchesMove: marks which steps of a candidate move are already paired with
	 * a step of currentMove, so a repeated step such as two 13-to-8 moves is matched only once per
	 * candidate.
	 */
	protected boolean[] matched;
	/**
	 * Each entry tells whether the respective die of the roll has been used for a checker
	 * selection.
	 */
	protected boolean[] diceUsed;
	/**
	 * Number of dice of the current roll (2 or 4), 0 when no roll is pending.*/
	protected int diceCount;
	/**
	 * Number of elementary moves entered so far.*/
	protected int movesMade;
	/**
	 * Number of elementary moves of an allowed move. This is set in prepareRolls.
	 * A value of 0 indicates that there is no possible move at all.
	 */
	protected int elementaryMoveCount;
	/**
	 * Number of turns waiting to be processed by the robot thread.*/
	protected int pendingTurns;
	/**
	 * Accept dialog currently open for an opponent's double; cleared in dialogFinished and closed
	 * by stop.
	 */
	protected AcceptDialog dialog;
	/**
	 * Snapshot taken in prepareRolls; used to undo checker moves shown on the board when a move is
	 * reset, replaced by a whole-move selection, or handed to the robot.
	 */
	protected Board boardBeforeMove;
	/**
	 * True while the robot plays for this player.*/
	protected boolean robotTurn = false;
	/**
	 * Engine that plays on behalf of this player.
	 */
	protected AgentWrapper robot;
	/**
	 * Thread running this object's run loop; created once, on the first successful startRobotTurn.
	 */
	protected Thread robotThread;
	/**
	 * Volatile so the run loop sees a stop request set from another thread.
	 */
	protected volatile boolean stopRequested = false;
	/**
	 * Created lazily the first time a tutor request is needed.
	 */
	protected Tutor tutor;
	/**
	 * Holds one of the STATE_ constants.
	 */
	protected int tutorState;
/* -------------------------------- */
	public HumanPlayer(String n){
		super(n);
		// The logger is static and created by the first instance only.
		if (log7 == null){
			log7 = Category.getInstance(this.getClass().getName());
		}
		BoardController bc = BoardController.getInstance();
		// Registers for board clicks at once; stop removes the registration.
		bc.addSelectionListener(this);
		allowedMoves = new FVector();
		currentMove = new Move();
		// Four slots because a double roll gives four elementary moves.
		dice = new int[4];
		matched = new boolean[4];
		diceUsed = new boolean[4];
		boardBeforeMove = new Board();
	}
	/** Detaches from the board, closes the dialog and stops the robot thread, the tutor and the robot.*/
	public void stop(boolean forceExit){
		log7.info("Stopping HPlayer");
		BoardController bc = BoardController.getInstance();
		bc.removeSelectionListener(this);
		if (dialog != null){
			dialog.setVisible(false);
			dialog.dispose();
		}
		if (robotThread != null){
			try{
				// The flag is set and notify sent while holding the monitor, so a run loop blocked
				// in wait wakes and sees the flag immediately.
				synchronized (this){
					stopRequested = true;
					notify();
					robotThread.interrupt();
				}
				// Gives the robot thread a short time to end on its own before it is stopped
				// forcibly.
				Thread.currentThread().sleep(100);
				if (robotThread.isAlive()){
					robotThread.stop();
				}
			} catch (Throwable t){
				log7.warn("stop:",t);
			}
		}
		if (tutor != null){
			tutor.stop();
		}
		if (robot != null){
			robot.stop(forceExit);
		}
	}

	/** Internal method to handle pending turns.*/
	protected synchronized void addPendingTurn(){
		// Only the change from zero needs a notify, since run waits only while the count is zero.
		if (pendingTurns++ == 0){
			notify();
		}
	}
	/**
	 * Robot loop: sleeps until a turn is pending, rolls if no dice are set, lets the robot choose,
	 * then clears diceCount so the next queued turn rolls again; each iteration runs under this
	 * object's monitor.
	 */
	public void run(){
		while (!stopRequested){
			synchronized (this){
				try {
					log7.debug("HP:before wait"+pendingTurns);
					// Waiting in a loop guards against wakeups with no queued turn; the stop flag
					// is checked after every wake.
					while (pendingTurns == 0) {
						wait();
						if (stopRequested){
							log7.info("cooperative stop");
							return;
						}
						log7.debug("HP: finishBot:triggered"+pendingTurns);
					}
					pendingTurns--;
					// A non-zero diceCount means the human already rolled in prepareRolls, so the
					// robot plays that roll instead of rolling again.
					if (diceCount == 0){
						gameContext.getDice(cubeValue);
					}
					robot.chooseBestMove();
					diceCount = 0;
				} catch (InterruptedException ie){
				} catch (IllegalMonitorStateException ims){
					log7.error("run:"+Thread.currentThread().getName(),ims);
				}
			}
		}
		log7.info("cooperative stop");
	}
	private void logError(String msg){
		log7.info("Error HPlayer:");
		log7.info(msg);
	}
	/* ------------------------ Player interface methods -------------------------*/
	/** Starts the player's turn: either rolling/doubling or moving.*/
	void chooseMove(boolean doubleAllowed,boolean toMoveAllowed){
		if (doubleAllowed){
			gameContext.setComment(getName()+messages.getString("to_roll_or_double"));
		} else {
			gameContext.setComment(getName()+messages.getString("to_move"));
		}
		// 1: move, 2: roll or double
		state = !doubleAllowed && toMoveAllowed ? 1 : 2;
		logState("chooseMove");
		// During a robot turn the board stays inactive and the robot thread plays the turn.
		if (robotTurn){
			addPendingTurn();
		} else {
			GameStateEvent evMoves = GameStateNotifier.EVENT_MOVE;
			boolean canDouble = false;
			if (state == 1){
				stateListeners.notifyListeners(new GameStateEvent(16,true));
				prepareRolls();
				if (allowedMoves.size() == 0){
					evMoves = GameStateNotifier.EVENT_DOUBLE_HOLD;
				}
			} else {
				Board b = gameContext.getBoard();
				// Doubling is possible when the cube is centred at value 1 or owned by this
				// player, and not in the Crawford game.
				canDouble =(b.getCube() == 1 || b.getOwner() == cubeValue)
					&& !gameContext.isCrawford();
				movesMade = 0;
				evMoves = GameStateNotifier.EVENT_END;
				// question tutor
				if (canDouble && gameContext.useCube()){
					TutorConfig config = TutorConfig.getInstance();
					if (config.isCommentCubes() && config.isTutorAllowed()){
						if (tutor == null){
							tutor = new Tutor();
						}
						tutor.requestEval((GameStatus)gameContext);
						tutorState = STATE_OFFER_DOUBLE;
					}
				}
			}
			active = true;
			stateListeners.notifyListeners(new GameStateEvent(4,canDouble));
			stateListeners.notifyListeners(evMoves);
		}
	}
	/** A human player is always ready.*/
	public boolean isReady2Continue(){
		// End of a turn: control returns to the human, and the cube is re-enabled when the context
		// is a GameContext.
		robotTurn = false;
		if (gameContext instanceof GameContext){
			((GameContext)gameContext).setDisableCube(false);
		}
		active = false;
		return super.isReady2Continue();
	}
	public void startRobotTurn(){
		// Robot and thread are created once; if init fails the robot stays null and the human
		// keeps the turn.
		if (robot == null){
			robot = new AgentWrapper(name,gameContext,this);
			robot.setCubeValue(getCubeValue());
			if (! robot.init()){
				robot = null;
				return;
			}
			robotThread = new Thread(this,"HPlayer Robot");
			robotThread.start();
		}
		robotTurn = true;
		active = false;
		if (gameContext instanceof GameContext){
			((GameContext)gameContext).setDisableCube(true);
		}
		// Undoes checker moves already shown for a partial human move, so the robot starts from
		// the position before the move.
		if (movesMade != 0){ // restore board
			BoardController bc = BoardController.getInstance();
			bc.getBoard().copyFrom(boardBeforeMove);
			bc.refreshBoard();
		}
		addPendingTurn();
		return;
	}
/* -------------------------------- Internals -------------------------------*/
	private void prepareRolls(){
		Roll roll = gameContext.getRoll();
		if (roll.red == -1 || roll.green == -1){
			log7.error("prepRolls: roll is illegal:"+roll.red+"/"+roll.green);
		}
		// Slots 2 and 3 are set below, depending on whether the roll is a double.
		diceUsed[0] = diceUsed[1] = false;
		Board b = gameContext.getBoard();
		boardBeforeMove.copyFrom(b);
		b.allowed(cubeValue,roll.red,roll.green,allowedMoves);
		currentMove.reset();
		movesMade = 0;
		if (allowedMoves.size() == 0){
			elementaryMoveCount = 0;
			gameContext.setComment(getName()+messages.getString("can_t_move1"));
			SoundPlayer.playSound("dance");
		} else {
			// The first allowed move's length is taken as the number of steps the player must
			// enter before the move can be committed.
			elementaryMoveCount = ((Move)allowedMoves.elementAt(0)).elementaryMoves();
			if (elementaryMoveCount == 0 ){
				log7.error("allowe[0]:"+((Move)allowedMoves.elementAt(0)).toString());
			}
		}
		// Example: roll 3-3 fills four slots with 3, all unused; roll 5-2 fills slots 0 and 1,
		// sets slots 2 and 3 to -1 and marks them used.
		if (roll.red == roll.green){
			diceCount = 4;
			dice[0] = dice[1] = dice[2] = dice[3] = roll.red;
			diceUsed[3] = diceUsed[2] = false;
		} else {
			dice[0] = roll.red;
			dice[1] = roll.green;
			dice[3] = dice[2] = -1;
			diceCount = 2;
			diceUsed[3] = diceUsed[2] = true;
		}
		gameContext.refresh();
		// question tutor
		TutorConfig config = TutorConfig.getInstance();
		// The tutor's best-move list is requested now and compared with the player's move in
		// diceSelected.
		if (config.isCommentMoves() && config.isTutorAllowed()){
			if (tutor == null){
				tutor = new Tutor();
			}
			tutor.requestBestMove((GameStatus)gameContext);
			tutorState = STATE_CHECK_MOVE;
		}
	}
	protected void accept(){
		try {
			// The robot answers an opponent's double directly; otherwise a dialog is shown and its
			// result handled in dialogFinished.
			if (robotTurn){
				robot.respondToDouble();
				return;
			} else {
				Frame f = AwtUtil.getParentFrame(BoardController.getInstance().getComponent());
				dialog = new AcceptDialog(f,this,(GameStatus)gameContext);
				// Evaluation is requested before the dialog appears so dialogFinished can compare
				// the player's answer with it.
				if (TutorConfig.getInstance().isCommentCubes()){
					if (tutor == null){
						tutor = new Tutor();
					}
					tutor.requestEval((GameStatus)gameContext);
					tutorState = STATE_OFFER_ACCEPT;
				}
				dialog.setDialogCaller(this);
				dialog.setVisible(true); // will be responded by dialogFinished
			}
		} catch (Exception e){
			log7.error("accept",e);
		}
	}
	/** Rolls the dice and lets the player move.*/
	private void startMoving(){
		// Roll chosen: the cube is disabled first, the dice are rolled, then the same setup as
		// chooseMove's move branch follows.
		stateListeners.notifyListeners(
			new GameStateEvent(4,false));
		gameContext.getDice(cubeValue);
		gameContext.setComment(getName()+messages.getString("to_move"));
		state = 1;
		prepareRolls();
		stateListeners.notifyListeners(new GameStateEvent(16,true));
		GameStateEvent evMoves = GameStateNotifier.EVENT_MOVE;
		if (allowedMoves.size() == 0){
			evMoves = GameStateNotifier.EVENT_DOUBLE_HOLD;
		}
		stateListeners.notifyListeners(evMoves);

	}
/* ------------------------- Listener methods -------------------------------*/
	/** Finishes the move when it is complete, otherwise starts moving.*/
	public void diceSelected(BoardEvent ue){
		if (!active || (ue != null && ue.isConsumed())){
			return;
		}
		// A null event is a direct call from moveSelected, which has no event to consume.
		if (ue != null){
			ue.consume();
		}
		// The turn is complete when every elementary step is entered, when no legal move exists in
		// move state, or when point 0 of this player holds 15 checkers; for example roll 4-4 with
		// four-step moves completes once movesMade reaches 4.
		if ((state == 2 || state == 1)
				&& ((diceCount != 0 && movesMade == elementaryMoveCount) || 
				(elementaryMoveCount <= 0 && state == 1)
				|| Math.abs(gameContext.getBoard().at(cubeValue,0)) == 15)){
			// ask the tutor whether the chosen move is good enough
			if (tutorState == STATE_CHECK_MOVE){
				tutorState = STATE_NONE;
				FVector bestMoves = tutor.getBestMoves();
				if (bestMoves != null){
					log7.debug("candidate:"+currentMove);
					Position p = new Position((GameStatus)gameContext);
					currentMove.player = cubeValue;
					p.board.applyMove(currentMove);
					// Side to move is switched and dice cleared because the position is evaluated
					// after the move, with the opponent yet to roll.
					p.whosOn = (short)Board.other(p.whosOn);
					p.diceRed = p.diceGreen = 0;
					PositionEvaluation candEq = tutor.getEngine().evalPosition(p,false);
					EvaluatedMove best = (EvaluatedMove)bestMoves.elementAt(0);
					log7.debug("best:"+best.move);
					log7.debug("candEq:"+candEq.getEquityOrCrossover(false)+" betsEq:"+best.evaluation.getEquityOrCrossover(true));
					log7.debug("diff:"+(best.evaluation.getEquityOrCrossover(true)-candEq.getEquityOrCrossover(false)));
					// Example: best 0.20 and candidate -0.05 differ by 0.25, so a warning is
					// raised when the tolerance is below 0.25.
					boolean warn = best.evaluation.getEquityOrCrossover(true)-candEq.getEquityOrCrossover(false) > TutorConfig.getInstance().getToleranceForLevel(p.getMatchLength());
					// With isBestMoveAlways the prompt also appears, with empty text, whenever
					// more than one best move exists.
					if (warn || (TutorConfig.getInstance().isBestMoveAlways() && bestMoves.size() > 1)){
						boolean q21 = askTutorWarning(warn ? messages.getString("ZenneNix Tutor Warning"):"",warn?messages.getString("regard_move_inferior"):"");
						// If the player takes the prompt, the move stays open for editing;
						// STATE_WARNED makes the next point click re-arm the check.
						if (q21){
							if (warn){
								tutorState = STATE_WARNED;
							}
							return;
						}
					}
				}
			}
			// Commit: the board is deactivated, diceCount cleared, the dice hidden, and the move
			// passed on, or null when no legal move exists.
			active = false;
			diceCount = 0;
			BoardController bc = BoardController.getInstance();
			bc.showDice(cubeValue,-1,-1);
			gameContext.moveChoosen(this,allowedMoves.size() == 0 ? null:currentMove);
			stateListeners.notifyListeners(new GameStateEvent(8,false));
			stateListeners.notifyListeners(new GameStateEvent(16,false));
			stateListeners.notifyListeners(GameStateNotifier.EVENT_DOUBLE);
			return;
		} 
		switch (state){
			case 2: {
				// In roll-or-double state a dice click means roll; the tutor may first suggest
				// doubling, and if the player agrees the double is made instead of rolling.
				if (tutorState == STATE_OFFER_DOUBLE){
					tutorState = STATE_NONE;
					// return!! until tutor was right or double was confirmed
					boolean q10 = tutor.shouldDouble();
					log7.info("shouldDouble:"+q10+" eq:"+tutor.getEvalResult());
					if (q10)if(askTutor(messages.getString("Should_have_doubled"),
						messages.getString("Double_now"))){
						log7.info("Double from Tutor!");
						// tutorState is already reset, so cubeSelected does not question this
						// double again.
						cubeSelected(new BoardEvent(this,-1,-1));
						return;
					}
				}
				startMoving();
				break;
			}
			default: {
				log7.info("unexpected value for what in diceSelected:"+state);
			}
		}
	}
	/** Cube selected by the user.*/
	public void cubeSelected(BoardEvent ce){
		logState("cubeSelected (active:"+active);
		if (!active || ce.isConsumed()){
			return;
		}
		ce.consume();
		// Cube clicks are ignored when the cube is not in use or during the Crawford game under
		// the Crawford rule.
		if (!gameContext.useCube()
			|| (gameContext.useCrawford() && gameContext.isCrawford())){
			return;
		}
		switch (state){
			case 2: {
				int owner = gameContext.getBoard().getOwner();
				// Owner 0 means a centred cube; a cube owned by the opponent only gives a beep.
				if ( owner != 0 && cubeValue != owner ){
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				// question tutor: return!! until tutor was right or double was confirmed
				if (tutorState == STATE_OFFER_DOUBLE){
					tutorState = STATE_NONE;
					boolean q11 = tutor.shouldDouble();
					log7.info("doubles: was it ok:"+q11+" eq:"+tutor.getEvalResult());
					// When the tutor disagrees and the player takes the double back, state stays 2
					// so the player can still roll.
					if (!q11)if(askTutor(messages.getString("Should_have_kept_cube"),messages.getString("Take_Back"))){
						log7.info("Double is taken back!");
						return;
					}
				}
				gameContext.doubles(this);
				break;
			}
			default: {
				logError("cube sel value for what:"+state);
			}
		}
	}
	/**
	 * A whole move is chosen at once, the event's source being a Move: it replaces any partial
	 * entry, the board is reset to the snapshot and every step replayed.
	 */
	public void moveSelected(BoardEvent me){
		logState("moveSelected "+this+" active:"+active+" uae.isConsumed:"+me.isConsumed());
		if (!active || me.isConsumed()){
			return;
		}
		me.consume();
		currentMove = (Move)me.getSource();
		// diceCount and movesMade are set so the completion test in diceSelected passes.
		diceCount = (currentMove.red == currentMove.green) ? 4:2;
		movesMade = elementaryMoveCount;
		// now restore board!
		BoardController bc = BoardController.getInstance();
		bc.getBoard().copyFrom(boardBeforeMove);
		bc.refreshBoard();
		SoundPlayer.playSound("move");
		// Steps are listed until the first -1 in from.
		for (int i = 0; i < 4;i++){
			if (currentMove.from[i] != -1){
				BoardController.getInstance().moveCheckerToBar(cubeValue,currentMove.from[i],
					currentMove.to[i]);
			} else {
				break;
			}
		}
		// With the bmbPickUpDice setting the move is committed at once; otherwise the player must
		// still click the dice.
		if (Settings.getBoolean("General","bmbPickUpDice")){
			diceSelected(null);
		} else {
			stateListeners.notifyListeners(new GameStateEvent(8,true));
			stateListeners.notifyListeners(GameStateNotifier.EVENT_END);
		}
		return ;
	}
	/** Do current and candidate match in their moving checkers.
	*/
	private boolean matchesMove(Move candidate){
		matched[0] = matched[1] = matched[2] = matched[3] = false;
		for (int i = 0;i<4;i++){
			if (currentMove.from[i] == -1){
				return true;
			}
			boolean found = false;
			for (int j=0;j<4 && candidate.from[j] != -1;j++){
				if (currentMove.from[i] == candidate.from[j] && currentMove.to[i] == candidate.to[j]){
					if (!matched[j]){
						found = matched[j] = true;
						break;
					}
				}
			}
			if (!found){
				return false;
			}
		}
		return true;
	}
	/** Returns true, when the current move is a part of one of the allowed moves.
	*/
	private boolean anyMatchingMove(){
		// Entered steps are accepted as long as some legal move contains them all.
		for (int i = 0; i < allowedMoves.size(); i++){
			Move c = (Move)allowedMoves.elementAt(i);
			if (matchesMove(c)){
				return true;
			}
		}
		return false;
	}
	/** Retrieve a suitable die for a click on the given point. The dice are searched
		forwards or backwards, depending on the event and invertDir.
	@return die index, or -1, if no die fits.
	*/
	private int findDie(BoardEvent ue, boolean invertDir){
		// Dice are searched from index 0 upward or from the last downward; a die fits when the
		// clicked point holds an own checker and the destination, clamped at 0, holds at most one
		// checker or own checkers.
		boolean toZero = (ue.getThirdValue() == 1) ^ invertDir;
		int from = toZero ?0:diceCount-1;
		int to = toZero ? diceCount : -1;
		int inc = toZero ? 1:-1;
		Board b = gameContext.getBoard();
		int begunAt = ue.getValue(cubeValue);
		// Stays 25 when no own checker is found.
		int farLeft = 25;
		// find the farthest point occupied by the current player
		for (int p = 25;p > 0; p--){
			int v = b.at(cubeValue,p);
			if (v != 0 && Board.color(v) == cubeValue){
				farLeft = p;
				break;
			}
		}
		for (int i = from; i != to; i += inc){
			if (!diceUsed[i]){
				int cnt = b.at(cubeValue,begunAt);
				if (Math.abs(cnt) >= 1 && Board.color(cnt) == cubeValue){
					int canDest = begunAt - dice[i];
					// bearing off with a higher die only from the farthest point
					if (canDest < 0 && begunAt < farLeft){
						continue;
					}
					int aim = Math.max(0,canDest);
					cnt = b.at(cubeValue,aim);
					if (Math.abs(cnt) <= 1 || Board.color(cnt) == cubeValue){
						return i;
					}
				}
			}
		}
		log7.info("No dice fits? Should have handled earlier!");
		return -1;
	}

	public void pointSelected(BoardEvent ue){
		logState("pointSelected (active:"+active);
		if (!active){
			return;
		}
		// Any new click after a tutor warning re-arms the move check.
		if (tutorState == STATE_WARNED){
			tutorState = STATE_CHECK_MOVE;
		}
		if (ue.getKind() == 3){
			if (ue.getValue(-1) == -4 || ue.getValue(1) == -4 ){
				return;
			}
		}
		switch (state){
			case 1: {
				if (elementaryMoveCount == 0){
					break;
				}
				boolean rightToLeft = false;
				int src = ue.getValue(cubeValue);
				if (src <= -1){
					return;
				}
				// decide for dice, direction
				for(;;){
					int die;
					if ((die = findDie(ue,rightToLeft)) == -1){
						if (rightToLeft){
							// nothing more to try
							Toolkit.getDefaultToolkit().beep();
							return;
						} else {
							// try other dice if available
							rightToLeft = true;
							continue;
						}
					}
					// The step is written before validation; a rejected step is overwritten at the
					// same index because movesMade is unchanged.
					currentMove.from[movesMade] = src;
					currentMove.to[movesMade] = Math.max(0,src - dice[die]);
					if (anyMatchingMove()){
						// update state
						BoardController bc = BoardController.getInstance();
						SoundPlayer.playSound("move");
						bc.moveCheckerToBar(cubeValue,currentMove.from[movesMade],currentMove.to[movesMade]);
						bc.refreshPips();
						++movesMade;
						if (movesMade == elementaryMoveCount){
							stateListeners.notifyListeners(GameStateNotifier.EVENT_END);
						}
						if (movesMade <= 1){
							stateListeners.notifyListeners(new GameStateEvent(8,true));
						}
						// Marking the die used only after acceptance keeps it available when a
						// step is rejected.
						diceUsed[die] = true;
						return;
					}
					if (rightToLeft){
						Toolkit.getDefaultToolkit().beep();
						return;
					}
					rightToLeft = true;
				}
			}
			case 2: {
				// A point click in roll-or-double state rolls like a dice click, but without the
				// tutor's double check.
				startMoving();
				break;
			}
			default: {
				log7.error("unknown value for what:"+state);
				break;
			}
		}
	}
	/** Callback from AcceptDialog.*/
	public void dialogFinished(java.awt.Dialog d){
		if (d instanceof AcceptDialog){
			dialog = null;
			AcceptDialog ad = (AcceptDialog)d;
			// ask the tutor and save result
			boolean shouldAccept = false;
			// The tutor's answer is read whenever a tutor exists; the tutorState tests below limit
			// the challenge to evaluations requested in accept.
			if (tutor != null){
				shouldAccept = tutor.shouldTake();
				log7.info("shouldAccept:"+shouldAccept+" eq:"+tutor.getEvalResult());
			}
			// Result 1 leads to accepting and 2 to resigning, each possibly reversed by the
			// tutor's prompt; 3 only logs.
			switch (ad.getResult()){
				case 1:{
					// check tutor result and throw challenge
					if (!shouldAccept && tutorState == STATE_OFFER_ACCEPT){
						boolean q=askTutorQuestion(messages.getString("Should_have_rejected"),
								messages.getString("Reject"),(GameStatus)gameContext);
						if (q){
							log7.info("Reject from Tutor!");
							gameContext.resign(this);
							break;
						}
					}
					gameContext.accept(this);
					break;
				}
				case 2:{
					// check tutor result and throw challenge
					if (shouldAccept && tutorState == STATE_OFFER_ACCEPT){
						boolean q=askTutorQuestion(messages.getString("Should_have_accepted"),
								messages.getString("Accept"),(GameStatus)gameContext);
						if (q){
							log7.info("Accept from Tutor!");
							gameContext.accept(this);
							break;
						}
					}
					gameContext.resign(this);
					break;
				}
				case 3:{
					log7.info("HALT in HumanPLayer");
					break;
				}
				default:
			}
		} else {
			log7.error("unhandled dialog");
		}
	}
	public void setCubeValue(int cv){
		super.setCubeValue(cv);
		// Keeps the move's player in step with the side this agent plays.
		currentMove.player = cv;
	}
	boolean canPlayDoubles(){
		return !robotTurn;
	}
	/** Undoes the robot's turn and lets the human move again.*/
	public void resumeHumanTurn(){
		// Undoes through GameContext, then restarts the move phase with a fresh roll from
		// startMoving.
		if (gameContext instanceof GameContext){
			((GameContext)gameContext).undo();
			startMoving();
		} else {
			log7.error("gc is not an instancof GameContextImpl??"+gameContext.getClass());
		}
	}
	/** Resets a partially entered move.*/
	public void notImplemented(){
		// Nothing to reset when no step has been entered; otherwise board, move and dice usage
		// return to the state prepareRolls set up.
		if (movesMade != 0){
			Roll roll = gameContext.getRoll();
			BoardController bc = BoardController.getInstance();
			bc.getBoard().copyFrom(boardBeforeMove);
			bc.refreshBoard();
			diceUsed[0] = diceUsed[1] = false;
			currentMove.reset();
			movesMade = 0;
			if (roll.red == roll.green){
				diceUsed[3] = diceUsed[2] = false;
			} else {
				diceUsed[3] = diceUsed[2] = true;
			}
			stateListeners.notifyListeners(GameStateNotifier.EVENT_MOVE);
		}
	}
	public boolean canResign(){
		return true;
	}
	public boolean isActive(){
		return active;
	}
	void setActive(boolean act){
		active = act;
	}
	/** Question of the tutor shown to the user; records whether its action was performed.*/
	static class TutorQuestion implements PositionSource {
		boolean clicked;
		String text;
		String buttonLabel;
		GameStatus status;
		Move move;
		
		public TutorQuestion(String txt, String links,GameStatus status){
			text = txt;
			buttonLabel = links;
			this.status = status;
		}
		public void actionPerformed(ActionEvent ae){
			clicked = true;
		}
		public String getTitle(){
			return text;
		}
		public String getDescription(){
			return buttonLabel;
		}
		public boolean isClicked(){return clicked;}
		public GameStatus getMoves(){
			return status;
		}
		public Move getMove(){
			return move;
		}
		public void setMove(Move m){
			move = m;
		}
	}
	/**
	 * Attaches the current move and uses onMoveSelected, whereas askTutorQuestion uses
	 * onMoveHighlighted; both count an evaluation and return false when no list is configured.
	 */
	private boolean askTutorWarning(String question, String ok){
		boolean q=false;
		TutorQuestion tq = new TutorQuestion(question,ok,null);
		tq.setMove(currentMove);
		TutorConfig conf = TutorConfig.getInstance();
		MoveListener ml = conf.getBestMoveList();
		if (ml != null){
			conf.incrementEvalCount();
			ml.onMoveSelected(tq);
			q=tq.isClicked();
		}
		return q;
	}
	private boolean askTutor(String question, String ok){
		return askTutorQuestion(question,ok,null);
	}
	private boolean askTutorQuestion(String question, String ok, GameStatus status){
		boolean q=false;
		TutorQuestion tq = new TutorQuestion(question,ok,status);
		TutorConfig conf = TutorConfig.getInstance();
		MoveListener ml = conf.getBestMoveList();
		if (ml != null){
			conf.incrementEvalCount();
			ml.onMoveHighlighted(tq);
			q=tq.isClicked();
		}
		return q;
	}
}
