package zennenix.play;

import zennenix.TextUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;

import java.awt.Component;
import java.awt.Label;
import java.awt.Panel;
import java.util.ResourceBundle;

/**
 * A panel that shows the Wins, GBG and BG values of both players
 *
 */

public class ResultPanel extends Panel
{
    static ResourceBundle resources = ResourceBundle.getBundle("zennenix.play.Res");

    static fbut.text.PrintfFormat numberFormat = new fbut.text.PrintfFormat("%-4.1f");
    static fbut.text.PrintfFormat paddedFormat = new fbut.text.PrintfFormat("  %-4s  ");

    private static final int labelWidth = 10;
    private String greenName,redName;
    private double greenFirstValue,greenSecondValue,greenThirdValue;
    private double redFirstValue,redSecondValue,redThirdValue;
    private Label greenLabel,redLabel;
    private Label greenFirstLabel,redFirstLabel,greenSecondLabel,redSecondLabel,greenThirdLabel,redThirdLabel;

    public ResultPanel() {

	ConstraintLayout layout= new ConstraintLayout(this);
	setLayout(layout);

	Label nameLabel= new Label("");
	Label winLabel= new Label(resources.getString("Wins"),Label.RIGHT);
	Label gwgLabel= new Label(resources.getString("GBG"),Label.RIGHT);
	Label bgLabel= new Label(resources.getString("BG"),Label.RIGHT);
	Label emptyLabel= new Label(" ");

	String genstring=pad(resources.getString("Green"));

	String redstring=pad(resources.getString("Red"));

	greenLabel= new Label(genstring);
	redLabel= new Label(redstring);

	Label[] names={greenLabel,redLabel};
	Label[] resultLabels={winLabel,gwgLabel,bgLabel};

	String blankValue="       ";
	greenFirstLabel= new Label(blankValue,Label.RIGHT);
	redFirstLabel= new Label(blankValue,Label.RIGHT);
	greenSecondLabel= new Label(blankValue,Label.RIGHT);
	redSecondLabel= new Label(blankValue,Label.RIGHT);
	greenThirdLabel= new Label(blankValue,Label.RIGHT);
	redThirdLabel= new Label(blankValue,Label.RIGHT);

	layout.addConstraintPair(nameLabel,
				 new LayoutConstraint(0,
						      0),
				 new ComponentConstraints(names,
							  '\n',
							  4));

	layout.addConstraintPair(winLabel,
				 new LayoutConstraint(nameLabel,
						      '\u0003',
						      '\u0005',
						      15),
				 new ComponentConstraints(resultLabels,
							  '\n',
							  4));

	layout.addConstraintPair(gwgLabel,
				 new LayoutConstraint(winLabel,
						      '\u0003',
						      '\u0005',
						      15),
				 new ComponentConstraints(resultLabels,
							  '\n',
							  4));

	layout.addConstraintPair(bgLabel,
				 new LayoutConstraint(gwgLabel,
						      '\u0003',
						      '\u0005',
						      15),
				 new ComponentConstraints(resultLabels,
							  '\n',
							  4));


	// empty area
	layout.addConstraintPair(emptyLabel,
				 new LayoutConstraint(bgLabel,
						      '\u0003',
						      '\u0005',
						      15),
				 new ComponentConstraints(resultLabels,
							  '\n',
							  4));

	layout.addConstraint(greenLabel,
					new LayoutConstraint(nameLabel,
						      '\u0004',
						      '\u0006',
                                          0)
						      );
	layout.addConstraintPair(greenFirstLabel,
				 new LayoutConstraint(greenLabel,
						      '\u0003',
						      '\u0005'),
				 new LayoutConstraint(winLabel,
						      '\u0004',
						      '\u0007'));

	layout.addConstraintPair(greenSecondLabel,
			new LayoutConstraint(greenFirstLabel,
					     '\u0003',
					     '\u0005'),
			new LayoutConstraint(gwgLabel,
					'\u0004',
					'\u0007')
		);

	layout.addConstraintPair(greenThirdLabel,
			new LayoutConstraint(greenSecondLabel,
					     '\u0003',
					     '\u0005'),
			new LayoutConstraint(bgLabel,
					'\u0004',
					'\u0007')
		);

	layout.addConstraint(redLabel,
			     new LayoutConstraint(greenLabel,
					    '\u0004',
					    '\u0006',
                                          0)
			     );
	layout.addConstraintPair(redFirstLabel,
				 new LayoutConstraint(redLabel,
						      '\u0003',
						      '\u0005'),
				 new LayoutConstraint(winLabel,
						      '\u0004',
						      '\u0007'));

	layout.addConstraintPair(redSecondLabel,
				 new LayoutConstraint(redFirstLabel,
						      '\u0003',
						      '\u0005'),
				 new LayoutConstraint(gwgLabel,
						      '\u0004',
						      '\u0007'));

	layout.addConstraintPair(redThirdLabel,
				 new LayoutConstraint(redSecondLabel,
						      '\u0003',
						      '\u0005'),
				 new LayoutConstraint(bgLabel,
						      '\u0004',
						      '\u0007'));


	PlatformStyle.applyFonts(new Component[] {winLabel,gwgLabel,bgLabel,
		       greenLabel,redLabel,
		       greenFirstLabel,redFirstLabel,greenSecondLabel,redSecondLabel,greenThirdLabel,redThirdLabel});

   }


