package zennenix.gboard;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;

import org.log4j.Category;

import fbut.ui.AwtUtil;
import fbut.ui.ComponentConstraints;
import fbut.ui.ConstraintLayout;
import fbut.ui.DialogListener;
import fbut.ui.EscapeDialog;
import fbut.ui.LayoutConstraint;
import fbut.ui.PlatformStyle;
import fbut.ui.SeparatorTextField;

public class ColorSetDialog extends EscapeDialog
  implements ActionListener, ItemListener {

  private static Category logger = Category.getInstance("SelectColorSet");
  private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.gboard.Res");

  private Frame parent;

  private List colorList;
  private Button okButton;
  private Button cancelButton;

  private SeparatorTextField nameField;

  private String selectedName;


//-------------------------------------------------------------------------------
// ColorSetDialog
//-------------------------------------------------------------------------------


  /**
   * <p>Erzeugt einen neuen Dialog.</p>
   */

  public ColorSetDialog(Frame parent) {
    super(parent, messages.getString("Zennenix_Select"), true);

    this.parent = parent;
    ConstraintLayout layout = new ConstraintLayout(this);
    setLayout(layout);

    layout.setMargin(8);

    Container buttonPanel = new Panel();

    // Bereite die Oberflaeche vor ...
    Component selectLabel = new Label(
            messages.getString("Select_a_ColorSet"),
            Label.LEFT);

    colorList = new List(5, false);
    fillColorList();

    Component newNameLabel = new Label(
                               messages.getString("Or_enter_a_new_name"),
                               Label.LEFT);

    nameField = new SeparatorTextField(12);
    nameField.setSeparators(",; \t");

    Component[] colorChoice =
        { buttonPanel, selectLabel, newNameLabel, colorList, nameField};

    layout.addConstraintPair(selectLabel,
                             new LayoutConstraint(12, 12),
                             new ComponentConstraints(
                                 colorChoice, '\n', 4));

    layout.addConstraintPair(colorList,
                             new LayoutConstraint(
                               selectLabel, '\u0004', '\u0006', 6),
                             new ComponentConstraints(
                                 colorChoice, '\n', 4));

    layout.addConstraintPair(newNameLabel,
                             new LayoutConstraint(
                               colorList, '\u0004', '\u0006', 6),
                             new ComponentConstraints(
                                 colorChoice, '\n', 4));

    layout.addConstraintPair(nameField,
                             new LayoutConstraint(
                               newNameLabel, '\u0004', '\u0006', 6),
                             new ComponentConstraints(
                                 colorChoice, '\n', 4));

    buttonPanel.setLayout(new FlowLayout());

    okButton = new Button(messages.getString("OK"));
    buttonPanel.add(okButton);
    cancelButton = new Button(messages.getString("Cancel"));
    buttonPanel.add(cancelButton);

    layout.addConstraintPair(buttonPanel,
                             new LayoutConstraint(
                               nameField, '\u0004', '\u0006', 6),
                             new ComponentConstraints(
                                 colorChoice, '\n', 4));

    addWindowListener(new DialogWindowListener(this));
    colorList.addActionListener(this);
    colorList.addItemListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);

    PlatformStyle.applyFonts(new Component[]
                             { colorList, okButton, cancelButton, nameField});

    selectLabel.setFont(PlatformStyle.getCurrentPlainFont());
    newNameLabel.setFont(PlatformStyle.getCurrentPlainFont());

    pack();
  }

//-------------------------------------------------------------------------------
// setVisible
//-------------------------------------------------------------------------------


  /**
   * <p>Versteckt oder zeigt den Dialog.</p>
   *
   * <p>Wenn der Dialog gezeigt wird, dann zentrieren wir ihn bzgl.
   * seines Caller.</p>
   *
   * @param visible true, um den Dialog zu zeigen
   */

  public void setVisible(boolean visible) {
    if (visible)
      AwtUtil.centerWindow(this, parent);
    super.setVisible(visible);
  }


//-------------------------------------------------------------------------------
// fillColorList
//-------------------------------------------------------------------------------


  private void fillColorList() {
    int selectedIndex = 0;
    ColorSet current;

    current = ColorSet.getCurrent();

    for (int i = 0; i < ColorSet.colorSets.size(); i++) {
      String name = (String) ColorSet.colorSets.elementAt(i);
      if (current != null && name.equals(current.getName())) {
        selectedIndex = i;
      }
      colorList.add((String) ColorSet.colorSets.elementAt(i));
    }

    colorList.select(selectedIndex);
    colorList.makeVisible(selectedIndex);
  }


//-------------------------------------------------------------------------------
// itemStateChanged
//-------------------------------------------------------------------------------


  public void itemStateChanged(ItemEvent event) {
    nameField.setText("");
    if (PlatformStyle.getSupportsAntialias()) {
      colorList.makeVisible(colorList.getSelectedIndex());
    }
  }


//-------------------------------------------------------------------------------
// dismiss
//-------------------------------------------------------------------------------


  protected void dismiss(boolean wasCancelled) {
    setVisible(false);
    dispose();

    try {
      ((DialogListener) parent).dialogFinished(this);
    } catch (Exception e) {
      logger.warn("parent is no DialogCaller?", e);
    }
  }


//-------------------------------------------------------------------------------
// actionPerformed
//-------------------------------------------------------------------------------


  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    if (source == okButton) {
      String name = nameField.getText().trim();
      if (name.length() > 0) {
        selectedName = name;
      } else {
        selectedName = colorList.getSelectedItem();
      }
    } else if (source == colorList) {
      selectedName = colorList.getSelectedItem();
    }

    dismiss(false);
  }


  //-------------------------------------------------------------------------------
  // getSelectedName
  //-------------------------------------------------------------------------------


  /**
   * <p>Liefert den selektierten ColorSet oder null, wenn dieser
   * Dialog abgebrochen wurde.</p>
   *
   * @return Name des selektierten ColorSets
   */

  public String getSelectedName() {
    return selectedName;
  }

}
