package zennenix;

import electric.xml.Document;
import electric.xml.Element;

import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DoubleField;
import fbut.ui.EscapeDialog;
import fbut.ui.IntegerField;
import fbut.ui.LayoutConstraint;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.ui.ValidatedField;
import fbut.util.FileDialogState;
import fbut.util.FileDialogWrapper;

import zennenix.equity.BearoffDatabase;
import zennenix.equity.CubeVals;
import zennenix.equity.DynamicMatchEquity;
import zennenix.equity.MatchEquityTable;
import zennenix.equity.RollProbabilities;
import zennenix.jf.JfPosFile;
import zennenix.play.rollout.RolloutEquity;
import zennenix.play.rollout.RolloutJob2;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ResourceBundle;

import org.log4j.Category;

public class DoublingStrategyDialog extends EscapeDialog implements ActionListener, ItemListener {
   static Category logger = Category.getInstance("DoublingStrategyBox");
   static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res");
   private static final String PROBABILITY_FORMAT = "%-6.2f";
   private static final int FIELD_WIDTH = 6;
   private static final String TOTAL_WINS_LABEL = resources.getString("Total_Wins");
   private static final String PROBABILITY_SINGLE_LABEL = resources.getString("Probability_f_Single");
   private static final String PROBABILITY_GAMMON_LABEL = resources.getString("Probability_f_Gammon");
   private static final String PROBABILITY_GAMMON1_LABEL = resources.getString("Probability_f_Gammon1");
   private static final double SENTINEL_VALUE = -9.99;
   private static MatchEquityTable matchStrategy;
   private static DynamicMatchEquity moneyStrategy;

   private DialogController controller;

   private Label topLabel;
   private Label bottomLabel;

   private IntegerField matchLengthField;
   private IntegerField cubeValueField;
   private IntegerField greenScoreField;
   private IntegerField redScoreField;
   private DoubleField winSingleField;
   private DoubleField loseSingleField;
   private DoubleField winGammonField;
   private DoubleField loseGammonField;
   private DoubleField winBackgammonField;
   private DoubleField loseBackgammonField;
   private DoubleField noDoubleField;
   private DoubleField doubleDropField;
   private DoubleField doubleTakeField;
   private DoubleField redoubleField;
   private DoubleField minGivePointField;
   private DoubleField earlyLateCostField;
   private DoubleField moneyEquityField;
   private DoubleField minTakePointField;
   private DoubleField doublingWindowField;
   private DoubleField gammonPriceField;
   private DoubleField maxGivePointField;

   private BearoffDatabase strategy;
   private double singleWinNoGammon, singleLossNoGammon;
   private double gammonWinNoBackgammon, gammonLossNoBackgammon;

   private Button calculateButton;
   private Button closeButton;
   private Button notationButton;
   private Button readRolloutButton;
   private Choice matchEquityChoice;
   private static FileDialogState rolloutDirectory = new FileDialogState("DoublingStrategy");
   private static final String woolseyItem = resources.getString("Woolsey_Match_Equity");
   private static final String friedmanItem = resources.getString("Friedman_Match_Equity");
   private static final String szaboItem = resources.getString("Szabo_26_Match_Equity");
   private static final String jacobsItem = resources.getString("Jacobs_Match_Equity");
   private static final String zennenixItem = resources.getString("Zennenix_Match_Equity");


   private boolean valid = false;
   private boolean exitOnClose = false;
   private boolean oldNotation = false;
   private boolean useRolloutFormat;
   private Frame parent;

