package zennenix.play;

import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.util.Enumeration;
import java.util.ResourceBundle;

/**
 * UI component for the selection of the parameters of one engine
 *
 * @see zennenix.play.AgentDescriptor
 */
class PlayerPanel extends Panel {
    static ResourceBundle resources = ResourceBundle.getBundle("zennenix.play.Res");

    private static final String humanLabel = resources.getString("Human");
    private static final String pubevalLabel = "Pubeval";
    private static final String aiGammonLabel = "AIGammon";
    private static final String guruLabel = "Guru";
    private static final String tachiAiLabel = "TachiAI";
    private static final String networkLabel = resources.getString("Network");

    private static final String defensiveLabel = resources.getString("Defensive");
    private static final String normalLabel = resources.getString("Normal");
    private static final String aggressiveLabel = resources.getString("Aggressive");

    static final String defensiveKey = "Defensive", normalKey = "Normal", aggressiveKey = "Aggressive";
		
    Label nameLabel;
    TextField nameField;
    
    Label searchLabel;
    Checkbox searchCheckbox;
    
    Label cubeLabel;
    Choice cubeChoice;

    Label typeLabel;
    Choice typeChoice;

    Label levelLabel;
    Choice levelChoice;

	
    PlayerPanel() {
	ConstraintLayout l = new ConstraintLayout(this);
	setLayout(l);

	nameLabel = new Label(resources.getString("Name"));
	nameField = new TextField(10);

	searchLabel = new Label(resources.getString("2Ply_Search"));
	searchCheckbox = new Checkbox();

	cubeLabel = new Label(resources.getString("Cube_Policy"));
	cubeChoice = new Choice();
	cubeChoice.add(defensiveLabel);
	cubeChoice.add(normalLabel);
	cubeChoice.add(aggressiveLabel);

	typeLabel = new Label(resources.getString("Type"));
	typeChoice = new Choice();

	Enumeration enu = GameInfo.agentTypes();

	while(enu.hasMoreElements()) {
	    typeChoice.add(agentLabelFor((String) enu.nextElement()));
	}

	levelLabel = new Label(resources.getString("Level"));
	levelChoice = new Choice();

	levelChoice.add(GameInfo.beginnerLabel);
	levelChoice.add(GameInfo.intermediateLabel);
	levelChoice.add(GameInfo.advancedLabel);
	levelChoice.add(GameInfo.expertLabel);

	Label[] leftSide = {typeLabel,nameLabel,levelLabel,searchLabel,cubeLabel};

	l.addConstraintPair(typeLabel,
			    new LayoutConstraint(12,
						 12),
			    new ComponentConstraints(leftSide,
						     '\n',
						     4));
	l.addConstraint(typeChoice,
			new LayoutConstraint(typeLabel,
					     '\u0003',
					     '\u0005',
					     10));

	l.addConstraintPair(nameLabel,
			    new LayoutConstraint(typeLabel,
						 '\u0004',
						 '\u0006'),
			    new LayoutConstraint(nameField,
						 '\u0002',
						 '\u0005'));
    	l.addConstraintPair(nameField,
			    new LayoutConstraint(typeChoice,
						 '\u0004',
						 6),
			    new LayoutConstraint(typeChoice,
						 '\u0004',
						 '\u0006'));

	l.addConstraint(levelLabel,
			new LayoutConstraint(nameLabel,
					     '\u0004',
					     '\u0006',
					     6));

	l.addConstraintPair(levelChoice,
			    new LayoutConstraint(levelLabel,
						 '\u0003',
						 '\u0005'),
			    new LayoutConstraint(nameField,
						 '\u0004',
						 '\u0006'));

	l.addConstraint(searchLabel,
			new LayoutConstraint(levelLabel,
					     '\u0004',
					     '\u0006',
					     6));

	l.addConstraintPair(searchCheckbox,
			    new LayoutConstraint(searchLabel,
						 '\u0003',
						 '\u0005'),
			    new LayoutConstraint(levelChoice,
						 '\u0004',
						 '\u0006'));
	
	l.addConstraint(cubeLabel,
			new LayoutConstraint(searchLabel,
					     '\u0004',
					     '\u0006',
					     6));
	l.addConstraintPair(cubeChoice,
			    new LayoutConstraint(cubeLabel,
						 '\u0003',
						 '\u0005'),
			    new LayoutConstraint(searchCheckbox,
						 '\u0004',
						 '\u0006'));

	PlatformStyle.applyFonts(new Component[] {nameLabel,nameField,searchLabel,searchCheckbox,cubeLabel,cubeChoice,
						  typeLabel,typeChoice,levelLabel,levelChoice});
    }

