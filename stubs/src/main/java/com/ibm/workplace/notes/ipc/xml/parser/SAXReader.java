/* Stand-in (stubs/) for the mail client's SAX reader: runs the JDK's SAX parser with the subclass as handler. */
package com.ibm.workplace.notes.ipc.xml.parser;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public abstract class SAXReader extends DefaultHandler {
    private final InputSource source;

    public SAXReader(Reader reader) throws ParserException {
        source = new InputSource(reader);
    }

    public SAXReader(InputStream inputStream) throws ParserException {
        source = new InputSource(inputStream);
    }

    public void Parse() throws ParserException {
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(source, this);
        } catch (Exception e) {
            throw new ParserException(e);
        }
    }

    /** What the subclass gathered while parsing. */
    public abstract Object getResultObject();
}
