package fbut.ui;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;

import org.junit.Test;

public class UiTest {
    @Test
    public void constraintLayoutPlacesBesideAndBelow() {
        Frame f = new Frame();
        Panel p = new Panel();
        f.add(p);
        ConstraintLayout lo = new ConstraintLayout(p);
        p.setLayout(lo);
        Button one = new Button("one"), two = new Button("two"), three = new Button("three");
        lo.addConstraint(one, new LayoutConstraint(8, 6));
        lo.addConstraint(two, new LayoutConstraint(one, '\u0003', '\u0005', 5));
        lo.addConstraint(three, new LayoutConstraint(one, '\u0004', '\u0006', 6));
        f.pack();
        p.doLayout();
        Rectangle a = one.getBounds(), b = two.getBounds(), c = three.getBounds();
        assertEquals(new java.awt.Point(8, 6), a.getLocation());
        assertEquals(a.x + a.width + 5, b.x);
        assertEquals(a.y, b.y);
        assertEquals(a.x, c.x);
        assertEquals(a.y + a.height + 6, c.y);
        f.dispose();
    }

    @Test
    public void messageDialogOpensCentredOnItsFrame() throws Exception {
        Frame f = new Frame("parent");
        f.setBounds(100, 80, 600, 400);
        f.setVisible(true);
        final Rectangle[] shownAt = new Rectangle[1];
        // Without a window manager, X reports the new peer at 0,0 some time after pack(), which
        // can undo the centring; the test lets that report land first and reads the bounds as
        // the dialog is shown.
        MessageDialog d = new MessageDialog(f, MessageDialog.MESSAGE_TYPE, "hello", false) {
            public void pack() {
                super.pack();
                try {
                    new java.awt.Robot().waitForIdle();
                } catch (java.awt.AWTException e) {
                    throw new RuntimeException(e);
                }
            }

            public void show() {
                shownAt[0] = getBounds();
                super.show();
            }
        };
        Rectangle r = shownAt[0];
        assertEquals(100 + 300, r.x + r.width / 2, 1);
        assertEquals(80 + 200, r.y + r.height / 2, 1);
        d.dispose();
        f.dispose();
    }

    @Test
    public void doubleFieldTakesAMinusOnlyWhenNegativesAreAllowed() {
        DoubleField field = new DoubleField();
        assertFalse(field.accepts('-'));
        field.setAllowNegative(true);
        assertTrue(field.accepts('-'));
        assertTrue(field.accepts('7'));
        assertFalse(field.accepts('x'));
    }
}
