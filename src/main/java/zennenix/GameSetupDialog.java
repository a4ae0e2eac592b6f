/*
 * Base for dialogs that edit a board setup: AWT fields for names, scores, match length, cube value
 * and owner, dice and side to move, plus clicks on the shared board component that add or remove
 * checkers on the board returned by the subclass's currentBoard. The constructor starts a worker
 * thread on run, which handles the queued clicks every 100 ms, redraws once clicks pause and
 * periodically pushes all field values to the SetupCallback. Item and focus listeners keep cube
 * value and owner consistent, redraw when the dice change and report a dice-derived play mode to
 * GameStateListeners. dismiss stops the worker, detaches the board listener and notifies the
 * caller.
 */
package zennenix;

import fbut.ui.AwtUtil;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.IntegerField;
import fbut.ui.PlatformStyle;

import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;
import java.util.Vector;

import zennenix.gboard.BoardController;
import zennenix.play.GameStateEvent;
import zennenix.play.GameStateListener;
import zennenix.play.GameStateNotifier;
import org.log4j.Category;

@SuppressWarnings("serial")
abstract public class GameSetupDialog extends EscapeDialog implements Runnable
{

	private static final Category log = Category.getInstance("BaseEditPosition");
	private static final ResourceBundle bundle = ResourceBundle.getBundle("zennenix.Res"); //$NON-NLS-1$
	/**
	 * These localized labels double as lookup keys, because getColor and getCubeOwner compare the
	 * selected text against them; the Red, Green and Middle strings must therefore differ, or two
	 * choices map to the same value.
	 */
	static final String middleLabel = bundle.getString("Middle");
	static final String redLabel = bundle.getString("Red");
	static final String greenLabel = bundle.getString("Green");
	/**
	 * Index 0, "1", is the value the item listener selects when the owner is set back to Middle.
	 */
	static final String[] cubeValues = { "1", "2", "4", "8", "16", "32", "64" }; //$NON-NLS-1$

	protected IntegerField matchLengthSpinner; /* match length */
	protected Checkbox cubeCheck; /* may double ? */
	protected Checkbox ownCheck;
	protected IntegerField greenScoreSpinner; /* score */
	protected TextField greenNameField;
	protected TextField redNameField;

	protected Checkbox redCheck; /* Red player */
	protected CheckboxGroup colorGroup;
	protected IntegerField redScoreSpinner; /* score */
	protected Checkbox greenCheck; /* Green player */

	protected IntegerField greenDiceSpinner; /* dice X */
	protected IntegerField redDiceSpinner; /* dice V */
	/**
	 * The green and red dice values seen at the last focus loss of a dice field; FocusRefresher
	 * redraws only when one of them has changed.
	 */
	protected int lastX, lastV;

	protected Choice cubeChoice;
	protected Choice ownerChoice;
	protected Choice colorChoice; /* to move */

	protected Roll roll;

	protected Frame parent;
	protected ClickFilter boardMouseListener;
	protected Thread worker;
	/**
	 * handleMouse is called only from run, which drains this queue; the constructor hands the same
	 * queue to the ClickFilter it registers on the board component.
	 */
	protected Vector eventQueue;
	/**
	 * Set by dismiss to its save argument before the position is validated, so it is already true
	 * when a save is refused.
	 */
	protected boolean finished;
	protected DialogListener dialogCaller;
	/**
	 * Null until setCallback is called; while it is null, run never pushes settings and
	 * refreshBoard skips setBoard.
	 */
	protected SetupCallback callback;

	protected Font font;
	protected GameStateNotifier playController;
	/**
	 * Null until the constructor's first updatePlayMode call, so that call always notifies.
	 */
	private GameStateEvent currentMode;

