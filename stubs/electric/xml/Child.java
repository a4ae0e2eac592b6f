/*
 * Stand-in for the electric.xml parser API, which no registry serves: only the members the
 * program calls, over the JDK's DOM.
 */
package electric.xml;

import org.w3c.dom.Node;

/** A node of the tree. */
public class Child {
    final Node node;

    Child(Node node) {
        this.node = node;
    }

    static Child wrap(Node n) {
        switch (n.getNodeType()) {
        case Node.ELEMENT_NODE: return new Element((org.w3c.dom.Element) n);
        case Node.TEXT_NODE:
        case Node.CDATA_SECTION_NODE: return new Text(n);
        default: return new Child(n);
        }
    }
}
