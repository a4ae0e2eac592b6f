package fbut.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Dialog implementation with built-in keyboard handling.
 *
 * The child controls will automatically be
 * assigned key events and these events will be handled. The Escape,
 * Meta-Period and Meta-W keys will call <code>dismiss(false)</code>.
 */

public abstract class EscapeDialog extends Dialog
implements KeyListener {
/**
 * @param frame The parent Frame for the dialog.
 * @param modality True means modal, false means non-modal.
 */
public EscapeDialog(Frame frame, boolean modality)
{
  super(frame, modality);
  // Key events go to the focused child, not the dialog. That is why every child added later gets
  // the dialog as its key listener.
  addContainerListener(new ChildKeyRegistrar(this));
}
/**
 * @param frame The parent Frame for the dialog.
 * @param title The dialog title to be set.
 * @param modality True means modal, false means non-modal.
 */
public EscapeDialog(Frame frame, String title, boolean modality) {
  this(frame, modality);
  setTitle(title);
}
/**
 * Called when the dialog is closed by the keyboard.
 */
protected abstract void dismiss(boolean accepted);
/**
 * Add key event listener to child widgets of the dialog.
 *
 */
static class ChildKeyRegistrar
extends ContainerAdapter {
  private final EscapeDialog outer;

  ChildKeyRegistrar(final EscapeDialog outer) {
    super();
    this.outer = outer;
  }

  public void componentAdded(ContainerEvent e) {
    Component c = e.getChild();
    addKeyListeners(c);
  }

  public void componentRemoved(ContainerEvent e) {
    Component c = e.getChild();
    removeKeyListeners(c);
  }

  private void addKeyListeners(Component c) {
    // Nested containers also get this registrar, so components added inside them later are
    // covered. Existing children are walked recursively.
    c.addKeyListener(outer);
    if (c instanceof Container) {
      Container container = (Container) c;
      container.addContainerListener(this);
      Component[] childs = container.getComponents();
      for (int i = 0;i<childs.length;i++) {
        addKeyListeners(childs[i]);
      }
    }
  }

  private void removeKeyListeners(Component c) {
    // Mirrors addKeyListeners, so a removed subtree no longer reaches the dialog or this
    // registrar.
    c.removeKeyListener(outer);
    if (c instanceof Container) {
      Container container = (Container) c;
      container.removeContainerListener(this);
      Component[] childs = container.getComponents();
      for (int i = 0;i<childs.length;i++) {
        removeKeyListeners(childs[i]);
      }
    }
  }
}
/**
 * Handle ESC, Meta-Period and Meta-W key presses.
 *
 * If one of them was pressed <code>dismiss(false);</code> is called.
 */
public void keyPressed(KeyEvent e) {

  // Period and W need the meta modifier, while plain Escape does not. Each of them cancels through
  // dismiss(false).
  int keyCode = e.getKeyCode();
  if (keyCode == KeyEvent.VK_ESCAPE || // Escape
      (keyCode == KeyEvent.VK_PERIOD && e.isMetaDown()) || //<meta>-.
      (keyCode == KeyEvent.VK_W && e.isMetaDown()) //Mac cmd-W key
     ) {
    dismiss(false);
  }
}
/**
 * Required by KeyListener; only key presses are handled.
 */
public void keyReleased(KeyEvent e) {}
public void keyTyped(KeyEvent e) {}
}
