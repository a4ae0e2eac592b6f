/*
 * Stand-in for the electric.xml parser API (see Child).
 */
package electric.xml;

import org.w3c.dom.Node;

/** A text node. */
public class Text extends Child {
    Text(Node node) {
        super(node);
    }

    public String getString() {
        return node.getNodeValue();
    }
}
