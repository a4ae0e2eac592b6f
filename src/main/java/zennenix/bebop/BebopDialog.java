/*
 * Lets a user enter two six-point bearoff positions as checker counts per point, fill them from
 * the live board or a .pos file, and ask Bebop for average rolls, winning probability or a ranked
 * move list, shown in the text area. Each button press reaches actionPerformed, which hands off to
 * one worker method; the evaluation and move methods turn each row of fields into a
 * BearoffPosition through readPosition, and the to-move checkbox decides which row is the mover.
 * Field order is reversed whenever the board was flipped at construction, both when filling and
 * when reading rows. File dialog directories, the last chosen file name and the logger are static,
 * so every instance shares them. Window bounds are stored in Settings on dismiss, unless the
 * dialog ends the JVM.
 */
package zennenix.bebop;

import zennenix.Board;
import zennenix.Position;
import zennenix.Settings;
import zennenix.gboard.BoardController;
import zennenix.jf.PosFileCodec;

import fbut.d.FileUtils;
import fbut.storage.StringSorter;
import fbut.ui.AwtUtil;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.IntegerField;
import fbut.ui.ListPanel;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.util.FileDialogState;
import fbut.util.FileDialogWrapper;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ResourceBundle;

import org.log4j.Category;

public class BebopDialog extends EscapeDialog implements ActionListener {
   private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.bebop.Res");

   private static final String BOX_KEY = "BebopBox";
   private static final String SPEC_KEY = "fspec";
   private static final String MODULE_KEY = "Bebop";

   /**
    * When true, dismiss ends the JVM instead of saving the window bounds; only the three-argument
    * constructor sets it, and main passes true.
    */
   private boolean exitOnClose = false;

   /**
    * Static, so the directory last used in the database or .pos file dialog is offered again by
    * any later dialog in the same run.
    */
   private static FileDialogState dbDirectory = new FileDialogState("BebopBox");
   private static FileDialogState posDirectory = new FileDialogState("BebopBoxJFPos");
   /**
    * Name picked last in either file dialog; it becomes null when a dialog is cancelled, and
    * selectDatabase takes its extension as the filter.
    */
   private static String currentFile = "";

   private static ImageComponent dataExtractIcon,blindIcon;

   private static Category logger;

   static {
      // Both icons are loaded once per class by searching the class path for the gif files under a
      // system folder.
      String cp = System.getProperty("java.class.path");
      File iconFile = FileUtils.findFile(cp,"system"+File.separator+"DataExtract.gif");
      Image icon = AwtUtil.loadImage(iconFile);
      dataExtractIcon = new ImageComponent(icon);
      iconFile = FileUtils.findFile(cp,"system"+File.separator+"Blind40.gif");
      icon = AwtUtil.loadImage(iconFile);
      blindIcon = new ImageComponent(icon);
   }

   private Frame parent;

   private IntegerField[] blackDiceFields;
   private IntegerField[] whiteDiceFields;
   private Label[] diceLabels;
   private TextArea outputArea;
   private Label leftLabel,rightLabel;
   private Checkbox toMoveCheckbox;
   private Button closeButton,averageRollsButton,winningProbButton,selectDatabaseButton,clearButton;
   private Button fromPosButton,fromBoardButton;
   private Button bestMoveButton;
   private IntegerField diceField;
   /**
    * Captured once in the constructor, so labels and field order keep that orientation for the
    * life of the dialog even if the board is flipped later.
    */
   private boolean boardFlipped;

   /**
    * Decides whether the Select Database button is placed in the panel; the button is created and
    * listened to either way.
    */
   private boolean dbStuffEnabled;

   public BebopDialog(Frame parent,boolean modal) {
      this(parent,modal,false);
   }

