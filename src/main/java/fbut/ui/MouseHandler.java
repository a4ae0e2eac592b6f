/*
 * Turns mouse presses on a ListPanel canvas into a row selection plus a ModeEvent for listeners,
 * and gives the canvas keyboard focus when the pointer enters it.
 */
package fbut.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** package-private mouse handler. */
class MouseHandler extends MouseAdapter {
    final private ListPanel listPanel;
    
    /** creates a new instance of MouseHandler. */
    MouseHandler(ListPanel listPanel) {
        this.listPanel = listPanel;
    }
    
    public void mousePressed(MouseEvent me) {
        // E.g. topPad 4, lineHeight 16 and y 40 give (40 - 4) / 16 = 2, and adding topIndex 10
        // yields row 12.
        int row = (me.getY() - ((ListPanel.ListCanvas) listPanel.canvas).topPad) / listPanel.lineHeight ;
        row += listPanel.topIndex;
        listPanel.selectRow(row);
        // 1: single click selects, 3: double click acts
        ModeEvent ae = new ModeEvent(listPanel, (me.getClickCount() < 2) ? 1 : 3, row);
        listPanel.notifyListeners(ae);
    }
    
    public  void mouseEntered(MouseEvent me) {
        listPanel.canvas.requestFocus();
    }
}
