package zennenix;

import zennenix.gboard.BoardController;
import zennenix.jf.PosFileCodec;
import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class EditPositionDialog extends GameSetupDialog {

	private static final String boundsKey = "EditCurPosition";
	
    static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res"); 
                                                         
    private Panel topPanel, bottomPanel;                 
    private Button closeButton, copyButton,              
                   startBoardButton, emptyBoardButton,   
                   saveButton, startGameButton;     

    private Board board, savedBoard;
    
    private boolean firstShow = true;

    public EditPositionDialog (Frame parent, String title, boolean diceRolls) {
    	this(parent, diceRolls);
    	setTitle(title);
    }
    	
	public EditPositionDialog (Frame parent, boolean diceRolls)  {
        super (parent, diceRolls);
        
        BoardController cont = BoardController.getInstance();
        board = (Board)cont.getBoard().clone();
        int ml = cont.getMatchLength();
        matchLengthSpinner.setValue(ml);
        if (ml > 1) {
            greenScoreSpinner.setValue(cont.getScore(-1));
            redScoreSpinner.setValue(cont.getScore(1));
        
        }
        if (cont.getTurn() == -1) 
        	colorChoice.select(greenLabel);
        else
        	colorChoice.select(redLabel);

        cubeChoice.select(board.getCube() + "");
        switch (board.getOwner()) {
			case -1:
				ownerChoice.select(greenLabel);
				break;
			case 1:
				ownerChoice.select(redLabel);
				break;
			default:
				ownerChoice.select(middleLabel);
				break;
		}
        
        Roll roll = cont.getRoll();
        if (roll != null) {
	        greenDiceSpinner.setValue(roll.green >= 1 && roll.green <= 6 ? roll.green : 0);
        	redDiceSpinner.setValue(roll.red >= 1 && roll.red <= 6 ? roll.red : 0);
        }

        cont.saveState();
        cont.setBoard(board);
        cont.setEventsMuted(true);
        
        setLayout (new BorderLayout(0,0));

        Container top = new Panel ();
        ConstraintLayout cl = new ConstraintLayout(top);
        cl.setMarginsHV (8, 8);
        top.setLayout (cl);
        add (top, "Center");

        topPanel = new Panel();
        topPanel.add(greenCheck);
        topPanel.add(redCheck);
        topPanel.add(new Label(" "));
        startBoardButton = new Button (resources.getString ("Start_Board"));
        topPanel.add (startBoardButton);
        emptyBoardButton = new Button (resources.getString ("Empty_Board"));
        topPanel.add (emptyBoardButton);
        copyButton = new Button (resources.getString ("Copy"));
        topPanel.add(copyButton);
        add (topPanel, "North");
        
        bottomPanel = new Panel ();
        saveButton = new Button (resources.getString("Save_as_Pos"));
        bottomPanel.add (saveButton);
        startGameButton = new Button (resources.getString("Start_Game"));
        bottomPanel.add (startGameButton);
        closeButton = new Button (resources.getString ("Close1"));
        bottomPanel.add (closeButton);
        add(bottomPanel, "South");

        // Adding labels and fields to the center panel
        Label greenName  = new Label(resources.getString("Name_Green_"));
        Label whoseTurn  = new Label(resources.getString("Who_s_On_"));
        Label matchLength  = new Label(resources.getString("Matchlength_"));
        Label doublingCube  = new Label(resources.getString("Cube_"));
        
        cl.addConstraintPair(greenName, new LayoutConstraint(0, 0), 
        		new ComponentConstraints(new Component[] {greenName, whoseTurn, matchLength, doublingCube}, '\n', 4));
        
        cl.addConstraint(greenNameField, new LayoutConstraint(greenName, '\u0003', '\u0005', 5));

        Label redName    = new Label(resources.getString("Name_Red_"));
        cl.addConstraint(redName, new LayoutConstraint(greenNameField, '\u0003', '\u0005', 15));
        cl.addConstraintPair(redNameField, new LayoutConstraint(redName, '\u0003', '\u0005'), 
        	new ComponentConstraints(new Component[] {redName, ownerChoice}, '\f', 3, 5));
        
        cl.addConstraint(whoseTurn,  new LayoutConstraint(greenName, '\u0004', '\u0006', 6));
        cl.addConstraintPair(colorChoice, new LayoutConstraint(whoseTurn, '\u0003', '\u0005'), 
			   new LayoutConstraint(greenNameField, '\u0004', '\u0006'));
        
        Label jacoby = new Label(resources.getString("Crawford_"));
        Label crawford = new Label(resources.getString("Jacoby_"));
        cl.addConstraintPair(ownCheck, new LayoutConstraint(colorChoice, '\u0003', '\u0005'), 
			   new LayoutConstraint(redName, '\u0004', '\u0006'));
        cl.addConstraintPair(crawford, new LayoutConstraint(ownCheck, '\u0002', '\u0005', 5), 
        	new LayoutConstraint(jacoby, '\n'));
        cl.addConstraint(matchLength, new LayoutConstraint(whoseTurn, '\u0004', '\u0006', 6));
        cl.addConstraintPair(matchLengthSpinner, new LayoutConstraint(matchLength, '\u0003', '\u0005'), 
			   new LayoutConstraint(colorChoice, '\u0004', '\u0006'));

        cl.addConstraintPair(jacoby, new LayoutConstraint(matchLengthSpinner, '\u0003', '\u0005'), 
        		new LayoutConstraint(crawford, '\u0004', '\u0006'));
        cl.addConstraintPair(cubeCheck, new LayoutConstraint(jacoby, '\u0003', '\u0005'), 
		   new LayoutConstraint(ownCheck, '\u0004', '\u0006'));
        Label dices  = new Label(resources.getString("Dice_"));
        Label score  = new Label(resources.getString("Score_G_R_"));
        cl.addConstraintTriple(score, new LayoutConstraint(cubeCheck, '\u0003', '\u0005'),
        		new LayoutConstraint(redNameField, '\u0004', '\u0006'), 
        			new ComponentConstraints(new Component[] {dices, score}, '\n', 4));
        
        Container scores = new Panel();
        scores.add(greenScoreSpinner);
        Label dash1 = new Label("-", Label.CENTER); dash1.setFont(font);
        scores.add(dash1);
        scores.add(redScoreSpinner);
        cl.addConstraint(scores, new LayoutConstraint(score, '\u0003', '\u0005', 5));

        cl.addConstraint(doublingCube,   new LayoutConstraint(matchLength, '\u0004', '\u0006', 6)); 
        cl.addConstraintPair(cubeChoice, new LayoutConstraint(doublingCube, '\u0003', '\u0005'), 
			   new LayoutConstraint(matchLengthSpinner, '\u0004', '\u0006'));
        
        Label owns    = new Label(resources.getString("Owner_"));
        cl.addConstraintPair(owns, new LayoutConstraint(cubeChoice, '\u0003', '\u0005'), 
		   new LayoutConstraint(jacoby, '\u0004', '\u0006')); 
        cl.addConstraintPair(ownerChoice, new LayoutConstraint(owns, '\u0003', '\u0005'), 
		   new LayoutConstraint(cubeCheck, '\u0004', '\u0006')); 

        cl.addConstraintPair(dices, new LayoutConstraint(ownerChoice, '\u0003', '\u0005'), 
        	new LayoutConstraint(score, '\u0004', '\u0006'));
        Container dicesR = new Panel();
        dicesR.add(greenDiceSpinner);
        Label dash2 = new Label("-", Label.CENTER); dash2.setFont(font);
        dicesR.add(dash2);
        dicesR.add(redDiceSpinner);
        cl.addConstraintPair(dicesR, new LayoutConstraint(dices, '\u0003', '\u0005'), 
        	new LayoutConstraint(scores, '\u0004', '\u0006'));

        setTitle(resources.getString("Zennenix_Edit_Position"));
        PlatformStyle.applyFonts(new Component[] {
        		closeButton, copyButton, startBoardButton, emptyBoardButton, saveButton, startGameButton
        });
        for (Component c : new Component[] {greenName, redName, whoseTurn, jacoby, crawford, 
        						 matchLength, dices, score, doublingCube, owns}) {
        	c.setFont(PlatformStyle.getCurrentPlainFont());
        }
        
        pack();

        // Listeners
        ButtonListener listener = new ButtonListener();
        closeButton.addActionListener (listener);
        copyButton.addActionListener (listener);
        startBoardButton.addActionListener (listener);
        emptyBoardButton.addActionListener (listener);
        saveButton.addActionListener (listener);
        startGameButton.addActionListener (listener);
        
    }

    protected Board currentBoard() {
    	return board;
    }
    
    class ButtonListener implements ActionListener {
        public void actionPerformed (ActionEvent event) {
            Object source = event.getSource();
            if (source == closeButton) { 
                dismiss(false); 
            }
            else if (source == copyButton) {
                pushSettings (true);
            }
            else if (source == startBoardButton) {
                board.initial();
                applyOwnerCube();
                refreshBoard(board);
            }
            else if (source == emptyBoardButton) {
                board.emptyBoard();
                applyOwnerCube();
                refreshBoard(board);
            }
            else if (source == saveButton) { 
             	savePosition(); 
            }
            else if (source == startGameButton) {
                dismiss(true);
            }
        }
    }
    
    public boolean isPositionValid () {
        return true;
    }

    public boolean isSaveAllowed() {
    	return finished;
    }
    
    public void savePosition() {
    	Position pos = getPosition();
    	PosFileCodec.savePositionWithDialog(pos, parent);
    }
    
    public void setVisible(boolean vis) {
    	if (vis) {
        	Rectangle b;
        	if (firstShow && (b = Settings.getRectangle("Windows", boundsKey)) != null) {
        		setLocation(b.x, b.y);
        	}
        	else {
        		AwtUtil.centerOn(this, parent);
        	}
        	firstShow = false;
    	}
		super.setVisible(vis);
    }
    public Position getPosition() {
        Position result = new Position();
        result.board = (Board)board.clone();
        result.title = "";
        result.matchLength = (short)matchLengthSpinner.getIntValue();
        result.crawford = cubeCheck.getState();
        result.jacoby = ownCheck.getState();
        result.scoreGreen = (short)greenScoreSpinner.getIntValue();
        result.scoreRed = (short)redScoreSpinner.getIntValue();
        result.diceGreen = (short)greenDiceSpinner.getIntValue();
        result.diceRed = (short)redDiceSpinner.getIntValue();
        result.nameGreen = greenNameField.getText().trim();
        if ("".equals(result.nameGreen))
        	result.nameGreen = resources.getString("Green");
        result.nameRed = redNameField.getText().trim();
        if ("".equals(result.nameRed))
        	result.nameRed = resources.getString("Red");
        result.whosOn = getColor();
        applyOwnerCube();
        return (result);
    }
    
    
    /** sichern der Fenster-Koordinaten in den Einstellungen */
    private void saveBounds() {
    	Settings.setRectangle("Windows", boundsKey, getBounds());
    }
    
    protected void dismiss(boolean ok) {
    	saveBounds();
    	BoardController.getInstance().setEventsMuted(false);
    	if (!ok)
    		BoardController.getInstance().restoreState();
        super.dismiss(ok);
    }
}
