/*
 * Stand-in for the electric.xml parser API (see Child).
 */
package electric.xml;

import org.w3c.dom.Node;

/** A node with children: an element or a document. */
public class Parent extends Child {
    Parent(Node node) {
        super(node);
    }

    public Children getChildren() {
        return new Children(node.getChildNodes());
    }
}
