/*
 * Drives the shared BoardController on a real AWT frame: showing a position, moving a checker,
 * turning clicks into point selections, drawing with a theme, redrawing the cube and mirroring the
 * board. onFrame wires a Canvas to the controller, and each test disposes of its frame in finally.
 * The controller is a single instance and theme and mirroring are static, so tests that change
 * them set them back in finally, or later tests would see the change. Colours are read back from
 * images to check what was drawn.
 */
package zennenix.gboard;

import static org.junit.Assert.*;

import java.awt.Canvas;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.Test;

import zennenix.Board;

public class BoardTest {
    static BoardController onFrame(Frame f) {
        // getInstance gives the same controller to every test, so state set on it carries over
        // between tests.
        final BoardController bc = BoardController.getInstance();
        Canvas c = new Canvas() {
            // The canvas paints nothing itself; each AWT paint asks the controller to redraw.
            public void paint(Graphics g) {
                bc.repaint();
            }
        };
        c.setSize(500, 400);
        f.add(c);
        f.pack();
        f.setVisible(true);
        bc.setComponent(c);
        return bc;
    }

    /** The colour the stage image holds at (x, y). */
    static int pixel(BoardController bc, int x, int y) {
        // Draws the stage anew into a fresh image the size of the component; the mask drops the
        // alpha byte so the value compares against plain RGB constants.
        BufferedImage im = new BufferedImage(bc.getComponent().getWidth(), bc.getComponent().getHeight(), BufferedImage.TYPE_INT_RGB);
        bc.boardPainter.drawStage(im.getGraphics());
        return im.getRGB(x, y) & 0xffffff;
    }

    /** The colour the stage image holds at (x, y) as it is, without drawing it anew. */
    static int stagePixel(BoardController bc, int x, int y) {
        // Reads the controller's own stage image, so it shows exactly what the last redraw left
        // there.
        return ((BufferedImage) bc.boardPainter.getImage()).getRGB(x, y) & 0xffffff;
    }

    @Test
    public void showsAPositionMovesACheckerAndReadsAClick() throws Exception {
        Frame f = new Frame();
        try {
            BoardController bc = onFrame(f);
            Board b = new Board();
            b.initial();
            bc.setBoard(b);
            bc.repaint();
            // Green checkers are counted as negative numbers, so one checker leaving 8 for 5 shows
            // as -2 on 8 and -1 on 5.
            bc.moveCheckerToBar(Board.GREEN, 8, 5);
            assertEquals(-2, bc.getBoard().at(Board.GREEN, 8));
            assertEquals(-1, bc.getBoard().at(Board.GREEN, 5));
            assertNotNull(bc.spriteBoard.findChecker(Board.GREEN, 5, 1));
            final Vector events = new Vector();
            bc.addSelectionListener(new BoardSelectionListener() {
                public void diceSelected(BoardEvent e) { events.addElement("dice"); }
                public void cubeSelected(BoardEvent e) { events.addElement("cube"); }
                public void pointSelected(BoardEvent e) { events.addElement(e); }
                public void moveSelected(BoardEvent e) { events.addElement("move"); }
            });
            BoardLayout l = bc.componentUpdater;
            // A point between the first two point positions, 10 pixels above the lower edge of the
            // playing area.
            int x = (l.points[1] + l.points[2]) / 2, y = l.boardHeight - 2 * l.gap - 3 - 10;
            Canvas c = (Canvas) bc.getComponent();
            // A press and release at the same spot must give exactly one pointSelected event and
            // no other callback.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, 0, 0, x, y, 1, false));
            assertEquals(1, events.size());
            BoardEvent e = (BoardEvent) events.elementAt(0);
            // The point in the event must match what getPointAt computes for the same spot, and be
            // a real point above 0.
            assertEquals(bc.getPointAt(-1, x, y), e.getValue(-1));
            assertTrue(e.getValue(-1) > 0);
        } finally {
            f.dispose();
        }
    }

    @Test
    public void drawsWithTheShippedTheme() throws Exception {
        Frame f = new Frame();
        try {
            BoardController bc = onFrame(f);
            assertEquals("Plain", ThemeInfo.getDisplayNames()[0]);
            Theme t = Theme.load(ThemeInfo.findNameByDisplayName("Plain"));
            assertEquals(new java.awt.Dimension(480, 360), t.getSize());
            GraphBoardFactory.setTheme(t);
            bc.rebuild();
            Board b = new Board();
            b.initial();
            bc.setBoard(b);
            // The centre of the 480 by 360 theme must show the theme's board colour.
            assertEquals(0x006e3c, pixel(bc, 240, 180));
        } finally {
            // Puts back the default theme and rebuilds, so the other tests draw without the loaded
            // theme.
            GraphBoardFactory.setTheme(null);
            BoardController.getInstance().rebuild();
            f.dispose();
        }
    }

    @Test
    public void aMovedCubeLeavesNoTrace() throws Exception {
        Frame f = new Frame();
        try {
            BoardController bc = onFrame(f);
            Board b = new Board();
            b.initial();
            b.setCube(2);
            b.setOwner(Board.RED);
            bc.setBoard(b);
            bc.setCubeAllowed(true);
            // The stage image is made anew when the canvas reports its size; let that land first.
            new java.awt.Robot().waitForIdle();
            bc.repaint();
            java.awt.Rectangle cube = bc.view.background.bounds;
            // A spot 3 pixels inside the left edge of the cube area, halfway down.
            int x = cube.x + 3, y = cube.y + cube.height / 2;
            // While red owns the cube this spot is white; after the owner changes and only the
            // cube is redrawn, it must no longer be white, so the old cube image was cleared.
            assertEquals(0xffffff, stagePixel(bc, x, y));
            b.setOwner(Board.GREEN);
            bc.redrawCube();
            assertNotEquals(0xffffff, stagePixel(bc, x, y));
        } finally {
            f.dispose();
        }
    }

    @Test
    public void upsideDownTurnsTheClickedPointOver() throws Exception {
        Frame f = new Frame();
        try {
            BoardController bc = onFrame(f);
            BoardLayout l = bc.componentUpdater;
            int x = (l.points[1] + l.points[2]) / 2, y = l.boardHeight - 2 * l.gap - 3 - 10;
            int point = bc.getPointAt(-1, x, y);
            BoardController.setMirrored(true);
            // Mirroring maps point p to 25 - p, so a click at point 1 reads as point 24.
            assertEquals(25 - point, bc.getPointAt(-1, x, y));
        } finally {
            BoardController.setMirrored(false);
            f.dispose();
        }
    }

    @Test
    public void soundsPlayFromTheShippedList() {
        // playSound must report success for the dice sound.
        assertTrue(zennenix.audio.SoundPlayer.playSound(zennenix.audio.SoundPlayer.ROLL_DICE));
    }
}
