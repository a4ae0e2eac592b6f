package zennenix.play.tutor;

import zennenix.Settings;

import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DialogListener;
import fbut.ui.DoubleField;
import fbut.ui.EscapeDialog;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import org.log4j.Category;

public class TutorConfigBox extends EscapeDialog implements ActionListener
{
  private static Category logger = Category.getInstance("TutorConfigBox");
  private static ResourceBundle messages =
    ResourceBundle.getBundle("zennenix.play.Res");
  private Checkbox commentMovesBox, commentCubesBox, bestMoveAlwaysBox;
  private DoubleField toleranceField, toleranceMatchField;
  private Button okButton, cancelButton;
  private DialogListener layoutHelper;
  private Frame parent;
  private TutorConfig config;

  public TutorConfigBox(Frame parent)
  {
    super(parent, messages.getString("SetupTutor"), true);
    this.parent = parent;
    config = TutorConfig.getInstance();
    setLayout(new BorderLayout());
    Label commentMovesLabel = new Label(messages.getString("commentOnMoves"));
    Label commentCubesLabel = new Label(messages.getString("commentOnCubes"));
    Label bestMoveLabel = new Label(messages.getString("showBestMovesAlways"));
    Label toleranceLabel = new Label(messages.getString("tolerance"));
    Label toleranceMatchLabel = new Label(messages.getString("toleranceMatch"));
    Label[] labels = new Label[] {commentMovesLabel, commentCubesLabel,
      bestMoveLabel, toleranceLabel, toleranceMatchLabel};
    Panel mainPanel = new Panel();
    ConstraintLayout layout = new ConstraintLayout(mainPanel);
    mainPanel.setLayout(layout);
    layout.setMargin(8);
    layout.addConstraintPair(
      commentMovesLabel, 
      new LayoutConstraint(0, 0), 
      new ComponentConstraints(labels, '\n', 4));
    commentMovesBox = new Checkbox();
    commentMovesBox.setState(config.isCommentMoves());
    layout.addConstraint(commentMovesBox,
      new LayoutConstraint(commentMovesLabel,
      '\u0003', '\u0005', 10));
    layout.addConstraintPair(commentCubesLabel,
      new LayoutConstraint(commentMovesLabel,
      '\u0004', '\u0006', 6),
      new ComponentConstraints(labels, '\n', 4));
    commentCubesBox = new Checkbox();
    commentCubesBox.setState(config.isCommentCubes());
    layout.addConstraintPair(commentCubesBox,
      new LayoutConstraint(commentCubesLabel,
      '\u0003', '\u0005'),
      new LayoutConstraint(commentMovesBox,
      '\u0004', '\u0006'));
    layout.addConstraintPair(bestMoveLabel,
      new LayoutConstraint(commentCubesLabel,
      '\u0004', '\u0006', 6),
      new ComponentConstraints(labels, '\n', 4));
    bestMoveAlwaysBox = new Checkbox();
    bestMoveAlwaysBox.setState(Settings.getBoolean("tutor",
      "best_move_always"));
    layout.addConstraintPair(bestMoveAlwaysBox,
      new LayoutConstraint(bestMoveLabel,
      '\u0003', '\u0005'),
      new LayoutConstraint(commentCubesBox,
      '\u0004', '\u0006'));
    layout.addConstraintPair(toleranceLabel,
      new LayoutConstraint(bestMoveLabel,
      '\u0004', '\u0006', 6),
      new ComponentConstraints(labels, '\n', 4));
    toleranceField = new DoubleField(6, config.getTolerance(), "%5.3f");
    toleranceField.setAllowNegative(true);
    layout.addConstraintPair(toleranceField,
      new LayoutConstraint(toleranceLabel,
      '\u0003', '\u0005'),
      new LayoutConstraint(bestMoveAlwaysBox,
      '\u0004', '\u0006'));
    layout.addConstraintPair(toleranceMatchLabel,
      new LayoutConstraint(toleranceLabel,
      '\u0004', '\u0006', 6),
      new ComponentConstraints(labels, '\n', 4));
    toleranceMatchField = new DoubleField(6, config.getToleranceMatch(),
      "%5.3f");
    toleranceMatchField.setAllowNegative(true);
    layout.addConstraintPair(toleranceMatchField,
      new LayoutConstraint(toleranceMatchLabel,
      '\u0003', '\u0005'),
      new LayoutConstraint(toleranceField,
      '\u0004', '\u0006'));
    Label l2;
    if (!config.isUnlocked())
    {
      l2 = new Label(messages.getString("only_2_IN_DEMO"));
      layout.addConstraint(l2,
        new LayoutConstraint(toleranceMatchLabel,
        '\u0004', '\u0006', 6));
    }
    else
    {
      l2 = new Label("");
    }
    add(mainPanel, BorderLayout.CENTER);
    Panel buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout());
    okButton = new Button(messages.getString("OK"));
    buttonPanel.add(okButton, BorderLayout.CENTER);
    cancelButton = new Button(messages.getString("Cancel"));
    buttonPanel.add(cancelButton);
    add(buttonPanel, BorderLayout.SOUTH);
    PlatformStyle.applyFonts(
      new Component[] {commentMovesLabel, commentCubesLabel, bestMoveLabel,
        toleranceLabel, okButton, cancelButton, toleranceField, l2,
        toleranceMatchLabel, toleranceMatchField});
    pack();
    setSize(getPreferredSize());
    addWindowListener(
      new WindowAdapter()
      {
        public void windowClosing(WindowEvent evt)
        {
          dismiss(false);
        }
      });
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
  }

  public void setVisible(boolean b)
  {
    if(b)
      AwtUtil.centerOn(this, parent);
    super.setVisible(b);
  }

  public void actionPerformed(ActionEvent evt)
  {
    dismiss(evt.getSource()==okButton);
  }
  
  protected void dismiss(boolean save)
  {
    setVisible(false);
    dispose();
    if (save) 
    {
      try
      {
        config.setCommentMoves(commentMovesBox.getState());
        config.setCommentCubes(commentCubesBox.getState());
        config.setBestMoveAlways(bestMoveAlwaysBox.getState());
        config.setTolerance(toleranceField.getValue());
        config.setToleranceMatch(toleranceMatchField.getValue());
        config.save();
      }
      catch (Exception e)
      {
        logger.error("Problem saving Tutor settings", e);
      }
    }
  }
}
