/*
 * Stand-in for the electric.xml parser API (see Child).
 */
package electric.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Node;

/** An XML document, read from or written to a file. */
public class Document extends Parent {
    private String  encoding = "UTF-8";
    private boolean writeXMLDecl;

    public Document() {
        super(newDom());
    }

    public Document(File file) throws ParseException {
        super(parse(file));
    }

    static org.w3c.dom.Document newDom() {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }

    private static org.w3c.dom.Document parse(File file) throws ParseException {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        } catch (Exception e) {
            throw new ParseException(file + ": " + e.getMessage());
        }
    }

    private org.w3c.dom.Document dom() {
        return (org.w3c.dom.Document) node;
    }

    public Element getRoot() {
        org.w3c.dom.Element root = dom().getDocumentElement();
        return root == null ? null : new Element(root);
    }

    public void setRoot(Element root) {
        if (dom().getDocumentElement() != null)
            dom().removeChild(dom().getDocumentElement());
        dom().appendChild(dom().adoptNode(root.node));
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setWriteXMLDecl(boolean writeXMLDecl) {
        this.writeXMLDecl = writeXMLDecl;
    }

    public void write(File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            out.write(toXml(node, writeXMLDecl, encoding).getBytes(encoding));
        } finally {
            out.close();
        }
    }

    static String toXml(Node node, boolean declaration, String encoding) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, declaration ? "no" : "yes");
            t.setOutputProperty(OutputKeys.ENCODING, encoding);
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(node), new StreamResult(w));
            return w.toString();
        } catch (Exception e) {
            throw new RuntimeException(e.toString());
        }
    }
}