	public GameSetupDialog(final Frame parent, final boolean modal)
	{
		super(parent, "", modal);
		this.parent = parent;
		// The worker starts before the remaining fields are built, so the queue has to exist
		// first; run touches nothing else until its first 100 ms sleep has passed.
		this.eventQueue = new Vector(8);
		this.worker = new Thread(this);
		this.worker.start();

		this.roll = new Roll();
		final BoardController boardPainter = BoardController.getInstance();
		this.playController = new GameStateNotifier();

		this.font = new Font("Dialog", Font.BOLD, 16); //$NON-NLS-1$

		this.colorGroup = new CheckboxGroup();
		this.redCheck = new Checkbox(bundle.getString("Red"), this.colorGroup,
				true);
		this.greenCheck = new Checkbox(bundle.getString("Green"),
				this.colorGroup, false);

		this.greenNameField = new TextField(18);
		this.redNameField = new TextField(18);

		this.greenNameField.setText(boardPainter.getName(-1));
		this.redNameField.setText(boardPainter.getName(1));
		// The names are read from the controller before reset is called on it.
		boardPainter.reset();

		this.colorChoice = new Choice();
		this.colorChoice.add(redLabel);
		this.colorChoice.add(greenLabel);

		this.ownCheck = new Checkbox();

		this.matchLengthSpinner = new IntegerField(2, 0);
		this.matchLengthSpinner.setReplaceOnType(true);
		this.cubeCheck = new Checkbox();

		this.greenScoreSpinner = new IntegerField(2, 0);
		this.greenScoreSpinner.setReplaceOnType(true);
		this.redScoreSpinner = new IntegerField(2, 0);
		this.redScoreSpinner.setReplaceOnType(true);

		this.cubeChoice = new Choice();
		for (int i = 0; i < cubeValues.length; i++) {
			this.cubeChoice.add(cubeValues[i]);
		}

		this.ownerChoice = new Choice();
		// getCubeOwner maps these by label text, not by index: Middle gives 0, Green gives -1, Red
		// gives 1.
		this.ownerChoice.add(middleLabel);
		this.ownerChoice.add(greenLabel);
		this.ownerChoice.add(redLabel);

		this.greenDiceSpinner = new IntegerField(2, 0);
		this.greenDiceSpinner.setReplaceOnType(true);
		this.redDiceSpinner = new IntegerField(2, 0);
		this.redDiceSpinner.setReplaceOnType(true);

		this.boardMouseListener = new ClickFilter(this.eventQueue);
		BoardController.getInstance().getComponent().addMouseListener(
				this.boardMouseListener);
		this.addWindowListener(new WindowClosingListener(this));

		final ItemChangeListener itemListener = new ItemChangeListener();

		this.redCheck.addItemListener(itemListener);
		this.greenCheck.addItemListener(itemListener);
		this.ownerChoice.addItemListener(itemListener);
		this.cubeChoice.addItemListener(itemListener);
		this.colorChoice.addItemListener(itemListener);

		final FocusAdapter focusListener = new FocusRefresher(this);
		this.greenDiceSpinner.addFocusListener(focusListener);
		this.redDiceSpinner.addFocusListener(focusListener);

		// Dice 0 and 0 set the initial mode to EVENT_DOUBLE.
		this.updatePlayMode(0, 0);

		final Component[] fontComponents = { this.matchLengthSpinner, this.cubeCheck,
				this.ownCheck, this.greenScoreSpinner, this.greenNameField,
				this.redNameField, this.redCheck, this.redScoreSpinner,
				this.greenCheck, this.greenDiceSpinner, this.redDiceSpinner, this.cubeChoice,
				this.ownerChoice, this.colorChoice };

		for (int i = 0; i < fontComponents.length; i++)
			fontComponents[i].setFont(PlatformStyle.getCurrentPlainFont());
	}

	abstract protected Board currentBoard();

	public void setCallback(final SetupCallback cb) {
		this.callback = cb;
	}

