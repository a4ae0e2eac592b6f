/*
 * AWT checkbox menu item that passes a state change on only when Protector.checkAccess grants its
 * command; if access is denied it runs the optional fallback task or logs an error, and a
 * LicenseException opens a message dialog in a new frame.
 */
package zennenix.hecke;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.util.ResourceBundle;

import org.log4j.Category;

public class GuardedCheckbox extends CheckboxMenuItem implements
	VisualMessageHolder {
    /**
     * Shared by all instances and created by whichever constructor runs first.
     */
    private static Category logger;
    private MessageDialogTask fallback;

    public GuardedCheckbox(ResourceBundle res, String key) {
	super(res.getString(key));
	// The resource key, not the localized label, becomes the command that Protector looks up.
	setActionCommand(key);
	if( logger == null )
	    logger = Category.getInstance(getClass().getName());
    }

    public GuardedCheckbox(ResourceBundle res, String key, boolean state) {
	super(res.getString(key), state);
	setActionCommand(key);
	if( logger == null )
	    logger = Category.getInstance(getClass().getName());
    }

    protected void processItemEvent( ItemEvent e ) {
	try {
	    // When access is denied, super.processItemEvent is skipped, so registered item listeners
	    // are not notified.
	    if( ! Protector.checkAccess(this) ) {
		if( fallback != null ) {
		    fallback.run();
		}else{
		    logger.error(
			    "Disabled and no VisualMessage");
		}
	    }else{
		super.processItemEvent(e);
	    }
	}catch( LicenseException x ) {
	    Frame top = new Frame();
	    top.setBounds(100,100,0,0);
	    top.setVisible(true);
	    new fbut.ui.MessageDialog( top, 5, x
				       .toString());
	}
    }

    public String getCommand() {
	return getActionCommand();
    }

    public void setVisualMessage( MessageDialogTask bc ) {
	fallback = bc;
    }
}
