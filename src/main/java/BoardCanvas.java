import zennenix.gboard.BoardController;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;

class BoardCanvas extends Canvas {
    // the main application instance
    Zennenix app;

    // constructor:
    BoardCanvas(Zennenix app) {
        this.app = app;
    } // BoardCanvas

    // paint-method:
    public void paint(Graphics g) {
        // The board is redrawn only when checkSize returns true.
        if (app.checkSize()) BoardController.getInstance().repaint();
    } // paint

    // update-method:
    // paints directly without clearing the background first
    public void update(Graphics g) {
        // Routing update straight to paint skips AWT's default background clear, so the board does
        // not flicker between repaints.
        paint(g);
    } // update

    // getPreferredSize:
    // size of the board view, if one exists
    public Dimension getPreferredSize() {
        if (app.getBoardView() == null) {
            return super.getPreferredSize();
        } else {
            return app.getBoardView().getBoardSize();
        } // if
    } // getPreferredSize
} // class BoardCanvas
