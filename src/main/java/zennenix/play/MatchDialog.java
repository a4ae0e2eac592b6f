/*
 * Shows the end-of-game result: the winner, the points won and both players' scores, with buttons
 * chosen by the game's state. The constructor reads the GameContext once to build the message, the
 * buttons and a Position. Button presses go to actionPerformed, which saves the match to a file or
 * database, opens an evaluation dialog, or closes. Closing always goes through dismiss, which
 * records a boolean that callers read with getState after the dialog is hidden; CloseListener
 * calls dismiss(false) when the window is closed.
 */
package zennenix.play;

import zennenix.BoardState;
import zennenix.DatabaseManager;
import zennenix.Match;
import zennenix.ParseException;
import zennenix.Position;
import fbut.ui.AwtUtil;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.DialogListener;
import fbut.ui.LabelCanvas;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.util.FileDialogWrapper;
import fbut.util.FileDialogState;

import java.awt.Button;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * A dialog that presents the result of a finished game and offers
 * to evaluate the position, replay or save the match.
 *
 */
public class MatchDialog extends EscapeDialog implements ActionListener {
    /**
     * Supplies every button label and every piece of localized message text used below.
     */
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");

    private GameContext match;
    private Match matchRecord;
    private Frame parent;
    /**
     * Set only by dismiss; true only when the Replay button was pressed and saveMatch returned
     * true.
     */
    private boolean state;
    /**
     * True when either score has reached the match length; it decides whether the save and replay
     * buttons exist and which separators the message uses.
     */
    private boolean matchOver = false;
    private static Category log = Category.getInstance("WinBox");

    /**
     * Static, so the directory chosen in one save dialog is offered again by later instances.
     */
    private static FileDialogState saveDirectory = new FileDialogState("WinBoxSave");

    private ImageComponent boardCanvas;
    private DialogListener unusedPanel;
    private Button okButton;
    private Button replayButton;
    private Button saveFileButton;
    private Button saveDbButton;
    private Button evalButton;
    /**
     * Built in the constructor and handed to EvalDialog when Eval is pressed.
     */
    private Position position;


    /**
     *
     * @param parent the parent frame
     * @param agent the agent who won
     * @param match  the game that is finished
     * @param points the points won

     */
    public MatchDialog(Frame parent, Agent agent, GameContext match, int points) {
        super(parent, true);
        this.parent = parent;
        this.match = match;
        this.matchRecord = match.getMatch();
        matchRecord.removeDroppedGames();
        Container buttons = new Panel();
        buttons.setLayout(new FlowLayout());
        okButton = new Button(bundle.getString("OK1"));
        buttons.add(okButton);
        position = new Position(new GameStatusAdapter(match, false));
        // Eval is offered only when hasWon is false for both -1 and 1; otherwise evalButton stays
        // null, which the later null checks rely on.
        if (!(position.board.hasWon(-1) || position.board.hasWon(1))) {
            evalButton = new Button(bundle.getString("Eval"));
            buttons.add(evalButton);
        }


        String title = bundle.getString("Zennenix_Game_") + match.getGameCount();
        setTitle(title);
        // For example, with match length 5, red 5 and green 3, the match is over and three more
        // buttons appear; otherwise replayButton, saveFileButton and saveDbButton all stay null.
        if ((match.getRedScore() >= match.getMatchLength()) || (match.getGreenScore() >= match.getMatchLength())) {
            replayButton = new Button(bundle.getString("Replay"));
            buttons.add(replayButton);
            saveFileButton = new Button(bundle.getString("Save_as_File"));
            buttons.add(saveFileButton);
            saveDbButton = new Button(bundle.getString("Save_in_DB"));
            buttons.add(saveDbButton);

            matchOver = true;
        }

        add(buttons, "South");

        StringBuffer s = new StringBuffer(250);
        s.append(agent.getName()).append(bundle.getString("wins")).append(points);
        // When the match is not over, ".|" and "|" go between the parts of the message instead of
        // the final-score text and " - ".
        s.append(bundle.getString("points")).append(matchOver ? bundle.getString("and_the_match_Final") : ".|");
        s.append(match.getGreenPlayer().getName()).append(": ").append(match.getGreenScore()).
                append(matchOver ? " - " : "|");
        s.append(match.getRedPlayer().getName()).append(": ").append(match.getRedScore());
        LabelCanvas l = new LabelCanvas(s.toString(), 0);
        add(l, "Center");

        boardCanvas = new ImageComponent(MessageDialog.getQuestionImage());
        Container p = new Panel();
        p.add(boardCanvas);
        add(p, "West");

        // The array may hold nulls for buttons that were not created.
        PlatformStyle.applyFonts(new java.awt.Component[]{okButton, replayButton, saveFileButton,
                saveDbButton, evalButton,
                l});


        pack();
        setSize(getPreferredSize());
        addWindowListener(new CloseListener(this));
        okButton.addActionListener(this);
        if (evalButton != null)
            evalButton.addActionListener(this);
        // The three match-over buttons are created together, so a non-null saveFileButton means
        // replayButton and saveDbButton are also set.
        if (saveFileButton != null) {
            saveFileButton.addActionListener(this);
            replayButton.addActionListener(this);
            saveDbButton.addActionListener(this);
        }


    }


