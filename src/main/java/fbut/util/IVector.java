/*
 * Holds ints in an array that doubles when full, starting at eight slots; elementCount tells how
 * many are in use, and removeAllElements only resets that count, so the array and its capacity are
 * kept for reuse.
 */
package fbut.util;

/**
 * A growing array of ints.
 */
public class IVector {
    int[] elementData = new int[8];
    int   elementCount;

    public void addElement(int value) {
        if (elementCount == elementData.length) {
            // Full array: the ninth add, for example, copies the eight values into a new array of
            // sixteen.
            int[] bigger = new int[elementCount * 2];
            System.arraycopy(elementData, 0, bigger, 0, elementCount);
            elementData = bigger;
        }
        elementData[elementCount++] = value;
    }

    public int elementAt(int index) {
        if (index >= elementCount)
            throw new ArrayIndexOutOfBoundsException(index + " >= " + elementCount);
        return elementData[index];
    }

    public int size() {
        return elementCount;
    }

    public void removeAllElements() {
        elementCount = 0;
    }
}
