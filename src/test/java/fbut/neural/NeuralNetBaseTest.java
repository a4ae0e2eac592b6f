/*
 * Trains a small network one step and checks that its output moves toward the target, and checks
 * the sigmoid lookup table against Math.exp at its ends and at zero.
 */
package fbut.neural;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;

public class NeuralNetBaseTest {
    @Test
    public void aTrainingStepMovesTheOutputTowardItsTarget() throws Exception {
        // nanoTime in the name gives each run its own network file in the temp folder.
        File file = new File(System.getProperty("java.io.tmpdir"), "nnb-" + System.nanoTime() + ".nn");
        RateLearningNet net = new RateLearningNet(file, 3, 4, 1);
        double[] input = { 1, 0, 1 };
        double[] target = { 0.9 };
        System.arraycopy(input, 0, net.getInputs(), 0, 3);
        double before = net.feedForward()[0];
        // The training error counts as reduced only if the distance to 0.9 shrinks.
        net.train(net.getOutputs(), target, input);
        double after = net.feedForward()[0];
        assertTrue(before + " -> " + after, Math.abs(target[0] - after) < Math.abs(target[0] - before));
    }

    @Test
    public void sigmoidTableCoversItsWholeRange() {
        SigmoidTable table = new SigmoidTable();
        assertEquals(1 / (1 + Math.exp(-10.0)), table.sigmoid(10.0), 1e-9);
        assertEquals(0.5, table.sigmoid(0), 1e-9);
        // −12 is expected to give the value at −10, so inputs below the table's range take its
        // lowest entry.
        assertEquals(1 / (1 + Math.exp(10.0)), table.sigmoid(-12), 1e-9);
    }
}
