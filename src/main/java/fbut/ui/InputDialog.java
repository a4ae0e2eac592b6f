/*
 * Dialog asking for one text value: an optional prompt label, a single-line TextField or a
 * multi-line TextArea, and OK and Cancel buttons. The shorter constructors default to one row, 40
 * columns and modal wherever those arguments are absent. The full constructor builds, sizes and
 * centres the window and wires up the buttons. Pressing a button or closing the window goes
 * through dismiss, which hides and disposes the dialog and records whether OK was chosen, so
 * callers read isConfirmed and getText afterwards.
 */
package fbut.ui;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class InputDialog extends EscapeDialog {
  public static final int OK_FLAG    = 0x0001;
  public static final int CANCEL_FLAG = 0x0002;

  private static ResourceBundle bundle = ResourceBundle.getBundle("fbut.ui.Res");

  private Frame parent;

  private Button okButton;
  private Button cancelButton;

  private TextComponent textField;

  /**
   * Stays false until dismiss(true) runs, so Cancel or closing the window leaves it false.
   */
  private boolean state = false;

  private Panel buttonPanel;

  public InputDialog(Frame parent, String title, String prompt, String initialValue, boolean modal) {
    this(parent, title, prompt, initialValue, 1, 40, modal);
  }

  public InputDialog(Frame parent, String title, String prompt, String initialValue) {
    this(parent, title, prompt, initialValue, 1, 40, true);
  }

  public InputDialog(Frame parent, String title, String prompt, String initialValue, int rows, int columns) {
    this(parent, title, prompt, initialValue, rows, columns, true);
  }

  public InputDialog(Frame parent, String title, String prompt, String initialValue, int rows) {
    this(parent, title, prompt, initialValue, rows, 40, true);
  }

  public InputDialog(Frame parent, String title, String prompt, String initialValue, int rows, int columns, boolean modal) {
    super(parent, "", modal);

    setTitle(title == null ? "" : title);

    Label promptLabel = null;

    if (prompt != null) {
       promptLabel = new Label(prompt);
       add(promptLabel, BorderLayout.NORTH);
    }

    if (initialValue == null) {
     initialValue = "";
    }

    // A rows value of 1 or less, including 0 or negative, gives a single-line field and ignores
    // columns.
    if (rows <= 1) {
     textField = new TextField(initialValue);
    }
    else {
     textField = new TextArea(initialValue, rows, columns);
    }

    add(textField, BorderLayout.CENTER);
    // Must run before applyFonts, which is handed okButton and cancelButton; promptLabel is still
    // null in that array when no prompt is given.
    setButtons(OK_FLAG | CANCEL_FLAG);
    PlatformStyle.applyFonts(new Component[] {promptLabel, okButton, cancelButton, textField});
    pack();
    setSize(getPreferredSize());
    // Centred after packing so the final size is used; a null parent centres the dialog on the
    // screen.
    AwtUtil.centerWindow(this, parent);

    class ActionHandler implements ActionListener {
     public void actionPerformed(ActionEvent evt) {
       Object source = evt.getSource();

       // Any source other than okButton counts as cancel.
       dismiss(source == okButton);
     }
    }

    okButton.addActionListener(new ActionHandler());
    cancelButton.addActionListener(new ActionHandler());

    addWindowListener(new WindowCloser(this));
  }

  public void setTextEditable(boolean editable) {
    textField.setEditable(editable);
  }

  /**
   * The buttons and their panel are created on the first call only; every call then rebuilds the
   * panel from the flags, so setButtons(OK_FLAG) leaves just OK and 0 leaves no buttons.
   */
  public void setButtons(int buttons) {
    if (okButton == null) {
       okButton = new Button(bundle.getString("OK"));
       cancelButton = new Button(bundle.getString("Cancel"));

       buttonPanel = new Panel();
       buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 10));

       add(buttonPanel, BorderLayout.SOUTH);
    }

    buttonPanel.removeAll();

    if ((buttons & OK_FLAG) != 0) {
       buttonPanel.add(okButton);
    }

    if ((buttons & CANCEL_FLAG) != 0) {
       buttonPanel.add(cancelButton);
    }
  }

  public boolean isConfirmed() {
     return state;
  }

  public String getText() {
     return textField.getText();
  }

  /**
   * Hides the dialog first, which lets a modal setVisible(true) call return; state is recorded
   * after that.
   */
  protected void dismiss(boolean state) {
     this.setVisible(false);
     dispose();

     this.state = state;
  }
}
