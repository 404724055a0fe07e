package com.ibm.workplace.notes.im;

/** This exception is thrown when there is an error during a name lookup.  It can
 *  be caught, and the embedded exception report described in the detail message
 *  can be retrieved by using the getMessage() method.
 */
public class NotesNameLookupException extends Exception {

    /** Constructs a NotesNameLookupException that reports an error during a name
     *  lookup.
     */
    public NotesNameLookupException(String message) {
		// The message is returned unchanged by getMessage().
		super(message);
    }

    /** Constructs a NotesNameLookupException that reports an error during a name
     *  lookup.
     */
    public NotesNameLookupException (Exception e) {
        // The detail message becomes the cause's toString(), and the cause stays available via
        // getCause().
        super(e);
    }

}
