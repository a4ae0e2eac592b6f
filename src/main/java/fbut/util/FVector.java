package fbut.util;

import java.util.Vector;

/**
 * A Vector with a given start capacity.
 */
public class FVector extends Vector {
    public FVector() {
        super();
    }

    public FVector(int capacity) {
        super(capacity);
    }
}
