/*
 * Checks that each match-file reader turns a sample file into the same games, names, scores, cube
 * actions and comments, and that a match written by Match reads back unchanged. Each parser gets a
 * path and a Match (or a Vector of matches) to fill, and isValid tells whether the read worked.
 * The helpers text(Move) and text(Game) flatten moves into strings, so whole games can be compared
 * with one assertEquals. randomMatch builds matches from random legal play for the round-trip
 * test.
 */
package zennenix;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.BitSet;
import java.util.Random;
import java.util.Vector;

import org.junit.Test;

import fbut.util.FVector;

public class ParsersTest {
    static String sample(String name) {
        return new File("src/test/resources/match", name).getPath();
    }

    /** "p:green,red:from-to ..." of a move, -1 pairs left out. */
    static String text(Move m) {
        // The layout is player, then the two fields green and red, then the steps; for "bob 64
        // 24/18 24/20" that gives "1:6,4:24-18 24-20".
        StringBuffer sb = new StringBuffer();
        sb.append(m.player).append(':').append(m.green).append(',').append(m.red).append(':');
        // Steps end at the first from of -1 or after Move.MAX_MOVE of them, whichever comes first.
        for (int i = 0; i < Move.MAX_MOVE && m.from[i] != -1; i++)
            sb.append(m.from[i]).append('-').append(m.to[i]).append(' ');
        // trim drops the space after the last step; a move with no steps keeps its trailing colon,
        // as in "1:7,1:".
        return sb.toString().trim();
    }

    static String text(Game g) {
        StringBuffer sb = new StringBuffer();
        // Every move, the last included, is followed by " | ", so the expected game strings below
        // end in "| ".
        for (int i = 0; i < g.moves.size(); i++)
            sb.append(text((Move) g.moves.elementAt(i))).append(" | ");
        return sb.toString();
    }

    static void assertNames(Match m, String green, String red, int length, int games) {
        assertEquals(green, m.getGreenName());
        assertEquals(red, m.getRedName());
        assertEquals(length, m.matchLength);
        // The game count is read through syncGameCount rather than a field.
        assertEquals(games, m.syncGameCount());
    }

    /** Opening of the first game in every sample: alice 31 8/5 6/5, bob 64 24/18 24/20. */
    static void assertOpening(Game g) {
        // The opening roll of 31 shows up as green 3 and red 1 in the text.
        assertEquals("-1:3,1:8-5 6-5", text((Move) g.moves.elementAt(0)));
        assertEquals("1:6,4:24-18 24-20", text((Move) g.moves.elementAt(1)));
    }

    @Test
    public void fibsGamFileReadsGamesScoresCubeAndComments() {
        Match m = new Match();
        assertTrue(new FibsParser(sample("fibs.gam"), m).isValid());
        assertNames(m, "alice", "bob", 3, 2);
        Game g = m.getGame(0);
        assertOpening(g);
        assertEquals("-1:7,5:5-5", text((Move) g.moves.elementAt(2)));
        // Moves with no steps (empty colon after the dice) are the cube and game-end entries the
        // sample holds after the 55.
        assertEquals("1:7,1:", text((Move) g.moves.elementAt(3)));
        assertEquals("-1:7,2:", text((Move) g.moves.elementAt(4)));
        assertEquals("1:7,4:", text((Move) g.moves.lastElement()));
        // The .gam reader places this comment at index 1; the .cbg test below finds the same text
        // at index 2.
        assertEquals("bob splits", g.getCommentAt(1));
        assertEquals(2, m.getGame(1).scoreRed);
        assertEquals(3, m.greenScore);
        assertEquals(2, m.redScore);
    }

    @Test
    public void macFibsTranscriptReadsNamesInsideTheBody() {
        Match m = new Match();
        assertTrue(new FibsParser(sample("macfibs.txt"), m).isValid());
        assertNames(m, "alice", "bob", 1, 1);
        assertOpening(m.getGame(0));
    }