   /**
    * Create the calculation box. 
    *   
    */
   public DoublingStrategyDialog(Frame exParent, boolean isApplet) {
      super(exParent, resources.getString("title_DoublingStrategy"), true);
      addNotify();
         
      strategy = BearoffDatabase.getInstance();
      if (moneyStrategy == null) {
         if (strategy instanceof DynamicMatchEquity) {
            moneyStrategy = (DynamicMatchEquity) strategy;
            matchStrategy = new MatchEquityTable();
            matchStrategy.setTable(4);
         }
         else {
            matchStrategy = (MatchEquityTable) strategy;
            moneyStrategy = new DynamicMatchEquity();
         } 
      }
      strategy = moneyStrategy;  

      parent = exParent; 
      exitOnClose = isApplet;   
      controller = new DialogController(this);

      oldNotation = !Settings.getBoolean("General", "StrategyOldFormat");
      ConstraintLayout layout = new ConstraintLayout(this);
      setLayout(layout);
      layout.setIgnoreMissing(true);

      Label inputDataLabel = new Label(resources.getString("Input_Data"));
      Label matchLengthLabel = new Label(resources.getString("Match_Length"));
      matchLengthField = new IntegerField(3, 3); 
      Label cubeValueLabel = new Label(resources.getString("Cubevalue"));
      cubeValueField = new IntegerField(3, 1);
      Label doublerLabel = new Label(resources.getString("Doubler"), Label.LEFT);
      Label otherLabel = new Label(resources.getString("Other"), Label.LEFT);
      Label actualScoreLabel = new Label(resources.getString("Actual_Score"));
      greenScoreField = new IntegerField(3, 0);
      redScoreField = new IntegerField(3, 0);

      topLabel = new Label(PROBABILITY_SINGLE_LABEL);
      winSingleField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      loseSingleField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      bottomLabel = new Label(PROBABILITY_GAMMON_LABEL);
      winGammonField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      loseGammonField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label probabilityLabel = new Label(resources.getString("Probability_f"));
      winBackgammonField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      loseBackgammonField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label matchWinningLabel = new Label(resources.getString("Match_Winning"));
      Label noDoubleLabel = new Label(resources.getString("No_Double"));
      noDoubleField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label doubleTakeLabel = new Label(resources.getString("Double_Take"));
      doubleTakeField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label doubleDropLabel = new Label(resources.getString("Double_Drop"));
      doubleDropField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label doubleRedoubleLabel = new Label(resources.getString("Double_Redouble"));
      redoubleField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label strategicValuesLabel = new Label(resources.getString("Strategic_Values"));
      Label minGivePointLabel = new Label(resources.getString("Min_Give_Point"));
      minGivePointField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label minTakePointLabel = new Label(resources.getString("Min_Take_Point"));
      minTakePointField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label earlyLateCostLabel = new Label(resources.getString("Early_Late_Cost"));
      earlyLateCostField = new DoubleField(FIELD_WIDTH, 0., "%6.1f");
      Label gammonPriceLabel = new Label(resources.getString("Gammon_Price"));
      gammonPriceField = new DoubleField(FIELD_WIDTH, 0., "%5.1f");
      Label maxGivePointLabel = new Label(resources.getString("Max_Give_Point"));
      maxGivePointField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label doublingWindowLabel = new Label(resources.getString("Doubling_Window"));
      doublingWindowField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);
      Label moneyEquityLabel = new Label(resources.getString("Money_Equity"));
      moneyEquityField = new DoubleField(FIELD_WIDTH, 0., PROBABILITY_FORMAT);

      // calculate constraints

      Label spacerLabel = new Label(" ");
      Component [] firstColumn = { topLabel, spacerLabel, actualScoreLabel, bottomLabel, probabilityLabel};
      Component [] doublerColumn = { doublerLabel, otherLabel, winSingleField};

      inputDataLabel.setFont(PlatformStyle.getCurrentDialogFont(true));
      layout.addConstraint(inputDataLabel,
         new LayoutConstraint(8, 8));
      layout.addConstraint(matchLengthLabel,
         new LayoutConstraint(inputDataLabel,       '\u0004', '\u0006', 6)); 
      layout.addConstraintPair (matchLengthField, 
         new LayoutConstraint(matchLengthLabel, '\u0003', '\u0005'), // initial horizontal placement
         new LayoutConstraint(noDoubleField, '\u0001', '\u0006')); // nice size, aligned with no, double

