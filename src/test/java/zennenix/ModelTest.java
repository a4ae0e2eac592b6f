/*
 * Checks the backgammon model: move generation, hits, pip and Thorpe counts, contact, gammon
 * factors, hashing, game replay, and how positions and position databases store and reload. Boards
 * are set with atPut, where green counts are negative and red counts positive. The after helper
 * applies a move to a clone, so the board a test started from stays unchanged. Sample positions
 * come from samplePosition and are compared field by field.
 */
package zennenix;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import fbut.util.ConfigFile;
import fbut.util.FVector;

public class ModelTest {
    /**
     * Cloning first keeps b intact, so every listed move can be applied to the same start.
     */
    static Board after(Board b, Move m) {
        Board r = (Board) b.clone();
        r.applyMove(m);
        return r;
    }

    @Test
    public void allowedListsEachPlayOnceAndUsesBothDice() {
        Board b = new Board();
        b.initial();
        FVector v = new FVector();
        // allowed fills v and returns the count; 3-1 from the start must give 16 plays.
        int n = b.allowed(Board.GREEN, 3, 1, v);
        assertEquals(n, v.size());
        Set results = new HashSet();
        boolean pointMade = false;
        for (int i = 0; i < n; i++) {
            Move m = (Move) v.elementAt(i);
            // Boards after each play go into a set, so two plays reaching the same board fail the
            // test.
            assertTrue("twice: " + m, results.add(after(b, m)));
            assertTrue(m.from[1] != -1);
            // Making the five point with 3-1 is 8/5 and 6/5, in either order.
            pointMade |= m.from[0] == 8 && m.to[0] == 5 && m.from[1] == 6 && m.to[1] == 5
                    || m.from[0] == 6 && m.to[0] == 5 && m.from[1] == 8 && m.to[1] == 5;
        }
        assertTrue(pointMade);
        assertEquals(16, n);
        // the last checker on the six point with 6-5: straight off uses one die, through the
        // one point both; the play with both dice is the one listed
        b.clear();
        // Green has one checker on 6 and 14 off, 15 in all; red has all 15 off.
        b.atPut(Board.GREEN, 6, -1);
        b.atPut(Board.GREEN, Board.OFF, -14);
        b.atPut(Board.RED, Board.OFF, 15);
        assertEquals(1, b.allowed(Board.GREEN, 6, 5, v));
        assertTrue(((Move) v.elementAt(0)).from[1] != -1);
    }

    @Test
    public void aCheckerOnTheBarEntersFirstOrTheRollIsLost() {
        Board b = new Board();
        b.initial();
        b.atPut(Board.RED, 24, 1);
        // With a red checker on the bar, every listed play must start from the bar.
        b.atPut(Board.RED, Board.BAR, 1);
        FVector v = new FVector();
        int n = b.allowed(Board.RED, 6, 2, v);
        assertTrue(n > 0);
        for (int i = 0; i < n; i++)
            assertEquals(Board.BAR, ((Move) v.elementAt(i)).from[0]);
        // green holds red's entry points 19 and 23 (its own 6 and 2)
        b.atPut(Board.GREEN, 2, -2);
        // 6-6 gives no play at all.
        assertEquals(0, b.allowed(Board.RED, 6, 6, v));
    }

    @Test
    public void aHitSendsTheBlotToTheBar() {
        Board b = new Board();
        b.initial();
        b.atPut(Board.RED, 21, 1); // a red blot on green's 4
        Move m = new Move();
        m.player = Board.GREEN;
        m.green = 4;
        m.red = 4;
        // A single sub-move from 8 to 4 lands on the red blot.
        m.from[0] = 8;
        m.to[0] = 4;
        b.applyMove(m);
        // After the hit, green's 4 point holds one green checker and red's bar one checker.
        assertEquals(-1, b.at(Board.GREEN, 4));
        assertEquals(1, b.at(Board.RED, Board.BAR));
    }

    @Test
    public void pipAndThorpeCounts() {
        Board b = new Board();
        b.initial();
        MatchTotals t = b.thorpeCount();
        // The start position gives 167 pips to each side.
        assertEquals(167, t.first);
        assertEquals(167, t.second);
        // 167 pips, 2 a checker, no checker on the ace point, minus the one home point held
        assertEquals(196, t.redThorpe);
        assertEquals(196, t.greenThorpe);
    }

    @Test
    public void contactEndsWhenGreenIsAllOffEvenWithRedOnTheBar() {
        Board b = new Board();
        b.emptyBoard();
        // All 15 green checkers are off, so no contact is possible whatever red holds.
        b.atPut(Board.GREEN, Board.OFF, -15);
        b.atPut(Board.RED, Board.BAR, 1);
        b.atPut(Board.RED, 6, 14);
        assertFalse(b.hasContact());
        Board c = new Board();
        c.initial();
        assertTrue(c.hasContact());
    }

    @Test
    public void aBackgammonStandsWhenTheWinnerBearsOffThisRoll() {
        Board b = new Board();
        b.emptyBoard();
        b.atPut(Board.GREEN, Board.OFF, -14);
        b.atPut(Board.GREEN, 1, -1);
        b.atPut(Board.RED, Board.OFF, 0);
        b.atPut(Board.RED, 24, 1);
        b.atPut(Board.RED, 6, 14);
        // Both the plain and the soft count must give 3 while green's last checker is still on the
        // 1 point.
        assertEquals(3, b.winFactor(Board.GREEN));
        assertEquals(3, b.winFactorSoft(Board.GREEN, Board.GREEN));
    }

