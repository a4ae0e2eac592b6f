package zennenix;

import zennenix.equity.BearoffDatabase;

import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.EscapeDialog;
import fbut.ui.IntegerField;
import fbut.ui.LabelCanvas;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;
import fbut.text.PrintfFormat;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/** Dialog for computing the Kleinman count */

public class KleinmanCountDialog extends EscapeDialog 
  implements Runnable{
  private static final int margin = 5;
  private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.Res");
  private static final int padding = 8;
  static PrintfFormat formatter=new PrintfFormat("%6.4f");
  
  IntegerField turnPipField,otherPipField;
  TextField resultField; 
  Button closeButton;
  Frame parent; 
  Thread updateThread;

  public KleinmanCountDialog(Frame parent){
    super(parent, "Zennenix: Kleinman Count", false);
    this.parent = parent;
    Container panel = new Panel();
    ConstraintLayout layout = new ConstraintLayout(panel);
    panel.setLayout(layout);
    Label turnPipLabel,otherPipLabel,resultLabel;
    
    StringBuffer msg=new StringBuffer(100);
    msg.append(resources.getString("comment_line_1"));
    msg.append(resources.getString("comment_line_2"));
    msg.append(resources.getString("comment_line_3"));
    msg.append(resources.getString("comment_line_4"));
    msg.append(resources.getString("comment_line_5"));
    msg.append(resources.getString("comment_line_6"));
    msg.append(resources.getString("comment_line_7"));
    msg.append(resources.getString("comment_line_8"));
    msg.append(resources.getString("comment_line_5"));
    msg.append(resources.getString("comment_line_9"));
    msg.append(resources.getString("comment_line_a"));
    LabelCanvas comment= new LabelCanvas(msg.toString());
    

    
    layout.addConstraint(comment,
                         new LayoutConstraint(padding,padding));

    turnPipField=new IntegerField(3,0);
    turnPipField.setReplaceOnType(true);

    
    resultField=new TextField();
    
    resultLabel=new Label(resources.getString("WinningProbability"));

    turnPipLabel=new Label(resources.getString("Pipcount_on_Turn"));

    Component[] labels={resultLabel,turnPipLabel};

    layout.addConstraintPair
      (turnPipLabel,
       new LayoutConstraint(comment,
                            '\u0004','\u0006',6),
       new ComponentConstraints(labels,'\n',4)
       );
    layout.addConstraint(turnPipField,
                         new LayoutConstraint(turnPipLabel,
                                              '\u0003','\u0005',5));


    otherPipLabel=new Label(resources.getString("Pipcount_Other"));
    layout.addConstraint
      (otherPipLabel,
       new LayoutConstraint(turnPipField,
                            '\u0003','\u0005',10));

    otherPipField=new IntegerField(3,0);
    otherPipField.setReplaceOnType(true);

    layout.addConstraint(otherPipField,
                         new LayoutConstraint(otherPipLabel,
                                              '\u0003','\u0005',5));

    layout.addConstraintPair
      (resultLabel,
       new LayoutConstraint(turnPipLabel,
                            '\u0004','\u0006',6),
       new ComponentConstraints(labels,'\n',4)
       );

    resultField.setEditable(false);
    layout.addConstraintTriple
      (resultField,
       new LayoutConstraint(turnPipField,
                            '\u0004','\u0006'),
       new LayoutConstraint(resultLabel,
                            '\u0003','\u0005'),
       new LayoutConstraint(turnPipField,
                            '\n')
       );
    

    closeButton=new Button(resources.getString("Close2"));
    layout.addConstraintPair
      (closeButton,
       new LayoutConstraint(resultField,
                            '\u0003','\u0005'),
       new LayoutConstraint(otherPipLabel,
                            '\u0004','\u0006')
       );


    layout.setMargins(new Insets(0,0,padding,padding));

    add(panel, "Center");
    class ButtonListener implements ActionListener{
      public void actionPerformed(ActionEvent evt){
        if(evt.getSource()==closeButton) dismiss(false);
        else updateResult();
      }
    }

    ButtonListener bl=new ButtonListener();
    closeButton.addActionListener(bl);
    turnPipField.addActionListener(bl);
    otherPipField.addActionListener(bl);
    addWindowListener(new WindowCloseListener(this));

    PlatformStyle.applyFonts(new Component[]
      {turnPipField,otherPipField,resultField,
       closeButton,comment,
       resultLabel,turnPipLabel,otherPipLabel});
    pack();
  }

  public void run() {
    final int waitTime=100;
    int oldTurnVal=turnPipField.getIntValue(),
      oldOpponentVal=otherPipField.getIntValue();
    int turnVal,opponentVal;
    try {
      while(true) {
        Thread.sleep(waitTime);
        turnVal=turnPipField.getIntValue();
        opponentVal=otherPipField.getIntValue();
        if(turnVal<=0 || opponentVal<=0 || 
           (turnVal==oldTurnVal && opponentVal==oldOpponentVal)) continue;
        updateResult();
        oldTurnVal=turnVal;
        oldOpponentVal=opponentVal;
      }
    }catch(InterruptedException e) {
    }
  }   
  
  private void updateResult() {
    int turnVal=turnPipField.getIntValue();
    if (turnVal < 0) turnPipField.setValue(turnVal=-turnVal);
    int opponentVal=otherPipField.getIntValue();
    if (opponentVal < 0) otherPipField.setValue(opponentVal=-opponentVal);
    double result=BearoffDatabase.normalTail(turnVal,opponentVal);
    resultField.setText(formatter.format(result));
  } 

  public void setVisible(boolean visible) {
    if (visible) {
      AwtUtil.centerWindow(this, parent);      
      updateThread=new Thread(this);
      updateThread.start();
    }
    super.setVisible(visible);
  }  

  protected void dismiss(boolean save) {
    dispose();
    if(updateThread!=null) {
      updateThread.stop();
      try {
        updateThread.join();
      }catch(InterruptedException e) {}
      updateThread=null;
    }
  }

}