      layout.addConstraintPair (cubeValueLabel,
         new LayoutConstraint(matchLengthField, '\u0003', '\u0005'),
         new LayoutConstraint(doublerLabel, '\u0001', '\u0006'));
      layout.addConstraintPair (cubeValueField, 
         new LayoutConstraint(cubeValueLabel, '\u0003', '\u0005'),
         new LayoutConstraint(otherLabel, '\u0001', '\u0006'));
      layout.addConstraintPair (spacerLabel, 
         new LayoutConstraint(matchLengthLabel, '\u0004', '\u0006', 6),
         new ComponentConstraints(firstColumn, '\n', 4));

      Component [] inputPair = { probabilityLabel, noDoubleField };  
      layout.addConstraintTriple(doublerLabel, 
         new LayoutConstraint(spacerLabel, '\u0003', '\u0005'),
         new ComponentConstraints(inputPair, '\f', 3, 5),
         new ComponentConstraints(doublerColumn, '\n', 4));
      layout.addConstraintTriple(otherLabel, 
         new LayoutConstraint(doublerLabel, '\u0003',   '\u0005'),
         new LayoutConstraint(redScoreField,       '\u0001',   '\u0006'),
         new ComponentConstraints(doublerColumn, '\n', 4));
      layout.addConstraintPair(actualScoreLabel, 
         new LayoutConstraint(spacerLabel, '\u0004', '\u0006', 6),
         new ComponentConstraints(firstColumn, '\n', 4));
      layout.addConstraintPair (greenScoreField,
         new LayoutConstraint(actualScoreLabel,          '\u0003',   '\u0005'),
         new LayoutConstraint(doublerLabel,          '\u0004', '\u0006'));
      layout.addConstraintPair (redScoreField, 
         new LayoutConstraint(greenScoreField,        '\u0003',   '\u0005'),
         new LayoutConstraint(loseSingleField, '\u0001', '\u0006'));
      layout.addConstraintPair (topLabel,
         new LayoutConstraint(actualScoreLabel, '\u0004', '\u0006', 6),
         new ComponentConstraints(firstColumn, '\n', 4));
      layout.addConstraintPair (winSingleField, 
         new LayoutConstraint(topLabel, '\u0003', '\u0005'),
         new LayoutConstraint(greenScoreField, '\u0004', '\u0006'));
      layout.addConstraintPair (loseSingleField, 
         new LayoutConstraint(winSingleField, '\u0003', '\u0005'),
         new LayoutConstraint(loseGammonField, '\u0001', '\u0006'));
      layout.addConstraintPair(bottomLabel,     
         new LayoutConstraint(topLabel, '\u0004', '\u0006', 6),
         new ComponentConstraints(firstColumn, '\n', 4));
      layout.addConstraintPair (winGammonField, 
         new LayoutConstraint(bottomLabel, '\u0003', '\u0005'),
         new LayoutConstraint(winSingleField, '\u0004', '\u0006'));
      layout.addConstraintPair (loseGammonField,
         new LayoutConstraint(winGammonField, '\u0003', '\u0005'),
         new LayoutConstraint(loseBackgammonField,  '\u0001', '\u0006'));
      layout.addConstraintPair(probabilityLabel, 
         new LayoutConstraint(bottomLabel, '\u0004', '\u0006', 6),
         new ComponentConstraints(firstColumn, '\n', 4));
      layout.addConstraintPair(winBackgammonField, 
         new LayoutConstraint(probabilityLabel, '\u0003', '\u0005'),
         new LayoutConstraint(winGammonField, '\u0004', '\u0006'));
      layout.addConstraintPair(loseBackgammonField,
         new LayoutConstraint(winBackgammonField, '\u0003', '\u0005'),
         new LayoutConstraint(doubleDropField,  '\u0001', '\u0006'));

