/*
 * Stand-in for the electric.xml parser API (see Child).
 */
package electric.xml;

import org.w3c.dom.Node;

/** An element: a name, attributes and children. */
public class Element extends Parent {
    Element(org.w3c.dom.Element element) {
        super(element);
    }

    public Element(String name) {
        this(Document.newDom().createElement(name));
    }

    private org.w3c.dom.Element dom() {
        return (org.w3c.dom.Element) node;
    }

    public String getName() {
        return node.getNodeName();
    }

    /** The attribute's value, null if the element has none of that name. */
    public String getAttribute(String name) {
        return dom().hasAttribute(name) ? dom().getAttribute(name) : null;
    }

    public Attributes getAttributeObjects() {
        return new Attributes(node.getAttributes());
    }

    public Element setAttribute(String name, String value) {
        dom().setAttribute(name, value);
        return this;
    }

    public Element addElement(String name) {
        return addElement(new Element(node.getOwnerDocument().createElement(name)));
    }

    public Element addElement(Element element) {
        node.appendChild(node.getOwnerDocument().adoptNode(element.node));
        return element;
    }

    public Element addText(String text) {
        if (text != null)
            node.appendChild(node.getOwnerDocument().createTextNode(text));
        return this;
    }

    /** Replaces the element's children by the text. */
    public Element setText(String text) {
        while (node.getFirstChild() != null)
            node.removeChild(node.getFirstChild());
        return addText(text);
    }

    /** The first child element of that name, or null. */
    public Element getElement(String name) {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.ELEMENT_NODE && n.getNodeName().equals(name))
                return new Element((org.w3c.dom.Element) n);
        return null;
    }

    /** The first text child, or null. */
    public Text getText() {
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
                return new Text(n);
        return null;
    }

    /** The text of the element's text children, "" if it has none. */
    public String getString() {
        StringBuffer sb = new StringBuffer();
        for (Node n = node.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.TEXT_NODE || n.getNodeType() == Node.CDATA_SECTION_NODE)
                sb.append(n.getNodeValue());
        return sb.toString();
    }

    public String toString() {
        return Document.toXml(node, false, "UTF-8");
    }
}
