package fbut.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.List;
import java.awt.Scrollbar;
import java.awt.Toolkit;
import java.util.Vector;

import org.log4j.Category;

/**
 * Shows a window of visibleCount rows starting at topIndex. Only those rows are held in rowTexts.
 */
public class ListPanel extends java.awt.Panel implements java.awt.event.AdjustmentListener {
  private static Category log = Category.getInstance("BList");
  
  private static final int DEFAULT_SIZE = 12;
  
  /** fixed monospaced font. */
  private static Font monoFont;
  private static String monoFontName;
  
  private static Color listBackground;

  /** determine the background color of a native list. */
  static {
    try {
    // Peers are created with addNotify so the native List reports its real background. Falls back
    // to white if this throws.
    List l = new java.awt.List();
    Frame f = new java.awt.Frame();
    
    f.addNotify();
    f.add(l);
    l.addNotify();
    listBackground = l.getBackground();
    f.dispose();
    } 
    catch (Exception ex) {
      log.error("BList:backGround:" + ex);
      listBackground = Color.white;
    }
  }
  
  /** number of currently displayed rows. */
  int visibleCount;
  
  /** desired number of rows. */
  private int rows;

  /** number of rows on one page of lines. */
  private int pageRows;
  
  /** expected number of characters in a line. */
  private int avgCharWidth;
  
  /** the height of one line. */
  int lineHeight;
  
  /** preferred width of this component. */
  private int prefWidth;

  /** ascent of the font above a baseline. */
  private int ascent;

  /** max scroll value. */
  int hScrollMax;

  /** the selected row number. */
  int selectedIndex = 0;

  /** the top line currently visible. */
  int topIndex = 0;
  
  /** the horizontal scrollbar at the bottom. */
  Scrollbar hScrollbar; 
  
  /** the vertical scrollbar at the right. */
  private Scrollbar vScrollbar;
  
  /** the Strings in this list. */
  private String[] rowTexts;
  
  /** the Panel view to this list. */
  Component canvas;
  
  /** the underlying Model. */
  private ListModel model;
  
  /** Listeners for this list. */
  private Vector listeners;
  
  /** creates a new instance with a horizontal scrollbar. */
  public ListPanel(int rows, int avgCharWidth, ListModel model) {
    this(rows, avgCharWidth, model, true);
  }
  
  /** create a new instance, optionally with an horizontal scrollbar.
   * @param rows number of visible rows
   * @param avgCharWidth expected number of characters in a line
   */
  public ListPanel(int rows, int avgCharWidth, ListModel model, boolean hScroll) {
    super();
    
    setLayout(new java.awt.BorderLayout());
    
    // Never more rows than the model has; an empty model gives zero rows.
    visibleCount = Math.min(rows, model.count());
    this.avgCharWidth = avgCharWidth;
    this.model = model;
    this.rows = rows;
    listeners = new Vector(4, 4);
    rowTexts = new String[visibleCount];
    
    loadRows(topIndex);
    
    if (hScroll) {
      hScrollbar = new java.awt.Scrollbar(java.awt.Scrollbar.HORIZONTAL);
      this.add(hScrollbar, java.awt.BorderLayout.SOUTH);
    } 
    
    // The maximum is count - 1 + visible, so the value can reach the last index. Example: 50 rows
    // and 10 visible give max 59, and the highest value is 49.
    vScrollbar = new java.awt.Scrollbar(java.awt.Scrollbar.VERTICAL, selectedIndex, visibleCount, 0, model.count() - 1 + visibleCount);
    this.add(vScrollbar, java.awt.BorderLayout.EAST);
    canvas  = new ListPanel.ListCanvas(this);
    this.add(canvas, java.awt.BorderLayout.CENTER);
    
    if (hScrollbar != null) {
      hScrollbar.addAdjustmentListener(this);
    }
    
    vScrollbar.addAdjustmentListener(this);
    canvas.addMouseListener(new MouseHandler(this));
    canvas.addKeyListener(new KeyHandler(this));
  }
  
