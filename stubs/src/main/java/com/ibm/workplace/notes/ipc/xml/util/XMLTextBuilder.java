/* Stand-in (stubs/) for the mail client's XML reader: parses a payload with the JDK's parser into an XMLText tree. */
package com.ibm.workplace.notes.ipc.xml.util;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class XMLTextBuilder {
    private final XMLText text;

    public XMLTextBuilder(String payload, String encoding, boolean validating) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setValidating(validating);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // DefaultHandler ignores validity errors, so only malformed XML throws.
        builder.setErrorHandler(new DefaultHandler());
        Element root = builder.parse(new ByteArrayInputStream(payload.getBytes(encoding))).getDocumentElement();
        text = new XMLText(root.getTagName());
        copy(root, text);
    }

    public XMLText getXMLText() {
        return text;
    }

    private static void copy(Element from, XMLElement to) {
        NamedNodeMap attrs = from.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++)
            to.addAttr(attrs.item(i).getNodeName(), attrs.item(i).getNodeValue());
        // Only elements and their attributes are copied; text, comments and other nodes are
        // dropped.
        for (Node n = from.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element)
                copy((Element) n, to.addChild(((Element) n).getTagName()));
    }
}