    @Test
    public void pbemMailReadsPlayersMovesCubeAndResignation() {
        Match m = new Match();
        assertTrue(new FibsParser(sample("pbem.txt"), m).isValid());
        assertNames(m, "alice", "bob", 1, 1);
        Game g = m.getGame(0);
        assertOpening(g);
        assertEquals("-1:7,1:", text((Move) g.moves.elementAt(2)));
        assertEquals("1:7,2:", text((Move) g.moves.elementAt(3)));
        assertEquals("-1:7,6:", text((Move) g.moves.elementAt(4)));
        assertEquals(1, m.greenScore);
        assertEquals("14 dec 2026", m.event);
    }

    @Test
    public void matFileReadsGamesAndTakesNamesFromTheFileName() {
        Match m = new Match();
        // The player names and the event come from the file name alice_bob_club.mat, split on
        // underscores in that order.
        assertTrue(new MatchParser2(sample("alice_bob_club.mat"), m).isValid());
        assertNames(m, "alice", "bob", 3, 2);
        assertEquals("club", m.event);
        assertOpening(m.getGame(0));
        assertEquals("-1:4,2:8-4 6-4 | 1:6,5:24-13 | -1:7,1: | 1:7,3: | -1:7,4: | ", text(m.getGame(1)));
        assertEquals(2, m.getGame(1).scoreRed);
    }

    @Test
    public void cbgFileReadsPlayersGamesAndCubeActions() {
        Match m = new Match();
        assertTrue(new GameParser(sample("match.cbg"), m).isValid());
        assertNames(m, "alice", "bob", 3, 2);
        assertOpening(m.getGame(0));
        assertEquals("bob splits", m.getGame(0).getCommentAt(2));
        assertEquals("-1:4,2:8-4 6-4 | 1:6,5:24-13 | -1:7,1: | 1:7,3: | -1:7,4: | ", text(m.getGame(1)));
    }

    @Test
    public void sggFileReadsHeaderTabsAndWins() {
        Match m = new Match();
        assertTrue(new MatchFileParser(sample("match.sgg"), m).isValid());
        assertNames(m, "alice", "bob", 3, 2);
        assertOpening(m.getGame(0));
        assertEquals("nice split", m.getGame(0).getCommentAt(2));
        assertEquals(1, m.greenScore);
        assertEquals(2, m.redScore);
    }

    @Test
    public void sessionLogsYieldEachMatchWithBothLexers() {
        // The same parser runs twice: on session.log with its last argument true, and on
        // session-full.log with it false; both runs must give the same matches.
        for (int full = 0; full < 2; full++) {
            Vector matches = new Vector();
            BitSet bad = new BitSet();
            // Matches found in the log are added to the vector and flagged in the BitSet when bad;
            // "me" must come out as the red name of every match.
            MatchParser p = new MatchParser(sample(full == 0 ? "session.log" : "session-full.log"), matches,
                    bad, "me", full == 0);
            assertTrue(p.isValid());
            assertEquals(2, matches.size());
            assertTrue(bad.isEmpty());
            Match first = (Match) matches.elementAt(0);
            assertNames(first, "alice", "me", 3, 2);
            // In this log the first game opens with player 1, unlike the other samples.
            assertEquals("1:4,6:24-18 13-9 | -1:1,3:8-5 6-5 | 1:7,5:5-5 | -1:7,1: | 1:7,2: | -1:1,2:13-11 6-5 | -1:7,4: | ",
                    text(first.getGame(0)));
            assertNames((Match) matches.elementAt(1), "carol", "me", 1, 1);
        }
    }

    @Test
    public void badFilesAreRefused() throws Exception {
        // Two lines that no reader accepts; each of the four parsers must report the file as not
        // valid.
        File junk = File.createTempFile("junk", ".gam");
        PrintStream ps = new PrintStream(new FileOutputStream(junk));
        ps.println("this is no match file");
        ps.println("X: (9 9) nowhere");
        ps.close();
        assertFalse(new FibsParser(junk.getPath(), new Match()).isValid());
        assertFalse(new MatchParser2(junk.getPath(), new Match()).isValid());
        assertFalse(new GameParser(junk.getPath(), new Match()).isValid());
        assertFalse(new MatchFileParser(junk.getPath(), new Match()).isValid());
        // numberAt must throw on a string with no number; any exception counts as a pass.
        try {
            new ScoreParser().numberAt(0, "x");
            fail();
        } catch (Exception e) {
            // no tokens at all
        }
        junk.delete();
    }