  void notifyListeners(ModeEvent me) {
    for (int i=0; i<listeners.size(); i++) {
      ((ListListener) listeners.elementAt(i)).modeChanged(me);
    }
  }
  
  public void addListener(ListListener listener) {
    listeners.addElement(listener);
  }
  
  public void addKeyListener(java.awt.event.KeyListener l) {
    super.addKeyListener(l);
    // Also registered on the canvas, since the canvas takes the focus and receives the key events.
    canvas.addKeyListener(l);
  }
  
  public void removeListener(ListListener listener) {
    listeners.removeElement(listener);
  }
  
  /** get the name of the monospaced font. */
  public static String getMonoFontName(){
    if (monoFontName == null) {
      getMonoFont();
    }
    
    return monoFontName;
  }
  
  /** set the monospaced font. */
  public static void setMonoFont(Font font) {
    // font must not be null.
    monoFont = font;
    monoFontName = monoFont.getName();
  }
  
  /** get the monospaced font, searching it on first use. */
  public static Font getMonoFont() {
    if (monoFont == null) {
      Toolkit kitTemp = java.awt.Toolkit.getDefaultToolkit();
      String[] fontList = kitTemp.getFontList();
      
      int i = 0;
      // Takes the first font whose lowercased name starts with "monospaced". If none is found,
      // monoFont stays null, the search repeats on the next call, and getMonoFontName returns
      // null.
      while ((i < fontList.length) && !fontList[i].toLowerCase().startsWith("monospaced")) {
        i++;
      }

      if (i < fontList.length) {
        monoFontName = fontList[i];
        monoFont = new Font(monoFontName, Font.PLAIN, DEFAULT_SIZE);
      }
      else {
        log.error("Don't found font Monospaced!!!");
      }
    }

    return monoFont;
  }
  
  /** update the horizontal scroller before showing this list. */
  public void setVisible(boolean b){
    if (b) {
      this.updateHScroller();
    }
    
    super.setVisible(b);
  }
  
  /** load up to visibleCount rows into rows. */
  public void loadRows(int topLine) {
    // Rows past the end of the model show " ", and null rows show "---". The cursor is reset in
    // finally, even if the model throws.
    try {
      setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.WAIT_CURSOR));
      
