/* Stand-in (stubs/) for the mail client's XML element: a tree of elements with attributes, printed as XML. */
package com.ibm.workplace.notes.ipc.xml.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XMLElement {
    private final String name;
    private final HashMap attrs = new LinkedHashMap();
    private final List<XMLElement> children = new ArrayList<>();

    public XMLElement(String name) {
        this.name = name;
    }

    public void addAttr(String attrName, String value) {
        attrs.put(attrName, value);
    }

    public XMLElement addChild(String childName) {
        return addChild(new XMLElement(childName));
    }

    public XMLElement addChild(XMLElement child) {
        children.add(child);
        return child;
    }

    /** The first child element of that name, or null. */
    public XMLElement getChild(String childName) {
        for (XMLElement child : children)
            if (child.name.equals(childName))
                return child;
        return null;
    }

    public HashMap getAttrMap() {
        return attrs;
    }

    /**
     * Prints attributes in insertion order, then child elements only; an element holds no text
     * content, and nothing is indented.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder("<").append(name);
        for (Object e : attrs.entrySet()) {
            Map.Entry attr = (Map.Entry) e;
            sb.append(' ').append(attr.getKey()).append("=\"").append(escape(String.valueOf(attr.getValue()))).append('"');
        }
        if (children.isEmpty())
            return sb.append("/>").toString();
        sb.append('>');
        for (XMLElement child : children)
            sb.append(child);
        return sb.append("</").append(name).append('>').toString();
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&apos;");
    }
}
