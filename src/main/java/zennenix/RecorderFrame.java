package zennenix;

import zennenix.gboard.BoardController;
import zennenix.gboard.ColorSet;
import zennenix.jf.PosFileCodec;
import zennenix.play.GameStateEvent;
import zennenix.play.GameStateListener;
import zennenix.play.GameStateNotifier;
import fbut.d.FileUtils;
import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.IntegerField;
import fbut.ui.LayoutConstraint;
import fbut.ui.ListListener;
import fbut.ui.MessageDialog;
import fbut.ui.ModeEvent;
import fbut.ui.NavButton;
import fbut.ui.PlatformStyle;
import fbut.util.FileDialogWrapper;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * Window that allows replay of Matches. Much of the simple Controller-Logic is in here. Also central
 * Switching occurs via a set of if-else Clauses.
 */
public class RecorderFrame extends EscapeDialog implements Runnable, ListListener, ActionListener, GameStatus,
		ItemListener {
	static final int TEXT_ROWS = 8;
	/** translated messages from resource bundle "zennenix.Res". */
	static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");
	static final int TEXT_COLUMNS = 20;
	static final int MODE_ONE = 1;
	static final int MODE_TWO = 2;
	static final int MODE_THREE = 3;
	private static final String WINDOW_KEY = "recorder";
	private static final String ORIENT_KEY = "RecorderOrient";
	private static final String FAST_MODE_KEY = "FastMode";
	private static final String ORIENT_VERTICAL_TEXT = messages.getString("Vertical");
	private static final String ORIENT_HORIZONTAL_TEXT = messages.getString("Horizontal");
	private static final String ORIENT_MINIMAL_TEXT = messages.getString("Minimal");
	private static final String VERTICAL = "Vertical";
	private static final String HORIZONTAL = "Horizontal";
	private static final String MINIMAL = "Minimal";
	private static final int ORIENT_VERTICAL_ID = 0;
	private static final int ORIENT_HORIZONTAL_ID = 1;
	private static final int ORIENT_MINIMAL_ID = 2;
	private static final int LAYOUT_VERTICAL_ID = 0;
	private static final int LAYOUT_HORIZONTAL_ID = 1;
	private static final int LAYOUT_MINIMAL_ID = 2;
	/** Path to graphic resources: "./system/images" */
	private static String imagePath = "." + FileUtils.getFileSeparator() + "system" + FileUtils.getFileSeparator() + "images";
	/** Our category for logger, named after this class. */
	static Category log;

	private String buildTitle() {
		if (match == null || match.description == null)
			return title;
		else
			return title + ":" + match.description;
	}

	private final void refreshBoard() {
		BoardController.getInstance().updatePipCount(board);
	}

	/**
	 * "Read only" disables the comment area of this Recorder Frame.
	 * @param ro Shall be read only?
	 */
	public void setReadOnly(boolean ro) {
		readOnly = ro;
		textArea.setEditable(!readOnly);
		setTitle(buildTitle() + (readOnly ? messages.getString("_read_only_") : ""));
	}

	private static NavButton createNavButton(String id, ListListener list) {
		Image enab = AwtUtil.loadImage(FileUtils.findFile(imagePath, id + "_e.gif"));
		Image disab = AwtUtil.loadImage(FileUtils.findFile(imagePath, id + "_d.gif"));
		NavButton res = new NavButton(enab, disab, true);
		if (list != null)
			res.addListener(list);
		return res;
	}

	private void createButtons(ListListener list) {
		prevMoveButton = createNavButton("pm", list);
		nextMoveButton = createNavButton("nm", list);
		currentGameButton = createNavButton("fm", list);
		lastMoveButton = createNavButton("lm", list);
		prevGameButton = createNavButton("pg", list);
		nextGameButton = createNavButton("ng", list);
		firstGameButton = createNavButton("fg", list);
		lastGameButton = createNavButton("lg", list);
		leftArrowButton = new ModeEvent(prevMoveButton, MODE_ONE);
		rightArrowButton = new ModeEvent(nextMoveButton, MODE_ONE);
	}

	/**
	 * Create the button to move one move to the left.
	 * @param list Listener to attach
	 * @return new button
	 */
	public static NavButton createPrevMoveButton(ListListener list) {
		return createNavButton("pm", list);
	}

	/**
	 * Create the button to move one move to the right.
	 * @param list Listener to attach
	 * @return new button
	 */
	public static NavButton createNextMoveButton(ListListener list) {
		return createNavButton("nm", list);
	}

	/**
	 * Create the button to move to the start of the current game.
	 * @param list Listener to attach
	 * @return new button
	 */
	public static NavButton createCurrentGameButton(ListListener list) {
		return createNavButton("fm", list);
	}

	/**
	 * Create the button to move to the last move.
	 * @param list Listener to attach
	 * @return new button
	 */
	public static NavButton createLastMoveButton(ListListener list) {
		return createNavButton("lm", list);
	}

	/**
	 * Create the button to move to the previous game.
	 * @param list Listener to attach
	 * @return new button
	 */
	public static NavButton createPrevGameButton(ListListener list) {
		return createNavButton("pg", list);
	}

	/**
	 * Create the button to move to the next game.
	 * @param list Listener to attach
	 * @return new button
	 */
	public static NavButton createNextGameButton(ListListener list) {
		return createNavButton("ng", list);
	}

	/**
	 * Create the button to move to the first game.
	 * @param list Listener to attach
	 * @return new button
	 */
	public static NavButton createFirstGameButton(ListListener list) {
		return createNavButton("fg", list);
	}

	/**
	 * Create the button to move to the last game.
	 * @param list Listener to attach
	 * @return new button
	 */
	public static NavButton createLastGameButton(ListListener list) {
		return createNavButton("lg", list);
	}

	/**
	 * Create Frame and instantiate it's components.
	 * @param p Parent frame.
	 * @param m - Match to replay.
	 * @param bp - Board panel to keep in sync, may be null.
	 */
	public RecorderFrame(Frame p, Match m, BoardPanel bp) {
		super(p, false);
		if (log == null) {
			log = Category.getInstance(this.getClass().getName());
		}
		parent = p;
		match = m;
		setTitle(buildTitle());
		viewMode = MODE_TWO;
		playController = new GameStateNotifier();
		boardCopy = new Board();
		if (bp != null) {
			boardPanel = bp;
			boardPanel.init();
		}
		playersLabel = new Label("");
		scoreLabel = new Label("");
		matchLabel = new Label("");
		label = new Label("");
		movSlider = new IntegerField(3, 0);
		textArea = new TextArea(TEXT_ROWS, TEXT_COLUMNS);
		closeButton = new Button(messages.getString("Close"));
		infoButton = new Button(messages.getString("Info"));
		labelMove = new Label(messages.getString("Move_No"));
		orientChoice = new Choice();
		orientChoice.add(ORIENT_VERTICAL_TEXT);
		orientChoice.add(ORIENT_HORIZONTAL_TEXT);
		orientChoice.add(ORIENT_MINIMAL_TEXT);
		exportButton = new Button(messages.getString("Export"));
		{
			String token = null;
			try {
				token = Settings.getString("General", FAST_MODE_KEY).toLowerCase();
			} catch (NullPointerException e) {
				token = "true";
			}
			fastMode = token.equals("true");
		}
		fast = new Checkbox(messages.getString("Fast"), fastMode);
		createButtons(this);
		BoardController.getInstance().setNames(m.getGreenName(), m.getRedName());
		PlatformStyle.applyFonts(new Component[] {
						playersLabel,
						scoreLabel,
						matchLabel,
						label,
						movSlider,
						textArea,
						closeButton,
						infoButton,
						orientChoice,
						exportButton,
						fast,
						labelMove});
		this.addWindowListener(new RecorderWindowListener(this));
		infoButton.addActionListener(this);
		orientChoice.addItemListener(this);
		exportButton.addActionListener(this);
		fast.addItemListener(this);
		closeButton.addActionListener(this);
		addKeyListener(new RecorderKeyListener(this));
		roll = new Roll();
		// install listener
		class FocusTracker implements FocusListener {
			public void focusGained(FocusEvent e) {
				inTextField = false;
			}

			public void focusLost(FocusEvent e) {
				inTextField = true;
			}
		}
		FocusTracker tracker = new FocusTracker();
		textArea.addFocusListener(tracker);
		movSlider.addFocusListener(tracker);
		loadGame(0);
		String language = null;
		try {
			language = Settings.getString("General", ORIENT_KEY).toLowerCase();
		} catch (NullPointerException e) {
			language = VERTICAL;
		}
		orientChoice.select(orientationIndex(language));
	}

	public Game getCurrentGame() {
		return game;
	}

	/** Match/GameStatus: length of the match in points. */
	public int getMatchLength() {
		return game.matchlen;
	}

	/** Match/GameStatus: score of player RED. */
	public int getScoreRed() {
		return game.scoreRed;
	}

	/** Match/GameStatus: score of player GREEN. */
	public int getScoreGreen() {
		return game.scoreGreen;
	}

	/** Return name of player RED. */
	public String getNameRed() {
		return game.getNameRed();
	}

	/** Return name of player GREEN. */
	public String getNameGreen() {
		return game.getNameGreen();
	}

	private String normalizeOrientation(String s) {
		if (s.equalsIgnoreCase(ORIENT_MINIMAL_TEXT))
			return MINIMAL;
		else if (s.equalsIgnoreCase(ORIENT_HORIZONTAL_TEXT))
			return HORIZONTAL;
		else if (s.equalsIgnoreCase(ORIENT_VERTICAL_TEXT))
			return VERTICAL;
		else {
			log.error("orient2LangNeutral:" + s + " not recognized!");
			return VERTICAL;
		}
	}

	private void saveWindowBounds(String id) {
		Settings.setRectangle("Windows", WINDOW_KEY + "." + normalizeOrientation(id).toLowerCase(), getBounds());
	}

	private void buildLayout(String s) {
		Panel p;
		topPanel = new Panel();
		topPanel.add(orientChoice, BorderLayout.WEST);
		topPanel.add(exportButton, BorderLayout.EAST);
		topPanel.add(fast, BorderLayout.CENTER);
		if (s.equalsIgnoreCase(ORIENT_MINIMAL_TEXT)) {
			// minimal
			// left
			panelLeft = new Panel();
			ConstraintLayout lo = new ConstraintLayout(panelLeft);
			panelLeft.setLayout(lo);
			lo.addConstraint(playersLabel, new LayoutConstraint(4, 2));
			lo.addConstraint(label, new LayoutConstraint(playersLabel, '\u0004', '\u0006', -2));
			lo.addConstraint(topPanel, new LayoutConstraint(label, '\u0004', '\u0006', -2));
			// right
			panelRight = new Panel();
			lo = new ConstraintLayout(panelRight);
			panelRight.setLayout(lo);
			Component[] list = new Component[] {labelMove, closeButton};
			lo.addConstraint(firstGameButton, new LayoutConstraint(8, 6));
			lo.addConstraint(prevGameButton, new LayoutConstraint(firstGameButton, '\u0003', '\u0005', 5));
			lo.addConstraint(nextGameButton, new LayoutConstraint(prevGameButton, '\u0003', '\u0005', 5));
			lo.addConstraint(lastGameButton, new LayoutConstraint(nextGameButton, '\u0003', '\u0005', 5));
			lo.addConstraintPair(
					labelMove,
					new LayoutConstraint(lastGameButton, '\u0003', '\u0005', 5),
					new ComponentConstraints(list, '\n', 4));
			lo.addConstraint(movSlider, new LayoutConstraint(labelMove, '\u0003', '\u0005', 5));
			lo.addConstraint(currentGameButton, new LayoutConstraint(firstGameButton, '\u0004', '\u0006', 6));
			lo.addConstraintPair(
					prevMoveButton,
					new LayoutConstraint(currentGameButton, '\u0003', '\u0005'),
					new LayoutConstraint(prevGameButton, '\u0004', '\u0006'));
			lo.addConstraintPair(
					nextMoveButton,
					new LayoutConstraint(prevMoveButton, '\u0003', '\u0005'),
					new LayoutConstraint(nextGameButton, '\u0004', '\u0006'));
			lo.addConstraintPair(
					lastMoveButton,
					new LayoutConstraint(nextMoveButton, '\u0003', '\u0005'),
					new LayoutConstraint(lastGameButton, '\u0004', '\u0006'));
			lo.addConstraintTriple(
					closeButton,
					new LayoutConstraint(lastMoveButton, '\u0003', '\u0005'),
					new LayoutConstraint(labelMove, '\u0004', '\u0006'),
					new ComponentConstraints(list, '\n', 4));
			lo.addConstraintPair(
					infoButton,
					new LayoutConstraint(closeButton, '\u0003', '\u0005'),
					new LayoutConstraint(movSlider, '\u0004', '\u0006'));
		} else {
			// horizontal or vertical
			panelLeft = new Panel();
			ConstraintLayout lo = new ConstraintLayout(panelLeft);
			p = panelLeft;
			p.setLayout(lo);
			lo.addConstraint(playersLabel, new LayoutConstraint(8, 8));
			lo.addConstraint(scoreLabel, new LayoutConstraint(playersLabel, '\u0004', '\u0006', 6));
			lo.addConstraint(matchLabel, new LayoutConstraint(scoreLabel, '\u0004', '\u0006', 6));
			lo.addConstraint(topPanel, new LayoutConstraint(matchLabel, '\u0004', '\u0006', 6));
			panelRight = new Panel();
			lo = new ConstraintLayout(panelRight);
			panelRight.setLayout(lo);
			lo.addConstraint(firstGameButton, new LayoutConstraint(8, 8));
			lo.addConstraint(lastGameButton, new LayoutConstraint(firstGameButton, '\u0003', '\u0005', 5));
			lo.addConstraint(closeButton, new LayoutConstraint(lastGameButton, '\u0003', '\u0005', 5));
			lo.addConstraint(prevGameButton, new LayoutConstraint(firstGameButton, '\u0004', '\u0006', 6));
			lo.addConstraintPair(
					nextGameButton,
					new LayoutConstraint(prevGameButton, '\u0003', '\u0005'),
					new LayoutConstraint(lastGameButton, '\u0004', '\u0006'));
			lo.addConstraintPair(
					labelMove,
					new LayoutConstraint(nextGameButton, '\u0003', '\u0005'),
					new LayoutConstraint(closeButton, '\u0004', '\u0006'));
			lo.addConstraint(currentGameButton, new LayoutConstraint(prevGameButton, '\u0004', '\u0006', 6));
			lo.addConstraintPair(
					lastMoveButton,
					new LayoutConstraint(currentGameButton, '\u0003', '\u0005'),
					new LayoutConstraint(nextGameButton, '\u0004', '\u0006'));
			lo.addConstraintPair(
					movSlider,
					new LayoutConstraint(lastMoveButton, '\u0003', '\u0005'),
					new LayoutConstraint(labelMove, '\u0004', '\u0006'));
			lo.addConstraint(prevMoveButton, new LayoutConstraint(currentGameButton, '\u0004', '\u0006', 6));
			lo.addConstraintPair(
					nextMoveButton,
					new LayoutConstraint(prevMoveButton, '\u0003', '\u0005'),
					new LayoutConstraint(lastMoveButton, '\u0004', '\u0006'));
			lo.addConstraintPair(
					infoButton,
					new LayoutConstraint(nextMoveButton, '\u0003', '\u0005'),
					new LayoutConstraint(labelMove, '\u0004', '\u0006'));
		}
	}

	private void setOrientation(String s) {
		if (orient != null)
			saveWindowBounds(orient);
		orient = s;
		removeAll();
		setLayout(new BorderLayout());
		buildLayout(s);
		if (s.equalsIgnoreCase(ORIENT_HORIZONTAL_TEXT)) {
			add(panelLeft, BorderLayout.WEST);
			add(textArea, BorderLayout.CENTER);
			add(panelRight, BorderLayout.EAST);
			orientChoice.select(ORIENT_HORIZONTAL_TEXT);
			Settings.setString("General", ORIENT_KEY, HORIZONTAL);
		} else if (s.equalsIgnoreCase(ORIENT_MINIMAL_TEXT)) {
			add(panelLeft, BorderLayout.WEST);
			add(panelRight, BorderLayout.EAST);
			orientChoice.select(ORIENT_MINIMAL_TEXT);
			Settings.setString("General", ORIENT_KEY, MINIMAL);
		} else {
			add(panelLeft, BorderLayout.NORTH);
			add(textArea, BorderLayout.CENTER);
			add(panelRight, BorderLayout.SOUTH);
			orientChoice.select(ORIENT_VERTICAL_TEXT);
			Settings.setString("General", ORIENT_KEY, VERTICAL);
		}
		{
			Rectangle r;
			if ((r = Settings.getRectangle("Windows", WINDOW_KEY
							+ "."
							+ normalizeOrientation(s).toLowerCase())) != null) {
				setLocation(r.x, r.y);
			}
		}
		AwtUtil.relayout(this);
	}

	private int orientationIndex(String s) {
		if (s.equalsIgnoreCase(VERTICAL))
			return ORIENT_VERTICAL_ID;
		else if (s.equalsIgnoreCase(HORIZONTAL))
			return ORIENT_HORIZONTAL_ID;
		else if (s.equalsIgnoreCase(MINIMAL))
			return ORIENT_MINIMAL_ID;
		else {
			log.error(s + " is not a valid Orientation. Defaultedt to Vertical");
			return ORIENT_VERTICAL_ID;
		}
	}

	private void saveComment() {
		if (saved == null)
			return;
		if (readOnly)
			return;
		final String snd = textArea.getText();
		if (!snd.equals(saved)) {
			final String snd2 = snd.trim();
			game.setCommentAt(snd2, moveNo);
			game.dirty = true;
		}
	}

	void showComment(int m) {
		String t = game.getCommentAt(m);
		textArea.setText(t);
		saved = t;
		moveNo = m;
	}

	void applyRoll(Move m) {
		roll.green = m.green;
		roll.red = m.red;
		roll.player = m.player;
		// cube action
		if (m.green == 7) {
			// dice are stored in from/to
			roll.red = m.from[0];
			roll.green = m.to[0];
		}
	}

	/** @return if this game is in the Crawford state. */
	public boolean isCrawford() {
		if (game.scoreRed == game.matchlen - 1 || game.scoreGreen == game.matchlen - 1) {
			if ((game.scoreRed - game.scoreGreen) != 0 && match.cubeLevel >= 1) {
				Game pg = match.getGame(match.cubeLevel - 1);
				if (pg.scoreRed != game.matchlen - 1 && pg.scoreGreen != game.matchlen - 1)
					return true;
			}
		}
		return false;
	}

	/** return the current Move of this Game. */
	public Move getActMove() {
		final int i = game.actMove;
		return (Move) game.moves.elementAt(i);
	}

	/**
	 * returns the current Board of this game.
	 */
	public Board getPosBoard() {
		int n = game.actMove;
		Move m;
		if (!fastMode)
			if (state == STATE_SECOND && n > 0)
				n--;
		m = (Move) game.moves.elementAt(n);
		if (viewMode == 0) {
			if (m.green == 7) {
				if (m.red == 3 || m.red == 2) {
					Board b;
					int v;
					if (fastMode) {
						b = (Board) boardCopy.clone();
						v = b.getCube();
						if (m.red == 2)
							v = b.getCube() >> 1;
					} else {
						b = (Board) board.clone();
						v = b.getCube();
						if (m.red == 2 || (m.red == 3 && state == STATE_IDLE))
							v = b.getCube() >> 1;
					}
					b.setCube(v);
					b.setOwner(v == 1 ? 0 : Board.other(b.getOwner()));
					return b;
				} else if (m.red == 1) {
					// double
					if (fastMode) {
						return boardCopy;
					} else if (state == STATE_IDLE) {
						return board;
					} else {
						Board b = (Board) board.clone();
						// doubling
						int v = b.getCube();
						v = b.getCube() >> 1;
						b.setCube(v);
						b.setOwner(v == 1 ? 0 : Board.other(b.getOwner()));
						return b;
					}
				}
			}
			return board;
		} else if (viewMode == 1) {
			return boardCopy;
		}
		if (state == STATE_IDLE)
			return board;
		else
			return boardCopy;
	}

	/**
	 * Returns the id of the current player on turn. Note that the value returned depends on the
	 * view mode.
	 */
	public int getPlayerOnTurn() {
		int n = game.actMove;
		Move m = (Move) game.moves.elementAt(n);
		int res = m.player;
		if (fastMode) {
			if (viewMode == 0 && m.green == 7 && (m.red == 5 || m.red == 3 || m.red == 2))
				res = Board.other(res);
		} else {
			// full mode
			if (state == STATE_SECOND) {
				if (n > 0)
					n--;
				m = (Move) game.moves.elementAt(n);
				res = m.player;
			}
			if (viewMode == 0) {
				if (m.green == 7) {
					if (m.red == 2 || m.red == 3 || (m.red == 5 && state != STATE_IDLE))
						res = Board.other(res);
				} else {
					if (state == STATE_SECOND)
						res = Board.other(res);
				}
			}
		}
		return res;
	}

	/**
	 * @return the first die of the current roll, or -1 while the roll is not shown yet.
	 */
	public int getFirstDice() {
		if (fastMode || viewMode == 1 || state != STATE_IDLE)
			return roll.red;
		return -1;
	}

	/**
	 * @return the second die of the current roll, or -1 while the roll is not shown yet.
	 */
	public int getSecondDice() {
		if (fastMode || viewMode == 1 || state != STATE_IDLE)
			return roll.green;
		return -1;
	}

	private void showMove(int mNo) {
		BoardController boc = BoardController.getInstance();
		Move m = (Move) game.moves.elementAt(mNo);
		boc.setComment("");
		applyRoll(m);
		boc.drawRoll(m.player,
				roll.red,
				roll.green,
				ColorSet.getCurrent(),
				m.player == 1 ? "CHECKERRED" : "CHECKERGREEN");
		// turn of this player
		boc.drawTurn(m.player);
		showComment(mNo);
		// show last move
		if (mNo > 0 && Settings.getBoolean("General", "ShowLastMove")) {
			Move prev = (Move) game.moves.elementAt(mNo - 1);
			boc.setInfo(prev.toString(game.playername(prev.player)));
		} else
			boc.setInfo("");
		boc.setComment(m.text(game.playername(m.player)));
		boardCopy.copyFrom(board);
		if (m.green == 7) {
			playController.notifyListeners(playKind = GameStateNotifier.EVENT_DOUBLE);
			switch (m.red) {
				case 1 :
					board.doubleVal(m.player);
					boc.redrawCube();
					break;
				case 3 :
					board.rejectDoubleVal();
					boc.redrawCube();
					break;
				case 5 :
					boc.drawRoll(m.player,
							m.from[0],
							m.to[0],
							ColorSet.getCurrent(),
							m.player == 1 ? "CHECKERRED" : "CHECKERGREEN");
					break;
			}
		} else
			playController.notifyListeners(playKind = GameStateNotifier.EVENT_MOVE);
		syncBoardPanel();
	}

	private void applyCheckerMoves(int mNo) {
		Move m = (Move) game.moves.elementAt(mNo);
		// checker moves
		if (m.green != 7) {
			for (int i = 0; i < 4; i++) {
				if (m.from[i] != -1) {
					BoardController.getInstance().moveCheckerToBar(m.player, m.from[i], m.to[i]);
				} else
					break;
			}
		}
	}

	private void updateButtons() {
		// Games
		if (match.cubeLevel == 0)
			prevGameButton.setEnabled(false);
		else
			prevGameButton.setEnabled(true);
		if (match.cubeLevel == match.syncGameCount() - 1)
			nextGameButton.setEnabled(false);
		else
			nextGameButton.setEnabled(true);
		// Move
		if (game.actMove == 0)
			prevMoveButton.setEnabled(false);
		else
			prevMoveButton.setEnabled(true);
		final int add = fastMode ? 1 : 0;
		if (game.actMove >= game.moves.size() - add && match.cubeLevel == match.syncGameCount() - 1)
			nextMoveButton.setEnabled(false);
		else
			nextMoveButton.setEnabled(true);
		if (match.hasRuleVariant())
			infoButton.setEnabled(true);
		else
			infoButton.setEnabled(false);
		Move m = (game.actMove >= game.moves.size()) ? null : (Move) game.moves.elementAt(game.actMove);
		if (m != null && !fastMode && state == STATE_SECOND && game.actMove > 0) {
			m = (Move) game.moves.elementAt(game.actMove - 1);
		}
		if (m != null && (m.green != 7 || m.red == 1))
			exportButton.setEnabled(true);
		else
			exportButton.setEnabled(false);
		// BoardPanel
		refreshBoard();
	}

	/**
	 * Save game(or not, if it is unnecessary).
	 */
	private void saveGame() {
		boolean sav = false;
		for (int ig = 0; ig < match.syncGameCount(); ig++) {
			if (match.getGame(ig).dirty) {
				sav = true;
				break;
			}
		}
		if (sav) {
			String s = null;
			if (match.description != null) {
				FileDialogWrapper sfd = new FileDialogWrapper(
						parent,
						messages.getString("Save_Game"),
						"*.bps",
						null, FileDialogWrapper.SAVE);
				File file = new File(match.description);
				String desc = file.getName();
				String dir = file.getParent();
				sfd.setFile(desc);
				sfd.setDirectory(dir);
				sfd.setVisible(true);
				if ((s = sfd.getFile()) != null) {
					PrintStream ps;
					try {
						ps = new PrintStream(new BufferedOutputStream(
								new FileOutputStream(s)));
						match.printMatch(ps);
						ps.close();
					} catch (IOException e) {
						log.error("write game:" + e);
					}
				}
			} else if (match.getSequence() != -1) {
				try {
					DatabaseManager.getCurrentDatabase().writeMatch(match);
				} catch (IOException e) {
					new MessageDialog(parent, MessageDialog.ERROR, messages.getString("storing_match_") + e);
				}
			} else
				log.error("Save : no Fspec and no Matchnumber!!");
		}
		try {
			DialogListener par = (DialogListener) parent;
			par.dialogFinished(this);
		} catch (Exception e) {
		}
	}

	/**
	 * Load Game.
	 * @return <code>true</code> if game can be loaded.
	 */
	boolean loadGame(int cube_level) {
		if (match.syncGameCount() > cube_level && cube_level >= 0) {
			game = match.getGame(cube_level);
			if (game.getMoveCount() == 0)
				new MessageDialog(parent, MessageDialog.ERROR, messages.getString("no_moves_in_game"));
			game.actMove = 0;
			match.cubeLevel = cube_level;
			playersLabel.setText(game.getNameGreen() + messages.getString("versus") + game.getNameRed());
			StringBuffer sb = new StringBuffer(40);
			sb.append(messages.getString("Game"));
			sb.append(cube_level + 1);
			sb.append(messages.getString("_Score"));
			sb.append(game.scoreGreen);
			sb.append(" - ");
			sb.append(game.scoreRed);
			if (cube_level < 9)
				sb.append(" ");
			if (game.scoreGreen < 10)
				sb.append(" ");
			if (game.scoreRed < 10)
				sb.append(" ");
			sb.append("  ");
			scoreLabel.setText(sb.toString());
			// Notify BoardController
			{
				BoardController boc = BoardController.getInstance();
				boc.setScoreAndMatch(game.scoreGreen, game.scoreRed, getMatchLength());
			}
			// and again
			matchLabel.setText(messages.getString("in_a") + game.matchlen + messages.getString("Point_Match"));
			sb.setLength(0);
			sb.append("ML:" + game.matchlen);
			sb.append(messages.getString("Ga"));
			sb.append(cube_level + 1);
			sb.append(messages.getString("Sc"));
			sb.append(game.scoreGreen);
			sb.append(" - ");
			sb.append(game.scoreRed);
			label.setText(sb.toString());
			// draw current Board image
			{
				BoardController boc = BoardController.getInstance();
				boc.setCubeAllowed(true);
				boc.setBoard(board = (Board) game.initial.clone());
				if (fastMode)
					showMove(0);
				else {
					showFullMove(0);
					state = STATE_FIRST;
				}
			}
			movSlider.setValue(game.moveNo());
			updateButtons();
			BoardController.getInstance().repaint();
		} else {
			log.error("game " + cube_level + " requested valid (0; " + (match.syncGameCount() - 1) + ")");
			return false;
		}
		return true;
	}

	/**
	 * Show window and start watching the move field.
	 */
	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			thr = new Thread(this);
			thr.start();
			playController.notifyListeners(playKind = GameStateNotifier.EVENT_MOVE);
			setOrientation(orientChoice.getSelectedItem());
		}
	}

	/**
	 * Watch the move field and jump to the entered move once it stays unchanged for a while.
	 */
	public void run() {
		final int SLEEP = 100;
		final int LONG_SLEEP = 800;
		int lastMoveNo = 0;
		long timeStamp = 0;
		while (true) {
			try {
				Thread.sleep(SLEEP);
				int moveNo = movSlider.getIntValue();
				if (moveNo == 0)
					moveNo = 1;
				if (moveNo != game.moveNo()) {
					if (timeStamp == 0 || moveNo != lastMoveNo)
						timeStamp = System.currentTimeMillis();
					lastMoveNo = moveNo;
					if (System.currentTimeMillis() - timeStamp > LONG_SLEEP) {
						final int intTo = game.intMoveNo(moveNo);
						if (intTo < game.moves.size()) {
							showMoveAt(intTo);
						}
					}
					continue;
				}
				timeStamp = 0;
			} catch (InterruptedException e) {
				break;
			}
		}
	}

	/**
	 * Handle Navigation Events from the ButtonPanel.
	 */
	public void modeChanged(ModeEvent me) {
		saveComment();
		Object c = me.getSource();
		if (c == prevMoveButton) {
			if (game.actMove == 0) {
				log.warn("WARNING: previous of 0? shouldn't come here!");
			} else {
				int to = game.actMove - 1;
				if (!fastMode) {
					Move m = (Move) game.moves.elementAt(to);
					if (m.green == 7) {
						if (state != STATE_IDLE) {
							if (m.red != 5 || state == STATE_SECOND) {
								to--;
							}
						}
					}
				}
				showMoveAt(to);
			}
		} else if (c == nextMoveButton) {
			if (fastMode) {
				nextMove();
			} else
				advanceState();
		} else if (c == currentGameButton) {
			loadGame(match.cubeLevel);
		} else if (c == lastMoveButton) {
			final int to = game.moves.size() - 1;
			showMoveAt(to);
		} else if (c == prevGameButton) {
			loadGame(match.cubeLevel - 1);
		} else if (c == nextGameButton) {
			loadGame(match.cubeLevel + 1);
		} else if (c == firstGameButton) {
			loadGame(0);
		} else if (c == lastGameButton && 1 < match.syncGameCount())
			loadGame(match.syncGameCount() - 1);
		closeButton.requestFocus();
		requestGc();
	}

	private void requestGc() {
		System.gc();
	}

	/**
	 * Check state of Checkboxes and COmboBox.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object c = e.getSource();
		if (c == fast) {
			fastMode = !fastMode;
			Settings.setString("General", FAST_MODE_KEY, String.valueOf(fastMode));
			fast.setState(fastMode);
			showMoveAt(game.actMove);
		} else if (c == orientChoice) {
			setOrientation(orientChoice.getSelectedItem());
		}
	}

	/** Handle explicit button actions. */
	public void actionPerformed(ActionEvent evt) {
		saveComment();
		Object actor = evt.getSource();
		if (actor == infoButton) {
			MatchInfoDialog mfd = new MatchInfoDialog(parent, match);
			mfd.setVisible(true);
		} else if (actor == exportButton) {
			PosFileCodec.savePositionWithDialog(this, parent);
		} else if (actor == closeButton) {
			dismiss(false);
		}
	}

	/** Close / Dispose this Window. Save game if necessary. */
	public void dismiss(boolean bIsExitRequest) {
		saveGame();
		if (thr != null) {
			thr.stop();
			try {
				thr.join();
			} catch (InterruptedException e) {
			}
			thr = null;
		}
		// turn of no player
		BoardController boc = BoardController.getInstance();
		boc.drawTurn(0);
		boc.clearInfo();
		saveWindowBounds(orientChoice.getSelectedItem());
		setVisible(false);
		dispose();
	}

	/**
	 * Jump to next move.
	 */
	void nextMove() {
		if (game.actMove >= game.moves.size() - 1) {
			loadGame(match.cubeLevel + 1);
			return;
		}
		BoardController boc = BoardController.getInstance();
		boc.setComment("");
		applyCheckerMoves(game.actMove);
		if (game.actMove < game.moves.size() - 1)
			showMove(game.actMove + 1);
		game.actMove++;
		updateButtons();
		movSlider.setValue(game.moveNo());
	}

	private void syncBoardPanel() {
		if (boardPanel != null) {
			final Position ep;
			if (playKind == GameStateNotifier.EVENT_MOVE || playKind == GameStateNotifier.EVENT_END) {
				ep = getCheckerPosition();
			} else if (playKind == GameStateNotifier.EVENT_DOUBLE) {
				ep = getCubeDecisionPosition();
			} else {
				log.error("cacheGSN neiter BM,BMEP or EP!");
				ep = null;
			}
			boardPanel.setInfo("");
			boardPanel.setRoll(null);
			boardPanel.setBoard(ep == null ? this.board : ep.board);
			boardPanel.setNames(match.getGreenName(), match.getRedName());
			boardPanel.setMatchLength(match.matchLength);
			boardPanel.setScores(game.scoreGreen, game.scoreRed);
			boardPanel.setTurn(ep.whosOn);
			boardPanel.setCrawford(isCrawford());
			boardPanel.setMirrored(BoardController.isMirrored());
			boardPanel.setDice(ep.diceGreen, ep.diceRed);
		}
	}

	/**
	 * Show the cube action step that follows a move.
	 */
	void handleCubeState(int move) {
		BoardController boc = BoardController.getInstance();
		boolean bNotify = true, bUpdate = false;
		Move pm = null;
		if (move > 0) {
			pm = (Move) game.moves.elementAt(move - 1);
			boc.drawRoll(pm.player, 7, 7, ColorSet.getCurrent(), "CHECKERRED"); // CUBE
			// turn of this player
			boc.drawTurn(pm.player);
		}
		if (pm != null && pm.green == 7 && pm.red == 1) {
			boc.setComment(messages.getString("Accept"));
			boc.drawTurn(Board.other(pm.player));
		} else {
			Move nm = (Move) game.moves.elementAt(move - 1);
			Move ne = null;
			if (game.moves.size() > move) {
				ne = (Move) game.moves.elementAt(move);
			}
			if (nm.player != board.getOwner() && (ne == null || ne.green != 7 || ne.red != 4)) {
				boc.setComment(messages.getString("CubeAction"));
				boc.drawTurn(ne.player);
				bUpdate = true;
			} else {
				advanceState();
				bNotify = false;
			}
		}
		if (bNotify)
			playController.notifyListeners(playKind = GameStateNotifier.EVENT_DOUBLE);
		// informiere BoardPanel!
		if (bUpdate)
			syncBoardPanel();
		updateButtons();
	}

	/**
	 * Show complete move at mNo in current game.
	 */
	void showFullMove(int mNo) {
		BoardController boc = BoardController.getInstance();
		boardCopy.copyFrom(board);
		// ende erreicht?
		if (game.actMove < game.moves.size()) {
			Move m = (Move) game.moves.elementAt(mNo);
			boc.setComment("");
			applyRoll(m);
			boc.drawRoll(m.player,
					roll.red,
					roll.green,
					ColorSet.getCurrent(),
					m.player == 1 ? "CHECKERRED" : "CHECKERGREEN");
			// turn of this player
			boc.drawTurn(m.player);
			// Kommentar am Anfang lesen
			showComment(mNo);
			// show last move
			if (mNo > 0 && Settings.getBoolean("General", "ShowLastMove"))
				boc.setInfo(((Move) game.moves.elementAt(mNo - 1)).toString());
			else
				boc.setInfo("");
			boc.setComment(m.text(game.playername(m.player)));
			if (m.green == 7) {
				playController.notifyListeners(playKind = GameStateNotifier.EVENT_DOUBLE);
				if (m.red != 4)
					advanceState();
			} else {
				playController.notifyListeners(playKind = GameStateNotifier.EVENT_MOVE);
				syncBoardPanel();
			}
		}
	}

	/**
	 * Replay move in Recorder Mode
	 */
	void replayMove(int mNo) {
		BoardController boc = BoardController.getInstance();
		if (game.actMove < game.moves.size()) {
			showComment(mNo);
			Move m = (Move) game.moves.elementAt(mNo);
			GameStateEvent what = GameStateNotifier.EVENT_END;
			// Turn von mover an
			boc.drawTurn(m.player);
			// Zug ausfuehren in internen Brettern
			if (m.green == 7) {
				what = GameStateNotifier.EVENT_DOUBLE;
				switch (m.red) {
					case 1 :
						board.doubleVal(m.player);
						boc.redrawCube();
						break;
					case 2 :
						break;
					case 3 :
						board.rejectDoubleVal();
						boc.redrawCube();
						break;
					case 5 :
						boc.drawRoll(m.player,
								m.from[0],
								m.to[0],
								ColorSet.getCurrent(),
								m.player == 1 ? "CHECKERRED" : "CHECKERGREEN");
						break;
					default :
						what = GameStateNotifier.EVENT_END;
						break;
				}
			}
			playController.notifyListeners(playKind = what);
			applyCheckerMoves(game.actMove);
			game.actMove++;
			updateButtons();
			movSlider.setValue(game.moveNo());
		}
	}

	/** Step to the next state of the full (non fast) replay. */
	void advanceState() {
		if (game.actMove >= game.moves.size()) {
			// past the end of this game: go to the next one
			loadGame(match.cubeLevel + 1);
			return;
		}
		switch (state) {
			case STATE_IDLE :
				state = STATE_FIRST;
				showFullMove(game.actMove);
				break;
			case STATE_FIRST :
				state = STATE_SECOND;
				replayMove(game.actMove);
				break;
			case STATE_SECOND :
				state = STATE_IDLE;
				handleCubeState(game.actMove);
				break;
			default :
				log.error("wrong state in advanceState:" + state);
				state = STATE_IDLE;
				break;
		}
	}

	/**
	 * Show move at position n of current game.
	 */
	void showMoveAt(int n) {
		Board b2;
		if (n == 0)
			loadGame(match.cubeLevel);
		else {
			b2 = game.clone(n - 1);
			BoardController boc = BoardController.getInstance();
			board = b2;
			boc.setBoard(b2);
			movSlider.setValue(game.moveNo());
			updateButtons();
			if (fastMode) {
				showMove(n);
			} else {
				state = STATE_FIRST;
				showFullMove(n);
			}
			BoardController.getInstance().repaint();
		}
	}

	/** return true */
	public boolean useCube() {
		return true;
	}

	/** return false */
	public boolean useJacoby() {
		return false;
	}

	/** return false */
	public boolean useBeaver() {
		return false;
	}

	/**
	 * Adder for a PlayListener
	 */
	public void addPlayListener(GameStateListener pl) {
		playController.addListener(pl);
	}

	/**
	 * Remover for PlayListener
	 */
	public void setPlayListener(GameStateListener pl) {
		playController.removeListener(pl);
	}

	public Position getCubeDecisionPosition() {
		viewMode = 0;
		Position res = new Position(this);
		viewMode = MODE_TWO;
		return res;
	}

	public Position getCheckerPosition() {
		viewMode = 1;
		Position res = new Position(this);
		viewMode = MODE_TWO;
		return res;
	}

	public void setKeyNavigator(MoveListener l) {
		keyNavigator = l;
	}

	/**
	 * Handle HotKeys, i.e. next move, next game...
	 */
	public void keyPressed(KeyEvent e) {
		final char evtChar = e.getKeyChar();
		if (inTextField) {
			if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				modeChanged(leftArrowButton);
			} else if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				modeChanged(rightArrowButton);
			}
		}
		if (evtChar == 2 && keyNavigator != null) {
			// ctrl+b
			keyNavigator.onUndo();
		} else if (evtChar == 5 && keyNavigator != null) {
			// ctrl+e
			keyNavigator.onRedo();
		} else
			super.keyPressed(e);
	}
	public Dimension getMinimumSize() {
		return minimumSizeValue;
	}
	private MoveListener keyNavigator;
	private boolean inTextField;
	private Frame parent;
	private Match match;
	private Game game;
	private Board board;
	private Board boardCopy;
	private Roll roll;
	private Label playersLabel;
	private Label scoreLabel;
	private Label matchLabel;
	private Label label;
	private IntegerField movSlider;
	private TextArea textArea;
	private Button closeButton;
	private Button infoButton;
	private Choice orientChoice;
	private String orient;
	private Button exportButton;
	private Checkbox fast;
	private Label labelMove;
	private Thread thr;
	private Panel panelLeft;
	private Panel panelRight;
	private Panel topPanel;
	private String saved;
	private int moveNo;
	private Dimension minimumSizeValue = new Dimension(40, 40);
	private boolean readOnly;
	private boolean fastMode = true;
	private static final int STATE_IDLE = 0;
	private static final int STATE_FIRST = 1;
	private static final int STATE_SECOND = 2;
	private int state = STATE_IDLE;
	BoardPanel boardPanel;
	private static String title = messages.getString("Zennenix_Recorder");
	private GameStateNotifier playController;
	private GameStateEvent playKind;
	// 0: cube decision view, 1: checker play view, 2: default
	private int viewMode;
	// control
	private ModeEvent leftArrowButton, rightArrowButton;
	private NavButton prevMoveButton, nextMoveButton, currentGameButton, lastMoveButton, prevGameButton, nextGameButton, firstGameButton, lastGameButton;
}
