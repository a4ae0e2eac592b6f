package zennenix;

/**
 * A criterion of a query: which positions and matches it keeps.
 */
abstract class MoveFilter {
    /** the size of the largest result, unknown by default */
    int getMaxSize() {
        return Integer.MAX_VALUE;
    }

    abstract boolean accepts(int position);

    abstract boolean acceptsMatch(Match match);
}