      for (int i = 0; i < visibleCount; i++) {
        if (topLine + i >= model.count()) {
          rowTexts[i] = " ";
          continue;
        }
        
        String row = model.get(topLine + i);
        
        if (row != null) {
          rowTexts[i] = row;
          continue;
        }
        
        rowTexts[i] = "---";
      }
    }
    finally {
      setCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.DEFAULT_CURSOR));
    }
  }
  
  /** get the line metrics and the width of a single character of the monospaced font. */
  protected void updateFontMetrics() {
    FontMetrics fm = getFontMetrics(getFont());
      
    // Null metrics mean the panel is not displayable yet, so the font is left unchanged.
    if (fm == null) {
      return; // invisible
    }
      
    this.setFont(getMonoFont());
    fm = getFontMetrics(getFont());
    lineHeight = fm.getHeight();
    ascent = fm.getAscent();
    // Multiplies before dividing to keep the fraction. Example: 40 chars and an alphabet width of
    // 182 px give 40*182/26 = 280 px.
    prefWidth = avgCharWidth * fm.stringWidth("abcdefghijklmnopqrstuvwxyz") / 26;
  }

  /** update the horizontal scroller using all max. line length. */
  protected void updateHScroller() {
    if (hScrollbar == null) {
      return;
    }
    
    FontMetrics f = null;
    
    try {
      Font font = getFont();
      if (font != null) {
        f = this.getFontMetrics(font);
      }
    }
    catch (Exception e) {
      log.warn("adjustHScroller", e);
    }
    
    if (f == null) {
        return; // not (yet) visible
    }
    
    hScrollMax = 0;
    Dimension r = canvas.getSize();
    
    for (int i = 0; i < visibleCount; i++) {
      // todo use drawstring to GC instead of this overhead
      hScrollMax = Math.max(hScrollMax, f.stringWidth(rowTexts[i]));
    }
    
    // Pixels by which the longest loaded row exceeds the canvas. Example: 500 - 300 = 200. The
    // visible amount is one eighth of that, but at least 5.
    hScrollMax = Math.max(0, hScrollMax - r.width);
    
    if (hScrollbar != null) {
      hScrollbar.setValues(0, Math.max(5, hScrollMax / 8), 0, hScrollMax + Math.max(5, hScrollMax / 8));
    }
  }

  /** select a row and make sure it is scrolled to visibility. */
  void selectRow(int row) {
    // Clamps row to 0..count-1. With an empty model the row ends up as -1.
    if (row < 0) {
      row = 0;
    }
      
    if (row >= model.count()) {
      row = model.count() - 1;
    }
 
    if (row < topIndex) {
      topIndex = Math.max(0, row);
      loadRows(topIndex);
      updateHScroller();
    }
    else if (row >= topIndex + visibleCount) {
      // Scrolls just far enough that row becomes the last visible line. Example: row 25 with 10
      // visible gives topIndex 16.
      topIndex = Math.min(model.count() - visibleCount, row - visibleCount + 1);
      topIndex = Math.max(0, topIndex);
      loadRows(topIndex);
      updateHScroller();
    }

    vScrollbar.setValue(selectedIndex = row);
    
    // Paints at once through getGraphics rather than through repaint.
    java.awt.Graphics g = canvas.getGraphics();
    canvas.paint(g);
    if (g != null) {
      g.dispose();
    }
  }

  /////////////// interface AdjustmentListener ///////////////

  public void adjustmentValueChanged(java.awt.event.AdjustmentEvent ae)
  {
      if (ae.getSource() == vScrollbar) {
        selectRow(vScrollbar.getValue());
      }
      else if (ae.getSource() == hScrollbar) {
        java.awt.Graphics g = canvas.getGraphics();
        canvas.paint(g);
        g.dispose();
      }
  }

