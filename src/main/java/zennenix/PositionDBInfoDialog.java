/*
 * Edits the information of a position database in a non-modal dialog. The four text fields are
 * filled from base when it is built. One text area serves both the introduction and the
 * conclusion, so local copies in intro and conclusion hold both texts, and showPart saves the area
 * into the copy of the part shown before it switches. OK saves the area once more, writes all six
 * values to base and disposes the dialog. dismiss itself writes nothing, so only the OK branch
 * changes the base.
 */
package zennenix;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import fbut.ui.EscapeDialog;

/**
 * Shows and edits the information of a position database: title, author, contact, version,
 * and its introduction or its conclusion (the comment). OK writes the fields back.
 */
public class PositionDBInfoDialog extends EscapeDialog implements ActionListener {
    private static ResourceBundle messages = ResourceBundle.getBundle("zennenix.Res");
    private PositionDB base;
    private TextField title, author, contact, version;
    private Label textLabel;
    private TextArea text;
    private Button introButton, conclusionButton, ok;
    private boolean introduction;
    private String intro, conclusion;

    public PositionDBInfoDialog(Frame parent, PositionDB base, boolean introduction) {
        super(parent, messages.getString("Show_Edit_DB_INFO"), false);
        this.base = base;
        intro = base.getIntroduction();
        conclusion = base.getComment();
        // Zero rows and two columns: each label and its field share a row, with as many rows as
        // pairs added.
        Panel fields = new Panel(new GridLayout(0, 2));
        title = field(fields, "Title", base.getTitle());
        author = field(fields, "Author", base.getAuthor());
        contact = field(fields, "Contact", base.getContact());
        version = field(fields, "Version2", base.getVersion());
        add(fields, BorderLayout.NORTH);
        Panel center = new Panel(new BorderLayout());
        textLabel = new Label();
        center.add(textLabel, BorderLayout.NORTH);
        text = new TextArea(10, 50);
        center.add(text, BorderLayout.CENTER);
        add(center, BorderLayout.CENTER);
        Panel buttons = new Panel();
        introButton = button(buttons, "Show_Introduction");
        conclusionButton = button(buttons, "Show_Conclusion");
        ok = button(buttons, "OK1");
        add(buttons, BorderLayout.SOUTH);
        // The label is still empty here, so keep saves nothing, and the constructor's flag picks
        // the part shown first.
        showPart(introduction);
        pack();
    }

    /**
     * Adds a localized label and then a 30-column field holding the value; the field is kept so OK
     * can read it.
     */
    private TextField field(Panel p, String key, String value) {
        p.add(new Label(messages.getString(key)));
        TextField f = new TextField(value, 30);
        p.add(f);
        return f;
    }

    /**
     * Each button reports to this dialog, and actionPerformed tells them apart by the event's
     * source.
     */
    private Button button(Panel p, String key) {
        Button b = new Button(messages.getString(key));
        b.addActionListener(this);
        p.add(b);
        return b;
    }

    /** Keeps the text shown and shows the introduction or the conclusion. */
    void showPart(boolean introduction) {
        // Must run before the flag changes; otherwise the shown text would be saved into the newly
        // chosen part.
        keep();
        this.introduction = introduction;
        textLabel.setText(messages.getString(introduction ? "Introduction" : "Conclusion"));
        text.setText(introduction ? intro : conclusion);
    }

    private void keep() {
        // An empty label means no part was shown yet, so the area's text belongs to neither part
        // and must not overwrite a copy.
        if (textLabel.getText().length() == 0)
            return;
        if (introduction)
            intro = text.getText();
        else
            conclusion = text.getText();
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == introButton) {
            showPart(true);
        } else if (e.getSource() == conclusionButton) {
            showPart(false);
        } else {
            // Saves the edits still in the text area, which would be lost otherwise.
            keep();
            base.setTitle(title.getText());
            base.setAuthor(author.getText());
            base.setContact(contact.getText());
            base.setVersion(version.getText());
            base.setIntroduction(intro);
            base.setComment(conclusion);
            dismiss(true);
        }
    }

    protected void dismiss(boolean accepted) {
        dispose();
    }
}