   public BebopDialog(Frame parent,boolean modal,boolean exitOnClose) {
      super(parent,"",modal);
      this.exitOnClose = exitOnClose;
      this.parent = parent;
      dbStuffEnabled = Settings.getBoolean("bebop","DBstuff");

      // The logger is static and is created by the first constructor call; later instances reuse
      // it.
      if (logger==null) {
         logger = Category.getInstance(getClass().getName());
      }

      String spec;
      // A data file chosen earlier through selectDatabase and stored in Settings is passed to
      // Bebop before any analysis can run.
      if ((spec=Settings.getString(MODULE_KEY,SPEC_KEY))!=null) {
         Bebop.setDataFileName(spec);
      }
                  
      setLayout(new BorderLayout(3,3));

      Bebop.setVerbosity(1);

      Container central = new Panel(new BorderLayout(2,2));
      // Three rows of six fill in add order: the point labels, then the white fields, then the
      // black fields.
      Container table = new Panel(new GridLayout(3,6,2,2));

      boardFlipped = BoardController.getInstance().isReversed();
      diceLabels = new Label[6];
      for (int i=1;i<=6;i++) {
         // Flipped labels run 6 down to 1, so with i=1 the first column reads "6".
         diceLabels[i-1] = new Label(String.valueOf(boardFlipped?7-i:i));
         diceLabels[i-1].setFont(PlatformStyle.getCurrentPlainFont());
         table.add(diceLabels[i-1]);
      }
      blackDiceFields = new IntegerField[6];
      whiteDiceFields = new IntegerField[6];
      for (int i=0;i<6;i++) {
         whiteDiceFields[i] = new IntegerField(2,0);
         whiteDiceFields[i].setReplaceOnType(true);
         whiteDiceFields[i].setFont(PlatformStyle.getCurrentPlainFont());
         table.add(whiteDiceFields[i]);
      }
      for (int i=0;i<6;i++) {
         blackDiceFields[i] = new IntegerField(2,0);
         blackDiceFields[i].setReplaceOnType(true);
         blackDiceFields[i].setFont(PlatformStyle.getCurrentPlainFont());
         table.add(blackDiceFields[i]);
      }
      central.add(table,"Center");
      {
         Container labels = new Panel(new GridLayout(2,1,2,2));
         labels.add(dataExtractIcon);
         // BAR and HOME swap sides along with the point numbering when the board is flipped.
         leftLabel = new Label(boardFlipped?" BAR":" HOME");
         labels.add(leftLabel);
         central.add(labels,"West");
      }
      {
         Container labels = new Panel(new GridLayout(2,1,2,2));
         labels.add(blindIcon);
         rightLabel = new Label(boardFlipped?" HOME":" BAR");
         labels.add(rightLabel);
         central.add(labels,"East");
      }
      Label l;
      {
         Container checkboxPanel = new Panel();
         // Checked means the black-field row is the side to move in showBestMove and
         // showEvaluation; unchecked means the white row moves.
         toMoveCheckbox = new Checkbox(resources.getString("Bott_to_Move"),true);
         checkboxPanel.add(toMoveCheckbox);
         fromPosButton = new Button(resources.getString("from_JF_Pos"));
         checkboxPanel.add(fromPosButton);
         fromBoardButton = new Button(resources.getString("from_Board"));
         checkboxPanel.add(fromBoardButton);
         bestMoveButton = new Button(resources.getString("Best_Move"));
         checkboxPanel.add(bestMoveButton);
         l = new Label(resources.getString("Dice"));
         checkboxPanel.add(l);
         diceField = new IntegerField(2,0);
         checkboxPanel.add(diceField);
         central.add(checkboxPanel,"South");
      }
      add(central,"Center");

      Container buttonPanel = new Panel(new GridLayout(4,1,2,2));
      averageRollsButton = new Button(resources.getString("Average_Rolls"));
      buttonPanel.add(averageRollsButton);
      winningProbButton = new Button(resources.getString("Winning_Probability"));
      buttonPanel.add(winningProbButton);
      selectDatabaseButton = new Button(resources.getString("Select_Database"));
      closeButton = new Button(resources.getString("Close"));
      clearButton = new Button(resources.getString("Clear"));
      // With the database option the four rows are evaluate, probability, select database and a
      // Close/Clear row; without it Clear and Close take rows three and four.
      if (dbStuffEnabled) {
         buttonPanel.add(selectDatabaseButton);
         Container lastRow = new Panel(new FlowLayout());
         lastRow.add(closeButton);
         lastRow.add(clearButton);
         buttonPanel.add(lastRow);
      }
      else {
         buttonPanel.add(clearButton);
         buttonPanel.add(closeButton);
      }
      add(buttonPanel,"East");

      outputArea = new TextArea(14,62);
      outputArea.setFont(monoFont());
      add(outputArea,"South");

      setTitle(resources.getString("Zennenix_JBebop1"));

      PlatformStyle.applyFonts(new Component[] {
         leftLabel,rightLabel,toMoveCheckbox,
         diceField,closeButton,averageRollsButton,
         winningProbButton,selectDatabaseButton,
         clearButton,fromPosButton,fromBoardButton,
         bestMoveButton,l
      });

      // pack comes first so getPreferredSize reflects the laid-out components.
      pack();
      Dimension requiredSize = getPreferredSize();

      Rectangle area;
      // A saved window is grown to at least the preferred size, so a smaller stored rectangle
      // never clips the controls.
      if ((area=Settings.getRectangle("Windows",BOX_KEY))!=null) {
         if (area.width<requiredSize.width) {
            area.width = requiredSize.width;
         }
         if (area.height<requiredSize.height) {
            area.height = requiredSize.height;
         }
         setBounds(area.x,area.y,area.width,area.height);
      }
      else {
         super.setSize(requiredSize);
      }

      addWindowListener(new BebopCloseAdapter(this));

      closeButton.addActionListener(this);
      averageRollsButton.addActionListener(this);
      winningProbButton.addActionListener(this);
      selectDatabaseButton.addActionListener(this);
      clearButton.addActionListener(this);
      fromPosButton.addActionListener(this);
      fromBoardButton.addActionListener(this);
      bestMoveButton.addActionListener(this);
   }