	/**
	 * Turns one click into an edit of currentBoard. The colour starts from the Red/Green checkbox,
	 * is changed by the special areas and by the checkers already on the point, and then a checker
	 * moves between point 0 and the clicked point. Despite its name, shiftDown is true when Meta
	 * or Alt is held.
	 */
	protected void handleMouse(final MouseEvent me)
	{
		int color = this.redCheck.getState() ? 1 : -1;

		int pos = BoardController.getInstance().getPointAt(color, me.getX(),
				me.getY());
		final boolean shiftDown = (me.isMetaDown() || me.isAltDown());

		final Board board = this.currentBoard();
		/* -4 and -1 are ignored; -3 and -2 are mapped to point 0 or 25 */
		switch (pos) {
		case -4:
		case -1:
			return;
		case -3:
		case -2:
			if (this.redCheck.getState()) {
				color = 1;
			} else {
				color = -1;
			}
			// -3 always takes the other colour; -2 keeps the checkbox colour unless that colour
			// has nothing on point 0 or a modifier is held. Example: Red selected, -2 returned,
			// red has checkers on 0, no modifier, so the colour stays Red and pos becomes 25.
			if (pos == -3 || board.at(color, 0) == 0 || shiftDown) {
				color = Board.other(color);
			}
			if (color == -1) {
				this.colorGroup.setSelectedCheckbox(this.greenCheck);
			} else {
				this.colorGroup.setSelectedCheckbox(this.redCheck);
			}
			pos = (pos == -3) ? 0 : 25;
			break;
		}

		/* checker of the other colour on that point? switch to that colour */
		if (board.at(color, pos) != 0 && Board.color(board.at(color, pos)) != color) {
			// The point is looked up again because getPointAt numbers points per colour. Example:
			// with Red selected, a click on a point held by Green makes Green the colour and
			// selects the Green checkbox.
			color = Board.color(board.at(color, pos));
			pos = BoardController.getInstance().getPointAt(color, me.getX(),
					me.getY());
			if (color == -1) {
				this.colorGroup.setSelectedCheckbox(this.greenCheck);
			} else {
				this.colorGroup.setSelectedCheckbox(this.redCheck);
			}
		}

		if (shiftDown) { /* remove checker */
			if (board.at(color, pos) != 0) {
				board.move(color, pos, 0);
			}
		} else {
			/* move from bar */
			if (board.at(color, 0) != 0) {
				board.move(color, 0, pos);
			}
		}
	}

	/**
	 * Every 100 ms the loop handles all queued clicks, then redraws once more than 200 ms have
	 * passed since the last click's timestamp. While a callback is set, it pushes settings on
	 * every 21st pass, about every 2.1 s, because the counter is compared before it steps past 20.
	 * It exits only through InterruptedException, which dismiss causes and which is logged.
	 */
	public void run()
	{
		long last = 0;
		int pushsettings = 0;

		final int pushinterval = 20;

		try {
			while (true) {
				Thread.sleep(100);
				while (this.eventQueue.size() > 0) {
					final MouseEvent event = (MouseEvent) this.eventQueue
							.elementAt(0);
					this.eventQueue.removeElementAt(0);
					this.handleMouse(event);
					last = event.getWhen();
				}
				// A burst of clicks therefore produces one redraw instead of one per click.
				if (last != 0 && System.currentTimeMillis() - last > 200) {
					this.refreshBoard(this.currentBoard());
					last = 0;
				}
				if (this.callback != null && pushsettings++ >= pushinterval) {
					this.pushSettings(false);
					pushsettings = 0;
				}
			}
		} catch (final InterruptedException e) {
			log.error("SCREAM:", e); //$NON-NLS-1$
		}
	}

	protected short getColor()
	{
		final String value = this.colorChoice.getSelectedItem();
		if (value.equals(greenLabel)) {
			return (-1);
		}
		if (value.equals(redLabel)) {
			return (1);
		}
		return (0); /* never */
	}

	protected short getCube()
	{
		short cube = 0;
		try {
			// Every entry in cubeValues parses, so the fallback of 0 only matters if other text
			// ever enters cubeChoice.
			cube = (short) Integer.parseInt(this.cubeChoice.getSelectedItem());
		} catch (final NumberFormatException e) {
			log.error("Bad Number (" + this.cubeChoice.getSelectedItem() //$NON-NLS-1$
					+ ")???", e); //$NON-NLS-1$
		}
		return (cube);
	}

