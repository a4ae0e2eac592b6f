package agents;

import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.PlatformStyle;
import fbut.ui.LayoutConstraint;
import fbut.text.PrintfFormat;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class BreederDialog extends JDialog implements ActionListener {

	public static final String FILE_EXTENSION = "bcfg";

	public static final String DEFAULT_LAMBDA = "0.0";
	public static final String DEFAULT_ETA = "0.1";
	public static final String DEFAULT_GAMES = "100000";

	public static final String EMPTY_MARKER = "---";
	public static final int COLUMN_COUNT = 10;
	
	private static final Double DEFAULT_ETA_VALUE = new Double(DEFAULT_ETA);
	private static final Double DEFAULT_LAMBDA_VALUE = new Double(DEFAULT_LAMBDA);

	private JTextField gamesField;
	private JCheckBox nackgammonBox;
	private JTextField lambdaField;
	private JTextField etaField;
	private JTextField seedField;
	private AgentPanel redPanel;
	private AgentPanel greenPanel;
	private JTextField startPositionsField;
	private JButton browseButton;
	private JCheckBox cloneGreenBox;
	private JButton runButton;
	private JButton closeButton;
	private JButton saveButton;
	private JButton loadButton;

	public BreederDialog() {
		setTitle( "Breed TachiAI" );
		ConstraintLayout layout = new ConstraintLayout( getContentPane() );
		getContentPane().setLayout( layout );
		layout.setMarginsHV( 8, 8 );
		
		JLabel gamesLabel = new JLabel( "No. of Games:" );
		JLabel lambdaLabel = new JLabel("Lambda [0.0-1.0]:");
		JLabel etaLabel =  new JLabel("Eta ]0.0-1.0]:");
		JLabel seedLabel = new JLabel( "RNG-Seed:" );
		JLabel nackgammonLabel = new JLabel("Nackgammon:");
		JLabel startPositionsLabel = new JLabel("Start Positions:");
		JLabel cloneGreenLabel = new JLabel("Clone Green:");
		
		greenPanel = new AgentPanel("Green");
		redPanel = new AgentPanel("Red");
		
		//make all letf comps the same width
		JComponent[] leftComps1 = new JComponent[]{gamesLabel, lambdaLabel, seedLabel, startPositionsLabel};
		//arrrange the comps...
		gamesField = new JTextField(DEFAULT_GAMES, COLUMN_COUNT);
		nackgammonBox = new JCheckBox();
		
		lambdaField = new JTextField(DEFAULT_LAMBDA, COLUMN_COUNT);
		etaField = new JTextField(DEFAULT_ETA, COLUMN_COUNT);
		
		seedField = new JTextField(COLUMN_COUNT);
		startPositionsField = new JTextField(25);
		
		cloneGreenBox = new JCheckBox();

		//make comps in a row the same width...
		JComponent[] row = new JComponent[]{gamesField, seedField};
		JComponent[] row2 = new JComponent[]{nackgammonLabel, cloneGreenLabel, etaLabel};

		//and add them to the layout...
		layout.addConstraintPair(gamesLabel,    new LayoutConstraint(0, 0),
										   new ComponentConstraints(leftComps1, '\n', 4));
		layout.addConstraintPair(gamesField, new LayoutConstraint(gamesLabel, '\u0003', '\u0005', 5), new ComponentConstraints(row, '\n', 4));
		layout.addConstraintPair(nackgammonLabel, new LayoutConstraint(gamesField, '\u0003', '\u0005', 10), new ComponentConstraints(row2, '\n', 4));
		layout.addConstraint(nackgammonBox, new LayoutConstraint(nackgammonLabel, '\u0003', '\u0005', 10)); 
		layout.addConstraint(lambdaLabel, new LayoutConstraint(gamesLabel, '\u0004', '\u0006', 6));
		layout.addConstraintPair(lambdaField, new LayoutConstraint(gamesField, '\u0004', '\u0006'), new LayoutConstraint(lambdaLabel, '\u0003', '\u0005'));
		layout.addConstraintPair(etaLabel, new LayoutConstraint(lambdaLabel, '\u0003', '\u0005'), new LayoutConstraint(nackgammonLabel, '\u0004', '\u0006'));
		layout.addConstraintPair(etaField, new LayoutConstraint(etaLabel, '\u0003', '\u0005'), new LayoutConstraint(nackgammonBox, '\u0004', '\u0006'));
		layout.addConstraint(seedLabel, new LayoutConstraint(lambdaLabel, '\u0004', '\u0006', 6));
		layout.addConstraintPair(seedField, new LayoutConstraint(lambdaField, '\u0004', '\u0006'), new LayoutConstraint(seedLabel, '\u0003', '\u0005'));
		layout.addConstraintPair(cloneGreenLabel, new LayoutConstraint(seedLabel, '\u0003', '\u0005'), new LayoutConstraint(etaLabel, '\u0004', '\u0006'));
		layout.addConstraintPair(cloneGreenBox, new LayoutConstraint(cloneGreenLabel, '\u0003', '\u0005'), new LayoutConstraint(etaField, '\u0004', '\u0006')); 
		layout.addConstraint(startPositionsLabel, new LayoutConstraint(seedLabel, '\u0004', '\u0006', 6));
		layout.addConstraintPair(startPositionsField, new LayoutConstraint(startPositionsLabel, '\u0003', '\u0005'), new LayoutConstraint(seedField, '\u0004', '\u0006'));
		browseButton = new JButton("...");
		layout.addConstraint(browseButton, new LayoutConstraint(startPositionsField, '\u0003', '\u0005', 10)); 
		layout.addConstraint(greenPanel, new LayoutConstraint(startPositionsLabel, '\u0004', '\u0006', 6));
		layout.addConstraint(redPanel, new LayoutConstraint(greenPanel, '\u0004', '\u0006', 6));
		JPanel buttonPanel = new JPanel();

		runButton = new JButton( "Run!" );
		buttonPanel.add( runButton );
		closeButton = new JButton( "Close" );
		buttonPanel.add( closeButton );
		saveButton = new JButton( "Save Param" );
		buttonPanel.add( saveButton );
		loadButton = new JButton( "Load Param" );
		buttonPanel.add( loadButton );
		layout.addConstraint(buttonPanel, new LayoutConstraint(redPanel, '\u0004', '\u0006', 12)); 
		PlatformStyle.applyFonts(new Component[]{gamesField, nackgammonBox, lambdaField, seedField, startPositionsField, 
			browseButton, cloneGreenBox, runButton, closeButton, saveButton, loadButton, gamesLabel, lambdaLabel, seedLabel, 
			nackgammonLabel, startPositionsLabel, cloneGreenLabel, etaLabel, etaField});
		pack();
		

		cloneGreenBox.addActionListener( this );
		runButton.addActionListener( this );
		closeButton.addActionListener( this );
		browseButton.addActionListener( this );
		saveButton.addActionListener( this );
		loadButton.addActionListener( this );
		addWindowListener( new ExitOnCloseListener() );
}



	public static void main(String[] args) {
		BreederDialog rc=new BreederDialog();
		rc.setVisible(true);
}

	private void browseStartPositions() {
		try {
			JFileChooser chooser =
				new JFileChooser( System.getProperty( "user.dir" ) );
			chooser.setFileFilter(
					new ExtensionFileFilter( "txt", "List of Positions" ) );
			if ( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION )
				startPositionsField.setText(
						chooser.getSelectedFile().getCanonicalPath() );
		}catch (IOException e) {
			System.out.println( "selecting start positions" + e );
		}
		}

	public int getGameCount(){
		try {
			return new Integer(gamesField.getText()).intValue();
		}catch (Exception ex) {
			return -1;
		}
	}

	public double getLambda(){ 
			try {
				Double tmp = new Double( lambdaField.getText());
				if (tmp < 0 || tmp > 1 ) return DEFAULT_LAMBDA_VALUE;
				return tmp.doubleValue();
			}catch (Exception ex) {
				return DEFAULT_LAMBDA_VALUE;
			}
		}
	
	public double getEta(){
		try {
			Double tmp = new Double( etaField.getText());
			if (tmp < 0 || tmp > 1 ) return DEFAULT_ETA_VALUE;
			return tmp.doubleValue();
		}catch (Exception ex) {
			return DEFAULT_ETA_VALUE;
		}
	}
	
	private String describePlayer( AgentPanel panel ) {
		StringBuffer buffer = new StringBuffer();
		buffer.append( panel.getAgentClass() );
		String net = panel.getNetFile();
		if ( net.length() > 0 ) {
			buffer.append( ";" );
			buffer.append( net );
			if ( panel.getHiddenNeurons() > 0 ) {
				buffer.append( ";" );
				buffer.append( panel.getHiddenNeurons() );
			}
		}
		return buffer.toString();
	}

	
	public boolean runSimulation(){
		List args = new ArrayList();
		
		int nrOfGames;
		
	    if ( (nrOfGames = getGameCount()) <= 0 ) {
	    	JOptionPane.showMessageDialog( this, "Please enter a positive Number of runs!" );
	    	return false;
	    }
	    
	    args.add( "-n" );
	    args.add( String.valueOf(nrOfGames) );
	    
		
	    if(nackgammonBox.isSelected())
	    	args.add( "-N" );
	    
	    double lambda = getLambda();
	    args.add( "-l" );
	    args.add( String.valueOf(lambda) );
	    
	    double eta = getEta();
	    args.add( "-E" );
	    args.add( String.valueOf(eta));
		
		String seed = seedField.getText().trim();
		if ( seed.length() > 0 && ! seed.equals( "0" ) ) {
			args.add( "-s" );
			args.add( seed );
		}
		
		if ( cloneGreenBox.isSelected() )
			args.add( "-c" );
	    String startpos = startPositionsField.getText().trim();
	    if ( startpos.length() > 0 ) {
	      args.add( "-P" );
	      args.add( startpos );
	    }
	   
	    if ( cloneGreenBox.isSelected() ) {
	    	args.add( "-g" );
	    	args.add(describePlayer( greenPanel ));
	    	if ( greenPanel.isTrain() ) args.add( "-trg"); //-trg red 
	    	if ( greenPanel.isTwoPly() ) args.add( "-2rg"); ////here it means green
	    	if ( greenPanel.isUseBebop() ) args.add( "-erg"); // --"--			
	    	
	    } else {
	        args.add( "-g" );
	        args.add(describePlayer( greenPanel ));
	        args.add( "-r" );
	        args.add(describePlayer( redPanel ));
	        StringBuffer buffer = new StringBuffer();
	    	buffer.append( "-t" );
	    	if ( greenPanel.isTrain() ) buffer.append("g");
	    	if ( redPanel.isTrain() ) buffer.append("r");
	    	if ( buffer.length() > 2 ) args.add( buffer.toString() );
	    	buffer.setLength( 0 );
	        buffer.append( "-2" );
	        if ( greenPanel.isTwoPly() ) buffer.append("g");
	    	if ( redPanel.isTwoPly() ) buffer.append("r");
	    	if ( buffer.length() > 2 ) args.add( buffer.toString() );
	    	buffer.setLength( 0 );
	    	buffer.append( "-e" );
	    	if ( greenPanel.isUseBebop() ) buffer.append("g");
	    	if ( redPanel.isUseBebop() ) buffer.append("r");
	    	if ( buffer.length() > 2 ) args.add( buffer.toString() );
	    }
		
		String[] argsArray = new String[args.size()];
       	for (int i=0;i < args.size(); i++)
       		argsArray[i] = (String)args.get(i);
     
       	System.out.println("list:" + args);
		MatchRunner.main(argsArray);
		
		return true;
	}
	
	private void updateRedPanelEnabled() {
		redPanel.setEnabled( ! cloneGreenBox.isSelected() );
	}
	
	public void actionPerformed( ActionEvent ev ) {
		Object source = ev.getSource();
		if ( source == cloneGreenBox )
			updateRedPanelEnabled();
		else if ( source == closeButton )
			System.exit( 0 );
		else if ( source == runButton ) {
			if(runSimulation()) 
				System.exit( 1 );
		}
		else if ( source == browseButton )
			browseStartPositions();
		else if ( source == saveButton )
			saveConfig();
		else if ( source == loadButton )
			loadConfig();
	}

	
	public void saveConfig(){
		try {
			JFileChooser chooser =
				new JFileChooser( System.getProperty( "user.dir" ) );
			chooser.setFileFilter(
					new ExtensionFileFilter( FILE_EXTENSION, "List of Breeder Config" ) );
			if ( chooser.showSaveDialog( this ) == JFileChooser.APPROVE_OPTION ){
				String fileName =  chooser.getSelectedFile().getCanonicalPath();
				if(!fileName.endsWith(FILE_EXTENSION))
					fileName += "." + FILE_EXTENSION;
				FileOutputStream fos = new FileOutputStream(fileName);
				PrintWriter pw = new PrintWriter(fos);
				pw.println(PrintfFormat.parseInt(gamesField.getText()));
				pw.println(nackgammonBox.isSelected());
				pw.println(PrintfFormat.parseDouble(lambdaField.getText()));
				pw.println(PrintfFormat.parseInt(seedField.getText()));
				pw.println(startPositionsField.getText()!=null && startPositionsField.getText().trim().length()!=0 ? startPositionsField.getText().trim() : EMPTY_MARKER);
				
				pw.println(cloneGreenBox.isSelected());
				for(AgentPanel panel=redPanel;panel!=null;panel=(panel==greenPanel ? null : greenPanel)){
					pw.println(panel.getAgentClass());
					pw.println(panel.getNetFile()!=null && panel.getNetFile().trim().length()!=0 ? panel.getNetFile().trim() : EMPTY_MARKER);
					pw.println(panel.getHiddenNeurons());
					pw.println(panel.isTwoPly());
					pw.println(panel.isTrain());
					pw.println(panel.isUseBebop());
				}
				
				
				pw.println(PrintfFormat.parseDouble(etaField.getText()));
				pw.close();
			}
			
		}catch (IOException e) {
			System.out.println( "selecting start positions" + e );
		}
	}
	
	
	public void loadConfig(){
		try {
			JFileChooser chooser =
				new JFileChooser( System.getProperty( "user.dir" ) );
			chooser.setFileFilter(
					new ExtensionFileFilter( FILE_EXTENSION, "List of Breeder Config" ) );
			if ( chooser.showOpenDialog( this ) == JFileChooser.APPROVE_OPTION ){
				BufferedReader br = new BufferedReader(new FileReader(chooser.getSelectedFile()));
				try {
				gamesField.setText(br.readLine());
				nackgammonBox.setSelected(Boolean.valueOf(br.readLine()).booleanValue());
				lambdaField.setText(br.readLine());
				seedField.setText(br.readLine());
				String tmp = br.readLine();
				if(!tmp.equals(EMPTY_MARKER))
					startPositionsField.setText(tmp);
				cloneGreenBox.setSelected(Boolean.valueOf(br.readLine()).booleanValue());
				for(AgentPanel panel=redPanel;panel!=null;panel=(panel==greenPanel ? null : greenPanel)){
					panel.setAgentClass(br.readLine());
					tmp = br.readLine();
					if(!tmp.equals(EMPTY_MARKER))
						panel.setNetFile(tmp);
					panel.setHiddenNeurons(PrintfFormat.parseInt(br.readLine()));
					panel.setTwoPly(Boolean.valueOf(br.readLine()).booleanValue());
					panel.setTrain(Boolean.valueOf(br.readLine()));
					panel.setUseBebop(Boolean.valueOf(br.readLine()));
				}
				
				try {
					String tmp2 = br.readLine();
					etaField.setText(tmp2==null || tmp2.length()==0 ? DEFAULT_ETA : tmp2);
				}catch (IOException e) {
					System.out.println( "Olf file: no eta set" +e);
				}
				
				} finally {
					br.close();
				}
				updateRedPanelEnabled();
			}
			
		}catch (IOException e) {
			System.out.println( "selecting start positions" + e );
		}
	}

}