      matchWinningLabel.setFont(PlatformStyle.getCurrentDialogFont(true));
      layout.addConstraintPair (matchWinningLabel,
         new LayoutConstraint(inputDataLabel, '\u0004', '\u0006'),
         new LayoutConstraint(winBackgammonField, '\u0004', 6));
      Component [] moneyColumnA = { noDoubleLabel, doubleTakeLabel, minGivePointLabel, minTakePointLabel,
                                    earlyLateCostLabel, gammonPriceLabel };
      Component [] moneyColumnB = { doubleDropLabel, doubleRedoubleLabel, maxGivePointLabel, doublingWindowLabel,
                                    moneyEquityLabel };
      layout.addConstraintTriple(noDoubleLabel, 
         new LayoutConstraint(actualScoreLabel, '\u0004', '\u0006'),
         new LayoutConstraint(matchWinningLabel, '\u0004', 6),
         new ComponentConstraints(moneyColumnA, '\n', 4));
      noDoubleField.setEditable(false);
      layout.addConstraint(noDoubleField, 
         new LayoutConstraint(noDoubleLabel, '\u0003', '\u0005', 10));
      layout.addConstraintTriple(doubleDropLabel, 
         new LayoutConstraint(noDoubleField, '\u0003', '\u0005'),
         new LayoutConstraint(winBackgammonField, '\u0004', '\u0006'),
         new ComponentConstraints(moneyColumnB, '\n', 4));
      doubleDropField.setEditable(false);
      layout.addConstraint(doubleDropField, 
         new LayoutConstraint(doubleDropLabel, '\u0003', '\u0005', 10));
      // spacer
      layout.addConstraint(new Label(" "),
         new LayoutConstraint(doubleDropField, '\u0003', '\u0005', 5)); 

      layout.addConstraintPair(doubleTakeLabel, 
         new LayoutConstraint(noDoubleLabel, '\u0004', '\u0006', 6),
         new ComponentConstraints(moneyColumnA, '\n', 4));
      doubleTakeField.setEditable(false);
      layout.addConstraintPair (doubleTakeField, 
         new LayoutConstraint(doubleTakeLabel, '\u0003', '\u0005'), 
         new LayoutConstraint(noDoubleField, '\u0004', '\u0006'));
      layout.addConstraintTriple(doubleRedoubleLabel, 
              new LayoutConstraint(doubleTakeField, '\u0003', '\u0005'),
              new LayoutConstraint(doubleDropLabel, '\u0004', '\u0006'),
              new ComponentConstraints(moneyColumnB, '\n', 4));
      redoubleField.setEditable(false);
      layout.addConstraintPair(redoubleField,
              new LayoutConstraint(doubleRedoubleLabel, '\u0003', '\u0005'),
              new LayoutConstraint(doubleDropField, '\u0004', '\u0006'));

      strategicValuesLabel.setFont(PlatformStyle.getCurrentDialogFont(true));
      layout.addConstraintPair (strategicValuesLabel, 
         new LayoutConstraint(matchWinningLabel, '\u0004', '\u0006'), 
         new LayoutConstraint(doubleTakeLabel, '\u0004', 6));
      layout.addConstraintTriple (minGivePointLabel, 
         new LayoutConstraint(doubleTakeLabel, '\u0004', '\u0006'),
         new LayoutConstraint(strategicValuesLabel, '\u0004', 6),
         new ComponentConstraints(moneyColumnA, '\n', 4));
      minGivePointField.setEditable(false);
      layout.addConstraintPair (minGivePointField, 
         new LayoutConstraint(minGivePointLabel, '\u0003', '\u0005'),
         new LayoutConstraint(doubleTakeField, '\u0004', '\u0006'));
      layout.addConstraintTriple(maxGivePointLabel, 
         new LayoutConstraint(minGivePointField, '\u0003', '\u0005'),
         new LayoutConstraint(doubleRedoubleLabel, '\u0004', '\u0006'),
         new ComponentConstraints(moneyColumnB, '\n', 4));
      maxGivePointField.setEditable(false);
      layout.addConstraintPair (maxGivePointField, 
         new LayoutConstraint(maxGivePointLabel, '\u0003', '\u0005'),
         new LayoutConstraint(redoubleField, '\u0004', '\u0006'));
      layout.addConstraintPair(minTakePointLabel, 
         new LayoutConstraint(minGivePointLabel, '\u0004', '\u0006', 6),
         new ComponentConstraints(moneyColumnA, '\n', 4));
      minTakePointField.setEditable(false);
      layout.addConstraintPair (minTakePointField, 
         new LayoutConstraint(minTakePointLabel, '\u0003', '\u0005'), 
         new LayoutConstraint(minGivePointField, '\u0004', '\u0006'));
      layout.addConstraintTriple(doublingWindowLabel, 
         new LayoutConstraint(minTakePointField, '\u0003', '\u0005'),
         new LayoutConstraint(maxGivePointLabel, '\u0004', '\u0006'),
         new ComponentConstraints(moneyColumnB, '\n', 4));
      doublingWindowField.setEditable(false);
      layout.addConstraintPair(doublingWindowField,
         new LayoutConstraint(doublingWindowLabel, '\u0003', '\u0005'),
         new LayoutConstraint(maxGivePointField, '\u0004', '\u0006'));

