/*
 * Runnable holding an owner frame and a message; each run opens a new MessageDialog of type 1 with
 * them.
 */
package zennenix.hecke;

import java.awt.Frame;

import fbut.ui.MessageDialog;

public class MessageDialogTask implements Runnable {

   protected Frame  owner;
   protected String message;

    public MessageDialogTask(Frame owner, String message) {
        this.owner = owner;
        this.message = message;
    }

	public void run() {
		new MessageDialog(owner, 1, message);
    }
}