    /** A match of random legal play: a long first game, a short one ended by a dropped double. */
    static Match randomMatch(long seed) {
        // A fixed seed makes the same match on every run, so a failure can be repeated.
        Random r = new Random(seed);
        Match m = new Match();
        m.matchLength = 3;
        m.setGreenName("alice");
        m.setRedName("bob");
        for (int gno = 0; gno < 2; gno++) {
            Game g = new Game();
            g.setNameGreen("alice");
            g.setNameRed("bob");
            g.matchlen = 3;
            // The second game starts with red at 1 point.
            g.scoreRed = gno;
            Board b = new Board();
            b.initial();
            int player = Board.GREEN;
            // Game 0 runs until someone wins or 400 turns pass; game 1 stops after 10 turns, so it
            // usually ends unfinished.
            for (int n = 0; !b.hasWon(Board.GREEN) && !b.hasWon(Board.RED) && n < (gno == 0 ? 400 : 10); n++) {
                int d1 = r.nextInt(6) + 1, d2 = r.nextInt(6) + 1;
                FVector v = new FVector();
                int c = b.allowed(player, d1, d2, v);
                // When allowed finds no legal move (c is 0), a dance move holding only the dice is
                // recorded.
                Move mv = c == 0 ? Move.getDance(player, d1, d2) : (Move) v.elementAt(r.nextInt(c));
                g.moves.addElement(mv);
                b.applyMove(mv);
                // GREEN and RED are opposite signs, so negating switches the side to move.
                player = -player;
            }
            // With no one borne off, the winner is the side whose turn comes next; in game 1 that
            // side doubles and the other drops, so the win entry agrees.
            int winner = b.hasWon(Board.GREEN) ? Board.GREEN : b.hasWon(Board.RED) ? Board.RED : player;
            if (gno == 1) {
                g.moves.addElement(Move.getDouble(player));
                Move drop = new Move();
                drop.green = 7;
                drop.red = 3;
                drop.player = -player;
                g.moves.addElement(drop);
            }
            Move w = new Move();
            w.green = 7;
            w.red = 4;
            w.player = winner;
            g.moves.addElement(w);
            m.addGame(g);
        }
        return m;
    }

    @Test
    public void writtenMatchesReadBackTheSame() throws Exception {
        Match m = randomMatch(7);
        // A comment on move 1 of game 0 must survive the long form.
        m.getGame(0).setCommentAt("first move", 1);
        // Game 1 gets a non-standard starting position, red on the bar and point 24 and green
        // partly borne off, to check that initial positions are written and read back.
        m.getGame(1).initial.atPut(Board.RED, Board.BAR, 1);
        m.getGame(1).initial.atPut(Board.RED, 24, 1);
        m.getGame(1).initial.atPut(Board.GREEN, Board.OFF, -2);
        m.getGame(1).initial.atPut(Board.GREEN, 19, -3);
        File gam = File.createTempFile("own", ".gam"), mat = File.createTempFile("own", ".mat");
        // Both forms must keep game 0; only the long form (shortForm 0) is also checked for game
        // 1, its starting position and the comment.
        for (int shortForm = 0; shortForm < 2; shortForm++) {
            PrintStream ps = new PrintStream(new FileOutputStream(gam));
            m.printMatchDetail(ps, shortForm == 1);
            ps.close();
            Match back = new Match();
            assertTrue(new FibsParser(gam.getPath(), back).isValid());
            assertEquals(text(m.getGame(0)), text(back.getGame(0)));
            if (shortForm == 0) {
                assertEquals(text(m.getGame(1)), text(back.getGame(1)));
                assertEquals(m.getGame(1).initial, back.getGame(1).initial);
                assertEquals("first move", back.getGame(0).getCommentAt(1));
            }
        }
        // A second seed checks the .mat writer and MatchParser2 on a match with no comment or
        // custom position.
        Match plain = randomMatch(11);
        PrintStream ps = new PrintStream(new FileOutputStream(mat));
        plain.printMat(ps);
        ps.close();
        Match back = new Match();
        assertTrue(new MatchParser2(mat.getPath(), back).isValid());
        assertEquals(2, back.syncGameCount());
        for (int i = 0; i < 2; i++)
            assertEquals(text(plain.getGame(i)), text(back.getGame(i)));
        gam.delete();
        mat.delete();
    }
}
