package agents;

import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import org.log4j.Category;

public class AgentPanel extends JPanel implements ActionListener {
	private static Category log = Category.getInstance("breeder/AgentPanel");
	private static String[] agentNames = {
			"TachiAI", "Mainoumi", "pubeval", "aigammon"};
	private static Map agentClasses = new HashMap();
	static {
		agentClasses.put("TachiAI", "zennenix.cache.TachiEvaluator");
		agentClasses.put("Mainoumi", "zennenix.cache.TachiEvaluator");
		agentClasses.put("pubeval", "zennenix.evaluator.PubevalEvaluator");
		agentClasses.put("aigammon", "zennenix.bot.aigammon.AIGammon");
	}
	
	private String title;
	
	private JComboBox typeBox;
	private JTextField netFileField;
	private JCheckBox twoPlyCheck;
	private JCheckBox trainCheck;
	private JCheckBox bebopCheck;
	private JTextField hiddenNeuronsField;
	private JButton browseButton;

	public AgentPanel(String title) {
		this.title = title;
		setBorder(new TitledBorder(title));

		ConstraintLayout cl = new ConstraintLayout(this);
		setLayout(cl);
		cl.setMarginsHV(8, 8);
		
		JLabel topLab = new JLabel(title);
		
		JLabel typeLab = new JLabel("Type:");
		JLabel fileLab = new JLabel("Neural Net File:");
		JLabel hlayerLab = new JLabel("No. Hidden Neurons:");
		JLabel twoPlyLab = new JLabel("2ply:");
		JLabel trainLab = new JLabel("Train:");
		JLabel bebopLab = new JLabel("Use Bebop:");
		
		JComponent[] col = {typeLab, fileLab, twoPlyLab, trainLab, bebopLab, hlayerLab};
		cl.addConstraintPair(typeLab,
				new LayoutConstraint(0, 0),
				new ComponentConstraints(col, '\n', 4));

		typeBox = new JComboBox(agentNames);
		cl.addConstraint(typeBox,
				new LayoutConstraint(typeLab, '\u0003', '\u0005', 5)
			  );

		cl.addConstraint(fileLab,
				new LayoutConstraint(typeLab, '\u0004', '\u0006', 12)
			  );
		netFileField = new JTextField(25);
		cl.addConstraintPair(netFileField,
				new LayoutConstraint(fileLab, '\u0003', '\u0005'),
				new LayoutConstraint(typeBox, '\u0004', '\u0006')
			  );
		browseButton = new JButton("...");
		cl.addConstraint(browseButton,
				new LayoutConstraint(netFileField, '\u0003', '\u0005', 5)
			  );

		cl.addConstraint(hlayerLab,
				new LayoutConstraint(fileLab, '\u0004', '\u0006', 6)
			  );
		hiddenNeuronsField = new JTextField(10);
		cl.addConstraintPair(hiddenNeuronsField,
				new LayoutConstraint(hlayerLab, '\u0003', '\u0005'),
				new LayoutConstraint(netFileField, '\u0004', '\u0006')
			  );

		cl.addConstraint(twoPlyLab,
				new LayoutConstraint(hlayerLab, '\u0004', '\u0006', 6)
			  );
		twoPlyCheck = new JCheckBox();
		cl.addConstraintPair(twoPlyCheck,
				new LayoutConstraint(twoPlyLab, '\u0003', '\u0005'),
				new LayoutConstraint(hiddenNeuronsField, '\u0004', '\u0006')
			  );

		cl.addConstraint(trainLab,
				new LayoutConstraint(twoPlyLab, '\u0004', '\u0006', 6)
			  );
		trainCheck = new JCheckBox();
		cl.addConstraintPair(trainCheck,
				new LayoutConstraint(trainLab, '\u0003', '\u0005'),
				new LayoutConstraint(twoPlyCheck, '\u0004', '\u0006')
			  );

		cl.addConstraint(bebopLab,
				new LayoutConstraint(trainLab, '\u0004', '\u0006', 6)
			  );
		bebopCheck = new JCheckBox();
		cl.addConstraintPair(bebopCheck,
				new LayoutConstraint(bebopLab, '\u0003', '\u0005'),
				new LayoutConstraint(trainCheck, '\u0004', '\u0006')
			  );


		Component[] allFields = { typeBox, netFileField, twoPlyCheck, trainCheck, bebopCheck, hiddenNeuronsField, browseButton,
				topLab, typeLab, fileLab, hlayerLab, twoPlyLab, trainLab, bebopLab};
		PlatformStyle.applyFonts(allFields);
		
		browseButton.addActionListener(this);
	}
	
	public String getAgentClass() {
		return (String)agentClasses.get(typeBox.getSelectedItem());
	}
	public void setAgentClass(String className) {
		for(Object o: agentClasses.keySet()) {
			if(((String)agentClasses.get(o)).equals(className)) {
				typeBox.setSelectedItem(o);
				return;
			}
		}
		log.warn("unknown class "+className+". Ignroed!");
	}
	
	public void setNetFile(String file) {
		netFileField.setText(file.trim());
	}
	public String getNetFile() {
		return netFileField.getText().trim();
	}
	
	public void setHiddenNeurons(int h) {
		this.hiddenNeuronsField.setText(String.valueOf(h));
	}
	public int getHiddenNeurons() {
		try {
			return new Integer(hiddenNeuronsField.getText()).intValue();
		} catch(Exception ex) {
			return 0;
		}
	}
	
	public void setTwoPly(boolean flag) {
		this.twoPlyCheck.setSelected(flag);
	}
	public boolean isTwoPly() {
		return twoPlyCheck.isSelected();
	}
	
	public void setTrain(boolean flag) {
		trainCheck.setSelected(flag);
	}
	public boolean isTrain() {
		return trainCheck.isSelected();
	}
	
	public void setUseBebop(boolean flag) {
		this.bebopCheck.setSelected(flag);
	}
	public boolean isUseBebop() {
		return this.bebopCheck.isSelected();
	}
	
	public void setEnabled(boolean flag) {
		super.setEnabled(flag);
		typeBox.setEnabled(flag);
		netFileField.setEnabled(flag);
		twoPlyCheck.setEnabled(flag);
		trainCheck.setEnabled(flag);
		bebopCheck.setEnabled(flag);
		hiddenNeuronsField.setEnabled(flag);
		browseButton.setEnabled(flag);
	}
	
	private void browseNetFile() {
		try {
			String dir = System.getProperty("user.dir");
			JFileChooser chooser = new JFileChooser(dir);
			chooser.setFileFilter(new ExtensionFileFilter("cnn", "Neural Net File"));
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			// Shows the actual dialog box for selecting a file
			if (chooser.showDialog(this, "Save") == JFileChooser.APPROVE_OPTION) {
				File nFile = chooser.getSelectedFile();
				netFileField.setText(nFile.getCanonicalPath());
			}
		} catch (IOException ex) {
			System.out.println("selecting start positions" + ex);
		}
	}

	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() == browseButton) {
			browseNetFile();
		}
	}
}
