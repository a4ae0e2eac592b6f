/*
 * A modal dialog shown while a remote player is awaited, holding two cards in a CardLayout: a wait
 * card with a quit button and an ask card that confirms quitting. Quit switches to the ask card
 * and Proceed returns to the wait card. Confirming the quit stops the game through the GameContext
 * and disposes of the dialog. The state field records which card is showing, so the window adapter
 * can flip between the cards when the user tries to close the window. setVisible(true) centres the
 * dialog on its parent each time, and close() ends it from outside.
 */
package zennenix.play;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import fbut.ui.AwtUtil;
import fbut.ui.ImageComponent;
import fbut.ui.LabelCanvas;
import fbut.ui.PlatformStyle;
import fbut.d.FileUtils;

import org.log4j.Category;

class WaitForAcceptDialog
        extends Dialog
        implements ActionListener {
    private static Category logger = Category
            .getInstance("WaitForAcceptBox");
    private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");
    /* put icons on the left side */
    private static ImageComponent waitIcon;
    private static ImageComponent askIcon;

    static {
        // Runs once, when the class loads: both icons are made from the one image file found by
        // searching the class path, and every dialog instance reuses them.
        File file = FileUtils.findFile(
                System.getProperty("java.class.path"),
                "system" + File.separator + "network.gif");
        waitIcon = new ImageComponent(AwtUtil.loadImage(file));
        askIcon = new ImageComponent(AwtUtil.loadImage(file));
    }

    /* parent to center on */
    private Frame parent;
    /* panel for waiting */
    private Panel waitPanel;
    /* panel for yes/no question */
    private Panel askPanel;
    /* to quit while waiting */
    private Button quitButton;
    /* button in confirmation dialog to really quit */
    private Button quitConfirmButton;
    /* button in ask dialog to proceed playing */
    private Button proceedButton;
    /* the board who builds this box */
    private GameContext callback;
    /* layout to switch between the two cards */
    private CardLayout cardLayout;
    /**
     * true while the ask card is showing and false while the wait card is; it starts false to
     * match the first card. WaitForAcceptWindowAdapter reads it to pick the other card.
     */
    boolean state;

    WaitForAcceptDialog(Frame parent, String waitFor, GameContext callback) {
        this(parent, waitFor, callback, false);
    }

    /**
     * joined only changes the message suffix, from waiting for an accept or reject to waiting for
     * a join; waitFor is the name inserted into the message.
     */
    WaitForAcceptDialog(Frame parent, String waitFor, GameContext callback, boolean joined) {
        super(parent, bundle.getString("Waiting_"), true);
        this.parent = parent;
        this.callback = callback;
        Container c = this;
        // CardLayout shows cards in the order they were added, so "one" (wait) is first and "two"
        // (ask) is last, which showWaitCard and showAskCard rely on through first() and last().
        c.setLayout(cardLayout = new CardLayout(2, 2));
        // wait panel
        waitPanel = new Panel();
        waitPanel.setLayout(new BorderLayout(2, 2));
        waitPanel.add(waitIcon, "West");
        String text;
        if (joined)
            text = bundle.getString("_to_join");
        else
            text = bundle.getString("_to_accept_or_reject");
        LabelCanvas waitLabel = new LabelCanvas(
                bundle.getString("Waiting_for") + waitFor + text,
                0);
        waitPanel.add(waitLabel, "Center");
        Container buttonPanel = new Panel(new FlowLayout());
        quitButton = new Button(bundle.getString("Quit_Game"));
        buttonPanel.add(quitButton);
        waitPanel.add(buttonPanel, "South");
        c.add(waitPanel, "one");
        // ask panel
        askPanel = new Panel();
        askPanel.setLayout(new BorderLayout(2, 2));
        askPanel.add(askIcon, "West");
        LabelCanvas askLabel = new LabelCanvas(
                bundle.getString("Do_you_really_want_to"),
                0);
        askPanel.add(askLabel, "Center");
        buttonPanel = new Panel(new FlowLayout());
        quitConfirmButton = new Button(bundle.getString("Quit_Game"));
        proceedButton = new Button(bundle.getString("Proceed"));
        buttonPanel.add(quitConfirmButton);
        buttonPanel.add(proceedButton);
        askPanel.add(buttonPanel, "South");
        c.add(askPanel, "two");
        PlatformStyle.applyFonts(
                new Component[]{
                        quitButton,
                        quitConfirmButton,
                        proceedButton,
                        waitLabel,
                        askLabel
                }
        );
        // finished
        pack();
        // Listeners are attached only after the layout has been packed; the window adapter keeps a
        // reference to this dialog so it can switch cards.
        addWindowListener(new WaitForAcceptWindowAdapter(this));
        proceedButton.addActionListener(this);
        quitConfirmButton.addActionListener(this);
        quitButton.addActionListener(this);
    }

    // how to close this box, if it is still open
    public void close() {
        dismiss(true);
    }

    /**
     * Hides the dialog before disposing of it, so a caller blocked in the modal setVisible(true)
     * resumes.
     */
    protected void dismiss(boolean abort) {
        setVisible(false);
        dispose();
    }

    final void showWaitCard() {
        logger.debug("wait selected");
        state = false;
        cardLayout.first(this);
    }

    final void showAskCard() {
        logger.debug("ask selected");
        state = true;
        cardLayout.last(this);
    }

    /**
     * The game context is told to stop before the dialog goes away, so control returns to the
     * modal caller only after the game has been stopped.
     */
    private void quit() {
        logger.debug("quit selected");
        // we must call our board
        callback.stopGame(true);
        // close
        dismiss(true);
    }

    /**
     * Centring happens on every show, so the dialog follows the parent frame if that frame has
     * moved since it was built.
     */
    public void setVisible(boolean show) {
        if (show) {
            AwtUtil.centerOn(this, parent);
        }
        super.setVisible(show);
    }

    /**
     * Compares the source by identity with each of the three buttons; Quit only opens the
     * confirmation, and only quitConfirmButton actually ends the game.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == quitButton) {
            showAskCard();
        } else if (source == quitConfirmButton) {
            quit();
        } else if (source == proceedButton) {
            showWaitCard();
        }
    }
} // WaitForAcceptDialog
