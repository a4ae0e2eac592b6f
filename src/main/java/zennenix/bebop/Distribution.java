package zennenix.bebop;

/**
 * The bearoff time of a position, counted from its minimumThrows(): values[i] (also named
 * probabilities) is the chance of needing i + 1 throws more; the rest of the chance
 * finishes in minimumThrows().
 */
public class Distribution {
    public float[] values;
    public float[] probabilities;

    public Distribution(int size) {
        values = probabilities = new float[size];
    }

    public int size() {
        return values.length;
    }

    public void clear() {
        java.util.Arrays.fill(values, 0);
    }

    public void copyFrom(Distribution d) {
        System.arraycopy(d.values, 0, values, 0, values.length);
    }

    /** The chance of finishing in exactly minimumThrows() + k throws, k from 0. */
    private float exact(int k) {
        if (k > 0)
            return k <= values.length ? values[k - 1] : 0;
        float rest = 1;
        for (int i = 0; i < values.length; i++)
            rest -= values[i];
        return rest;
    }

    /**
     * Adds, with the given weight, the time of a position reached by one throw from a
     * position whose minimumThrows() is shift higher than d's.
     *
     * @return the weight added
     */
    public float addShifted(Distribution d, int shift, float weight) {
        for (int k = 0; k <= values.length; k++) {
            int i = k - shift;
            if (i >= 0 && i < values.length)
                values[i] += weight * d.exact(k);
        }
        return weight;
    }

    /**
     * The chance that this side, on roll, bears off before the other side, when its
     * minimumThrows() is shift higher than the other's.
     */
    public float winProbability(Distribution other, int shift) {
        float win = 0;
        for (int a = 0; a <= values.length; a++)
            for (int b = 0; b <= other.values.length; b++)
                if (a + shift <= b)
                    win += exact(a) * other.exact(b);
        return win;
    }
}
