/*
 * Dialog task that shows a message beside a question image with two buttons. OK closes the window.
 * The upgrade button tries to open the link named "Zennenix Upgrade" through LinksMenu, shows an
 * error dialog if that throws, and then closes the window. Each run builds a new UpgradeWindow,
 * which stores its buttons in the outer UpgradeDialog's fields; ButtonListener tells the buttons
 * apart by comparing against those fields. Closing the window frame also dismisses it.
 */
package zennenix.hecke;

import zennenix.LinksMenu;

import fbut.ui.AwtUtil;
import fbut.ui.EscapeDialog;
import fbut.ui.ImageComponent;
import fbut.ui.LabelCanvas;
import fbut.ui.MessageDialog;
import fbut.ui.PlatformStyle;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import org.log4j.Category;

public class UpgradeDialog extends MessageDialogTask {

	private static ResourceBundle bundle = ResourceBundle.getBundle("zennenix.hecke.Res");
	private static Category log = Category.getInstance("VMes2");

	static class UpgradeWindow extends EscapeDialog {

		private final UpgradeDialog upgradeDialog;

		static class CloseListener extends WindowAdapter {

			private final UpgradeWindow upgradeWindow;


			CloseListener(UpgradeWindow upgradeWindow) {
				this.upgradeWindow = upgradeWindow;
			}

			public void windowClosing(WindowEvent e) {
				upgradeWindow.dismiss(false);
			}
		}

		class ButtonListener implements ActionListener {
				public void actionPerformed(ActionEvent event) {
				Object src = event.getSource();
				// Any source other than OK, which here can only be the upgrade button, takes the
				// browser path.
				if (upgradeDialog.okButton == src) {
				   dismiss(true);
				} else {
					try {
						LinksMenu.launchLink("Zennenix Upgrade");
					} catch(Exception ex) {
						// The localized prefix is joined with the exception text, so the user sees
						// the launch error itself.
						String message = bundle.getString("BROWSER_ERR");
						log.error(message, ex);
						new MessageDialog(upgradeDialog.owner, 3,
								message+ex);
					}
					dismiss(false);
				}
			}

		}

		public UpgradeWindow(UpgradeDialog upgradeDialog, Frame owner, String title,
			String message) {
			super(owner, title, true);
			this.upgradeDialog = upgradeDialog;

			add(new ImageComponent(MessageDialog.getQuestionImage(),
				 3, 4), BorderLayout.WEST);

			LabelCanvas lb = new LabelCanvas(message, 1);

			add(lb, BorderLayout.CENTER);

			// Stored in the outer object's fields instead of locals because ButtonListener
			// identifies the pressed button by comparing against them.
			upgradeDialog.okButton = new Button(bundle.getString("ok"));
			upgradeDialog.upgradeButton =
				new Button(bundle.getString("upgrade"));

			Container buttonPanel = new Panel();
			buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));

			buttonPanel.add(upgradeDialog.upgradeButton);
			buttonPanel.add(upgradeDialog.okButton);
			add(buttonPanel, BorderLayout.SOUTH);

			PlatformStyle.applyFonts(new Component[] {upgradeDialog.okButton,
				upgradeDialog.upgradeButton,
				lb});

			// pack lays out the children first, so getPreferredSize reflects the image, label and
			// button panel.
			pack();
			setSize(getPreferredSize());
			ButtonListener bl = new ButtonListener();
			upgradeDialog.okButton.addActionListener(bl);
			upgradeDialog.upgradeButton.addActionListener(bl);
			addWindowListener(new CloseListener(this));
	}

	/**
	 * Closes the message window.
	 * @param response the user's answer; currently ignored.
	 */
	protected void dismiss(boolean response) {
		setVisible(false);
		dispose();
	}

}
	Button okButton;
	Button upgradeButton;

	public UpgradeDialog(Frame owner, String message) {
		super(owner, message);
	}

	public void run() {
		UpgradeWindow window = new UpgradeWindow(this, owner, "Zennenix",
				message);
			AwtUtil.centerWindow(window, owner);
			window.setVisible(true);

	}


}
