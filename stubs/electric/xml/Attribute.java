/*
 * Stand-in for the electric.xml parser API (see Child).
 */
package electric.xml;

import org.w3c.dom.Node;

/** An attribute of an element. */
public class Attribute extends Child {
    Attribute(Node node) {
        super(node);
    }

    public String getNodeName() {
        return node.getNodeName();
    }

    public String getValue() {
        return node.getNodeValue();
    }
}
