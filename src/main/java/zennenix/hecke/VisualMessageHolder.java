package zennenix.hecke;

/**
 * Items that expose a command name and accept a dialog task to show.
 */
public interface VisualMessageHolder {
    String             getCommand();
    void setVisualMessage(MessageDialogTask visualMessage);
}
