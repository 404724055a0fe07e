/* Stand-in (stubs/) for the mail client's XML parse failure. */
package com.ibm.workplace.notes.ipc.xml.parser;

public class ParserException extends Exception {
    public ParserException(Throwable cause) {
        super(cause);
    }
}