      layout.addConstraintPair(earlyLateCostLabel, 
         new LayoutConstraint(minTakePointLabel, '\u0004', '\u0006', 6),
         new ComponentConstraints(moneyColumnA, '\n', 4));
      earlyLateCostField.setEditable(false);
      layout.addConstraintPair(earlyLateCostField,
         new LayoutConstraint(earlyLateCostLabel, '\u0003', '\u0005'),
         new LayoutConstraint(minTakePointField, '\u0004', '\u0006'));
      layout.addConstraintTriple(moneyEquityLabel, 
         new LayoutConstraint(earlyLateCostField, '\u0003', '\u0005'),
         new LayoutConstraint(doublingWindowLabel, '\u0004', '\u0006'),
         new ComponentConstraints(moneyColumnB, '\n', 4));
      moneyEquityField.setEditable(false);
      layout.addConstraintPair(moneyEquityField,
         new LayoutConstraint(moneyEquityLabel, '\u0003', '\u0005'),
         new LayoutConstraint(doublingWindowField, '\u0004', '\u0006'));

      layout.addConstraintPair(gammonPriceLabel, 
         new LayoutConstraint(earlyLateCostLabel, '\u0004', '\u0006', 6),
         new ComponentConstraints(moneyColumnA, '\n', 4));
      gammonPriceField.setEditable(false);
      layout.addConstraintPair(gammonPriceField,
         new LayoutConstraint(gammonPriceLabel, '\u0003', '\u0005'),
         new LayoutConstraint(earlyLateCostField, '\u0004', '\u0006'));

