/* Stand-in (stubs/) for the mail client's XML document: its root element. */
package com.ibm.workplace.notes.ipc.xml.util;

public class XMLText extends XMLElement {
    public XMLText(String root) {
        super(root);
    }
}
