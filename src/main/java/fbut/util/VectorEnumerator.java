/*
 * Steps through an IVector's int elements in order, reading elementData and elementCount directly.
 */
package fbut.util;

import java.util.NoSuchElementException;

final class VectorEnumerator {
    IVector vector;
    int index;	
	
    VectorEnumerator(IVector v) { 
        vector = v;
        index = 0;
    }
    public boolean hasNext() { 
        // elementCount is reread on every call, so its current value bounds the walk.
        return index < vector.elementCount;
    }
    public int next() {
        if (index < vector.elementCount) {
            return vector.elementData[index++];
        } else {
            throw new NoSuchElementException("IVectorEnumerator");
        }
    }
}