      Panel buttonPanel = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 0));
      calculateButton = new Button(resources.getString("Calculate"));
      buttonPanel.add(calculateButton);
      notationButton = new Button(notationButtonText());
      buttonPanel.add(notationButton);
      Component [] moneyPair = { gammonPriceLabel, moneyEquityField };
      useRolloutFormat = Settings.getBoolean("General", "use_rol");
      readRolloutButton = new Button(resources.getString(useRolloutFormat? "Read_rol" : "Read_rlx"));
      buttonPanel.add(readRolloutButton);
      layout.addConstraintPair(buttonPanel,
         new ComponentConstraints(moneyPair, '\u0005', 64),
         new LayoutConstraint(gammonPriceLabel, '\u0004', 12));

      Panel choicePanel = new Panel(new FlowLayout(FlowLayout.CENTER, 5, 0));
      closeButton = new Button(resources.getString("Close2"));
      choicePanel.add(closeButton);
      matchEquityChoice = new Choice();
      matchEquityChoice.add(woolseyItem);
      matchEquityChoice.add(friedmanItem);
      matchEquityChoice.add(szaboItem);
      matchEquityChoice.add(jacobsItem);
      matchEquityChoice.add(zennenixItem);
      choicePanel.add(matchEquityChoice);
      layout.addConstraint(choicePanel,
         new LayoutConstraint(buttonPanel, '\u0004', '\u0005', 12));
      matchEquityChoice.select(zennenixItem); 
      Label doublerMeansAccessLabel = new Label(resources.getString("Doubler_means_access"));
      layout.addConstraint(doublerMeansAccessLabel,
         new LayoutConstraint(choicePanel, '\u0004', '\u0005', 2));

      ValidatedField [] inputFields =
         { matchLengthField, cubeValueField,
           greenScoreField, redScoreField,
           winSingleField, loseSingleField,
           winGammonField, loseGammonField,
           winBackgammonField, loseBackgammonField };
      for (int i = 0; i < inputFields.length; i++) {
         inputFields[i].setValidator(controller);
         inputFields[i].setReplaceOnType(true);
         inputFields[i].addActionListener(this);
      }
      matchLengthField.requestFocus();

      Component [] allFields = {
         matchLengthField, cubeValueField,
         greenScoreField, redScoreField,
         winSingleField, loseSingleField,
         winGammonField, loseGammonField,
         winBackgammonField, loseBackgammonField, 
         noDoubleField, doubleDropField,
         doubleTakeField, redoubleField,
         minGivePointField, earlyLateCostField,
         moneyEquityField, minTakePointField,
         doublingWindowField, gammonPriceField,
         maxGivePointField, calculateButton, closeButton,
         notationButton, readRolloutButton, matchEquityChoice,
         noDoubleLabel, matchLengthLabel, cubeValueLabel,
         doublerLabel, otherLabel, actualScoreLabel, topLabel,
         bottomLabel, probabilityLabel, doubleDropLabel,
         doubleTakeLabel, doubleRedoubleLabel, minGivePointLabel, maxGivePointLabel,
         minTakePointLabel, doublingWindowLabel, earlyLateCostLabel, moneyEquityLabel,
         gammonPriceLabel, doublerMeansAccessLabel
      };
      PlatformStyle.applyFonts(allFields); 

      layout.setIgnoreMissing(false);
      pack();
      setSize(getPreferredSize());
      topLabel.setText(topLabelText());
      bottomLabel.setText(bottomLabelText());
      AwtUtil.centerOn(this, null);
      valid = false;
      addWindowListener(new WindowCloseListener(this));
      calculateButton.addActionListener(this);
      closeButton.addActionListener(this);
      notationButton.addActionListener(this);
      readRolloutButton.addActionListener(this);
      matchEquityChoice.addItemListener(this);
   }

   public void itemStateChanged(ItemEvent ie) {
      if (ie.getSource() == matchEquityChoice) {
         String item = matchEquityChoice.getSelectedItem();
         if (item == woolseyItem) {
            strategy = matchStrategy;
            matchStrategy.setTable(1);
         }
         else if(item == friedmanItem) {
            strategy = matchStrategy;
            matchStrategy.setTable(2);
         }
         else if(item == szaboItem) {
            strategy = matchStrategy;
            matchStrategy.setTable(3);
         }
         else if(item == jacobsItem) {
            strategy = matchStrategy;
            matchStrategy.setTable(4);
         }
         else if(item == zennenixItem) {
            strategy = moneyStrategy;
         }
      }
      if (validateInput())
         calculate();
   }

   public void actionPerformed(ActionEvent e) {
      Object src = e.getSource();
      if (src == calculateButton)
         onCalculate();
      else if (src == closeButton)
         dismiss(false);
      else if (src == readRolloutButton) {
         if (useRolloutFormat) 
           importJfRollout();
         else                   
            importRollout();
      }
      else if (src == notationButton) {
         oldNotation = ! oldNotation;
         Settings.putString("General", "StrategyOldFormat", 
            String.valueOf(!oldNotation));
         notationButton.setLabel(notationButtonText());
         topLabel.setText(topLabelText());
         bottomLabel.setText(bottomLabelText());
      }
      else if (src == matchLengthField || src == cubeValueField
            || src == greenScoreField || src == redScoreField || src == winSingleField
            || src == loseSingleField || src == winGammonField || src == loseGammonField
            || src == winBackgammonField || src == loseBackgammonField) {
         clearResults();
      }
   }

   void importRollout() {
      try {
         FileDialogWrapper fd = new FileDialogWrapper(parent, resources.getString("Import_Rollout"), ".rlx", rolloutDirectory.toString(), FileDialogWrapper.LOAD);
         fd.setVisible(true);
         String name;
         if ((name = fd.getFile()) == null)
            return;
         rolloutDirectory.setDirectory(fd.getDirectory());

         Document doc = new Document(new File(name));
         Element root = doc.getRoot();
         if (! "rolloutJob".equals(root.getName()))
            logger.error("not a rollout!" + root.getName());
         RolloutJob2 rj = new RolloutJob2(root);
         RolloutEquity e = rj.getCubelessEquity();
         MatchStats ms = new MatchStats(e.getAverage(), Math.sqrt(e.getVariance()));
         clearResults();
         winSingleField.setValue(ms.getPrimary(oldNotation) * 100);
         winGammonField.setValue(ms.getSecondary(oldNotation) * 100);
         winBackgammonField.setValue(ms.getBaseScore(oldNotation) * 100);
         loseSingleField.setValue(ms.getWins(oldNotation) * 100);
         loseGammonField.setValue(ms.getLosses(oldNotation) * 100);
         loseBackgammonField.setValue(ms.getCount(oldNotation) * 100);
      }
      catch (Exception e) {
         logger.error("readFromTachiAI:", e);
      }
   }

   void importJfRollout() {
      try {
         FileDialogWrapper fd = new FileDialogWrapper(parent, 
             resources.getString("Import_JF_Rollout"), "*.rol", rolloutDirectory.toString(), FileDialogWrapper.LOAD);
         fd.setVisible(true);
         String name;
         if ((name = fd.getFile()) == null)
            return;
         rolloutDirectory.setDirectory(fd.getDirectory());

         JfPosFile jf = new JfPosFile(name);
         clearResults();
         winSingleField.setValue(jf.getCurrentFirst(oldNotation) * 100);
         winGammonField.setValue(jf.getCurrentSecond(oldNotation) * 100);
         winBackgammonField.setValue(jf.getCurrentThird(oldNotation) * 100);
         loseSingleField.setValue(jf.getCurrentFourth(oldNotation) * 100);
         loseGammonField.setValue(jf.getCurrentFifth(oldNotation) * 100);
         loseBackgammonField.setValue(jf.getCurrentSixth(oldNotation) * 100);
      }
      catch (Exception e) {
         logger.error("readFromJF:", e);
      }
   }

   void onCalculate() {
      if (validateInput())
         calculate();
   }

   protected void dismiss(boolean wasCancel) {
      dispose();
      if (exitOnClose)
         System.exit(0);
   }
   
   void calculate() {
      collectValues();
      RollProbabilities prob = new RollProbabilities (singleWinNoGammon, 
          gammonWinNoBackgammon, winBackgammonField.getValue(), 
          singleLossNoGammon, gammonLossNoBackgammon, 
          loseBackgammonField.getValue(), strategy);
      prob.normalize();
      CubeVals cv = new CubeVals();
      cv.computeFromState(matchLengthField.getIntValue(), cubeValueField.getIntValue(), 
          greenScoreField.getIntValue(), redScoreField.getIntValue(), prob);
      moneyEquityField.setValue(cv.getEquity());
      earlyLateCostField.setValue(cv.getEarlyLate());
      gammonPriceField.setValue(cv.getGammonPrice());
      noDoubleField.setValue(cv.getNoDouble() * 100);
      doubleTakeField.setValue(cv.getDoubleTake() * 100);
      doubleDropField.setValue(cv.getDoubleDrop() * 100);
      redoubleField.setValue(cv.getDoubleRedouble() * 100);
      minGivePointField.setValue(cv.getMinGivePoint() * 100);
      maxGivePointField.setValue(cv.getMaxGivePoint() * 100);
      minTakePointField.setValue(cv.getMinTakePoint() * 100);
      doublingWindowField.setValue(cv.getDoublingWindow() * 100);
   }
   
   void clearResults() {
     if (valid) {
       valid = false;
       noDoubleField.setValue(0.);
       doubleDropField.setValue(0.);
       doubleTakeField.setValue(0.);
       redoubleField.setValue(0.);
       minGivePointField.setValue(0.);
       maxGivePointField.setValue(0.);
       earlyLateCostField.setValue(0.);
       moneyEquityField.setValue(0.);
       minTakePointField.setValue(0.);
       doublingWindowField.setValue(0.);
       gammonPriceField.setValue(0.);
     }
   }

   boolean validateInput() {
      collectValues();
      double  sum;
      if (oldNotation)
         sum = winSingleField.getValue() + loseSingleField.getValue();
      else
         sum =     singleWinNoGammon + singleLossNoGammon
           +   gammonWinNoBackgammon + gammonLossNoBackgammon
           +   winBackgammonField.getValue() + loseBackgammonField.getValue();

      if (oldNotation) {
        if (   (winSingleField.getValue() < winGammonField.getValue())
            || (loseSingleField.getValue() < loseGammonField.getValue())) {
            new MessageDialog((Frame)parent, MessageDialog.ERROR, 
               resources.getString("warn_prob_sum"));
            return false;
        }
        if ((winGammonField.getValue() < winBackgammonField.getValue()) 
            || (loseGammonField.getValue() < loseBackgammonField.getValue())) {
            new MessageDialog((Frame)parent, MessageDialog.ERROR, 
               resources.getString("warn_prob2"));
            return false;
        }
      }
      if (Math.abs(sum - 100) > 0.00001) {
         repositionParent();
         new MessageDialog((Frame)parent, MessageDialog.ERROR, 
            resources.getString("Sum_of_winning"));
         return false;
      }
      if (matchLengthField.getIntValue() <= 0) {
         repositionParent();
         new MessageDialog((Frame)parent, MessageDialog.ERROR, 
            resources.getString("Matchlength_must_be"));
         return false;
      }
      if (greenScoreField.getIntValue() >= matchLengthField.getIntValue()) {
         repositionParent();
         new MessageDialog((Frame)parent, MessageDialog.ERROR, 
            resources.getString("Green_score_must_be"));
         return false;
      }
      if (redScoreField.getIntValue() >= matchLengthField.getIntValue()) {
         repositionParent();
         new MessageDialog((Frame)parent, MessageDialog.ERROR, 
            resources.getString("redscore_must_be"));
         return false;
      }
      int cv = cubeValueField.getIntValue();
      if (cv != 1 && cv != 2 && cv != 4 && cv != 8 && cv != 16 && cv != 32 && cv != 64 && cv != 128) {
         repositionParent();
         new MessageDialog((Frame)parent, MessageDialog.ERROR, 
            resources.getString("Value_of_Cube"));
         return false;
      }
      valid = true; 
      return true;
   }

   public static void main(String [] args) {
      Frame f = new Frame(resources.getString("ZenneNix"));
      DoublingStrategyDialog db = new DoublingStrategyDialog(f, true /* make possible to exit*/);
      db.setVisible(true);
   }

   private void repositionParent() {
      if (exitOnClose) {
         Rectangle rect = getBounds();
         Point p = getLocationOnScreen();
         rect.x = p.x;
         rect.y = p.y;
         parent.setBounds(rect);
      }
   }

   private String topLabelText() {
      return oldNotation ? TOTAL_WINS_LABEL : PROBABILITY_SINGLE_LABEL;
   }
   private String bottomLabelText() {
      return oldNotation ? PROBABILITY_GAMMON_LABEL : PROBABILITY_GAMMON1_LABEL;
   }
   private String notationButtonText() {
      return oldNotation ? resources.getString("Old_Notation") 
                         : resources.getString("JF_Notation");
   }
   private void collectValues() {
      if (oldNotation) {
        singleWinNoGammon = winSingleField.getValue() - winGammonField.getValue();
        singleLossNoGammon = loseSingleField.getValue() - loseGammonField.getValue();
        gammonWinNoBackgammon = winGammonField.getValue() - winBackgammonField.getValue();
        gammonLossNoBackgammon = loseGammonField.getValue() - loseBackgammonField.getValue();
      }
      else {
        singleWinNoGammon = winSingleField.getValue(); 
        singleLossNoGammon = loseSingleField.getValue(); 
        gammonWinNoBackgammon = winGammonField.getValue(); 
        gammonLossNoBackgammon = loseGammonField.getValue();
      }
   }
}