	protected short getCubeOwner()
	{
		final String value = this.ownerChoice.getSelectedItem();
		if (value.equals(greenLabel)) {
			return (-1);
		}
		if (value.equals(redLabel)) {
			return (1);
		}
		return (0);
	}

	protected void applyOwnerCube()
	{
		final Board board = this.currentBoard();
		// The owner is written to the board before the cube value.
		board.setOwner(this.getCubeOwner());
		board.setCube(this.getCube());
	}

	public GameSetupDialog(final Frame parent, final String title,
			final boolean modal)
	{
		this(parent, modal);
		this.setTitle(title);
	}

	public abstract boolean isPositionValid();

	static class WindowClosingListener extends WindowAdapter {
		private final GameSetupDialog dialog;
		WindowClosingListener(final GameSetupDialog dialog)
		{
			this.dialog = dialog;
		}
		public void windowClosing(final WindowEvent e)
		{
			dialog.dismiss(false);
		}
	}

	protected void dismiss(final boolean save)
	{
		this.finished = save;
		// A refused save leaves the dialog open with the worker still running.
		if (save && !this.isPositionValid()) {
			return;
		}

		// The interrupt followed by the join waits until run has left its loop, so no queued click
		// or settings push runs after the listener is removed and the dialog disposed.
		this.worker.interrupt();
		try {
			this.worker.join();
		} catch (final InterruptedException e) {
		}

		BoardController.getInstance().getComponent()
				.removeMouseListener(this.boardMouseListener);

		this.setVisible(false);
		this.dispose();

		try {
			// Falls back to the parent frame; if that is not a DialogListener, the
			// ClassCastException is logged and nobody is notified.
			if (this.dialogCaller == null) {
				this.dialogCaller = (DialogListener) this.parent;
			}
			this.dialogCaller.dialogFinished(this);
		} catch (final Exception cce) {
			GameSetupDialog.log
					.error("PE:No DialogCaller as parent?", cce); //$NON-NLS-1$
		}
	}

	public void setPlayState(final GameStateListener l)
	{
		// Registers l for mode changes; applyPlayState removes it again.
		this.playController.addListener(l);
	}

	public void applyPlayState(final GameStateListener l)
	{
		this.playController.removeListener(l);
	}

	public void updatePlayMode(final int dice0, final int dice1)
	{
		GameStateEvent newMode;

		// Both dice in 1..6 give EVENT_MOVE, exactly one gives EVENT_INIT and neither gives
		// EVENT_DOUBLE: (3,5) gives MOVE, (3,0) gives INIT, (0,7) gives DOUBLE.
		if ((dice0 >= 1 && dice0 <= 6) || (dice1 >= 1 && dice1 <= 6)) {
			if (dice0 < 1 || dice0 > 6 || dice1 < 1 || dice1 > 6) {
				newMode = GameStateNotifier.EVENT_INIT;
			} else {
				newMode = GameStateNotifier.EVENT_MOVE;
			}
		} else {
			newMode = GameStateNotifier.EVENT_DOUBLE;
		}

		// Listeners hear only changes, so repeated calls that yield the same mode are silent.
		if (newMode != this.currentMode) {
			this.playController.notifyListeners(newMode);
			this.currentMode = newMode;
		}
	}

	static class FocusRefresher extends FocusAdapter {
		private final GameSetupDialog dialog;
		FocusRefresher(final GameSetupDialog dialog)
		{
			this.dialog = dialog;
		}
		/**
		 * Runs when either dice field loses focus; x is Green's die and v is Red's, and their
		 * order in the updatePlayMode call does not matter because its test is symmetric.
		 */
		public void focusLost(final FocusEvent e)
		{
			final int x = dialog.greenDiceSpinner.getIntValue();
			final int v = dialog.redDiceSpinner.getIntValue();
			if (x != dialog.lastX || v != dialog.lastV)
				dialog.refreshBoard(dialog.currentBoard());
			dialog.lastX = x;
			dialog.lastV = v;
			dialog.updatePlayMode(v, x);
		}
	}

