/*
 * Stands in for the player on the other computer and also serves as the RMI object that the other
 * side calls. Local actions arrive through the PlayHost methods, are applied to the local
 * gameContext, and are then forwarded to gameContext2, the other side's IGameContext. The
 * underscore methods and otherQuits apply the peer's actions locally. Setup runs in order: init
 * records local settings, exports the DiceMan and shows the ConnectDialog, whose listener call
 * dialogFinished picks server or client and adopts settings. Two helper threads share state with
 * this object: DoublesTask sends doubling offers, and Unbinder waits for release before removing
 * the registry bindings.
 */
package zennenix.play;

import zennenix.Board;
import zennenix.Game;
import zennenix.Move;
import zennenix.Roll;
import zennenix.chat.Chat;
import zennenix.gboard.BoardController;

import java.awt.Dialog;
import java.awt.Frame;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.log4j.Category;

/** An agent that stands for the player on another computer.
 * Actions are handed to the local game context and, via RMI,
 * to the game context on the other side.
 * The side whose address string compares lower is the server.
**/
public class RemotePlayer extends Agent implements PlayHost, IGameContext, 
						fbut.ui.DialogListener, zennenix.GameStatus {
	//-Members----------------------
	static ResourceBundle res = ResourceBundle.getBundle("zennenix.play.Res"); 
	/** name under which this obj is found in the registry */
	public static String REG_NAME = "ReMOtEAgENt";
	/**
	 * Created by the first constructed instance and shared by all instances and by the static
	 * DoublesTask, which logs through it.
	 */
	private static Category log5;
	/**
	 * The other side's game context taken from the ConnectDialog; it stays null until
	 * dialogFinished, and every forwarding method calls through it.
	 */
	IGameContext gameContext2;
	/**
	 * Set by determineServer; it decides the call order in accept and getDice and whether the
	 * local DiceMan records rolls and swaps colors.
	 */
	boolean isServer;
	/**
	 * DiceMan mode from before the connection, put back by stop.
	 */
	int savedMode;
/** The registry the agents use for communicating. */
	Registry registry = null;
	boolean exported;
	boolean ready=false;
	SmallGameInfo remoteInfo,localInfo; //-remote info after connection, local info from init
	String localPlayerName;
	Agent otherAgent;
	Chat chat;
	DoublesTask doublesTask;
	/**
	 * True when the other side's agent sits on the same cubeValue as this one, so forwarded player
	 * ids are mirrored and the server's DiceMan swaps the two dice.
	 */
	boolean changeSides;
	/**
	 * Handshake flags for continuing to a new game; initNewGame clears both.
	 */
	boolean remoteReady,readySent;
	WaitForAcceptDialog waitDialog;
	Thread dialogThread;
	Unbinder unbinder;

	/** call super and start the doubles task and the unbinder
	*/
	public RemotePlayer(String n) {
		super(n);
		if (log5==null) log5 =			  Category.getInstance( getClass().getName() );
		doublesTask=new DoublesTask(this);
		doublesTask.start();
		unbinder=new Unbinder();
		new Thread(unbinder).start();
	}
	
	/**
	 * Sends doubling offers to the other side on its own thread, so doubles() does not block on
	 * the network. Each increment of pendingDoubles made under lock yields exactly one remote
	 * _doubles call.
	 */
	static class DoublesTask extends Thread {
		Object lock;
		int pendingDoubles;
		private final RemotePlayer outer;
		
		DoublesTask(RemotePlayer outer) {
			super();
			this.outer = outer;
			lock=new Object();
			pendingDoubles=0;
		}
		
	public void run() {
		while(true) {
		synchronized(lock) {
			try {
				// Waiting in a loop means an increment made before the wait began is still
				// handled, and a wakeup with no pending offer goes back to waiting.
				while(pendingDoubles==0) {
					lock.wait();
					log5.debug("Task:triggered"+pendingDoubles);
				}
				// The count drops before the remote call, so an offer whose call fails is logged
				// and not retried.
				pendingDoubles--;
				log5.debug("gc.task: calls remote._doubles");
				// This remote call runs while lock is held, so a second doubles() waits at its
				// synchronized block until the call returns.
				outer.gameContext2._doubles();
		} catch(IllegalMonitorStateException e) {
			log5.error("run:"+Thread.currentThread().getName(), e);
		} 
		catch(Exception e) {
			log5.error("Task:", e);
		}
		}
		}
	}
		
		
	}
	

		
	/** the move is made on the other side; only the state event is fired */
	void chooseMove(boolean doubleAllowed, boolean toMoveAllowed) {
		// State 1 means a move has to be chosen and fires EVENT_MOVE. A turn that may double or
		// has no move to make gives state 2, which fires EVENT_DOUBLE.
		state=(!doubleAllowed && toMoveAllowed)?1:2;
		log5.debug("RP chooseMove: fired "+((state==1)?"BM":"EP"));
		stateListeners.notifyListeners((state==1)?GameStateNotifier.EVENT_MOVE:GameStateNotifier.EVENT_DOUBLE);
	}
	
	/** acc */
	void accept() {
		log5.debug("accept called: no action");
	}

	/** no dice rolling available because of a remote game */
	boolean noManualDice() {
		return true;
	}

	/** get the data necessary for the decision what adapter does what
	* used in: init,dialogFinished;
	 */
	public SmallGameInfo getSmallGameInfo() {
		// remotePlayer carries this agent's cubeValue; the other side compares it with its own to
		// set changeSides.
		SmallGameInfo sgi=new SmallGameInfo();
		GameInfo settings=((GameContext) gameContext).getSettings();

		sgi.remotePlayer=cubeValue;
		sgi.useCube = settings.isCubeAllowedForBoth();
		sgi.useJacoby= settings.useJacobyEnabled();
		sgi.useCrawford= settings.useCrawfordEnabled();
		sgi.useBeaver= settings.useBeaverEnabled();
		sgi.matchPlay = settings.isMatchPlay();
		sgi.matchLength= settings.getMatchLength();
		sgi.nackGammon= settings.isNackGammon();
		// otherAgent is set only in init after localInfo is taken, so localInfo.otherName comes
		// from this path with otherAgent still null on first use.
		if (otherAgent != null)
			sgi.otherName = settings.getAgentName(otherAgent.cubeValue);
		sgi.greenName = settings.getAgentName(-1);
		sgi.redName = settings.getAgentName(1);
		return sgi;
	}
	
	/** return the local host and address */
	public InetAddress getLocalHost() {
		// Stays null when the local host can't be resolved; determineServer then compares the text
		// "null".
		InetAddress addr = null;
		try {
			addr = InetAddress.getLocalHost();
			log5.debug(addr.toString()+"/"+addr.getHostAddress());
		}
		catch (UnknownHostException e) { log5.error("getting addresses:", e); }
		return addr;
	}
	
	private void determineServer(String otherSide) {
		InetAddress a1=getLocalHost(), a2=null;
		try {
			// When this call fails a2 stays null, and String.valueOf turns it into "null" for the
			// comparison.
			a2=gameContext2.getLocalHost();
		} catch(RemoteException e) {
				log5.error("getting address2:", e);
		}
		// Both sides compare the same two "host/address" strings in opposite order, so only the
		// lower one becomes server. Two copies on one machine have equal strings; then their
		// side ids decide.
		int c=String.valueOf(a1).compareTo(String.valueOf(a2));
		isServer=c<0 || c==0 && ConnectDialog.SIDE.compareTo(otherSide)<0;
		log5.debug("server:"+isServer);
	}
	
	/** DialogListener interface method
	* called when the ConnectDialog is finished
	 */
	public void dialogFinished(Dialog dialog) {
		int matchLength=-1;
		boolean nackGammon=false;
		if (dialog instanceof ConnectDialog) {
			//-- all configured by now
			DiceMan dm=null;
			ConnectDialog cd = (ConnectDialog) dialog;
			// State 2 ends quietly and state 4 reports a connection error; any other state goes on
			// to set up the game.
			switch(cd.getState()) {
				case  2:
					return;
					//-- don't look further
				case  4:
					new fbut.ui.MessageDialog(gameContext.getFrame(), 3,
						res.getString("Can_t_establish_an"));
					return;
					//-- report an error and don't look further
			}
			
			//-- new values for stats are assigned here
			gameContext2 = cd.getGameContext();
			registry = cd.getRegistry();
			chat = cd.getChat();
			
			if(gameContext2!=null) {
				determineServer(cd.getOtherSide());
				dm=getDiceMan();
				savedMode=dm.getMode();
				remoteInfo = null;
				// Up to three attempts with a 200 ms pause after each failure; the first success
				// breaks out. If all three fail, the game stops without a quit message to the
				// peer.
				for (int i=0;i<3;i++) {
					try {
						remoteInfo = gameContext2.getSmallGameInfo();
					} catch (RemoteException e) {
							log5.error("get SGI:", e);
					try { Thread.sleep(200); } catch (Exception nul) {}
					continue;
					}
					break;
				}
				if (remoteInfo==null) {
					((GameContext) gameContext).stopGame( false /* don't send quit-message */ );
					return;
				}
				//-- at which side?
				if (remoteInfo!=null)
					changeSides=cubeValue==remoteInfo.remotePlayer;
				else
					changeSides=true;

				// The server records rolls and uses its own settings. The client redraws its board
				// with the server's nackgammon setting and takes match length and nackgammon from
				// remoteInfo.
				if(isServer) {
					dm.setServer(true, changeSides);
					log5.debug("change:"+changeSides);
					chat._appendText(res.getString("This_is_the_dice_and"));
					GameInfo settings = ((GameContext) gameContext).getSettings();
					matchLength = settings.getMatchLength();
					nackGammon = settings.isNackGammon();
				} else {
					BoardController bc=BoardController.getInstance();
					Board b=bc.getBoard();
					b.setNackGammon(remoteInfo.nackGammon);
					b.initial();
					bc.repaint();

					chat._appendText(res.getString("The_other_Computer_is"));
					matchLength = remoteInfo.matchLength;
					nackGammon = remoteInfo.nackGammon;
				}
			}
			else {
				((GameContext) gameContext).stopGame( false /* don't send quit-message */ );
				return;
			}
			//-- actualize the chat-window's title
			if (remoteInfo != null)
				chat.setTitle(res.getString("Zennenix_Chat_with")+remoteInfo.otherName);
			//-- set up the description string
			String ms,g;
			// A length of 0 or 1 is announced as a money game; a length of 5 goes into the
			// StartingMatch pattern as 5.
			if (matchLength<=1) {
				ms = res.getString("StartingMoneyGame");
			} else {
				ms = new MessageFormat(res.getString("StartingMatch")).
					format(new Object[]{ new Integer(matchLength)});
			}
			if (nackGammon) g = ms+" (Nackgammon).";
			else g = ms+".";
			
			chat._appendText(g);
			GameInfo settings = ((GameContext) gameContext).getSettings();
			// Only the client copies the remote settings and switches its DiceMan to REMOTE with
			// the provider from the dialog, so its dice come from that provider.
			if(!isServer) {
				settings.copyFromSmall(remoteInfo);
				try {
					dm.setMode(cd.getDiceProvider());
				} catch (RemoteException e1) {
						log5.error("dialogFinished:", e1);
				}
			}
			settings.setAgentName(cubeValue, remoteInfo.otherName);
			setName(remoteInfo.otherName);
			ready=true;
		}
	}

	public boolean isReady() {
		return ready;
	}

	public DiceMan getDiceMan() {
		return ((GameContext) gameContext).getDiceMan();
	}

	/**
	 * Takes local settings before connecting, so stop can later restore the seat's original name.
	 * Returns false when the DiceMan can't be exported or the dialog ends in any state other than
	 * 1.
	 */
	public boolean init() {
		localInfo = getSmallGameInfo();
		localPlayerName = name;
		//-- who are the agents ???
		otherAgent = gameContext.getOtherAgent(this);
		// Routes the other local agent's actions through this object, so they reach the other side
		// too.
		otherAgent.setGameContext(this);
		
        try {
            // The DiceMan is exported before the dialog runs, so the peer can reach it once
            // connected.
            getDiceMan().export();
        } catch(RemoteException e) {
            log5.error("dm.export",e);
            return false;
        }

		ConnectDialog cd = new ConnectDialog(gameContext.getFrame(), this);
		cd.setDialogListener(this);
		cd.setVisible(true);
		
		if(cd.getState()!=1)
			return false;
		//-- open chat window
		chat = cd.getChat();
		chat.setVisible(true);
		return true;
	}

	/** get the parent-frame
	* @return: <i>gameContext</i>:GC  frame of dialogs to report errors on incompatible game settings
	 */
	public Frame getFrame() {
		return gameContext.getFrame();
	}
	
	public void setComment( String comment ) {
		gameContext.setComment(comment);
		try {
			gameContext2._setComment(comment);
		} catch (RemoteException e) {
				log5.error("setComment", e);
		}
	}
	
	static class WaitDialogThread extends Thread {
		private final RemotePlayer outer;
		
		WaitDialogThread(RemotePlayer outer) {
			super();
			this.outer = outer;
		}
		
		public void run() {
			outer.waitDialog=new WaitForAcceptDialog(((GameContext)
			outer.gameContext).getFrame(), outer.remoteInfo.otherName, 
			(GameContext) outer.gameContext);
			outer.waitDialog.setVisible(true);
		}
	}
		
	/**
	 * Shows the waiting dialog on its own thread, applies the double locally, then hands the
	 * remote call to DoublesTask. The dialog is closed when the peer answers through _accept or
	 * _resign.
	 */
	public void doubles(Agent agent) {
		log5.debug("doubles");
		dialogThread=new WaitDialogThread(this);
		dialogThread.start();
		gameContext.doubles(agent);
		try {
			synchronized(doublesTask.lock) {
				doublesTask.pendingDoubles++;
				doublesTask.lock.notify();
			}
		} catch(IllegalMonitorStateException e) {
				log5.error("stop:"+Thread.currentThread().getName(), e);
		} 
		catch(Exception e) {
			log5.error("doubles", e);
		}
	}

	public void resign(Agent agent) {
		gameContext.resign(agent);
		try {
			gameContext2._resign();
		} catch (RemoteException e) {
				log5.error("resign", e);
		}
	}
	
	public void moveChoosen(Agent agent, Move move) {
		gameContext.moveChoosen(agent, move);
		try {
			gameContext2._moveChoosen(move);
		} catch (RemoteException e) {
				log5.error("moveChoosen", e);
		}
	}

	/**
	 * The server applies the acceptance locally before telling the other side; the client tells
	 * the other side first.
	 */
	public void accept(Agent agent) {
		//-- the server accepts the doubles!
		try {
			if(this.isServer) {
				log5.debug("accept (agent/server) :");
				gameContext.accept(agent);
				gameContext2._accept();
			} else {
				log5.debug("accept (agent/client) :");
				gameContext2._accept();
				gameContext.accept(agent);
			}
		} catch (RemoteException e) {
				log5.error("accept", e);
		}
	}

	/**
	 * Same ordering as accept: local first on the server, remote first on the client. With
	 * changeSides, the id passed on is Board.other(playerId), so the peer rolls for the matching
	 * seat on its own board.
	 */
	public void getDice(int playerId) {
	log5.debug("getDice: player:"+playerId+"  change:"+changeSides);
		try {
			if(isServer) {
				gameContext.getDice(playerId);
				gameContext2._getDice(changeSides?Board.other(playerId):playerId);
			}
			else {
				gameContext2._getDice(changeSides?Board.other(playerId):playerId);
				gameContext.getDice(playerId);
			}
		} catch (RemoteException e) {
				log5.error("getDice", e);
		}
	}
	public Board getBoard() {
		return gameContext.getBoard();
	}
	public boolean useCube() {
		return gameContext.useCube();
	}
	public boolean isCrawford() {
		return gameContext.isCrawford();
	}
	public int getMatchLength() {
		return gameContext.getMatchLength();
	}
	public int getRedScore() {
		return gameContext.getRedScore();
	}
	public int getGreenScore() {
		return gameContext.getGreenScore();
	}
	public boolean useCrawford() {
		return gameContext.useCrawford();
	}
	public Roll getRoll() {
		return gameContext.getRoll();
	}
	
	public void refresh() {
		gameContext.refresh();
		try {
			gameContext2._refresh();
		} catch (RemoteException e) {
				log5.error("refresh", e);
		}
	}
	
	public Agent getOtherAgent( Agent agent ) {
		return gameContext.getOtherAgent( agent );
	}
	
	/**
	 * Blocks on its own monitor until release notifies it, then removes this side's three
	 * bindings, each suffixed with ConnectDialog.SIDE.
	 */
	class Unbinder implements Runnable {
		public void run() {
		synchronized(this) {
		try {
			wait();
			if(registry!=null) {
				log5.debug("unbind!"+Thread.currentThread().getName()+"!"+Thread.currentThread().getThreadGroup().getName());
				registry.unbind(REG_NAME+ConnectDialog.SIDE);
				registry.unbind(DiceMan.REG_NAME+ConnectDialog.SIDE);
				registry.unbind("ChAt"+ConnectDialog.SIDE);
			}
		} catch(IllegalMonitorStateException e) {
				log5.error("unbinder:stop:"+Thread.currentThread().getName(), e);
		} 
		catch(Exception e) {
			log5.error("unbind:", e);
		}
		}
		}
	}
	
	public void stop(boolean tellOther) {
		log5.info("stop called:"+this+" forced:"+tellOther);
		GameContext game=(GameContext) gameContext;
		// The quit message is sent only while the match is running: both scores below the match
		// length, or a length of 0. With length 5 and green at 5, nothing is sent.
		if(tellOther && gameContext2!=null
				&& (((game.getGreenScore()<game.getMatchLength()) && (game.getRedScore()<game.getMatchLength())
				|| game.getMatchLength()==0))) {
					//-don't send if match is over
			log5.info("inform the other:");
		 	try {
				gameContext2.otherQuits();
			} catch(RemoteException e) {
				log5.error("stop:",e);
			}
		}
		try {
			getDiceMan().setMode(savedMode);
        } catch(RemoteException e) {
            log5.error("dialogFinished:",e);
        }		
		chat.close();
		// Puts back the local seat name saved in localInfo: the green name for cubeValue -1,
		// otherwise the red name.
		game.getSettings().setAgentName(cubeValue,
				(cubeValue==-1) ? localInfo.greenName : localInfo.redName);
		setName(localPlayerName);
		log5.debug("olddI:"+game);
		//-- stop the doubles task and let the unbinder unregister the
		//-- remote objects
		doublesTask.stop();
		release();
	}
	
	public void release() {
		try {
			synchronized(unbinder) {
				unbinder.notify();
			}
		} catch(IllegalMonitorStateException e) {
				log5.error("stop:"+Thread.currentThread().getName(), e);
		} 
	}

	/** resets the ready flags for a new game
	 */
	 public boolean initNewGame() {
		remoteReady=false;
		readySent = false;
		return true;
	 }
	 
	 public void setReady() {
		remoteReady=true;
	 }
	 
	 /**
	  * Sends setReady to the peer at most once per game and reports whether the peer's own
	  * setReady has arrived. On failure readySent stays false, so the next call tries again.
	  */
	 public boolean isReady2Continue()
	 {
		try {
			if (!readySent) { gameContext2.setReady(); readySent = true; }
		} catch (RemoteException e) {
			log5.error("initNewGame:",e);
			return false;
		}
		return remoteReady;
	}

	//-----------------IGameContext--------------------------------------
	/** sets the game context and reseeds the DiceMan
	 */
	public void setGameContext(PlayHost gameContext) {
		super.setGameContext(gameContext);
		DiceMan dm=getDiceMan();
		//mix the current time into the seed
		dm.setSeed((int) (System.currentTimeMillis()  ^  dm.getSeed()));
	}
	
	 /**
	  * Called by the peer: rolls for that player locally, then fires EVENT_MOVE.
	  */
	 public void _getDice(int whichPlayer)  throws RemoteException {
		gameContext.getDice(whichPlayer);
		log5.debug("remote: after dice gseBM");
		stateListeners.notifyListeners(GameStateNotifier.EVENT_MOVE);
	 }
	
	 public void _setComment(String comment)  throws RemoteException {
		gameContext.setComment(comment);
	 }
	
	 public void _doubles()  throws RemoteException {
		log5.debug("_doubles");
		gameContext.doubles(this);
		log5.debug("end _doubles");
	 }
	
	 public void _resign()  throws RemoteException {
		log5.debug("_resign : gc.res(other)");
		closeWaitDialog();
		gameContext.resign(this);
	 }
	
	 /**
	  * Applies the peer's move as this agent's move, then sets both dice to -1 and shows that roll
	  * to clear the dice display.
	  */
	 public void _moveChoosen(zennenix.Move move)  throws RemoteException {
		gameContext.moveChoosen(this, move);
		Roll r=gameContext.getRoll();
		r.red=r.green=-1;	  //clear rolls
		BoardController.getInstance().showRoll(r);
	 }
	
	/**
	 * Closes the dialog and then joins its thread, so the dialog thread is finished before the
	 * peer's answer is applied.
	 */
	private void closeWaitDialog() {
		if (waitDialog!=null) {
			log5.debug("remove wfab");
			waitDialog.close();
			log5.debug("join the thread");
			try {
				dialogThread.join();
			} catch(InterruptedException e2) {
				log5.error("wfab thread:", e2);
			}
		}
	}
	 public void _accept()  throws RemoteException {
		log5.debug("_accept : gc.acc(other)");
		closeWaitDialog();
		gameContext.accept(this);
	 }
	
	 /** called remote: refreshes the local gameContext
	 */
	 public void _refresh()  throws RemoteException {
		gameContext.refresh();
	 }

	public void otherQuits()  throws RemoteException {
		log5.info("otherQuits: before Warn");
		new fbut.ui.MessageDialog(gameContext.getFrame(), 1,
			res.getString("Other_User_has_left"), false);
		log5.info("otherQuits: after Warn");
		((GameContext) gameContext).stopGame( false /* disconnect*/);
		log5.info("otherQuits: after stop");
	}
	
	/** export this obj as a remote object
	 */
	void export() throws RemoteException {
		if(!exported) {
			exported=true;
			UnicastRemoteObject.exportObject(this, 0);
		}
	}
	
	/*proxy all gameContext information
	 */
	public Move getActMove() {
		return ((zennenix.GameStatus) gameContext).getActMove();
	}

	public Board getPosBoard() {
		return ((zennenix.GameStatus) gameContext).getPosBoard();
	}

	public int getPlayerOnTurn() {
		return ((zennenix.GameStatus) gameContext).getPlayerOnTurn();
	}

	public int getFirstDice() {
		return ((zennenix.GameStatus) gameContext).getFirstDice();
	}

	public int getSecondDice() {
		return ((zennenix.GameStatus) gameContext).getSecondDice();
	}

	public Game getCurrentGame() {
		return ((zennenix.GameStatus) gameContext).getCurrentGame();
	}

	public int getScoreRed() {
		// Reads the score from the current Game object rather than from getRedScore.
		return ((zennenix.GameStatus) gameContext).getCurrentGame().scoreRed;
	}

	public int getScoreGreen() {
		return ((zennenix.GameStatus) gameContext).getCurrentGame().scoreGreen;
	}

	public String getNameRed() {
		return ((zennenix.GameStatus) gameContext).getCurrentGame().getNameRed();
	}

	public String getNameGreen() {
		return ((zennenix.GameStatus) gameContext).getCurrentGame().getNameGreen();
	}

	public boolean useJacoby() {
		return ((zennenix.GameStatus) gameContext).useJacoby();
	}

	public boolean useBeaver() {
		return ((zennenix.GameStatus) gameContext).useBeaver();
	}
}