    @Test
    public void hashesTellAllCheckerCountsApart() {
        Board a = new Board(), b = new Board();
        a.emptyBoard();
        b.emptyBoard();
        a.atPut(Board.RED, 6, 14);
        b.atPut(Board.RED, 6, 15);
        // Boards that differ only by one checker, 14 against 15 on red's 6, must hash apart.
        assertNotEquals(a.hashCode(), b.hashCode());
    }

    @Test
    public void gameCloneReplaysTheMoves() {
        Match m = ParsersTest.randomMatch(3);
        Game g = m.getGame(0);
        Board b = (Board) g.initial.clone();
        for (int i = 0; i < 20; i++)
            b.applyMove((Move) g.moves.elementAt(i));
        assertEquals(b, g.clone(19));
        assertEquals(20, g.actMove);
    }

    static Position samplePosition() {
        Position p = new Position();
        p.board.initial();
        p.board.atPut(Board.RED, Board.BAR, 1);
        p.board.atPut(Board.RED, 24, 1);
        p.diceRed = 3;
        p.diceGreen = 5;
        p.scoreRed = 2;
        p.scoreGreen = 1;
        p.matchLength = 5;
        p.cube = 2;
        p.cubeOwner = Board.GREEN;
        p.whosOn = Board.RED;
        p.nameRed = "bob";
        p.nameGreen = "alice";
        p.title = "back game";
        p.category = "middle";
        p.question = "what now?";
        p.solution = "enter";
        p.jacoby = true;
        return p;
    }

    /**
     * Compares the listed fields one by one instead of by object identity.
     */
    static void assertSame(Position p, Position q) {
        assertEquals(p.board, q.board);
        assertEquals(p.diceRed, q.diceRed);
        assertEquals(p.diceGreen, q.diceGreen);
        assertEquals(p.scoreRed, q.scoreRed);
        assertEquals(p.matchLength, q.matchLength);
        assertEquals(p.cube, q.cube);
        assertEquals(p.cubeOwner, q.cubeOwner);
        assertEquals(p.whosOn, q.whosOn);
        assertEquals(p.jacoby, q.jacoby);
        assertEquals(p.beaver, q.beaver);
        assertEquals(p.useCube, q.useCube);
        assertEquals(p.nameRed, q.nameRed);
        assertEquals(p.title, q.title);
        assertEquals(p.solution, q.solution);
    }

    @Test
    public void positionsSurviveXmlAndSerialization() throws Exception {
        Position p = samplePosition();
        // beaver and useCube are set here so both round trips also carry these two flags.
        p.beaver = true;
        p.useCube = false;
        // The first round trip goes through toElement and the element constructor, the second
        // through Java serialization.
        assertSame(p, new Position(p.toElement()));
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bos);
        out.writeObject(p);
        out.close();
        assertSame(p, (Position) new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray())).readObject());
    }

    @Test
    public void positionDatabaseEditsSavesAndLoads() throws Exception {
        File f = File.createTempFile("posdb", ".pdb");
        PositionDB db = new PositionDB(f);
        Position a = samplePosition(), b = samplePosition(), c = samplePosition();
        b.title = "second";
        c.title = "third";
        db.addPosition(a);
        db.addPosition(b);
        // Traced, the list is [a, b], then [a, c, b] after the insert, [c, b] after removing 0,
        // and [c, a] after setting index 1; the titles are "third" and "back game".
        db.insertPositionAt(c, 1);
        db.removeElementAt(0);
        db.setPositionAt(a, 1);
        db.save();
        PositionDB back = PositionDB.load(f.getPath());
        assertEquals(2, back.count());
        assertEquals("third", back.positionAt(0).title);
        assertEquals("back game", back.positionAt(1).title);
        File g = new File(f.getPath() + ".copy");
        // saveAs writes to a second file, and that file is loaded on its own to check it.
        back.saveAs(g.getPath());
        assertEquals(2, PositionDB.load(g.getPath()).count());
        f.delete();
        g.delete();
    }

    @Test
    public void positionDatabaseMainBuildsFromAListFile() throws Exception {
        File dir = new File(System.getProperty("java.io.tmpdir"), "pdbmain" + System.nanoTime());
        dir.mkdirs();
        File pos = new File(dir, "x.pos");
        assertTrue(zennenix.jf.PosFileCodec.savePosition(pos.getPath(), samplePosition()));
        File text = new File(dir, "pp017.txt");
        FileWriter w = new FileWriter(text);
        w.write("Enter and hit.\n");
        w.close();
        File list = new File(dir, "list");
        w = new FileWriter(list);
        // Each list line gives a text file and a .pos file, separated by a space, text first.
        w.write(text.getPath() + " " + pos.getPath() + "\n");
        w.close();
        File db = new File(dir, "pp.pdb");
        PositionDB.main(new String[] { db.getPath(), list.getPath() });
        Position p = PositionDB.load(db.getPath()).positionAt(0);
        // The category expected differs from the sample's "middle", and the solution must begin
        // with the text file's sentence.
        assertEquals("The Middle Game", p.category);
        assertTrue(p.solution.startsWith("Enter and hit."));
    }

    @Test
    public void settingsAreStoredInTheConfigFile() throws Exception {
        Settings.setString("General", "TestKey", "42");
        assertEquals("42", Settings.getString("General", "TestKey"));
        // Settings keys are stored in the file as section.key, so General/TestKey is read back as
        // "General.TestKey".
        assertEquals("42", new ConfigFile(Settings.CONFIG_FILE).get("General.TestKey"));
    }
}