	/**
	 * Applies cube and owner only in consistent pairs: a cube of 1 in the Middle, or a higher cube
	 * owned by a player. Choosing Middle resets the cube to 1, and choosing cube 1 resets the
	 * owner to Middle. A player with cube 1, or a higher cube in the Middle, is left unapplied
	 * until the other choice changes. Events from redCheck and greenCheck match no branch and do
	 * nothing.
	 */
	class ItemChangeListener implements ItemListener {
		public void itemStateChanged(final ItemEvent e) {
			final Object source = e.getSource();
			if (source == GameSetupDialog.this.ownerChoice) {
				if (GameSetupDialog.this.getCubeOwner() == 0) {
					if (GameSetupDialog.this.getCube() != 1)
						GameSetupDialog.this.cubeChoice
								.select(GameSetupDialog.cubeValues[0]);
				} else if (GameSetupDialog.this.getCube() == 1)
					return;
				GameSetupDialog.this.applyOwnerCube();
				GameSetupDialog.this
						.refreshBoard(GameSetupDialog.this.currentBoard());
			} else if (source == GameSetupDialog.this.cubeChoice) {
				if (GameSetupDialog.this.getCube() == 1) {
					GameSetupDialog.this.ownerChoice
							.select(GameSetupDialog.middleLabel);
				} else if (GameSetupDialog.this.getCubeOwner() == 0)
					return;
				GameSetupDialog.this.applyOwnerCube();
				GameSetupDialog.this
						.refreshBoard(GameSetupDialog.this.currentBoard());
			} else if (source == GameSetupDialog.this.colorChoice)
				BoardController.getInstance().drawTurn(GameSetupDialog.this.getColor());
		}
	}

	/**
	 * Called by run on the worker thread and by the focus and item listeners. It hands board, pip
	 * count, side to move and dice to the shared controller, repaints, then forwards the board to
	 * the callback if one is set.
	 */
	protected void refreshBoard(final Board board)
	{
		final BoardController painter = BoardController.getInstance();
		painter.setBoard(board);
		BoardController.getInstance().updatePipCount(board);
		painter.drawTurn(this.getColor());
		painter.showDice(this.getColor(), this.greenDiceSpinner.getIntValue(),
				this.redDiceSpinner.getIntValue());
		painter.repaint();
		if (this.callback != null)
			this.callback.setBoard(board);
	}

	protected void pushSettings(final boolean copyToClipboard)
	{
		if (this.callback != null) {
			// Blank name fields fall back to the localized colour names, and comment and info are
			// cleared on every push; run passes false, so the clipboard is written only when
			// another caller asks for it.
			final String greenname = this.greenNameField.getText().equals("") ? //$NON-NLS-1$
					bundle.getString("Green") : this.greenNameField.getText(); //$NON-NLS-1$

			final String redname = this.redNameField.getText().equals("") ? //$NON-NLS-1$
					bundle.getString("Red") : this.redNameField.getText(); //$NON-NLS-1$

			this.callback.setNames(greenname, redname);
			this.callback.setComment(""); //$NON-NLS-1$
			this.callback.setInfo(""); //$NON-NLS-1$
			this.callback.setMatchLength(this.matchLengthSpinner.getIntValue());
			this.callback.setScores(this.greenScoreSpinner.getIntValue(), this.redScoreSpinner
					.getIntValue());
			this.callback.setColor(this.getColor());
			this.callback.setCubeAllowed(this.cubeCheck.getState());
			this.callback.setMirrored(BoardController.isMirrored());
			this.callback.setDice(this.greenDiceSpinner.getIntValue(),
					this.redDiceSpinner.getIntValue());
			if (copyToClipboard)
				AwtUtil.setClipboardText(this.callback.getSettingsText());
		}
	}

	public void setOwnState(final boolean state) {
		this.ownCheck.setState(state);
	}

	/**
	 * pushSettings sends this checkbox state as setCubeAllowed.
	 */
	public void setCubeState(final boolean state) {
		this.cubeCheck.setState(state);
	}

}
