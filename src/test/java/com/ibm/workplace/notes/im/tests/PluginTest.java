/*
 * Checks the plug-in bundle's life cycle and helpers. Stopping removes the listeners for IPC types
 * 23 and 27 from the dispatcher, and starting adds them. A dispatcher registered after start still
 * gets both listeners. The tests also cover reading attributes from response XML, resource texts,
 * and parsing unsubscribe messages.
 */
package com.ibm.workplace.notes.im.tests;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.im.livename.LiveNameAsynchEventReader;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.osgi.framework.Bundle;

import stubs.host.Host;

class PluginTest {
    @Test
    void startRegistersTheListenersAndStopRemovesThem() throws Exception {
        Bundle bundle = NotesImPlugin.getDefault().getBundle();
        // Clearing the lines before stop makes settled see only the removals stop prints.
        Clients.host();
        bundle.stop();
        assertEquals(List.of("dispatcher: remove 23", "dispatcher: remove 27"), Clients.settled("dispatcher:"));
        Clients.host();
        bundle.start();
        assertEquals(List.of("dispatcher: add 23", "dispatcher: add 27"), Clients.settled("dispatcher:"));
    }

    @Test
    void aDispatcherRegisteredLaterGetsBothListeners() throws Exception {
        Bundle bundle = NotesImPlugin.getDefault().getBundle();
        bundle.stop();
        // With the dispatcher unregistered, start can add no listener; registering it afterwards
        // must add both, in the same order.
        Host.dispatcherRegistration.unregister();
        Clients.host();
        bundle.start();
        assertEquals(List.of(), Clients.settled("dispatcher:"));
        Host.registerDispatcher();
        assertEquals(List.of("dispatcher: add 23", "dispatcher: add 27"), Clients.settled("dispatcher:"));
        // Restarts the bundle with the new dispatcher registered.
        bundle.stop();
        bundle.start();
    }

    @Test
    void attributesAreReadFromResponses() {
        String payload = "<response kind=\"hover\"><showIMPopup xPos=\"12\"/></response>";
        assertEquals("12", NotesImPlugin.getDefault().extractFromResponseXML(payload, "showIMPopup", "xPos"));
        // A null element name reads the attribute from the root element.
        assertEquals("hover", NotesImPlugin.getDefault().extractFromResponseXML(payload, null, "kind"));
        // Malformed XML yields null rather than an exception.
        assertNull(NotesImPlugin.getDefault().extractFromResponseXML("<response", null, "kind"));
    }

    @Test
    void textsComeFromPluginProperties() {
        assertEquals("Instant Messaging", NotesImPlugin.getResourceString("str.dialog.name"));
        // A missing key returns the key itself.
        assertEquals("str.missing", NotesImPlugin.getResourceString("str.missing"));
    }

    @Test
    void unsubscribeMessagesNameThePersons() throws Exception {
        LiveNameAsynchEventReader reader = new LiveNameAsynchEventReader(new StringReader("<livenameasynch>"
                + "<livename emailname=\"Ann Lee/Acme\"/><livename emailname=\"Bo O&amp;apos;Neil/Acme\"/></livenameasynch>"));
        reader.Parse();
        assertArrayEquals(new String[] {"Ann Lee/Acme", "Bo O'Neil/Acme"}, (String[]) reader.getResultObject());
        // Without a livenamesubscription element shouldSubscribe is false; a subscribe action
        // makes it true.
        assertFalse(reader.shouldSubscribe());

        reader = new LiveNameAsynchEventReader(new StringReader("<livenameasynch><livenamesubscription action=\"subscribe\"/>"
                + "<livename emailname=\"Ann Lee/Acme\"/></livenameasynch>"));
        reader.Parse();
        assertTrue(reader.shouldSubscribe());
    }
}
