/*
 * Shows a progress bar and a Cancel button while the Bebop database is built. The builder reports
 * each fraction done through progress, and the boolean it gets back tells it whether to carry on.
 * Cancel and closing the window both go through dismiss, which sets the flag that turns later
 * replies false.
 */
package zennenix.bebop;

import fbut.ui.BarGauge;
import fbut.ui.EscapeDialog;
import fbut.ui.AwtUtil;
import fbut.ui.PlatformStyle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/*package*/ class DatabaseBuildDialog extends EscapeDialog implements ActionListener,ProgressListener {
   private static ResourceBundle resources = ResourceBundle.getBundle("zennenix.bebop.Res");

   private Frame parent;
   private BarGauge progressBar;
   private Button cancelButton;
   /**
    * Set only by dismiss and never reset, so once the dialog is cancelled or closed every later
    * progress call returns false.
    */
   private boolean cancelled=false;

   /*package*/ DatabaseBuildDialog(Frame parent) {
      super(parent,resources.getString("Zennenix_JBebop"),false);
      this.parent = parent;
      setLayout(new BorderLayout(2,2));
      add(new Label(resources.getString("Build_JBebop_Database")),"North");
      progressBar = new BarGauge(Color.blue);
      add(progressBar,"Center");
      cancelButton = new Button(resources.getString("Cancel"));
      add(cancelButton,"South");
      cancelButton.setFont(PlatformStyle.getPlainDialogFont());
      pack();
      addWindowListener(new DatabaseBuildCloseAdapter(this));
      cancelButton.addActionListener(this);
   }

   public void actionPerformed(ActionEvent e) {
      Object evtSource = e.getSource();
      if (evtSource==cancelButton) {
         dismiss(false);
      }
   }
        
   protected void dismiss(boolean canceled) {
      cancelled = true;
      dispose();
   }

   /**
    * The fraction is passed to the bar unchanged; a false return is the builder's signal to stop.
    */
   public boolean progress(double fraction) {
      progressBar.setPercentage(fraction);
      return !cancelled;
   }

   /**
    * The dialog is centred on its parent each time it is shown.
    */
   public void setVisible(boolean visible) {
      if (visible) {
         AwtUtil.centerWindow(this,parent);
      }
      super.setVisible(visible);
   }
}