    public void setEditable(boolean b) {
    // editable ana setzen
	nameField.setEditable(b);
	typeChoice.setEnabled(b);
    }

    /**
     * get the key of the cube policy
     * @return the key of currently selected policy
     */
    String cubePolicyKey() {
	String choice = cubeChoice.getSelectedItem();
	if (choice == null || choice.equals(normalLabel)) return normalKey;
	if (choice.equals(defensiveLabel))  return defensiveKey;
	if (choice.equals(aggressiveLabel)) return aggressiveKey;
	throw new RuntimeException("Haeh, what cubePolicy selected???");
    }

    /**
     * get the key of currently selected agent
     * @return the key of selected agent
     */
    String agentKey() {	
	String choice = typeChoice.getSelectedItem();
	if (choice == null || choice.equals(humanLabel)) return "Human";
	if (choice.equals(pubevalLabel)) return "Pubeval";
	if (choice.equals(aiGammonLabel)) return "AIGammon";
	if (choice.equals(guruLabel)) return "Guru";
	if (choice.equals(tachiAiLabel)) return "TachiAI";
	if (choice.equals(networkLabel)) return "Network";
	throw new RuntimeException("Haeh, what Agent selected? " + nameField);
    }

    /**
     * finds the label for a given agent key
     * @param k agent key
     * @return label in the current locale
     */
    private String agentLabelFor(String k) {
	if (k.equals("Human")) return humanLabel;
	if (k.equals("Pubeval")) return pubevalLabel;
	if (k.equals("AIGammon")) return aiGammonLabel;
	if (k.equals("Guru")) return guruLabel;
	if (k.equals("TachiAI")) return tachiAiLabel;
	if (k.equals("Network")) return networkLabel;
	GameInfo.log.error("Haeh, what Agent to translate? ".concat(String.valueOf(String.valueOf(k))));
	return humanLabel;
    }

    // enable or disble the name field
    private void setNameEnabled(boolean b) {
	nameLabel.setEnabled(b);
	nameField.setEnabled(b);
	nameField.setVisible(b);
    }

    // enable or disable the search checkbox
    private void setSearchEnabled(boolean b) {
	searchLabel.setEnabled(b);
	searchCheckbox.setEnabled(b);
	searchCheckbox.setVisible(b);
    }

    // enable or disable the cube choice
    private void setCubeEnabled(boolean b) {
	cubeLabel.setEnabled(b);
	cubeChoice.setEnabled(b);
	cubeChoice.setVisible(b);
    }
	
    // enable or disable the level choice
    private void setLevelEnabled(boolean b) {
	levelLabel.setEnabled(b);
	levelChoice.setEnabled(b);
	levelChoice.setVisible(b);
    }
	
    // update the status of controls depending on type
    void updateControls() {

	String k = agentKey();

	if (k.equals("Human")) {
	    setNameEnabled(true);
	    setSearchEnabled(false);
	    setCubeEnabled(false);
	    setLevelEnabled(false);		
	} else {
	    if (k.equals("Pubeval")) {
		setNameEnabled(true);
		setSearchEnabled(false);
		setCubeEnabled(false);
		setLevelEnabled(false);		
	    } else {
	    	if (k.equals("AIGammon")) {
		    setNameEnabled(true);
		    setSearchEnabled(false);
		    setCubeEnabled(true);
		    setLevelEnabled(false);		
		} else {
		    if (k.equals("Guru")) {
			setNameEnabled(true);
			setSearchEnabled(true);
			setCubeEnabled(true);
			setLevelEnabled(true);
		    } else {
			if (k.equals("Network")) {
			    setNameEnabled(false);
			    setSearchEnabled(false);
			    setCubeEnabled(false);
			    setLevelEnabled(false);
			} else {
			    if (k.equals("TachiAI")) {
				setNameEnabled(true);
				setSearchEnabled(true);
				setCubeEnabled(true);
				setLevelEnabled(true);
			    }
			}
		    }
		}
	    }
	}
    }


    public void load(AgentDescriptor descriptor) {
	typeChoice.select(agentLabelFor(descriptor.agentType));		
	nameField.setText(descriptor.agentName);
	searchCheckbox.setState(descriptor.twoPly);
	cubeChoice.select(GameInfo.cubePolicyNames[descriptor.cubePolicy]);
	levelChoice.select(descriptor.level);		
    }
}