   /*package*/ static class BebopCloseAdapter extends WindowAdapter {
      /**
       * Sends a window close through dismiss so bounds are saved or the JVM exits as configured;
       * on open and each activation it moves focus to the first black field.
       */
      private final BebopDialog dialog;

      /*package*/ BebopCloseAdapter(BebopDialog dialog) {
         this.dialog = dialog;
      }

      public void windowClosing(WindowEvent we) {
         dialog.dismiss(false);
      }

      public void windowOpened(WindowEvent we) {
         dialog.blackDiceFields[0].requestFocus();
      }

      public void windowActivated(WindowEvent we) {
         dialog.blackDiceFields[0].requestFocus();
      }
   }

   private Font monoFont() {
      return ListPanel.getMonoFont();
   }

   public void actionPerformed(ActionEvent e) {
      Object evtSource = e.getSource();
      if (evtSource==closeButton) {
         dismiss(false);
      }
      else if (evtSource==averageRollsButton) {
         showEvaluation(false);
      }
      else if (evtSource==winningProbButton) {
         showEvaluation(true);
      }
      else if (evtSource==selectDatabaseButton) {
         selectDatabase();
      }
      else if (evtSource==clearButton) {
         // Resets all twelve count fields, the dice field and the output.
         for (int i=0;i<6;i++) {
            whiteDiceFields[i].setValue(0);
            blackDiceFields[i].setValue(0);
         }
         outputArea.setText("");
         diceField.setValue(0);
      }
      else if (evtSource==fromBoardButton) {
         fromBoard();
      }
      else if (evtSource==fromPosButton) {
         loadPosition();
      }
      else if (evtSource==bestMoveButton) {
         showBestMove();
      }
   }

