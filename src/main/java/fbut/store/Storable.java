package fbut.store;

import java.io.Serializable;

/**
 * An object that an Extent stores; the extent assigns its id on the first write.
 */
public interface Storable extends Serializable {
    int getID();

    void setID(int id);
}
