package zennenix;

import fbut.ui.ConstraintLayout;
import fbut.ui.IntegerField;
import fbut.ui.LayoutConstraint;
import fbut.ui.ListPanel;
import fbut.ui.PlatformStyle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 *	Lets the user select a match, filtered by player names,
 *	match length and number of games played.
 */
public class MatchSelectDialog	extends	ChoiceDialog
						implements	ActionListener
	{	private static ResourceBundle messages=ResourceBundle.getBundle("zennenix.Res");
		private	TextField	player1Field,
					player2Field;
		private FilteredPositionList matchListModel;

		private Choice matchLengthOp;
		private IntegerField matchLengthField;
		private Choice gamesPlayedOp;
		private IntegerField gamesPlayedField;
	  private Button recalculateButton;

		//	Filters
		private NameMatchFilter player1Filter,player2Filter;
		private MatchLengthFilter matchCriteria;
		private GameCountFilter gamesPlayedFilter;

		//	The filtered list is active in this case.
		private boolean filtersActive=false;
	public MatchSelectDialog(Frame parent)
		{super(parent,messages.getString("Select_Match_by_Name"));
			player1Filter=new NameMatchFilter();
			player2Filter=new NameMatchFilter();
			Insets dlgInsets=new Insets(0,0,8,8);
		//	Upper part (select criteria)
			Container scaffold=new Panel();
			ConstraintLayout scaffoldLayout=new ConstraintLayout(scaffold);
			scaffold.setLayout(scaffoldLayout);
			scaffoldLayout.setMargins(dlgInsets);
			//	Player 1
			Label player1Label=new Label(messages.getString("Player_1"),Label.LEFT);
			scaffoldLayout.addConstraint(
				player1Label,
				new LayoutConstraint(8,8)
				);
			player1Field=new TextField("*",15);
			scaffoldLayout.addConstraint(
				player1Field,
				new LayoutConstraint(player1Label,'\u0003','\u0005',5)
				);
			//	Match end criteria
			matchCriteria=new MatchLengthFilter();
			Label gamesPlayedLabel=new Label(messages.getString("Games_Played"),Label.LEFT);
			Label lengthLabel=new Label(messages.getString("Match_Length1"),Label.LEFT);
			scaffoldLayout.addConstraintPair(
					lengthLabel,
					new LayoutConstraint(player1Field,'\u0003','\u0005',10),
					new LayoutConstraint(gamesPlayedLabel,'\n')
			);
			matchLengthOp=new Choice();
			matchLengthOp.addItem("=");
			matchLengthOp.addItem(">");
			matchLengthOp.addItem("<");
			matchLengthOp.addItem(">=");
			matchLengthOp.addItem("<=");
			scaffoldLayout.addConstraint(
					matchLengthOp,
					new LayoutConstraint(
							lengthLabel,'\u0003','\u0005',5
					)
			);
			matchLengthField=new IntegerField(2,0);
			scaffoldLayout.addConstraint(
					matchLengthField,
					new LayoutConstraint(	matchLengthOp,
							'\u0003','\u0005',5		)
			);
			//	Player 2
			Label player2Label=new Label(messages.getString("Player_2"),Label.LEFT);
			scaffoldLayout.addConstraint(
				player2Label,
				new LayoutConstraint(player1Label,'\u0004','\u0006',6)
				);
			player2Field=new TextField("*",15);
			scaffoldLayout.addConstraintPair(
				player2Field,
				new LayoutConstraint(player2Label,'\u0003','\u0005'),
				new LayoutConstraint(player1Field,'\u0004','\u0006')
				);
			//	Number of played games
			gamesPlayedFilter=new GameCountFilter();
			scaffoldLayout.addConstraintPair(
					gamesPlayedLabel,
					new LayoutConstraint(player2Field,'\u0003','\u0005'),
					new LayoutConstraint(lengthLabel,'\u0004','\u0006')
			);
			gamesPlayedOp=new Choice();
			gamesPlayedOp.addItem("=");
			gamesPlayedOp.addItem(">");
			gamesPlayedOp.addItem("<");
			gamesPlayedOp.addItem(">=");
			gamesPlayedOp.addItem("<=");
			scaffoldLayout.addConstraintPair(
					gamesPlayedOp,
					new LayoutConstraint(		gamesPlayedLabel,'\u0003','\u0005'	),
					new LayoutConstraint(		matchLengthOp,'\u0004','\u0006'	)
			);
			gamesPlayedField=new IntegerField(2,0);
			scaffoldLayout.addConstraintPair(
					gamesPlayedField,
					new LayoutConstraint(	gamesPlayedOp,'\u0003','\u0005'	),
					new LayoutConstraint(	matchLengthField,'\u0004','\u0006'	)
			);
			add(scaffold,BorderLayout.NORTH);
		//	Middle part (the actual list)
			Container middlePanel=new Panel();
			middlePanel.setLayout(new BorderLayout());
			contentPanel=new	ListPanel(	10,
							54,
							matchListModel=new FilteredPositionList(),
							false
							);
			contentPanel.addListener(this);
			middlePanel.add(contentPanel,BorderLayout.CENTER);
			Label headline=new Label(messages.getString("No_Player_1_Player_2"),Label.LEFT);
			headline.setFont(ListPanel.getMonoFont());
			middlePanel.add(headline,BorderLayout.NORTH);
			add(middlePanel,BorderLayout.CENTER);
		//	Lower part
			Container lowerPanel=new Panel();
			lowerPanel.setLayout(new FlowLayout());
			recalculateButton=new Button(messages.getString("Recalculate"));
			lowerPanel.add(firstButton);
			lowerPanel.add(lastButton);
			lowerPanel.add(recalculateButton);
			lowerPanel.add(new Label(" "));
			lowerPanel.add(okButton);
			lowerPanel.add(cancelButton);
			add(lowerPanel,BorderLayout.SOUTH);
		//	Set filtering
			matchListModel.addFilter(player1Filter);
			matchListModel.addFilter(player2Filter);
			matchListModel.addFilter(matchCriteria);
			matchListModel.addFilter(gamesPlayedFilter);
		// 	Key listener to detect ESCAPE keypresses
			MatchSelectKeyListener keyListener=new MatchSelectKeyListener(this);;
			contentPanel.addKeyListener(keyListener);
			player1Field.addKeyListener(keyListener);
			player2Field.addKeyListener(keyListener);
			matchLengthOp.addKeyListener(keyListener);
			matchLengthField.addKeyListener(keyListener);
			gamesPlayedOp.addKeyListener(keyListener);
			gamesPlayedField.addKeyListener(keyListener);
			recalculateButton.addKeyListener(keyListener);
			//	Re-render with the proper font
			Component[] components = {player1Field,  player2Field, matchLengthOp,
																matchLengthField, gamesPlayedOp, gamesPlayedField,
																recalculateButton, player1Label, gamesPlayedLabel,
																lengthLabel, player2Label};
			PlatformStyle.applyFonts(components);			
			addNotify();
			pack();
		//	Activate "recalculate". 
			recalculateButton.addActionListener(this);	
		}
	/**
	 *	Returns the index of the selected match as given by the
	 *	list model, or -1 if none is selected.
	 */
	public int getResult()
			{	if (result!=-1&&matchListModel.count()>result)
					return matchListModel.getMatchIndex(result);	
				return -1;
			}	
	public void actionPerformed (ActionEvent evt) 
		{	Object src=evt.getSource();
			if (src==recalculateButton)
				 {//	Recalculate the list of displayed matches.
	  		 	String player1Filter=player1Field.getText().trim();
	  		 	if (player1Filter.equals("")) 
	  		 		player1Field.setText(player1Filter="*");
	  		 	this.player1Filter.setFilter(player1Filter);
	  		 	String player2Filter=player2Field.getText().trim();
	  		 	if (player2Filter.equals("")) 
	  		 		player2Field.setText(player2Filter="*");
	  		 	this.player2Filter.setFilter(player2Filter);
	  		 	int matchLength=this.matchLengthField.getIntValue();
	  		 	this.matchCriteria.configure(matchLength,matchLengthOp.getSelectedItem() );
	  		 	int gamesPlayed=this.gamesPlayedField.getIntValue();
	  		 	this.gamesPlayedFilter.setFilter(gamesPlayed,gamesPlayedOp.getSelectedItem());
	  		 	//	If no filters are active, just take the model unchanged
	  		 	if (player1Filter.equals("*") 
	  		 			&& player2Filter.equals("*")
	  		 			&& matchLength==0
	  		 			&&gamesPlayed==0
	  		 			)
	  		 		{	//	No active filters=> the original model is always chosen.
		  		 		this.matchListModel.setEnabled(filtersActive=false);
			  		 	contentPanel.reloadModel();
	  		 		}
	  		 	else
	  		 		{	//	Use filtered model
	  		 			this.matchListModel.setEnabled(filtersActive=true);
	  		 			this.matchListModel.recalculate();
	  		 		 	//	Force view refresh
				  		contentPanel.reloadModel();
	  		 		}
				 }
			else super.actionPerformed(evt);
		}
	}
