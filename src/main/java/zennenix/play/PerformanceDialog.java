package zennenix.play;

import zennenix.Position;
import zennenix.jf.PosFileCodec;

import fbut.ui.ConstraintLayout;
import fbut.ui.EscapeDialog;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;
import fbut.ui.AwtUtil;
import fbut.text.PrintfFormat;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import org.log4j.Category;

/**
* This dialog runs a benchmark and shows a performance number
* for the actual system.
*/
public class PerformanceDialog extends EscapeDialog implements ActionListener,Runnable 
{
	static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.play.Res");
	private static final double BENCH_REFERENCE = 4602;
	private static final int BENCH_RUNS = 5;
	private static Category logger;

   private static Position benchPosition;
	private static PrintfFormat formatter = new PrintfFormat("%7.3f");

	private static boolean warmedUp = true;

	private PosEvaluator evaluator;

	private Frame parent;
	private Label label1,label2,label3;
	private Button closeButton ;
	private Thread thread;
	private volatile boolean finished = false;

	public PerformanceDialog(Frame parent) {
		super(parent,bundle.getString("Zennenix_Performance"),true);
		this.parent = parent;
		if(logger == null)
			logger = Category.getInstance(getClass().getName());

		ConstraintLayout lgr = new ConstraintLayout(this);
		setLayout(lgr);

		label1 = new Label(bundle.getString("Zennenix_Performance1"));
		label2 = new Label(bundle.getString("Pentium_266_with"));
		label3 = new Label(bundle.getString("Actual_System") );

		closeButton = new Button(bundle.getString("Close"));
		Container buttonPanel = new Panel();
		buttonPanel.add(closeButton);

		lgr.addComponent(label1);
		lgr.addConstraint(label2,new LayoutConstraint(label1,'\u0004',
		'\u0006',-2));
		lgr.addConstraint(label3,new LayoutConstraint(label2,'\u0004',
		'\u0006',0));
		lgr.addConstraint(buttonPanel,new LayoutConstraint(label3,'\u0004',
		'\u0005',6));

		lgr.setMargins(new Insets(8,8,8,8));
		PlatformStyle.applyFonts(new Component[] {label1,label2,label3,closeButton});
		pack();
		addWindowListener(new PerformanceWindowListener(this));
		closeButton.addActionListener(this);
      // benchmark position relative to the working directory
      if(benchPosition == null) {
         StringBuffer bf = new StringBuffer(80);
         bf.append(System.getProperty("user.dir"));
         bf.append(File.separator);
         bf.append("system");
         bf.append(File.separator);
         bf.append("BM.pos");
         String benchctx = bf.toString();

		   benchPosition = new Position();
	      if(!PosFileCodec.readPosition(benchctx,benchPosition,true)) {
		      logger.error(benchctx + " can't read");
		      benchPosition = null;
	      }
      }  

		thread = new Thread(this);
		thread.start();
	}

	public void setVisible(boolean visible) {
		if(visible)
			AwtUtil.centerWindow(this,parent);
		super.setVisible(visible);
	}

	public void actionPerformed(ActionEvent ae) {
		if( ae.getSource() == closeButton)
			dismiss(true);
	}
	protected void dismiss(boolean remove) {

		try {
			while(!finished)
				Thread.sleep(200);
		} catch(Exception ex) {
			logger.error("finish:",ex);
		}
		thread.stop();
		setVisible(false);
		dispose();
	}


	public void run() {
		try {
			if(benchPosition == null)
				label3.setText(bundle.getString("bench_not_found"));
			else {
				if(evaluator == null) {
					warmedUp = true;
					evaluator = PosEvaluator.getInstance();
					evaluator.setSearchDepth(0);
					// do warmup
					evaluator.getBestMoves(benchPosition);
				}
				evaluator.setSearchDepth(2);
				parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				long tm = System.currentTimeMillis();
		
				for(int i = 0;i < PerformanceDialog.BENCH_RUNS;i++) {
					evaluator.getBestMoves(benchPosition);
				}
				tm = System.currentTimeMillis() - tm;
				logger.info("time:" + tm);		
				label3.setText(bundle.getString("Actual_System_")
					+ formatter.format(BENCH_REFERENCE / tm));		
			}
		}
		finally {
			finished = true;
			setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			parent.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		}
	}
}
