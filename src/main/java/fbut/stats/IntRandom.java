package fbut.stats;

import java.util.Random;

/**
 * Random integers; roll() gives 0 to range - 1. A seed of 0 starts from the clock.
 */
public class IntRandom {
    private int range;
    private Random random;

    public IntRandom(int range, int seed) {
        this.range = range;
        random = seed == 0 ? new Random() : new Random(seed);
    }

    public int roll() {
        return random.nextInt(range);
    }

    public int nextInt() {
        return random.nextInt();
    }
}
