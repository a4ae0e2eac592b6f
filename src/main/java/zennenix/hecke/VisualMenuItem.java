package zennenix.hecke;

import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import fbut.ui.MessageDialog;

import org.log4j.Category;

// Menu item that only performs its action when the Protector grants access.
public class VisualMenuItem extends MenuItem implements VisualMessageHolder {

    // Attributes

    private static Category log;

    // shown instead of the action when access is denied
    private MessageDialogTask visualMessage;

    // Constructors

    /** Constructor for VisualMenuItem. */
    public VisualMenuItem(ResourceBundle resources, String key) {
        this(resources, key, null);
    }

    /** Constructor for VisualMenuItem. */
    public VisualMenuItem(ResourceBundle resources, String key,
            MenuShortcut shortcut) {
        super(resources.getString(key), shortcut);
        setActionCommand(key);
        if (log == null)
            log = Category.getInstance(this.getClass().getName());
    }

    // Event Handling

    /** Handle action events for this menu item. */
    protected void processActionEvent(ActionEvent event) {
        try {

            if (!Protector.checkAccess(this)) {
                if (visualMessage != null) {
                    visualMessage.run();
                } else {
                    log.error("Disabled and no VisualMessage");
                }
            } else {
                super.processActionEvent(event);
            }
        } catch (LicenseException lei) {
            Frame msgFrame = new Frame();
            msgFrame.setBounds(100,100,0,0);
            msgFrame.setVisible(true);

            new MessageDialog(msgFrame, 5, lei.toString());
        }

    }

    // Access to attributes

    public String getCommand() {
        return getActionCommand();
    }

    // implements VisualMessageHolder
    public void setVisualMessage(MessageDialogTask visualMessage) {
        this.visualMessage = visualMessage;
    }

}
