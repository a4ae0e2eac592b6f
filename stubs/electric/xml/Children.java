/*
 * Stand-in for the electric.xml parser API (see Child).
 */
package electric.xml;

import org.w3c.dom.NodeList;

/** The children of a parent, in document order. */
public class Children {
    private final NodeList list;
    private int index;

    Children(NodeList list) {
        this.list = list;
    }

    public boolean hasMoreElements() {
        return index < list.getLength();
    }

    public Child next() {
        return Child.wrap(list.item(index++));
    }
}
