package fbut.stats;

import static java.lang.Math.log;
import static java.lang.Math.sqrt;

/**
 * This class generates normal distributed random numbers using
 * the polar form of the Box Mueller transform.
 *
 * @see java.lang.Math#sqrt(double)
 */
public class GaussianRandom extends LcgRandom {
   private double mean;
   private double stdDev;

/**
 * mean = 0, stddev = 1.0
 */
public GaussianRandom() { this(0,0,1.0); }
/**
 * @param mean the expectation of the Gaussian (normal) distribution.
 * @param stdDev the standard deviation of the Gaussian (normal) distribution.
 */
public GaussianRandom(double mean, double stdDev) { this(0,mean,stdDev); }

public GaussianRandom(int nSeed, double dMean, double dStdDev) {
    super(nSeed);
    mean = dMean;
    stdDev = dStdDev;
    // This only prints a warning; the values are kept as given.
    if (mean < 0 || stdDev < 0) System.out.println("mean("+mean+") or std_dev("+stdDev+") < 0");
}

public void setSeed(int nSeed) {
    super.setSeed(nSeed);
}
/**
 * @param d the expectation of the Gaussian (normal) distribution.
 */
public void setMean(double d) {
   mean = d;
}
/**
 * @param d the standard deviation of the Gaussian (normal) distribution.
 */
public void setStdDev(double d) {
   stdDev = d;
}
/**
 * Returns a normal distributed random number.
 */
public double nextDouble() {
    double fac;
    double radius;
    double x;
    double y;

    do {
        x = 2.0 * super.nextDouble() - 1.0;
        // Each attempt uses three draws; removing this skip changes every sequence for a given
        // seed.
        super.nextDouble(); // skip every second value
        y = 2.0 * super.nextDouble() - 1.0;

        // Points outside the unit circle or at the origin are redrawn, since a zero radius would
        // break the log and the division below.
        radius = x * x + y * y;
    }
    while (radius >= 1.0 || radius == 0.0);
 
    fac = sqrt(-2.0 * log(radius) / radius);
    x = x * fac;
    // Only the x-based deviate is returned; the y-based one is dropped.
    x = mean + x * stdDev;

    return x;
}
}
