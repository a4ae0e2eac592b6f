package fbut.stats;

import static java.lang.Math.PI;
import static java.lang.Math.abs;
import static java.lang.Math.exp;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

/**
 * Math convenience functions
 */
public class Maths {

  /**
   * aux function for binomial.
   */
  public static int factorial(int n) {
    // n of 0, 1 or any negative value returns 1. The result is exact only up to n = 12, since 13!
    // exceeds int.
    int result = 1;
    for (int i = 2; i <= n; i++) {
      result *= i;
    }
    return result;
  }
  /**
   * Returns the binomial coefficient C(nSamples + nClasses - 1, nSamples - 1).
   */
  public static int binomial(int nSamples, int nClasses) {
    // top is (nSamples+nClasses-1)!/nClasses!. For nSamples 3 and nClasses 6: 7*8 = 56, and 56/2!
    // = 28.
    int top = 1;
    int bottom = 1;
    for (int i = nClasses + 1; i <= nSamples + nClasses - 1; i++) {
      top *= i;
    }
    bottom = factorial(nSamples - 1);
    return top / bottom;
  }
  /**
   * Approximates the cumulative distribution function of the standard normal distribution.
   */
  public static double normalCdf(double x) {
    // warning: only works good if x is in -7.0 <= x <= +7.0
    if (x < -7.0) {
      return 0;
    }
    if (x > 7.0) {
      return 1;
    }
    // note: we do a Fourier sine inversion here
    boolean neg = (x < 0.0);
    // The series is summed for |x| and reflected as 1 - y when x >= 0. At x = 0 this gives 0.5.
    double xa = abs(x);
    double a = sqrt(2.0) / 3.0;
    double pwr = a * xa;
    double p = 0.0;
    int n_max = 12;
    double z = 0.5;
    for (int i = 0; i < n_max; i++) {
      p = p + exp(-z * z / 9.0) * sin(pwr * z) / z;
      z = z + 1.0;
    }
    double y = 0.5 - p / PI;
    if (!neg) {
      y = 1.0 - y;
    }
    return y;
  }
}