/////////////// access methods ///////////////////////

  /** re-load the contents of this list, layout etc if this list changed. */
  public void reloadModel() {
    int modelCount = model.count();
    visibleCount = Math.min(modelCount, pageRows > 0 ? pageRows : rows);
    rowTexts = new String[visibleCount];
    // Same scrollbar range rule as in the constructor.
    vScrollbar.setValues(0, Math.min(visibleCount, modelCount), 0, modelCount + visibleCount - 1);
    selectedIndex = topIndex = 0;
    loadRows(0);
    
    // calculate width after load rows
    if (!isVisible()) {
      return;
    }    
    
    updateHScroller();
    java.awt.Graphics g = this.canvas.getGraphics();
    if (g == null) return;
      canvas.paint(g);
      g.dispose();
  }

  //////// java.awt.Component overrides ///////

  /** (non-Javadoc)
   * @see java.awt.Component#addNotify()
   */
  public void addNotify()
  {
      // The peer must exist before font metrics are available.
      super.addNotify();
      updateFontMetrics();
  }
  
  private void layoutRows(int width, int height) {
    if (lineHeight == 0) {
      return; // font metrics not loaded yet
    }
    // pageRows counts the lines that fit, even beyond the model size. Example: (200 - 12 - 2) / 15
    // = 12.
    pageRows = visibleCount = (height - ascent - 2) / lineHeight;
    visibleCount = Math.min(visibleCount, model.count());
    rowTexts = new String[visibleCount];
    
    // Keeps the last page full after the panel grows.
    if (topIndex > model.count() - visibleCount) {
        topIndex = model.count() - visibleCount;
    }
    
    loadRows(topIndex);
    selectRow(selectedIndex);
    
    FontMetrics fm = getFontMetrics(getFont());
    
    if (fm == null) {
      return; // not visible 
    }
    
    // Characters that fit across the width, using integer division. Example: 182/26 = 7, and 300/7
    // = 42.
    avgCharWidth = width / (fm.stringWidth("abcdefghijklmnopqrstuvwxyz") / 26);
    updateHScroller();
  }
  
  /** (non-Javadoc)
   * @see java.awt.Component#setSize(int, int)
   */
  public void setSize(int width, int height) {
      super.setSize(width, height);
      // Every resize path recomputes the rows.
      layoutRows(width, height);
  }
  
  public int getSelectedIndex() {
    return selectedIndex;
  }

  /** (non-Javadoc)
   * @see java.awt.Component#setBounds(int, int, int, int)
   */
  public void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      layoutRows(width, height);
  }
  
  /** (non-Javadoc)
   * @see java.awt.Component#setSize(java.awt.Dimension)
   */
  public void setSize(Dimension d) {
      super.setSize(d);
      layoutRows(d.width, d.height);
  }

  /////////////// public actions //////////////////

  /** select a specific row. */
  public void selectRowAt(int row) {
      selectRow(row);
  }

  /** scroll to the start of the list. */
  public void selectFirst() {
      selectRow(0);
  }

  /** scroll to the end of the list. */
  public void selectLast() {
      selectRow(model.count() - 1);
  }

  //////  the Canvas inner class //////

  static class ListCanvas extends java.awt.Canvas {
    /**
     * Reads the panel's fields directly; the canvas keeps no row state of its own.
     */
    final private ListPanel listPanel;
    
    /** top padding. */
    int topPad; 
    
    ListCanvas(ListPanel listPanel) {
      this.listPanel = listPanel;
    }
    
    public void paint(java.awt.Graphics g) {
      Dimension r = getSize();
      // Centres the page vertically. Example: a height of 200 with 12 rows of 15 px gives topPad
      // 10. It is set before the null check because MouseHandler reads it.
      topPad = (r.height - listPanel.pageRows * listPanel.lineHeight) / 2;

      int baseline = listPanel.ascent + topPad;

      if (g == null) {
          return;
      }
      
      g.setColor(java.awt.SystemColor.textText);
      g.drawRect(0, 0, r.width - 1, r.height - 1);

      // clip out the border so that it doesn't get painted over
      g.clipRect(1, 1, r.width - 2, r.height - 2);
      
      int i = 0;
      int row = 0;
    for (; i < listPanel.rowTexts.length; i++) {
        // Position of the selected row within the loaded window.
        if (i == (listPanel.selectedIndex - listPanel.topIndex)) {
          g.setColor(java.awt.SystemColor.textHighlight);
          g.fillRect(1, topPad + listPanel.lineHeight * row, r.width - 2, listPanel.lineHeight);
          g.setColor(java.awt.SystemColor.textHighlightText);
        }
        else {
          g.setColor(listBackground);
          g.fillRect(1, topPad + listPanel.lineHeight * row, r.width - 2, listPanel.lineHeight);
          g.setColor(java.awt.SystemColor.textText);
        }
        
        int hScrollPos = (listPanel.hScrollbar != null) ? listPanel.hScrollbar.getValue() : 0;

        // Text shifts left by the horizontal scroll value.
        g.drawString(listPanel.rowTexts[i], 1 - hScrollPos, baseline);
        baseline += listPanel.lineHeight;
        row++;
      }

      // Blanks the unused page rows so that old text is cleared.
      for (; i < listPanel.pageRows; i++) {
        g.setColor(listBackground);
        g.fillRect(1, topPad + listPanel.lineHeight * row, r.width - 2, listPanel.lineHeight);
        row++;
      }
    }

    public Dimension getPreferredSize() {
      int h = listPanel.rows;
  
      // Fewer than 5 rows get one extra line, and two more lines plus a 2 px border are added.
      // Example: 3 rows at 15 px give (4+2)*15+2 = 92.
      if (h < 5) {
        h++;
      }
      
      return new java.awt.Dimension(listPanel.prefWidth + 2, (h + 2) * listPanel.lineHeight + 2);
    }
      
    public Dimension getMinimumSize() {
      return this.getPreferredSize();
    }
  } // End of inner class ListCanvas
}
