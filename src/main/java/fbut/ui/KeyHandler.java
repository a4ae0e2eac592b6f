/*
 * Keyboard navigation for a ListPanel canvas. Left, Right and unmodified Home and End move the
 * horizontal scrollbar when the panel has one, then repaint directly. Up, Down, Page Up, Page Down
 * and Ctrl+Home or Ctrl+End move the selection through selectRow, which clamps the row and
 * repaints on its own. Enter and Delete send a ModeEvent carrying the current selection to the
 * panel's listeners.
 */
package fbut.ui;

import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** package-private keyboard handler. */
class KeyHandler extends KeyAdapter {
  final private ListPanel listPanel;
  
  /** creates a new instance of KeyHandler. */
  KeyHandler(ListPanel listPanel) {
    this.listPanel = listPanel;
  }
  
  public void keyPressed(KeyEvent ke) {
    int keyCode = ke.getKeyCode();
    boolean update = false;

    if (listPanel.hScrollbar != null) {
      if (keyCode == KeyEvent.VK_LEFT) { 
        listPanel.hScrollbar.setValue(listPanel.hScrollbar.getValue() - 1);
        update = true;
      }
      else if (keyCode == KeyEvent.VK_RIGHT) {
        listPanel.hScrollbar.setValue(listPanel.hScrollbar.getValue() + 1);
        update = true;
      }
      else if ((keyCode == KeyEvent.VK_HOME) && !ke.isControlDown()) {
        listPanel.hScrollbar.setValue(0);
        update = true;
      }
      else if ((keyCode == KeyEvent.VK_END) && !ke.isControlDown()) {
        // hScrollMax is the largest value updateHScroller set up for this scrollbar.
        listPanel.hScrollbar.setValue(listPanel.hScrollMax);
        update = true;
      }
    }
    
    if ((keyCode == KeyEvent.VK_HOME) && ke.isControlDown()) {
      listPanel.selectFirst();
    }
    else if ((keyCode == KeyEvent.VK_END) && ke.isControlDown()) {
      listPanel.selectLast();
    }
    else if (keyCode == KeyEvent.VK_UP) {
      listPanel.selectRow(listPanel.selectedIndex - 1);
    }
    else if (keyCode == KeyEvent.VK_DOWN) {
      listPanel.selectRow(listPanel.selectedIndex + 1);
    }
    else if(keyCode == KeyEvent.VK_PAGE_DOWN) {
      // Moves by the number of rows currently shown; selectRow clamps any overshoot to the first
      // or last row.
      listPanel.selectRow(listPanel.selectedIndex + listPanel.visibleCount);
    }
    else if (keyCode == KeyEvent.VK_PAGE_UP) {
      listPanel.selectRow(listPanel.selectedIndex - listPanel.visibleCount);
    }
    else if ((keyCode == KeyEvent.VK_ENTER) || (keyCode == KeyEvent.VK_DELETE)) {
      // Enter sends type 3, the same as a double click in MouseHandler, and Delete sends 4.
      int evType = (keyCode == KeyEvent.VK_ENTER) ? 3 :
        4;
      ModeEvent ae = new ModeEvent(listPanel, evType, listPanel.getSelectedIndex());
      listPanel.notifyListeners(ae);
    }
    
    if (update) {
      Graphics g = listPanel.canvas.getGraphics();
      listPanel.canvas.paint(g);
      g.dispose();
    }
  }
}