    private String pad(String s) {
	    if (s.length()<labelWidth) {
		String padding = "                                      ";
		s = (s+ padding).substring(0 , labelWidth );
	    }

	    return s;
    };


    /**
     * get the Name of the green player
     * @return green Player's name
     */
    public String getGreenName() {
	return greenName;		
    }
	
    /**
     * Set the name of the green player
     * @param n name of the player
     */
    public void setGreenName(String n) {
	greenName = n != null && !n.equals("") ? n : resources.getString("Green");
	greenLabel.setText(pad(greenName));

    }

    /**
     * Set the name of the red player
     * @param n name of the player
     */	
    public void setRedName(String n) {
	redName = n != null && !n.equals("") ? n : resources.getString("Red");
	redLabel.setText(pad(redName));	
    }

    /**
     * get the Name of the red player
     * @return red Player's name
     */
    public String getRedName() {
	return redName;	
    }

    /**
     * set the value shown in the green player's Wins column
     * @param v the value; negative values are shown as 0
     */
    public void setGreenFirstValue(double v) {
		    greenFirstValue = v;
	if (greenFirstValue < 0) greenFirstValue = 0;
        greenFirstLabel.setText(numberFormat.format(greenFirstValue));
    }

    /**
     * get the value shown in the green player's Wins column
     * @return the value
     */

    public double getGreenFirstValue() {
	return greenFirstValue;
    }


    /**
     * set the value shown in the red player's Wins column
     * @param v the value; negative values are shown as 0
     */
    public void setGreenSecondValue(double v) {
		    greenSecondValue = v;
	if (greenSecondValue < 0) greenSecondValue = 0;
        redFirstLabel.setText(numberFormat.format(greenSecondValue));
    }


    /**
     * get the value shown in the red player's Wins column
     * @return the value
     */

    public double getGreenSecondValue() {
	return greenSecondValue;
    }

    /**
     * set the value shown in the green player's GBG column
     * @param v the value; negative values are shown as 0
     */
    public void setGreenThirdValue(double v) {
		    greenThirdValue = v;
	if (greenThirdValue < 0) greenThirdValue = 0;
        greenSecondLabel.setText(numberFormat.format(greenThirdValue));
    }


    /**
     * get the value shown in the green player's GBG column
     * @return the value
     */

    public double getGreenThirdValue() {
	return greenThirdValue;
    }
	
    /**
     * set the value shown in the red player's GBG column
     * @param v the value; negative values are shown as 0
     */
    public void setRedFirstValue(double v) {
	redFirstValue = v;
	if (redFirstValue < 0) redFirstValue = 0;
        redSecondLabel.setText(numberFormat.format(redFirstValue));
    }

    /**
     * get the value shown in the red player's GBG column
     * @return the value
     */

    public double getRedFirstValue() {
	return redFirstValue;
    }
	
    /**
     * set the value shown in the green player's BG column
     * @param v the value; negative values are shown as 0
     */
    public void setRedSecondValue(double v) {
	redSecondValue = v;
	if (redSecondValue < 0) redSecondValue = 0;
        greenThirdLabel.setText(numberFormat.format(redSecondValue));
    }

    /**
     * get the value shown in the green player's BG column
     * @return the value
     */

    public double getRedSecondValue() {
	return redSecondValue;
    }

    /**
     * set the value shown in the red player's BG column
     * @param v the value; negative values are shown as 0
     */
    public void setRedThirdValue(double v) {
	redThirdValue = v;
	if (redThirdValue < 0) redThirdValue = 0;
        redThirdLabel.setText(numberFormat.format(redThirdValue));
    }

    /**
     * get the value shown in the red player's BG column
     * @return the value
     */

    public double getRedThirdValue() {
	return redThirdValue;
    }	
	
    /**
     * reset all data to inital values
     */
    public void reset() {
	setGreenName("");
	setRedName("");
	setGreenFirstValue(0.0);
	setGreenSecondValue(0.0);
	setGreenThirdValue(0.0);
	setRedFirstValue(0.0);
	setRedSecondValue(0.0);
	setRedThirdValue(0.0);
    }

    
    /**
     * convert values to a string
     * @return values as a string
     */
    public String toText() {
        StringBuffer sb = new StringBuffer(100);
	String nl = TextUtil.boardText();
	int pad = Math.max(greenLabel.getText().length(),redLabel.getText().length());
	for (int i = 0; i < pad; i++) sb.append(' ');
	sb.append(paddedFormat.format(resources.getString("Wins")));
	sb.append(paddedFormat.format(resources.getString("GBG")));
	sb.append(paddedFormat.format(resources.getString("BG")));
	sb.append(nl);

	sb.append(greenLabel.getText());
	sb.append(paddedFormat.format(greenFirstLabel.getText()));
	sb.append(paddedFormat.format(greenSecondLabel.getText()));
	sb.append(paddedFormat.format(greenThirdLabel.getText()));
	sb.append(nl);

	sb.append(redLabel.getText());
	sb.append(paddedFormat.format(redFirstLabel.getText()));
	sb.append(paddedFormat.format(redSecondLabel.getText()));
	sb.append(paddedFormat.format(redThirdLabel.getText()));
	sb.append(nl);

	return sb.toString();
    }
}
