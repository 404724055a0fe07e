/*
 * Checks that a find-time request enables the action and posts one findavailabletime request
 * naming the non-blank names, comma-joined without spaces. If every name is blank or empty, the
 * action is only disabled.
 */
package com.ibm.workplace.notes.im.tests;

import static com.ibm.workplace.notes.im.tests.Clients.await;
import static com.ibm.workplace.notes.im.tests.Clients.host;
import static com.ibm.workplace.notes.im.tests.Clients.settled;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

class FindTimeTest {
    @Test
    void theSelectedNamesArePosted() throws Exception {
        host("findtime Ann Lee/Acme|Bob Ray/Acme");
        await("enabled");
        assertPosted("Ann Lee/Acme,Bob Ray/Acme");
    }

    @Test
    void blankAndMissingNamesDoNotCount() throws Exception {
        // The action gives one blank name and one empty name; since neither counts, "disabled"
        // must be the only line printed.
        host("findtime  |");
        assertEquals(List.of("disabled"), settled(""));
        host("findtime  |Ann Lee/Acme");
        await("enabled");
        assertPosted("Ann Lee/Acme");
    }

    private static void assertPosted(String names) throws Exception {
        Element root = Clients.awaitXML("posted: ");
        assertEquals("request", root.getTagName());
        // getFirstChild relies on the posted XML having no whitespace text before the request
        // element; the null next sibling proves that only one request was posted.
        Element request = (Element) root.getFirstChild();
        assertEquals("findavailabletime", request.getTagName());
        assertEquals(names, request.getAttribute("name"));
        assertNull(request.getNextSibling());
    }
}
