/*
 * Edits one backgammon-style position in an AWT dialog that adds title, question, category and
 * solution fields to the score, cube, dice and name controls it inherits. setPosition copies a
 * Position into the fields and draws its question board, readPosition writes the fields back into
 * that same copy, and isPositionValid reads the fields and then checks that a title and a solution
 * are present. The position has two boards, question and solution, and showingQuestion decides
 * which one is shown and which one a reinit replaces. Reinit opens a PositionCreateDialog whose
 * result returns through dialogFinished, and the question/answer checkboxes switch between the
 * boards.
 */
package zennenix;

import fbut.ui.AwtUtil;
import fbut.ui.DialogListener;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import zennenix.gboard.BoardController;
import zennenix.jf.PosFileCodec;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
 * A dialog for setting up custom positions.
 *
 */
public class PositionEditDialog extends GameSetupDialog implements DialogListener {

  /**
   * Constructs a dialog.
   * @param p The parent frame.
   * @param t The dialog title.
   * @param m Modality.
   */
  public PositionEditDialog(Frame p, String t, boolean m) {
    // Delegates all layout to the private constructor and then replaces the default title that
    // constructor sets.
    this(p, m);
    setTitle(t);
  }

  /**
   * Sets up the listener used for communication
   * @param c The listener.
   */
  public void setListener(DialogListener c) {
    // The listener is only stored here; this class never reads it.
    dialogCaller = c;
  }

  /**
   * Pushes the current settings, the question and the title to the callback.
   */
  protected void pushSettings(boolean noCancel) {
    // Nothing is pushed without a callback. When there is one, the inherited settings go first and
    // the question and title follow.
    if (callback != null) {
      super.pushSettings(noCancel);
      // The placeholder shown for an automatic question is sent as an empty question, so it is
      // never stored as real question text. The match ignores case.
      if (questionField.getText().equalsIgnoreCase(autoQuestionText)) {
        this.callback.setQuestion("");
      } else {
        this.callback.setQuestion(questionField.getText());
      }
      this.callback.setTitle(titleField.getText());
    }
  }

  /**
   * The logging category.
   */
  private static Category log2 = Category.getInstance("PositionEdit");

  /**
   * The language resources.
   */
  private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res");

  /**
   * The text shown when the question is generated automatically.
   */
  private static String autoQuestionText = resources.getString("generate_auto");
  private Panel fieldsPanel;
  private Panel scoresPanel;
  private Label label;
  private TextField titleField;
  private TextField categoryField;
  private TextField questionField;
  private TextArea solutionArea;
  private Button reinitButton;
  private Panel  buttonPanel;
  private Panel scorePanel;
  private Button okButton;
  private Button cancelButton;
  private Button copyButton;
  private Checkbox questionBox;
  private CheckboxGroup boardGroup;
  private Checkbox answerBox;

  /**
   * The position data.
   */
  private Position position;

  /**
   * Switches between question and solution board.
   */
  private boolean showingQuestion = true;


  /**
   * Gives the board the user is editing. It follows the question/answer checkboxes and is reset to
   * the question board by setPosition.
   */
  protected Board currentBoard() {
    return showingQuestion? position.board : position.result;
  }

