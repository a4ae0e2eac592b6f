package fbut.util;

import java.util.Hashtable;

/**
 * A hash table used as a set of keys: put(key, key), then hasKey or contains.
 */
public class IntHashSet extends Hashtable {
    public IntHashSet() {
        super();
    }

    public IntHashSet(int capacity) {
        super(capacity);
    }

    public boolean hasKey(Object key) {
        return containsKey(key);
    }

    public boolean contains(Object key) {
        return containsKey(key);
    }

    public void reset() {
        clear();
    }
}
