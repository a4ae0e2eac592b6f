package fbut.stats;

/**
 * A very simple Linear Congruential Random Number (0..1) Generator.
 */
public class LcgRandom {
    private  long seed;
    /**
     * Shared by all instances so that generators seeded from the clock in the same millisecond
     * still get different seeds.
     */
    private  static int seedCounter = 0;

    private static final long MULTIPLIER = 663608941L;
    private static final long MASK = 0xFFFFFFFFL;

    /**
     * Create an RNG seeded from the system time.
     */
    public LcgRandom() { this(0); }
    /**
     * The generated sequence of random numbers is the same for each
     * two distinct instances created with the same non-zero seed number.
     *
     * @param nSeed if nSeed is equal to zero the recurrence sequence starts
     * with the system time.
     */
    public LcgRandom(int nSeed) {
       if (nSeed == 0) {
           setSeed((int)System.currentTimeMillis() + ++seedCounter);
       }
       else {
           setSeed(nSeed);
       }
    }

    /**
     * The stored seed is always odd, e.g. 1 becomes 3.
     */
    public void setSeed(int nSeed) {
        // We avoid having a seed number of zero.
	    // This is done by multiplying the seed by two
        // and then OR'ing  a one internally.
        seed = (((long)2 * nSeed)|((long)1));
    }

    /**
     * Returns a random double within the range 0 to 1.
     */
    public double nextDouble() {
        // The multiplier is odd, so the masked seed stays odd and never reaches zero. A seed of 3
        // becomes 1990826823.
        seed = MULTIPLIER * seed;
        seed = seed & MASK;

        // seed lies in 1..MASK, so the result is in (0, 1]. 1990826823 gives about 0.4635.
        return seed / (double) MASK;
    }

    /**
     * Returns this random number generator object as a string.
     *
     * Includes the seed number.
     */
    public String toString() {
        return "seed:" + seed;
    }

}
