package zennenix.play;

import zennenix.BoardPanel;
import zennenix.Move;
import zennenix.Position;
import zennenix.PositionSource;
import zennenix.Settings;
import zennenix.evaluator.PositionEvaluation;
import zennenix.gboard.BoardController;
import zennenix.jf.PosFileCodec;

import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.LayoutConstraint;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;
import fbut.text.PrintfFormat;
import fbut.util.FVector;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import org.log4j.Category;

/** 
 * Dialog which shows the list of best n moves for given position.
 */
public class BestMovesBox extends EscapeDialog implements ActionListener
    {
    
    /** reference to one and only instance.
     * 
     */
    private static BestMovesBox instance;

    private final static String BEST_MOVES_KEY = "BestMovesBox"; 
    private final static String WINDOWS_SECTION = "Windows";    
    public final static int MAX_SHOWN_MOVES_DEFAULT = 3; // without antialiasing
    public final static int MAX_SHOWN_MOVES_WIDE = 12; // with antialiasing
    private static PrintfFormat evalFormat = new PrintfFormat(" %6.3f  ");
    private static PrintfFormat mwpFormat = new PrintfFormat(" %6.3f mwp / ");
    private static ResourceBundle bundle =  ResourceBundle.getBundle("zennenix.play.Res");
    private static Category LOG;

    public final static int MIN_NUM_BEST_MOVES = 5;
    
    /** Just a hint how many moves should we compute at the start.
     */
    private static int numBestMoves = MIN_NUM_BEST_MOVES; // initial 

    List moveList;
    private ResultPanel evalBars;
    private Button okButton, applyButton, twoPlyButton, saveButton, 
        showButton, restoreButton, copyButton;

    private Frame parent;
    FVector results;
    private PosEvaluator engine;      // evaluation engine
    private Position position;      // position for which we are calculating.
    private boolean previewActive = false;
    private boolean applyEnabled = false;
    private BoardPanel evaluation;
    private PositionSource bestMovesParams;
    private Rectangle savedBounds;

    private BestMovesBox(Frame aFrame, Position position, boolean ae, PositionSource bestMovesParams)
    {
        this(aFrame, position, false, ae, bestMovesParams);
    }

    private BestMovesBox(Frame aFrame, Position position, boolean showBoard, boolean ae)
    {
        this(aFrame, position, showBoard, ae, null);
    }
    
    private BestMovesBox(Frame aFrame, Position position, boolean showBoard, 
                         boolean ae, PositionSource bestMovesParams )
    {
        super(aFrame, 
            (bestMovesParams == null || 
             bestMovesParams.getTitle() == null ||
             bestMovesParams.getTitle().length() == 0) ?
             bundle.getString("Zennenix_Best_Moves") : 
                bestMovesParams.getTitle(), 
             true);
        this.bestMovesParams = bestMovesParams;
        if(LOG == null)
        {
            LOG = Category.getInstance(getClass().getName());
        }
        parent = aFrame;        // to center this frame over the parent...
        this.position = position;
        if(showBoard)
        {
            BoardController.getInstance().setPosition(position);
        }
        LOG.debug("BM:".concat(String.valueOf(String.valueOf(position.toString()))));
        engine = PosEvaluator.getInstance();     
        engine.setSearchDepth(0); // start with a 1-ply evaluation
        engine.setNumberOfBestMoves(numBestMoves);
        // -------------------------------------------------- 
        applyEnabled = ae;
        int screenListCount = getNumBestMoves();  // compute the list of lines to show
        if(PlatformStyle.getSupportsAntialias())
        {
            screenListCount = Math.min(screenListCount, MAX_SHOWN_MOVES_WIDE);
        }
        else
        {
            screenListCount = Math.min(screenListCount, MAX_SHOWN_MOVES_DEFAULT + 5);
        }
        // ----------------------------------------
        
        addWindowListener(new WindowAdapter() 
        {
            public void windowClosing(WindowEvent e) { dismiss(false); }
        });
      
        ConstraintLayout clay = new ConstraintLayout(this);
        clay.setMargin(8);
        setLayout(clay);
    
        Label hLabel = new Label("");
        // 1. add list...
        moveList = new List(screenListCount);
        if(bestMovesParams != null && bestMovesParams.getDescription() != null && 
            bestMovesParams.getDescription().length() > 0)
        {
            hLabel.setText(bestMovesParams.getDescription());
            ImageComponent warnImage = new ImageComponent(
                MessageDialog.getWarnImage(), 2, 2);
            clay.addConstraint(warnImage, new LayoutConstraint(0, 0));
            clay.addConstraint(hLabel, 
                new LayoutConstraint(warnImage, '\u0003', '\b',  5));
            clay.addConstraint(moveList, 
                new LayoutConstraint(warnImage, '\u0004', '\u0006',  6));
    	}
    	else
    	{
    		clay.addConstraint(moveList, new LayoutConstraint(0, 0));
    	}
        // 2. add evaluation bars
        evalBars = new ResultPanel();    
        evalBars.setGreenName(position.nameGreen);
        evalBars.setRedName(position.nameRed);
        clay.addConstraint(evalBars, new LayoutConstraint(moveList, '\u0004', '\u0006', 6));
        // 3. add buttons       
        int summ =  0 + 
            bundle.getString("OK").length() + 
            bundle.getString("Save").length() + 
            bundle.getString("Show").length() + 
            bundle.getString("Restore").length() + 
            bundle.getString("2Ply").length() + 
            bundle.getString("Copy").length();
        // if more, not enough space
        if(applyEnabled)
        {
            summ += bundle.getString("Apply").length();
        }
        Container bPanel = new Panel(new BorderLayout());
        Container bottomPanel = new Panel(new FlowLayout());
        okButton = new Button(bundle.getString("OK"));
        bottomPanel.add(okButton);
        if(applyEnabled)
        {
            applyButton =new Button(bundle.getString("Apply"));
            bottomPanel.add(applyButton);
            applyButton.setEnabled(true);
        }
        saveButton = new Button(bundle.getString("Save"));
        bottomPanel.add(saveButton);
        showButton = new Button(bundle.getString("Show"));
        bottomPanel.add(showButton);
        if(summ > 35) // 7 * 5
        {
            bPanel.add(bottomPanel, BorderLayout.NORTH);
            bottomPanel = new Panel();
        }  

        restoreButton = new Button(bundle.getString("Restore"));
        bottomPanel.add(restoreButton);
        restoreButton.setEnabled(false);
        twoPlyButton = new Button(bundle.getString("2Ply"));
        bottomPanel.add(twoPlyButton);
        twoPlyButton.setEnabled(true);
        copyButton = new Button(bundle.getString("Copy"));
        bottomPanel.add(copyButton);
        bPanel.add(bottomPanel, BorderLayout.SOUTH);
        
        clay.addConstraint(bPanel, new LayoutConstraint(evalBars, '\u0004', '\u0006', 6));
       
        // give list, bars and buttons the same width
        Component[] alignGroup =  {moveList, evalBars, bPanel };
        clay.addConstraint(moveList, 
            new ComponentConstraints(alignGroup, 
                                     '\n', 4));
        clay.addConstraint(evalBars, 
            new ComponentConstraints(alignGroup, 
                                     '\n', 4));
        clay.addConstraint(bPanel, 
            new ComponentConstraints(alignGroup, 
                                     '\n', 4));
        
        okButton.addActionListener(this);
        if(applyEnabled)
        {
            applyButton.addActionListener(this);
        }
        copyButton.addActionListener(this);
        saveButton.addActionListener(this);
        showButton.addActionListener(this);
        restoreButton.addActionListener(this);
        twoPlyButton.addActionListener(this);       
        // add listener to list....
        
        class MoveSelectionListener implements ItemListener
        {
                public void itemStateChanged(ItemEvent e)
                {
                        if(e.getSource() == moveList)
                        {
                                updateBars(moveList.getSelectedIndex());
                                if(PlatformStyle.getSupportsAntialias())
                                {
                                    moveList.makeVisible(moveList.getSelectedIndex());
                                }
                        }
                }
        }
        moveList.addItemListener(new MoveSelectionListener());
                            
        Component[] cmps = { moveList, okButton, applyButton, twoPlyButton, 
            saveButton, showButton, restoreButton, copyButton, hLabel};
        PlatformStyle.applyFonts(cmps);         
        if((savedBounds = loadBounds()) != null)
        {
            setLocation(savedBounds.x, savedBounds.y);
        }
        pack();        
        // Ctrl+C copies the evaluation
        KeyAdapter ld = new KeyAdapter()
        {
                public void keyReleased(KeyEvent e)
                {   
                        if(e.getKeyChar() == '\u0003')
                        {
                                copyEvaluation();
                        }
                }
        };
        okButton.addKeyListener(ld);
        copyButton.addKeyListener(ld);
        twoPlyButton.addKeyListener(ld);
        saveButton.addKeyListener(ld);
        showButton.addKeyListener(ld);
        restoreButton.addKeyListener(ld);
        if(applyEnabled)
        {
            applyButton.addKeyListener(ld);
        }
        moveList.addKeyListener(ld);
        moveList.addMouseListener(new MouseAdapter() {
            public void mouseEntered(MouseEvent e) 
            {
                moveList.requestFocus();
            }
        });
    }

    /** Returns the only instance of best moves box for given board.
     * @param applyEnabled  if <code> true</code> the "Apply" button is shown and enabled.
     */
    public static BestMovesBox create(Frame aFrame, Position position, boolean applyEnabled, PositionSource bestMovesParams)
    {
        if(instance != null)
        {
            throw new RuntimeException("Only one BestMovesBox at a time allowed");
        }
        else
        {
            instance = new BestMovesBox(aFrame, position, applyEnabled, bestMovesParams);
            return instance;
        }  
    }

    /** Returns the only instance of best moves box for given board.
     * @param applyEnabled  if <code> true</code> the "Apply" button is shown and enabled.
     */
    public static BestMovesBox createBox(Frame aFrame, Position position, boolean showBoard, boolean applyEnabled)
    {
        if(instance != null)
        {
            throw new RuntimeException("Only one BestMovesBox at a time allowed");
        }
        else
        {
            instance = new BestMovesBox(aFrame, position, showBoard, applyEnabled);
            return instance;
        }  
    }

    /** Returns an only instance of this.
     * @return <code>null</code> if no box is present
     */
    public static BestMovesBox getInstance()
    {
        return instance;
    }

    final void copyEvaluation() 
    {
    	if(evaluation == null)
    	{
        	evaluation = new BoardPanel(position);
    	}
        String lineEnding = BoardPanel.getLineSeparator();
        StringBuffer buf = new StringBuffer(100);
        buf.append(evaluation.asText(true));
        buf.append(lineEnding);
        buf.append(bundle.getString("Evaluation"));
        buf.append(lineEnding);
        buf.append(" ==========");
        buf.append(lineEnding);
        for(int i = 0; i < moveList.getItemCount(); ++i)
        {
            buf.append(' ');
            buf.append(moveList.getItem(i));
            buf.append(lineEnding);
        }
        AwtUtil.setClipboardText(buf.toString());
    }

    /** Disallows any preview to be shown on boards.
     */
    public void disableButtons()
    {            
        showButton.setEnabled(false);
        restoreButton.setEnabled(false);
        if(applyEnabled)
        {
            applyButton.setEnabled(false);        
        }
        if(previewActive)
        {
            // remember to restore the board state....
            undoPreview();
        }
    }
    
    private void runEvaluation()
    {
        boolean matchMode = (position.matchLength >= 1);        
        StringBuffer moveText2 = new StringBuffer (100);
        try
        {            
            // Set the cursor on main frame
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // set the cursor on self
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            long time = System.currentTimeMillis();        
            engine.setNumberOfBestMoves(BestMovesBox.getNumBestMoves());
            results = engine.rankMoves(position, 
                bestMovesParams == null ? null : bestMovesParams.getMove());
            LOG.info("time needed for eval:".concat(String.valueOf(String.valueOf(System.currentTimeMillis() - time))));
            moveList.removeAll();
            if(results != null) 
            {
                for(int i = 0; i < results.size(); ++i)
                {
                    moveText2.setLength(0);
                    EvaluatedMove em = (EvaluatedMove)results.elementAt(i);
                    Move m = em.move;
                    m.player = position.whosOn;
                    m.red = position.diceRed;
                    m.green = position.diceGreen;
                    moveText2.append(i + 1);
                    moveText2.append('.');
                    moveText2.append(((em instanceof StateCopy) ? '*' : ' '));                
                    if(matchMode)
                    {
                        moveText2.append(mwpFormat.format(em.evaluation.getCrossover(true)));
                    }
                    moveText2.append(evalFormat.format(em.evaluation.getEquity(true)));
                    moveText2.append(m.plainMoveText());
                    moveList.add(moveText2.toString());
                }                 
            }
            else 
            {
                moveList.add(String.valueOf(String.valueOf(new String(
                (position.whosOn == -1) ? 
                position.nameGreen : position.nameRed))).concat(String.valueOf(String.valueOf(bundle.getString("_No_moves_possible")))));
            }
            moveList.select(0);
            updateBars(0);
        }
        finally
        {
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }  
    }
   
    public void updateBars(int i) 
    {
        if(results != null) 
        {
            PositionEvaluation peNext = ((EvaluatedMove)results.elementAt(i)).evaluation;
            evalBars.setGreenFirstValue(peNext.getMen(position.whosOn == -1) * 100);
            evalBars.setGreenSecondValue(peNext.getMen(position.whosOn != -1) * 100);
            evalBars.setGreenThirdValue(peNext.getGammon(position.whosOn == -1) * 100);
            evalBars.setRedFirstValue(peNext.getGammon(position.whosOn != -1) * 100);
            evalBars.setRedSecondValue(peNext.getBackgammon(position.whosOn == -1) * 100);
            evalBars.setRedThirdValue(peNext.getBackgammon(position.whosOn != -1) * 100);
        }
    }
    
    static class EvalThread extends Thread 
    {
        private final BestMovesBox owner;
        EvalThread(BestMovesBox owner) 
        {
            this.owner = owner;
        }
        public void run()
        {
            owner.runEvaluation();
        }
    } 
    
    /** Shows the moves and starts the evaluation.
    */
    public void setVisible(boolean visible)
    {
        if(visible && savedBounds == null)
        {
            AwtUtil.centerWindow(this, parent);
        }
        if(visible)
        {
            new EvalThread(this).start();
        }
        super.setVisible(visible);
    }

    public void actionPerformed(ActionEvent e) 
    {
        Object source = e.getSource();
        if(source == okButton)
        {   
            dismiss(true);      
        }
        else if(source == copyButton)
        {
            copyEvaluation();
        }
        else if(source == saveButton && results != null)
        {
            LOG.debug("save called");
            EvaluatedMove em = (EvaluatedMove)results.elementAt(moveList.getSelectedIndex());
            PosFileCodec.savePositionWithDialog(new PositionGame(position, em.move), 
                                                parent);
        }
        else if(source == showButton && results != null)
        {
            LOG.debug("show called");
            EvaluatedMove em = (EvaluatedMove)results.elementAt(moveList.getSelectedIndex());   
            PositionGame pg = new PositionGame(position, em.move);
            BoardController bc = BoardController.getInstance();
            restoreButton.setEnabled(true);
            if(previewActive)
            {
                bc.restoreState();
            }
            bc.saveState();
            Position np = new Position(pg);
            bc.setPosition(np);
            previewActive = true;
        }
        else if(source == restoreButton)
        {
            LOG.debug("restore called");
            restoreButton.setEnabled(false);
            undoPreview();
        }
        else if(source == applyButton && results != null)
        {
            LOG.debug("apply called");
            EvaluatedMove em = (EvaluatedMove)results.elementAt(moveList.getSelectedIndex());
            if(em != null)
            {
                dismiss(true);
                if(bestMovesParams != null)
                {
                    bestMovesParams.actionPerformed(e);
                }
                BoardController.getInstance().selectMove(em.move);
            }
        }
        else if(source == twoPlyButton)
        {
            LOG.debug("twoPly called");
            if(previewActive)
            {
                undoPreview();
            }
            twoPlyButton.setEnabled(false);
            engine.setSearchDepth(2);
            runEvaluation();
        }
    }
    
    private void undoPreview()
    {
        BoardController.getInstance().restoreState();
        previewActive = false;        
    }
    /** 
     * Frees the single object pointer and disposes this window.
     */
    protected void dismiss(boolean result)
    {
        saveBounds();
        // shall we restore something?
        if(previewActive)
        {
            undoPreview();
        }
        try
        {
            ((DialogListener)parent).dialogFinished(this);
        }
        catch(Exception ex)
        {
        }
        instance = null;        
        dispose();     
    }
    
    public static void setNumBestMoves(int n)
    {
        BestMovesBox.numBestMoves = n;
    }
    
    /**
     * @return  the number of best moves to show; values of 3 or less give MIN_NUM_BEST_MOVES
     */
    public static int getNumBestMoves()
    {
        String s = Settings.getString("General", "numBestMoves");
        int n = PrintfFormat.parseInt(s == null ? "0" : s);
        return (n <= 3) ? MIN_NUM_BEST_MOVES : n;
    }
    
    private void saveBounds()
    {
        Settings.setRectangle(WINDOWS_SECTION, BEST_MOVES_KEY, getBounds());
    }
    
    private Rectangle loadBounds()
    {
        return Settings.getRectangle(WINDOWS_SECTION, BEST_MOVES_KEY);
    }        
}
