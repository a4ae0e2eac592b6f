/*
 * Checks the breeder by starting agents.MatchRunner, and this class's own main, in child JVMs and
 * then checking their printed text and the first line of the net files they write under
 * target/breed. run builds each child's command from this JVM's java.home and class path, so the
 * child sees the same classes. header reads a net file's first line, which starts with the number
 * of games trained and carries " true " or " false " after a conversion. fresh removes a name's
 * nets first, so each count starts at zero. The dialog test runs main twice: "save" writes the
 * parameter file that "run" then loads.
 */
import static org.junit.Assert.*;

import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Test;

import agents.BreederDialog;

/** The breeder: MatchRunner's command line and the dialog that builds it, each in its own JVM (they end by exit). */
public class BreederTest {
    /**
     * An evaluator class, a semicolon, then a path prefix that each test completes with a net
     * name, so TACHI + "bench" names target/breed/bench.
     */
    static final String TACHI = "zennenix.cache.TachiEvaluator;target/breed/";

    /** Runs a main class of the class path in a JVM of its own and returns what it printed. */
    static String run(String... args) throws Exception {
        // The three leading slots hold the java binary, -cp and the class path, so the caller's
        // arguments may begin with -D options before the main class, as the second bench run does.
        String[] command = new String[args.length + 3];
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        System.arraycopy(args, 0, command, 3, args.length);
        // Merging stderr into stdout puts usage and exception text in the returned string too.
        // Reading the output to its end before waitFor keeps the child from blocking on a full
        // pipe.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        InputStream in = p.getInputStream();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int b; (b = in.read()) != -1;)
            out.write(b);
        p.waitFor();
        return out.toString();
    }

    /** The header line of a net file: epoch, sizes, text format ... */
    static String header(String net) throws Exception {
        // Only the first line is read. A missing file throws here and fails the calling test.
        BufferedReader r = new BufferedReader(new FileReader(net));
        String line = r.readLine();
        r.close();
        return line;
    }

    /**
     * Deleting both the .cnn and the .rnn keeps a net from an earlier run from carrying its game
     * count forward; without this, self training would report 300 plus whatever was there before.
     */
    static void fresh(String name) {
        new File("target/breed").mkdirs();
        new File("target/breed/" + name + ".cnn").delete();
        new File("target/breed/" + name + ".rnn").delete();
    }

    @Test
    public void theCommandLineBenchesAndTellsItsUsage() throws Exception {
        fresh("bench");
        // There is no -t flag, so the 20 games with seed 7 between the Tachi net and Pubeval are
        // benched rather than trained.
        String out = run("agents.MatchRunner", "-g", TACHI + "bench", "-r", "zennenix.evaluator.PubevalEvaluator", "-n", "20", "-s", "7");
        assertTrue(out, out.indexOf("Benching") >= 0);
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("Green: \\((\\d+)/(\\d+)/(\\d+)\\)  Red: \\((\\d+)/(\\d+)/(\\d+)\\) Equity").matcher(out);
        assertTrue(out, m.find());
        int games = 0;
        // Each game ends as exactly one of the six outcomes, three for each side, so the six
        // captured groups must add up to the -n value, 20.
        for (int i = 1; i <= 6; i++)
            games += Integer.parseInt(m.group(i));
        assertEquals(20, games); // singles, gammons and backgammons of both sides
        // started from another folder, Pubeval finds no weights, and no match is benched without them
        out = run("-Duser.dir=" + new File("target").getAbsolutePath(), "agents.MatchRunner", "-g", TACHI + "bench", "-r",
                "zennenix.evaluator.PubevalEvaluator", "-n", "2", "-s", "7");
        assertTrue(out, out.indexOf("WT.race") >= 0 && out.indexOf("Equity") < 0);
        // Both -h and an unknown option such as -x print the usage text, which contains "Breeder
        // [".
        assertTrue(run("agents.MatchRunner", "-h").indexOf("Breeder [") >= 0);
        assertTrue(run("agents.MatchRunner", "-x").indexOf("Breeder [") >= 0);
    }

    @Test
    public void selfTrainingSavesTheNetsInTheirFormatAndTheyConvert() throws Exception {
        fresh("self");
        // 300 games of self training with seed 3 on a fresh net, so the saved header begins with
        // "300 ".
        String out = run("agents.MatchRunner", "-g", TACHI + "self", "-c", "-t", "rg", "-n", "300", "-s", "3");
        assertTrue(out, out.indexOf("Training") >= 0);
        assertTrue(header("target/breed/self.cnn").startsWith("300 "));
        // -T converts the net, and the .rnn header then carries " true ".
        run("agents.MatchRunner", "-T", "target/breed/self");
        assertTrue(header("target/breed/self.rnn").indexOf(" true ") > 0);
        // Training resumes from the 300 games already learnt, so 300 + 20 gives the "320 " that is
        // checked next.
        run("agents.MatchRunner", "-g", TACHI + "self", "-c", "-t", "rg", "-n", "20", "-s", "3");
        String text = header("target/breed/self.cnn");
        assertTrue(text, text.startsWith("320 ") && text.indexOf(" true ") > 0); // trained on, still text
        // -B converts the net back, after which the .cnn header carries " false ".
        run("agents.MatchRunner", "-B", "target/breed/self");
        assertTrue(header("target/breed/self.cnn").indexOf(" false ") > 0);
    }

