package zennenix.play;

import zennenix.BoardPanel;
import zennenix.Position;
import zennenix.PositionSource;
import zennenix.Settings;
import zennenix.evaluator.CubeEvaluation;
import zennenix.gboard.BoardController;

import fbut.text.PrintfFormat;
import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.LayoutConstraint;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;

import java.awt.Button;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import org.log4j.Category;

public class EvalDialog
	extends EscapeDialog 
	implements ActionListener {

    private static final String SECTION_WINDOWS = "Windows";
    
    private static final String EVAL_BOX_KEY = "EvalBox";
    
	private static ResourceBundle bundle =
			ResourceBundle.getBundle("zennenix.play.Res");
	
	/** used for percentages */ 
	static private PrintfFormat shortFormat = new PrintfFormat("%-4.1f");
	
	/** used for equity or MWP */
	static private PrintfFormat longFormat = new PrintfFormat( "%-6.3f" );
	
	static private PrintfFormat nameFormat = new PrintfFormat(" %-12s");
	
	static private Category log;
	
	private PosEvaluator evaluator;
	
	private ResultPanel resultsPanel;
	
	private Button okButton, extraButton = new Button("");
	
	private Button twoPlyButton;
	
	private Button copyButton;
	
	private Frame parent;
	
	private Position position;
	
	private boolean showCube;
	
	private CubeEvaluation evalResult;
	
	private Label cubeDecisionLabel;
	
	private Label equityLabel;
	
	private Label mwpLabel;
	
	private boolean hasMatch;
	
	private Label cubeActionLabel, equityTitleLabel, mwpTitleLabel;
	
	private BoardPanel positionText;
	
	private PositionSource callback;
	
	private Rectangle savedBounds;
	
	public EvalDialog(Frame parent, Position position, boolean savePos) {
		this(parent, position, savePos, null);
	}
	
	public EvalDialog (Frame parent, Position position,
						boolean savePos, PositionSource callback) {
		super(parent, true);
		
		this.callback = callback;
		
		if (null == log) {
			log = Category.getInstance(getClass().getName());
		}
		this.parent = parent;
		
		try {
			this.position = (Position) position.clone();
			this.position.diceRed = 0;
			this.position.diceGreen = 0;
		} catch (Exception e) {
			log.error("EvalBox", e);
			this.position = position;
		}
		setTitle((null == callback) 
			? bundle.getString("Zennenix_Evaluation")
			: callback.getTitle());
		evaluator = PosEvaluator.getInstance();
		evaluator.setSearchDepth(0);
		
		ConstraintLayout cl = new ConstraintLayout(this);
		setLayout(cl);
		cl.setMargin(8);
		
		resultsPanel = new ResultPanel();
		resultsPanel.setGreenName(position.nameGreen);
		resultsPanel.setRedName(position.nameRed);
		if(null != callback){
			ImageComponent ic = new ImageComponent(MessageDialog.getWarnImage(),2,2);
			cl.addConstraint(ic, new LayoutConstraint(0, 0));	
			cl.addConstraint(resultsPanel,   
			new LayoutConstraint(ic,'\u0003','\b',5));	
		} else {
			cl.addConstraint(resultsPanel,   
			new LayoutConstraint(0, 0));
		}
			
		
		hasMatch = (position.matchLength >= 1);
		String whose = (position.whosOn == -1)
				? position.nameGreen
				: position.nameRed;
		equityTitleLabel = new Label(bundle.getString("Equity") + whose + ":");
		cubeActionLabel = new Label(bundle.getString("Cube_Action_"));
		cubeDecisionLabel = new Label();
		mwpTitleLabel = new Label(bundle.getString("MWP") + whose + ":");
		mwpLabel = new Label();
		Component[] ca = {equityTitleLabel, cubeActionLabel, mwpTitleLabel};
		
		showCube = (position.diceGreen < 1) || (position.diceRed < 1)
				|| (position.diceGreen > 6) || (position.diceRed > 6);
		if (! position.useCube()) {
			showCube = false;
		}
		cl.addConstraintPair(equityTitleLabel,
				new LayoutConstraint(resultsPanel,'\u0004','\u0006',6),
				new ComponentConstraints(ca,'\n',4));
		equityLabel = new Label("");
		cl.addConstraint(equityLabel, new LayoutConstraint(equityTitleLabel,
				'\u0003', '\u0005', 10));
		
		Component lastOne = equityTitleLabel;
		// match winning probability
		if (hasMatch) {
			cl.addConstraint(mwpTitleLabel, new LayoutConstraint(equityTitleLabel,
					'\u0004', '\u0006', 6));
			cl.addConstraint(mwpLabel, new LayoutConstraint(mwpTitleLabel,
					'\u0003', '\u0005', 10));
			lastOne = mwpTitleLabel;
		}
					
		// skip if it's not a cube situation
		if (showCube) {
			cl.addConstraint(cubeActionLabel,new LayoutConstraint(lastOne,
					'\u0004', '\u0006', 6));
			cl.addConstraint(cubeDecisionLabel,
					new LayoutConstraint(cubeActionLabel, '\u0003', '\u0005', 10));
			lastOne = cubeActionLabel;
		}

		Panel aPanel = new Panel();
		aPanel.setLayout(new FlowLayout());
		okButton = new Button(bundle.getString("OK1"));
		aPanel.add(okButton);
			
		twoPlyButton = new Button(bundle.getString("2Ply"));
		aPanel.add(twoPlyButton);
			
		copyButton = new Button(bundle.getString("Copy"));
		aPanel.add(copyButton);
			
		if (null != callback) {
			if ((null != callback.getDescription())
					&& (callback.getDescription().length() > 0)) {
				extraButton = new Button(callback.getDescription());
				aPanel.add(extraButton);	
			}
		}
		
		cl.addConstraintPair(aPanel, 
				new LayoutConstraint(lastOne,'\u0004', 6),
				new LayoutConstraint(resultsPanel, '\u0004', '\u0005'));
		
	
		log.debug("pos:"+position.toString());
		
		evaluate();
		
		Component[] allComponents = { okButton, twoPlyButton,
			copyButton, cubeDecisionLabel, equityLabel,
			cubeActionLabel, equityTitleLabel, mwpTitleLabel,
			mwpLabel, extraButton};
		PlatformStyle.applyFonts(allComponents);
		
		savedBounds = loadBounds();
        if (null != savedBounds) {
            setLocation(savedBounds.x, savedBounds.y);
        } 
		pack();
		
		if (savePos) {
			savePosition(position);
		}
		this.addWindowListener( new EvalDialogWindowListener( this ));
		okButton.addActionListener(this);
		twoPlyButton.addActionListener(this);
		copyButton.addActionListener(this);
		extraButton.addActionListener(this);
		
		EvalDialogKeyListener keyListener = new EvalDialogKeyListener(this);
		okButton.addKeyListener(keyListener);
		copyButton.addKeyListener(keyListener);
		twoPlyButton.addKeyListener(keyListener);
	}
	
	private void evaluate() {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		long stime = System.currentTimeMillis();	
		
		evalResult = evaluator.evalPosition(position, showCube);
		resultsPanel.setGreenFirstValue(
			evalResult.getMen(position.whosOn == -1) * 100);
		resultsPanel.setGreenSecondValue(
			evalResult.getMen(position.whosOn != -1) * 100);
		resultsPanel.setGreenThirdValue(
			evalResult.getGammon(position.whosOn == -1) * 100);
		resultsPanel.setRedFirstValue(
			evalResult.getGammon(position.whosOn != -1) * 100);
		resultsPanel.setRedSecondValue(
			evalResult.getBackgammon(position.whosOn == -1) * 100);
		resultsPanel.setRedThirdValue(
			evalResult.getBackgammon(position.whosOn != -1) * 100);
				
		if (hasMatch) {
			mwpLabel.setText(longFormat.format(
				evalResult.getCrossover(true)));
		}
		equityLabel.setText(longFormat.format(
			evalResult.getEquity(true)));
	
		
		// skip if it's not a cube situation
		if (showCube) {
			String action = evalResult.getDoubled() ? bundle.getString("Double_")
						: bundle.getString("Hold_");
			
			action += (evalResult.getAccepted() ? bundle.getString("Accept")
						: bundle.getString("Reject"));
			cubeDecisionLabel.setText(action + "    ");
		}
	
		log.debug("time needed for eval:" + (System.currentTimeMillis() - stime));
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
	
	private void savePosition(Position p) {
		BoardController c = BoardController.getInstance();
		c.setPosition(p);
	}
	
	public void setVisible(boolean v) {
		if (v) {
			if (null == savedBounds) {
				AwtUtil.centerWindow(this, parent);
			}
		}
		super.setVisible(v);
	}

	protected void dismiss(boolean cancelled){
		saveBounds();
		setVisible(false);
		dispose();
	}
	
	public void actionPerformed(ActionEvent e) {
		final Object source = e.getSource();
		if (source == okButton) {
			dismiss(false);
		} else if (source == twoPlyButton) {
			log.debug("twoPly");
			twoPlyButton.setEnabled(false);
			evaluator.setSearchDepth(2);
			evaluate();
		} else if (source == copyButton) {
			copyToClipboard();
		} else if (source == extraButton) {
			dismiss(false);
			callback.actionPerformed(e);
		}
	}
	
	final void copyToClipboard() {
		
		if (null == positionText) {
			positionText = new BoardPanel(position);
		}
		String lineSeparator = System.getProperty("line.separator");
		if (Settings.getBoolean("General","dClipLFBoardBug")) {
			lineSeparator = "\n";
		}
		StringBuffer sb = new StringBuffer(1000);		
	
		// produce ascii version of Board here
		sb.append(positionText.toText(true));
		sb.append(lineSeparator);

		final int width = Math.max(position.nameGreen.length(),
								position.nameRed.length());

		sb.append(nameFormat.format(""));
		sb.append(bundle.getString("Wins_G_BG_BG"));
		sb.append(lineSeparator);
		sb.append(nameFormat.format(position.nameGreen));
		sb.append(" ");
		sb.append(shortFormat.format(resultsPanel.getGreenFirstValue()));
		sb.append("  ");
		sb.append(shortFormat.format(resultsPanel.getGreenThirdValue()));
		sb.append("  ");
		sb.append(shortFormat.format(resultsPanel.getRedSecondValue()));
		sb.append(lineSeparator);
		sb.append(nameFormat.format(position.nameRed));
		sb.append(" ");
		sb.append(shortFormat.format(resultsPanel.getGreenSecondValue()));
		sb.append("  ");
		sb.append(shortFormat.format(resultsPanel.getRedFirstValue()));
		sb.append("  ");
		sb.append(shortFormat.format(resultsPanel.getRedThirdValue()));
		sb.append(lineSeparator);
		sb.append(' ');
		sb.append(equityTitleLabel.getText());
		sb.append("   ");
		sb.append(equityLabel.getText());
		sb.append(lineSeparator);
		if (showCube) {
			sb.append(nameFormat.format(cubeActionLabel.getText()));
			sb.append(' ');
			sb.append(cubeDecisionLabel.getText());
			sb.append(lineSeparator);
		}
		AwtUtil.setClipboardText(sb.toString());
	}
	
	private void saveBounds() {
        Settings.setRectangle(SECTION_WINDOWS, EVAL_BOX_KEY, getBounds());
    }

    private Rectangle loadBounds() {
        return Settings.getRectangle(SECTION_WINDOWS, EVAL_BOX_KEY);
    }

}