    /**
     * make visible
     *
     * @param v
     */
    public void setVisible(boolean v) {
        // Centers on the parent only when showing, before the superclass makes the dialog visible.
        if (v) AwtUtil.centerOn(this, parent);
        super.setVisible(v);
    }

    /**
     * the state this dialog was dismissed with.
     * @return true if the match was saved for replay
     */
    public boolean getState() {
        return state;
    }

    public Match getMatchRecord() {
        return matchRecord;
    }

    /**
     * Dismiss this dialog with the given return state.
     * @param s  the return state
     */
    protected void dismiss(boolean s) {
        // Stored before hiding, so a caller reading getState once the dialog is gone gets the
        // closing value.
        this.state = s;
        this.setVisible(false);
        dispose();
    }

    /**
     * ask the user where to store the match and save it.
     * @return true if the thing was saved.
     */
    private boolean saveMatch() {
        boolean saved = false;
        FileDialogWrapper d = new FileDialogWrapper(parent,
                bundle.getString("Save_Match"),
                "*.*",
                saveDirectory.toString(), FileDialogWrapper.SAVE);
        d.setFile(matchRecord.fileName());
        d.setVisible(true);
        String name;
        // A null file name means the user cancelled, so nothing is written and false is returned.
        if ((name = d.getFile()) == null) {
            return saved;
        }
        else {
            saveDirectory.setDirectory(d.getDirectory());
            // A ".mat" name is written with printMat; any other name gets ".gam" appended unless
            // it already ends with it, in any case. For example "game1" becomes "game1.gam" and
            // "x.GAM" is kept; these use printMatchDetail.
            boolean gamFormat = name.toLowerCase().endsWith(".mat");
            if (!gamFormat)
                if (!name.toLowerCase().endsWith(".gam"))
                    name = name + ".gam";

            java.io.PrintStream g = null;
            try {
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                File file = new File(name);
                FileOutputStream f;
                g =
                        new java.io.PrintStream(new java.io.BufferedOutputStream(f = new FileOutputStream(file)));
                if (gamFormat) {
                    matchRecord.printMat(g);
                } else {
                    matchRecord.printMatchDetail(g, false);
                }

                g.close();
                saved = true;
                // The description is updated only after the write has completed.
                matchRecord.description = name;
            } catch (ParseException essing) {
                new MessageDialog(parent, MessageDialog.ERROR,
                        name + bundle.getString("could_not_be_written") + essing);
            }
            catch (IOException ioe) {
                new MessageDialog(parent, MessageDialog.ERROR, name + bundle.getString("IO_error_n") + ioe);
            }
            finally {
                // Runs whether or not the write succeeded, restoring the cursor and closing the
                // stream if it was opened.
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                if (g != null)
                    g.close();
            }
        }
        return saved;


    }

    /**
     * process user button actions.
     * @param e  the action event
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();
        // A local variable that hides the field; only the Replay branch changes it, so every other
        // button that reaches dismiss passes false.
        boolean state = false;
        if (src == okButton) {
        } else if (src == replayButton) {
            state = saveMatch();
        } else if (src == saveFileButton) {
            // The result is ignored, so the dialog closes with false even after a successful save.
            saveMatch();
        } else if (src == evalButton) {
            if (position != null) {
                new EvalDialog(parent, position, false).setVisible(true);
            } else {
                log.warn("H‰h, no position???");
            }
            // Returns without dismissing, so the dialog stays open after evaluation.
            return;
        } else if (src == saveDbButton) {
            log.debug("saveDB");
            try {
                BoardState db = DatabaseManager.getCurrentDatabase();
                // Falls back to opening the standard database when no current database is set.
                if (db == null)
                    db = DatabaseManager.openStandardDatabase();
                matchRecord.fillDefaultNames();
                db.writeMatch(matchRecord);
            } catch (java.io.IOException iox) {
                // After the error message the method continues to dismiss, so the dialog closes
                // even though the match was not stored.
                new MessageDialog(parent, MessageDialog.ERROR, bundle.getString("can_t_store_Match") + iox);
            }
        } else {
            log.error("who's calling me??" + src);
            // An unknown source is logged and the dialog stays open.
            return;
        }
        dismiss(state);
    }

}
