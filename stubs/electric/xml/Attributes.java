/*
 * Stand-in for the electric.xml parser API (see Child).
 */
package electric.xml;

import org.w3c.dom.NamedNodeMap;

/** The attributes of an element. */
public class Attributes {
    private final NamedNodeMap map;
    private int index;

    Attributes(NamedNodeMap map) {
        this.map = map;
    }

    public boolean hasMoreElements() {
        return index < map.getLength();
    }

    public Attribute next() {
        return new Attribute(map.item(index++));
    }
}
