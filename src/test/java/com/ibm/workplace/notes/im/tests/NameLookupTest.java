/*
 * Checks conversion between canonical names, whose CN=/OU=/O= parts are joined by "/" or ",", and
 * abbreviated names.
 */
package com.ibm.workplace.notes.im.tests;

import static com.ibm.workplace.notes.im.lookup.NotesIMNameLookup.convertAbbrevNameToDN;
import static com.ibm.workplace.notes.im.lookup.NotesIMNameLookup.convertCNToAbbreviatedName;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class NameLookupTest {
    @Test
    void canonicalNamesBecomeAbbreviated() {
        assertEquals("Joe Bloggs/Sales/Acme", convertCNToAbbreviatedName("CN=Joe Bloggs/OU=Sales/O=Acme"));
        assertEquals("Joe Bloggs/Sales/Acme", convertCNToAbbreviatedName("CN=Joe Bloggs,OU=Sales,O=Acme"));
        // A lone CN part is returned unchanged, prefix included, and so is a name that is already
        // abbreviated.
        assertEquals("CN=Joe Bloggs", convertCNToAbbreviatedName("CN=Joe Bloggs"));
        assertEquals("Joe Bloggs/Acme", convertCNToAbbreviatedName("Joe Bloggs/Acme"));
    }

    @Test
    void abbreviatedNamesBecomeCanonical() {
        // Middle parts become OU in order and the last becomes O, so Joe Bloggs/Sales/East/Acme
        // gets two OU parts; a single part gets only CN.
        assertEquals("CN=Joe Bloggs/OU=Sales/OU=East/O=Acme", convertAbbrevNameToDN("Joe Bloggs/Sales/East/Acme"));
        assertEquals("CN=Joe", convertAbbrevNameToDN("Joe"));
    }
}
