/*
 * Holds four equity results that RollProbabilities.computeEquities fills in and that the drop and
 * take equity functions then compare.
 */
package zennenix.equity;

class EquityValues {
    public double expected, first, second, third;

    EquityValues() {
        expected = first = second = third = 0.0;
    }

    EquityValues(double expected, double first, double second, double third) {
        this.expected = expected;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