   /**
    * A cancelled file dialog returns before any field changes; otherwise the dice and both rows
    * are replaced from the file.
    */
   private void loadPosition() {
      FileDialogWrapper fileDialog =
         new FileDialogWrapper(parent,resources.getString("Load_Position"),
                          "*.pos",posDirectory.toString(), FileDialogWrapper.LOAD);
      fileDialog.setVisible(true);
      currentFile = fileDialog.getFile();
      if (currentFile==null) {
         return;
      }
      posDirectory.setDirectory(fileDialog.getDirectory());
      Position position = new Position();
      PosFileCodec.readPosition(currentFile,position,true);
      BoardController controller = BoardController.getInstance();
      // Dice are kept only when both lie in 1..6 and are packed as green*10+red, so green 5 and
      // red 3 give 53; showBestMove later splits that into 3 and 5.
      if (position.diceGreen>0 && position.diceGreen<7 &&
          position.diceRed>0 && position.diceRed<7) {
         diceField.setValue(position.diceGreen*10+position.diceRed);
      }
      else {
         diceField.setValue(0);
      }
      // The mirroring flag comes from the live board controller, not from the file.
      showBoard(position.board,position.whosOn,controller.isMirrored());
   }

   private void fromBoard() {
      BoardController controller = BoardController.getInstance();
      showBoard(controller.getBoard(),controller.getTurn(),controller.isMirrored());
   }

   /**
    * Copies points 1 to 6 of each side into the two rows, taking absolute values of the board
    * counts. Mirroring swaps which side fills the white row and which whosOn value ticks the
    * checkbox: unmirrored, whosOn 1 checks it and side 1 fills the black row. When flipped, point
    * 1 goes to field index 5.
    */
   private void showBoard(Board board,int whosOn,boolean mirrored) {
      logger.debug("whosOn?"+whosOn);
      if (mirrored) {
         logger.debug("toMove.setState:"+(whosOn==-1));
         toMoveCheckbox.setState(whosOn==-1);
         for (int i=0;i<6;i++) {
            whiteDiceFields[boardFlipped?5-i:i].setValue(Math.abs(board.at(1,i+1)));
            blackDiceFields[boardFlipped?5-i:i].setValue(Math.abs(board.at(-1,i+1)));
         }
      }
      else {
         logger.debug("toMove.setState:"+(whosOn==1));
         toMoveCheckbox.setState(whosOn==1);
         for (int i=0;i<6;i++) {
            whiteDiceFields[boardFlipped?5-i:i].setValue(Math.abs(board.at(-1,i+1)));
            blackDiceFields[boardFlipped?5-i:i].setValue(Math.abs(board.at(1,i+1)));
         }
      }
      // Earlier output no longer matches the new position, so it is cleared.
      outputArea.setText("");
   }

   private void showBestMove() {

      int diceValue = diceField.getIntValue();
      // Zero is the field's initial and cleared value, so it is treated as dice not yet entered.
      if (diceValue==0) {
         new MessageDialog(parent, MessageDialog.ERROR,
                           resources.getString("Please_enter_the_dice"));
         return;
      }
      // The ones digit is one die and the tens digit the other: 64 gives d1=4 and d2=6, while 7
      // gives d2=0 and 70 gives d1=0, and both are rejected.
      int d1 = diceValue%10;
      int d2 = diceValue/10;
      if (d1<1 || d1>6 || d2<1 || d2>6) {
         new MessageDialog(parent, MessageDialog.ERROR,
                           resources.getString("Please_enter_dice_values"));
         return;
      }
      boolean redMoves;
      redMoves = toMoveCheckbox.getState();
      logger.debug("redMoves ="+redMoves);

      // The thrower is the row of the side to move and the target is the other row; readPosition
      // returns null for a row that does not form a valid position.
      BearoffPosition thrower = readPosition(redMoves?blackDiceFields:whiteDiceFields);
      BearoffPosition target = readPosition(redMoves?whiteDiceFields:blackDiceFields);
      String[] best = Bebop.listMoves(thrower,target,d1,d2);
      best = StringSorter.sortedCopy(best,true);
      StringBuffer buffer = new StringBuffer(500);
      // The sorted array is walked from its end, so lines appear in the reverse of the sorter's
      // order.
      for (int i=best.length-1;i>=0;i--) {
         // A leading '0' is replaced by a blank, which keeps the line the same width.
         if (best[i].charAt(0)=='0') {
            buffer.append(' ');
            buffer.append(best[i].substring(1));
         }
         else {
            buffer.append(best[i]);
         }
         buffer.append('\n');
      }
      outputArea.setText(buffer.toString());
   }
   
