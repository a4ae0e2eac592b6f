package zennenix.play;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.EscapeDialog;
import fbut.ui.IntegerField;
import fbut.ui.LayoutConstraint;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;

/**
 * Shows the Dialog for Start e new match
 *
 */
public class NewMatchDialog extends EscapeDialog implements ActionListener {
    static ResourceBundle resourceBundle = ResourceBundle.
                                           getBundle(
            "zennenix.play.Res");

    boolean state = false;
    GameInfo game;
    Frame parent;
    Button okButton;
    Button cancelButton;
    IntegerField matchLength;
    Checkbox crawfordCheckbox;
    Label redScoreLabel;
    Label greenScoreLabel;
    IntegerField redScore;
    IntegerField greenScore;
    Label crawfordLabel;

    public NewMatchDialog(Frame parent, GameInfo game) {
        super(parent, true);
        this.parent = parent;
        this.game = game;
        setTitle(resourceBundle.getString("New_Match"));
        Panel centerPanel = new Panel();
        ConstraintLayout centerLayout = new ConstraintLayout(centerPanel);
        centerPanel.setLayout(centerLayout);
        okButton = new Button(resourceBundle.getString("OK1"));
        cancelButton = new Button(resourceBundle.getString("Cancel1"));

        matchLength = new IntegerField(2, 0);
        crawfordCheckbox = new Checkbox();
        redScoreLabel = new Label();
        greenScoreLabel = new Label();
        redScore = new IntegerField(2, 0);
        greenScore = new IntegerField(2, 0);
        matchLength.setReplaceOnType(true);
        redScore.setReplaceOnType(true);
        greenScore.setReplaceOnType(true);

        crawfordLabel = new Label(resourceBundle.getString("Crawford"));

        loadFromGame();

        Label[] matchLengthNeigh = {
                redScoreLabel, greenScoreLabel};
        Label matchLengthLabel = new Label(resourceBundle.getString("MatchLength"));
        centerLayout.addConstraintPair(matchLengthLabel,
                                       new LayoutConstraint(12,
                12),
                                       new ComponentConstraints(
                matchLengthNeigh, '\n', 4));
        centerLayout.addConstraint(matchLength,
                                   new LayoutConstraint(matchLengthLabel,
                '\u0003', '\u0005', 5));
        centerLayout.addConstraint(new Label(" "),
                                   new LayoutConstraint(matchLength,
                '\u0003', '\u0005', 5));
        centerLayout.addConstraintPair(redScoreLabel,
                                       new LayoutConstraint(matchLengthLabel,
                '\u0004', '\u0006'),
                                       new LayoutConstraint(redScore,
                '\u0002', '\u0005'));
        centerLayout.addConstraint(redScore,
                                   new LayoutConstraint(matchLength,
                '\u0004', '\u0006', 6));
        centerLayout.addConstraintPair(greenScoreLabel,
                                       new LayoutConstraint(redScoreLabel,
                '\u0004', '\u0006'),
                                       new LayoutConstraint(greenScore,
                '\u0003', '\u0005'));
        centerLayout.addConstraint(greenScore,
                                   new LayoutConstraint(redScore,
                '\u0004', '\u0006', 6));
        centerLayout.addConstraintPair(crawfordLabel,
                                       new LayoutConstraint(greenScoreLabel,
                '\u0004', '\u0006'),
                                       new LayoutConstraint(greenScore,
                '\u0004', 6));
        centerLayout.addConstraintPair(crawfordCheckbox,
                                       new LayoutConstraint(crawfordLabel,
                '\u0003', '\u0005'),
                                       new LayoutConstraint(redScore,
                '\u0004', '\u0006'));

        add(centerPanel, BorderLayout.CENTER);
        Panel buttonPanel = new Panel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel, BorderLayout.SOUTH);

        PlatformStyle.applyFonts(new Component[] {
                okButton, cancelButton, matchLength, crawfordCheckbox,
                redScoreLabel,
                greenScoreLabel, redScore, greenScore, crawfordLabel,
                matchLengthLabel
        });

        pack();

        addWindowListener(new WindowCloseHandler(this));
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();
        if (o == okButton || o == cancelButton) {
            dismiss(o == okButton);
        }
    }

    public void setVisible(boolean b) {
        if (b) {
            AwtUtil.centerWindow(this, this.parent);
        }
        super.setVisible(b);
    }

    private void showError(String errorText) {
        new MessageDialog(parent, MessageDialog.ERROR, errorText);
    }

    private boolean checkInput() {
        boolean ok = true;

        int length = matchLength.getIntValue();
        boolean crawford = crawfordCheckbox.getState();
        int red = redScore.getIntValue();
        int green = greenScore.getIntValue();
        if (length == 0) {
            showError(resourceBundle.getString("Matchlength_0_not"));
            ok = false;
        }
        if (red >= length || green >= length) {
            showError(resourceBundle.getString("Both_players_score"));
            ok = false;
        }
        int minLength = length - 1;
        if (crawford && ((red == minLength) ^ (green == minLength)) == false) {
            showError(resourceBundle.getString("The_combination_of"));
            ok = false;
        }
        return ok;
    }

    protected void dismiss(boolean state) {
        this.state = state;
        if (state) {
            if (!checkInput()) {
                return;
            }
            saveToGame();
        }
        setVisible(false);
        dispose();
    }

    public boolean getState() {
        return state;
    }

    private void loadFromGame() {
        crawfordCheckbox.setState(game.isSavedFlag());
        crawfordCheckbox.setEnabled(game.useCrawfordEnabled());
        crawfordLabel.setEnabled(game.useCrawfordEnabled());

        redScoreLabel.setText(resourceBundle.getString("Score") +
                              game.getAgentName(-1));
        greenScoreLabel.setText(resourceBundle.getString("Score") +
                                game.getAgentName(1));
        redScore.setValue(game.getStoredValue(-1));
        greenScore.setValue(game.getStoredValue(1));
        int defaultMatchLength = game.getMatchLength();
        matchLength.setValue((defaultMatchLength != 0)
                             ? defaultMatchLength : 3);
    }

    private void saveToGame() {
        game.setSavedFlag(crawfordCheckbox.getState());
        game.setStoredValue(-1, redScore.getIntValue());
        game.setStoredValue(1, greenScore.getIntValue());
        game.setMatchLength(matchLength.getIntValue());
    }
}