  /**
   * Constructs a dialog.
   * @param p The parent frame.
   * @param m Modality.
   */
  private PositionEditDialog(Frame p, boolean m) {
    // One GridBagConstraints object is reused for every cell. Each block sets gridx, gridy and
    // gridwidth again because values left over from the previous block would otherwise carry into
    // the next one.
    super(p, "", m);
    Insets insets = new Insets(2, 2, 2, 2);

    GridBagConstraints c = new GridBagConstraints();
    setLayout(new BorderLayout(0, 0));
    fieldsPanel = new Panel();
    GridBagLayout gridBag = new GridBagLayout();
    fieldsPanel.setLayout(gridBag);
    add(fieldsPanel, BorderLayout.CENTER);
    buttonPanel = new Panel();
    // The colour checkboxes come from the superclass and sit in the top button row with reinit,
    // the board selector and the OK, cancel and copy buttons.
    buttonPanel.add(greenCheck);
    buttonPanel.add(redCheck);
    reinitButton = new Button();
    reinitButton.setLabel(resources.getString("Reinit"));
    buttonPanel.add(reinitButton);
    // The two board checkboxes share a group, so exactly one of them is selected. The question
    // board starts selected, which matches showingQuestion being true.
    boardGroup = new CheckboxGroup();
    questionBox = new Checkbox(resources.getString("Board_Q"), boardGroup, true);
    buttonPanel.add(questionBox);
    answerBox = new Checkbox(resources.getString("Board_A"), boardGroup, false);
    buttonPanel.add(answerBox);
    buttonPanel.add(new Label(" "));
    copyButton = new Button(resources.getString("Copy"));
    buttonPanel.add(copyButton);
    okButton = new Button(resources.getString("OK2"));
    buttonPanel.add(okButton);
    cancelButton = new Button(resources.getString("Cancel"));
    buttonPanel.add(cancelButton);
    add(buttonPanel, BorderLayout.NORTH);

    label = new Label(resources.getString("Title"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 1;
    c.weighty = 1.0;
    c.weightx = 1.0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets = insets;
    gridBag.setConstraints(label, c);
    fieldsPanel.add(label);
    titleField = new TextField();
    c.gridx = 1;
    c.gridy = 0;
    c.gridwidth = 4;
    fieldsPanel.add(titleField);
    gridBag.setConstraints(titleField, c);

    label = new Label(resources.getString("Question"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 1;
    gridBag.setConstraints(label, c);
    fieldsPanel.add(label);
    questionField = new TextField(20);
    c.gridx = 1;
    c.gridy = 1;
    c.gridwidth = 2;
    gridBag.setConstraints(questionField, c);
    fieldsPanel.add(questionField);

    Panel namePanel = new Panel();
    label = new Label(resources.getString("Name_" + "Green"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    namePanel.add(label);
    namePanel.add(greenNameField);
    c.gridx = 3;
    c.gridy = 1;
    c.gridwidth = 2;
    gridBag.setConstraints(namePanel, c);
    fieldsPanel.add(namePanel);

    label = new Label(resources.getString("Category"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 1;
    gridBag.setConstraints(label, c);
    fieldsPanel.add(label);
    categoryField = new TextField(20);
    c.gridx = 1;
    c.gridy = 2;
    c.gridwidth = 2;
    gridBag.setConstraints(categoryField, c);
    fieldsPanel.add(categoryField);

    Panel namePanel2 = new Panel();
    label = new Label(resources.getString("Name_" + "Red"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    namePanel2.add(label);
    namePanel2.add(redNameField);
    c.gridx = 3;
    c.gridy = 2;
    c.gridwidth = 2;
    gridBag.setConstraints(namePanel2, c);
    fieldsPanel.add(namePanel2);

    // The score controls use their own GridBagLayout inside scoresPanel. That panel then fills a 5
    // by 3 cell block of the main grid, set further down.
    scoresPanel = new Panel();
    GridBagLayout gridBag2 = new GridBagLayout();
    scoresPanel.setLayout(gridBag2);
    label = new Label(resources.getString("Who_s_On"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 0;
    c.gridy = 0;
    c.gridwidth = 2;
    gridBag2.setConstraints(label, c);
    scoresPanel.add(label);
    c.gridx = 2;
    c.gridy = 0;
    c.gridwidth = 1;
    gridBag2.setConstraints(colorChoice, c);
    scoresPanel.add(colorChoice);

    label = new Label(resources.getString("Jacoby"), Label.CENTER);
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 3;
    c.gridy = 0;
    c.gridwidth = 1;
    gridBag2.setConstraints(label, c);
    scoresPanel.add(label);
    c.gridx = 4;
    c.gridy = 0;
    c.gridwidth = 1;
    gridBag2.setConstraints(ownCheck, c);
    scoresPanel.add(ownCheck);

    label = new Label(resources.getString("Matchlength"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 0;
    c.gridy = 1;
    c.gridwidth = 2;
    gridBag2.setConstraints(label, c);
    scoresPanel.add(label);
    c.gridx = 2;
    c.gridy = 1;
    c.gridwidth = 1;
    gridBag2.setConstraints(matchLengthSpinner, c);
    scoresPanel.add(matchLengthSpinner);

    label = new Label(resources.getString("Crawford"), Label.CENTER);
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 3;
    c.gridy = 1;
    c.gridwidth = 1;
    gridBag2.setConstraints(label, c);
    scoresPanel.add(label);
    c.gridx = 4;
    c.gridy = 1;
    c.gridwidth = 1;
    gridBag2.setConstraints(cubeCheck, c);
    scoresPanel.add(cubeCheck);

    label = new Label(resources.getString("Score_G_R"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 5;
    c.gridy = 1;
    c.gridwidth = 1;
    gridBag2.setConstraints(label, c);
    scoresPanel.add(label);

    // scorePanel is reused for the dice row below. The field ends up holding the dice panel, while
    // the score panel stays in the layout.
    scorePanel = new Panel();
    scorePanel.add(greenScoreSpinner);
    label = new Label("-", Label.CENTER);
      label.setFont(font);
    scorePanel.add(label);
    scorePanel.add(redScoreSpinner);
    c.gridx = 6;
    c.gridy = 1;
    c.gridwidth = 2;
    scoresPanel.add(scorePanel);
    gridBag2.setConstraints(scorePanel, c);

    label = new Label(resources.getString("Cube"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 0;
    c.gridy = 2;
    c.gridwidth = 2;
    gridBag2.setConstraints(label, c);
    scoresPanel.add(label);
    c.gridx = 2;
    c.gridy = 2;
    c.gridwidth = 1;
    gridBag2.setConstraints(cubeChoice, c);
    scoresPanel.add(cubeChoice);

    label = new Label(resources.getString("Owner"), Label.CENTER);
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 3;
    c.gridy = 2;
    c.gridwidth = 1;
    gridBag2.setConstraints(label, c);
    scoresPanel.add(label);
    c.gridx = 4;
    c.gridy = 2;
    c.gridwidth = 1;
    gridBag2.setConstraints(ownerChoice, c);
    scoresPanel.add(ownerChoice);

    label = new Label(resources.getString("Dice"), Label.CENTER);
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 5;
    c.gridy = 2;
    c.gridwidth = 1;
    gridBag2.setConstraints(label, c);
    scoresPanel.add(label);

    scorePanel = new Panel();
    scorePanel.add(greenDiceSpinner);
    label = new Label("-", Label.CENTER);
      label.setFont(font);
    scorePanel.add(label);
    scorePanel.add(redDiceSpinner);
    c.gridx = 6;
    c.gridy = 2;
    c.gridwidth = 2;
    gridBag2.setConstraints(scorePanel, c);
    scoresPanel.add(scorePanel);

    c.gridx = 0;
    c.gridy = 3;
    c.gridwidth = 5;
    c.gridheight = 3;
    fieldsPanel.add(scoresPanel);
    gridBag.setConstraints(scoresPanel, c);

    // gridwidth and gridheight are reset from the scores block before the solution row is laid
    // out.
    c.gridwidth = 1;
    c.gridheight = 1;
    label = new Label(resources.getString("Solution"));
    label.setFont(PlatformStyle.getCurrentPlainFont());
    c.gridx = 0;
    c.gridy = 6;
    gridBag.setConstraints(label, c);
    fieldsPanel.add(label);
    solutionArea = new TextArea();
    solutionArea.setFont(PlatformStyle.getPlainMonospacedFont());
    solutionArea.setRows(6);
    c.gridx = 1;
    c.gridy = 6;
    c.gridwidth = 4;
    c.gridheight = 2;
    // Only the solution area grows in both directions. fill is then restored to HORIZONTAL for any
    // later use of the shared constraints.
    c.fill = GridBagConstraints.BOTH;
    gridBag.setConstraints(solutionArea, c);
    fieldsPanel.add(solutionArea);
    c.fill = GridBagConstraints.HORIZONTAL;

    setTitle(resources.getString("Zennenix_Edit_Position"));

    PlatformStyle.applyFonts(
        new Component[] {
            titleField,
            categoryField,
            questionField,
            reinitButton,
            okButton,
            cancelButton,
            copyButton,
            questionBox,
            answerBox });

    // The dialog is packed and laid out before the listeners are attached, so layout does not fire
    // any handler.
    pack();
    AwtUtil.relayout(this);

    ActionHandler actionHandler = new ActionHandler();
    reinitButton.addActionListener(actionHandler);
    okButton.addActionListener(actionHandler);
    copyButton.addActionListener(actionHandler);
    cancelButton.addActionListener(actionHandler);
    ItemHandler itemHandler = new ItemHandler();
    questionBox.addItemListener(itemHandler);
    answerBox.addItemListener(itemHandler);
  }

  /**
   * Constructs a dialog.
   * @param p The parent frame.
   * @param m Modality.
   * @param pos The position to edit.
   */
  public PositionEditDialog(Frame p, boolean m, Position pos) {
    // The dialog is fully built before setPosition runs, because setPosition writes into fields
    // the private constructor creates.
    this(p, m);
    setPosition(pos);
  }

  /**
   * Loads a copy of the position into the dialog fields.
   * @param pos The position to edit.
   */
  public void setPosition(Position pos) {
    // Every load starts on the question board, whatever board was shown before.
    showingQuestion = true;
    try {
      // The dialog edits a clone, so the caller's Position stays unchanged until readPosition
      // returns the edited copy.
      position = (Position) pos.clone();
    } catch (CloneNotSupportedException e) {
    }
// restore all fields
    titleField.setText(position.title);
    categoryField.setText(position.category);
    matchLengthSpinner.setValue(position.matchLength);
    cubeCheck.setState(position.crawford);
    ownCheck.setState(position.jacoby);
    greenScoreSpinner.setValue(position.scoreGreen);
    redScoreSpinner.setValue(position.scoreRed);
    // A null or empty question shows the automatic-question placeholder. readPosition and
    // pushSettings turn that placeholder back into an empty string.
    if (position.question == null || position.question.equals("")) {
      questionField.setText(autoQuestionText);
    } else {
      questionField.setText(position.question);
    }
    solutionArea.setText(position.solution);
    greenDiceSpinner.setValue(position.diceGreen);
    redDiceSpinner.setValue(position.diceRed);
    greenNameField.setText(position.nameGreen);
    redNameField.setText(position.nameRed);
    // -1 selects green and 1 selects red. Any other value shows the cube in the middle with no
    // owner.
    switch (position.cubeOwner) {
      case (-1): ownerChoice.select(greenLabel); break;
      case ( 1): ownerChoice.select(redLabel); break;
      default  : ownerChoice.select(middleLabel);
    }
    // Only 1 selects red; -1 and every other value select green.
    switch (position.whosOn) {
      case (-1): colorChoice.select(greenLabel); break;
      case ( 1): colorChoice.select(redLabel); break;
      default  : colorChoice.select(greenLabel);
    }
    // Turns the cube value into its power of two to find its entry in cubeValues. The 0.1 absorbs
    // floating-point error: for cube 8, log(8)/log(2) can come out just under 3, and adding 0.1
    // makes the int cast give 3, not 2. A cube of 1 gives index 0.
    cubeChoice.select(cubeValues[(int) (Math.log(position.cube)/Math.log(2) + 0.1)]);
    // Fills the inherited roll from the position's dice, then shows it on the shared board before
    // the question board is drawn.
    position.fillRoll(roll);
// display roll
    BoardController.getInstance().showRoll(roll);
// draw question board
    refreshBoard(position.board);
  }

  /**
   * Returns the position data.
   * @return Position definition.
   */
  public Position readPosition() {
    // Writes every field back into the dialog's own copy and returns that same object. Later edits
    // in the dialog therefore change the object the caller received.
    position.title = titleField.getText().trim();
    position.category = categoryField.getText().trim();
    position.matchLength = (short) matchLengthSpinner.getIntValue();
    position.crawford = cubeCheck.getState();
    position.jacoby = ownCheck.getState();
    position.scoreGreen = (short) greenScoreSpinner.getIntValue();
    position.scoreRed = (short) redScoreSpinner.getIntValue();
    // The question is trimmed before it is compared with the placeholder, so the placeholder with
    // extra spaces still counts as automatic.
    position.question = questionField.getText().trim();
    if (position.question.equalsIgnoreCase(autoQuestionText)) {
      position.question = "";
    }


    // Only trailing whitespace is removed from the solution. Leading spaces and inner lines stay,
    // which keeps column alignment in the monospaced text intact.
    StringBuffer s = new StringBuffer(solutionArea.getText());
    while (s.length() > 0 && Character.isWhitespace(s.charAt(s.length() - 1))) {
      s.setLength(s.length() - 1);
    }
    position.solution = s.toString();
    position.diceGreen = (short) greenDiceSpinner.getIntValue();
    position.diceRed = (short) redDiceSpinner.getIntValue();
    position.nameGreen = greenNameField.getText().trim();
    // A blank player name falls back to the localized default colour name, so a stored position
    // never has an empty name.
    if ("".equals(position.nameGreen)) {
      position.nameGreen = resources.getString("Green");
    }
    position.nameRed = redNameField.getText().trim();
    if ("".equals(position.nameRed)) {
      position.nameRed = resources.getString("Red");
    }
    position.whosOn = getColor();
    applyOwnerCube();
    return position;
  }

  /**
   * Copies cube owner and value to the question board, and to the solution board only when one
   * exists. Keeping both boards in step means switching boards never shows a stale cube.
   */
  protected void applyOwnerCube() {
    position.cubeOwner = getCubeOwner();
    position.board.setOwner(position.cubeOwner);
    if (position.result != null) {
      position.result.setOwner(position.cubeOwner);
    }
    position.cube = getCube();
    position.board.setCube(position.cube);
    if (position.result != null) {
      position.result.setCube(position.cube);
    }
  }

  /**
   * Returns the finished flag kept by the superclass.
   */
  public boolean isReady() {
    return finished;
  }

  /**
   * Checks all fields.
   * @return true if everything is OK.
   */
  public boolean isPositionValid() {
    // Reads first, so validation has the side effect of copying all field values into the
    // position.
    readPosition();
    return checkPosition(position);
  }

  private boolean checkPosition(Position pos) {
    return checkPositionFields(pos, true);
  }

  private boolean checkPositionFields(Position pos, boolean showError) {
    // Titles are trimmed in readPosition, so a title of only spaces fails here. The title is
    // checked before the solution, and only the first failure shows a message.
    if (pos.title.length() <= 0) {
      if (showError) new MessageDialog(parent, MessageDialog.ERROR, resources.getString("Please_enter_a_Title"));
      return false;
    }
    if (pos.solution.length() <= 0) {
      if (showError) new MessageDialog(parent, MessageDialog.ERROR, resources.getString("Please_enter_Solution"));
      return false;
    }
    return true;
  }

  /**
   * Called back by the PositionCreateDialog that reinit opens. The board it changes is whichever
   * one is showing when the callback arrives.
   */
  public void dialogFinished(Dialog d) {
    // convert to position from dialog
    Board b = showingQuestion? position.board : position.result;

    // Result 1 clears the board, 2 sets the starting layout, and 3 loads from the chosen file. Any
    // other result returns at once, leaving the position and the display unchanged.
    if (d instanceof PositionCreateDialog) {
      PositionCreateDialog pcd = (PositionCreateDialog) d;
      switch(pcd.getResult()) {
        case 1:
          // empty board
          b.emptyBoard();
          break;
        case 2:
          // initial board
          b.initial();
          break;
        case 3:
          // board read from a file
          PosFileCodec.readPosition(pcd.getFileName(), position, showingQuestion);
          b = showingQuestion? position.board : position.result;
          break;
        default:
          return;
      }
      // Replacing the question board throws away the solution board. The next switch to the answer
      // then starts from a fresh copy of the new question board.
      if (showingQuestion) {
        position.result = null;
      }

      // display choice
      refreshBoard(b);

    } else {
      // Any other dialog type is logged and ignored.
      log2.error("unexpected objecttype " + d);
    }
  }

  /**
   * Routes the four buttons. Reinit is the only one that opens another dialog, a non-modal one
   * that reports back through dialogFinished.
   */
  class ActionHandler implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      Object src = e.getSource();
      if (src == reinitButton) {
        PositionCreateDialog d = new PositionCreateDialog((Frame)getParent(), false);
        d.setDialogCaller(PositionEditDialog.this);
        d.setVisible(true);
      } else if (src == okButton) {
        dismiss(true);
      } else if (src == cancelButton) {
        dismiss(false);
      } else if (src == copyButton) {
        // Copy pushes the current settings to the callback without closing the dialog.
        pushSettings(true);
      }
    }
  }

  /**
   * The dialog is centred only when shown. Afterwards the preferred sizes of the solution area and
   * title field are written to standard output every time.
   */
  public void setVisible(boolean b) {
    if (b) {
      AwtUtil.centerOn(this, null);
    }
    super.setVisible(b);
    System.out.println("4solution:" + solutionArea.getPreferredSize());
    System.out.println("4positionName:" + titleField.getPreferredSize());
  }
  /**
   * Switches the displayed board only on a real change of state, so selecting the board already
   * shown does not redraw it.
   */
  class ItemHandler implements ItemListener {

    public void itemStateChanged(ItemEvent evt) {
      Object src = evt.getSource();
      if (src == questionBox) {
        if (!showingQuestion) {
          showingQuestion = true;
          refreshBoard(position.board);
        }
          return;
      }
      if (src == answerBox) {
        if (showingQuestion) {
          showingQuestion = false;
          // The first switch to the answer creates the solution board as a clone of the question
          // board, so the user edits the solution starting from the question position.
          if (position.result == null) {
            position.result = (Board) position.board.clone();
          }
          refreshBoard(position.result);
        }
          return;
      }
    }
  }
}