   private void selectDatabase() {
      FileDialogWrapper fileDialog = new FileDialogWrapper(parent,
      resources.getString("JBebop_Database"),
      "*.dat",dbDirectory.toString(), FileDialogWrapper.LOAD);
      int ix;
      // The filter is "*" plus the extension of the last chosen name; "x.dat" gives "*.dat", and a
      // name with no dot leaves the default "*.dat".
      if (currentFile!=null && currentFile.length()>0 && (ix=currentFile.lastIndexOf("."))>-1) {
         fileDialog.setFile("*"+currentFile.substring(ix));
      }
      fileDialog.setVisible(true);
      currentFile = fileDialog.getFile();
      if (currentFile==null) {
         return;
      }
      dbDirectory.setDirectory(fileDialog.getDirectory());
      // Bebop switches to the chosen file for this run even if it cannot be read, but only a
      // readable file is stored in Settings for later sessions.
      Bebop.setDataFileName(currentFile);
      if (new File(currentFile).canRead()) {
         Settings.setString(MODULE_KEY,SPEC_KEY,currentFile);
      }
   }

   private BearoffPosition readPosition(IntegerField[] dice) {
      int[] counts = new int[6];
      int total = 0;
      for (int i=0;i<6;i++) {
         // The index is reversed when flipped, so counts[0] always holds point 1 whatever the
         // display order.
         counts[boardFlipped?5-i:i] = dice[i].getIntValue();
         total += counts[boardFlipped?5-i:i];
      }
      BearoffPosition pos=null;
      // A row totalling 0 or more than 15 checkers yields null, as does any row the
      // BearoffPosition constructor rejects; an unflipped row 2,0,0,0,0,1 totals 3 and is
      // accepted.
      if (total>=1 && total<=15) {
         try {
            pos = new BearoffPosition(counts[0],counts[1],
                                      counts[2],counts[3],
                                      counts[4],counts[5]);
         }
         catch (BebopException e) {
            // ignore and keep pos null
         }
      }
      return pos;
   }

   /**
    * pre true means winning probability, which needs both rows valid; false means average rolls,
    * which needs only one position and leaves B null.
    */
   private void showEvaluation(boolean pre) {
      BearoffPosition A,B;

      A = null;
      B = null;
      String result="";

      boolean redMoves;
      redMoves = toMoveCheckbox.getState();
      A = readPosition(redMoves?blackDiceFields:whiteDiceFields);
      if (pre) {
         B = readPosition(redMoves?whiteDiceFields:blackDiceFields);
      }
      else {
         // For average rolls, a mover row that is invalid falls back to the other row, so one
         // filled row is enough.
         if (A==null) {
            A = readPosition(redMoves?whiteDiceFields:blackDiceFields);
         }
      }

      if (A==null || (pre && B==null)) {
         if (pre) {
            new MessageDialog(parent, MessageDialog.ERROR,
                              resources.getString("Both_positions_must_valid"));
         }
         else {
            new MessageDialog(parent, MessageDialog.ERROR,
                              resources.getString("Illegal_position"));
         }
         return;
      }

      try {
         result = Bebop.analyze(A,B,redMoves);
      }
      catch (BebopException e) {
         // Engine errors are written to the output area rather than raised as a dialog.
         result = resources.getString("Error") + e.toString();
      }

      outputArea.setText(result);
   }
        
   protected void dismiss(boolean canceled) {
      setVisible(false);
      dispose();
      // When the JVM is about to exit the bounds are not saved.
      if (exitOnClose) {
         System.exit(0);
      }
      else {
         Settings.setRectangle("Windows",BOX_KEY,getBounds());
      }
   }

   /**
    * Runs the dialog on its own with an unshown Frame as parent, modal, and ending the JVM when
    * closed.
    */
   public static void main(String[] args) {
      Frame globalParent = new Frame("BGB-Bebop");
      BebopDialog bebop = new BebopDialog(globalParent,true,true);
      bebop.setVisible(true);
   }
}
