package fbut.ui;

import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A TextField that refuses the typed characters that serve as separators.
 */
public class SeparatorTextField extends TextField {
  private String separators = "";

  public SeparatorTextField(int columns) {
    super(columns);
    addKeyListener(new KeyAdapter() {
      public void keyTyped(KeyEvent e) {
        if (separators.indexOf(e.getKeyChar()) >= 0)
          e.consume();
      }
    });
  }

  public void setSeparators(String separators) {
    this.separators = separators;
  }
}