    @Test
    public void anAIGammonNetWithoutAHiddenCountTrainsAndIsReadBack() throws Exception {
        // The AIGammon net file has no extension, and it is deleted so that training starts
        // counting from zero.
        File net = new File("target/breed/egg");
        net.getParentFile().mkdirs();
        net.delete();
        String egg = "zennenix.bot.aigammon.AIGammon;target/breed/egg", pubeval = "zennenix.evaluator.PubevalEvaluator";
        // -t g trains for 50 games against Pubeval, so the file's header must start with "50 ".
        String out = run("agents.MatchRunner", "-g", egg, "-r", pubeval, "-n", "50", "-t", "g", "-s", "5");
        assertTrue(out, out.indexOf("Training") >= 0 && header(net.getPath()).startsWith("50 ")); // 50 games learnt
        // Benching the same net without -t reads the trained file back; any failure to read it
        // would show as "Exception" in the output.
        out = run("agents.MatchRunner", "-g", egg, "-r", pubeval, "-n", "10", "-s", "5");
        assertTrue(out, out.indexOf("Benching") >= 0 && out.indexOf("Exception") < 0);
        // a training step moves the net's evaluation of the position toward the target it is given
        new File("target/breed/step").delete();
        // The "step" file was deleted first, so this net starts fresh.
        zennenix.bot.aigammon.AIGammon aigammon = new zennenix.bot.aigammon.AIGammon("target/breed/step");
        zennenix.Board board = new zennenix.Board();
        board.initial();
        zennenix.evaluator.PositionEvaluation target = new zennenix.evaluator.PositionEvaluation(), learnt = new zennenix.evaluator.PositionEvaluation();
        target.setMen(1, 0);
        agents.Agent agent = new agents.Agent(aigammon);
        // Fifty steps are taken on the same initial position, which is enough for the learnt value
        // to pass the 0.8 checked below.
        for (int i = 0; i < 50; i++)
            agent.evaluate(board, zennenix.Board.GREEN, target);
        // Reads the net's evaluation of the board into learnt, with no target and so no training
        // step.
        aigammon.evaluate(board, zennenix.Board.GREEN, zennenix.Board.RED, learnt);
        assertTrue("" + learnt.getMen(true), learnt.getMen(true) > 0.8); // a fresh net starts near 0.5
    }

    /** Answers the file chooser that a button opens with the given file. */
    static void choose(final String path) throws Exception {
        // Polls up to 100 times, 100 ms apart, for about ten seconds in all. It looks for a
        // showing JDialog whose first content component is a JFileChooser; the sleep runs only
        // after a scan finds none.
        for (int n = 0; n < 100; n++, Thread.sleep(100)) {
            Window[] ws = Window.getWindows();
            for (int i = 0; i < ws.length; i++)
                if (ws[i] instanceof JDialog && ws[i].isShowing()
                        && ((JDialog) ws[i]).getContentPane().getComponent(0) instanceof JFileChooser) {
                    final JFileChooser chooser = (JFileChooser) ((JDialog) ws[i]).getContentPane().getComponent(0);
                    // invokeAndWait sets and approves the file on the event thread and returns
                    // only once approveSelection has run.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            chooser.setSelectedFile(new File(path).getAbsoluteFile());
                            chooser.approveSelection();
                        }
                    });
                    return;
                }
        }
        fail("no file chooser");
    }

    static void click(final Object dialog, String button) throws Exception {
        // invokeLater is used rather than invokeAndWait because the button opens a modal chooser,
        // which would block until it is answered. The caller then answers it from the test thread
        // through choose.
        final AbstractButton b = (AbstractButton) PlayTest.field(dialog, BreederDialog.class, button);
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                b.doClick();
            }
        });
    }

    /**
     * The dialog as the user works it, in a JVM of its own: "save" fills it for the self training
     * of a net and saves the parameters; "run" loads them and runs.
     */
    public static void main(String[] args) throws Exception {
        BreederDialog d = new BreederDialog();
        d.setVisible(true);
        // args[0] selects the mode and args[1] is the path of the parameter file.
        if (args[0].equals("save")) {
            ((javax.swing.JTextField) PlayTest.field(d, BreederDialog.class, "gamesField")).setText("30");
            ((javax.swing.JCheckBox) PlayTest.field(d, BreederDialog.class, "cloneGreenBox")).setSelected(true);
            agents.AgentPanel green = (agents.AgentPanel) PlayTest.field(d, BreederDialog.class, "greenPanel");
            green.setNetFile("target/breed/dialog");
            green.setTrain(Boolean.TRUE);
            click(d, "saveButton");
            choose(args[1]);
            // Waits up to five seconds for the saved file, so that System.exit does not cut the
            // save short.
            for (int i = 0; i < 50 && !new File(args[1]).exists(); i++)
                Thread.sleep(100);
            System.exit(0);
        }
        click(d, "loadButton");
        choose(args[1]);
        // Gives the load time to fill the dialog before runButton starts MatchRunner with those
        // values.
        Thread.sleep(500);
        click(d, "runButton"); // runs MatchRunner, which ends the JVM
    }

    @Test
    public void theDialogSavesItsParametersAndRunsThem() throws Exception {
        fresh("dialog");
        String params = "target/breed/self.bcfg";
        new File(params).delete();
        // Starts this class's main in a child JVM, and that main saves the parameter file.
        run("BreederTest", "save", params);
        assertTrue(new File(params).exists());
        String out = run("BreederTest", "run", params);
        // MatchRunner prints the argument list the dialog built. That list must begin with the 30
        // games that "save" typed, and training must have run.
        assertTrue(out, out.indexOf("list:[-n, 30, ") >= 0 && out.indexOf("Training") >= 0);
        // The net named in the green panel has learnt the 30 games.
        assertTrue(header("target/breed/dialog.cnn").startsWith("30 "));
    }
}
