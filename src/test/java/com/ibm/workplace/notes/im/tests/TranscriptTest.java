/*
 * Checks the logging service held by the chat logging manager. Saving a transcript sends one
 * imtranscript request to the mail client with the chat id, flags, subject, participants and a
 * temp HTML file. Saving or closing the same conversation again sends nothing, and neither does
 * saving an empty transcript. Close sends only while logging is on. The service is
 * NotesLoggingService's instance and shows the policy warning on the shell it is given. Each test
 * logs in with Ann known and ends logged off with logging turned back on.
 */
package com.ibm.workplace.notes.im.tests;

import static com.ibm.workplace.notes.im.tests.Clients.dialog;
import static com.ibm.workplace.notes.im.tests.Clients.display;
import static com.ibm.workplace.notes.im.tests.Clients.host;
import static com.ibm.workplace.notes.im.tests.Clients.settled;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.collaboration.realtime.chat.logging.IChatLoggingService;
import com.ibm.collaboration.realtime.chat.logging.IChatTranscript;
import com.ibm.collaboration.realtime.chat.logging.strings.Errors;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.im.transcript.NotesLoggingService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import stubs.host.Host;

class TranscriptTest {
    /**
     * The service is whatever the host's logging manager holds; the last test shows it is
     * NotesLoggingService.getInstance().
     */
    private final IChatLoggingService service = Host.chatLogging.getService();
    /**
     * The file passed to saveToFile is never read here; the saved text is read from the tempfile
     * named in the request.
     */
    private final File file = new File("unused.htm");

    @BeforeEach
    void loggedIn() {
        host("person Ann Lee/Acme|1|-|ann@acme.example", "login me");
    }

    @AfterEach
    void loggedOff() {
        host("logoff", "logging on");
    }

    @Test
    void savedTranscriptsReachTheMailClientOnce() throws Exception {
        IChatTranscript transcript = withText(service.getNewTranscript("community", "conversation-1",
                (Person) Host.liveNames.getResolvedLiveName("Ann Lee/Acme"), "me"), "Hello", "Bye");
        // host() clears the printed lines, so sent() can only find this save's request.
        host();
        assertTrue(transcript.saveToFile(file));
        Element request = sent();
        // The chat id is the Java hashCode of the conversation id, written in decimal.
        assertEquals(Integer.toString("conversation-1".hashCode()), request.getAttribute("chatid"));
        assertEquals("false", request.getAttribute("close"));
        assertEquals("true", request.getAttribute("ishtml"));
        assertTrue(request.getAttribute("subject").startsWith(
                NotesImPlugin.getResourceString("str.noteschattranscript.subject.extstring", "Ann Lee/Acme", "")));
        NodeList participants = request.getElementsByTagName("participant");
        assertEquals(2, participants.getLength());
        // The initiator is listed first and marked as user and initiator; the partner is named by
        // the email from the person action.
        assertEquals(Map.of("name", "me", "user", "true", "initiator", "true"), attributes(participants.item(0)));
        assertEquals(Map.of("name", "ann@acme.example"), attributes(participants.item(1)));
        String tempFile = ((Element) request.getElementsByTagName("tempfile").item(0)).getAttribute("name");
        // The header's style value "overflow:hidden;" arrives emptied, and each appended line ends
        // in "\n".
        assertEquals("<html><body style=\"\">Hello\nBye\n</body></html>", Files.readString(Path.of(tempFile)));

        // A second save and a close of a transcript that was already sent, and an empty new n-way
        // transcript, must all succeed without sending.
        host();
        assertTrue(transcript.saveToFile(file));
        assertTrue(transcript.close());
        assertTrue(withText(service.getNewNwayTranscript("community", "conversation-2", "me", "Empty")).saveToFile(file));
        assertEquals(List.of(), settled("sent:"));
    }

    @Test
    void closingSendsOnlyWhileLogging() throws Exception {
        // An n-way transcript takes its topic as subject and lists only the initiator.
        IChatTranscript transcript = withText(service.getNewNwayTranscript("community", "conversation-3", "me", "Plans"), "Hi");
        host();
        assertTrue(transcript.close());
        Element request = sent();
        assertEquals("true", request.getAttribute("close"));
        assertEquals("Plans", request.getAttribute("subject"));
        NodeList participants = request.getElementsByTagName("participant");
        assertEquals(1, participants.getLength());
        assertEquals("me", ((Element) participants.item(0)).getAttribute("name"));

        // With logging off, close returns false and sends nothing.
        host("logging off");
        assertFalse(withText(service.getNewNwayTranscript("community", "conversation-4", "me", "Plans"), "Hi").close());
        assertEquals(List.of(), settled("sent:"));
    }

    @Test
    void theServiceRegistersAndWarnsOnTheGivenShell() {
        assertSame(NotesLoggingService.getInstance(), service);
        // Running it asynchronously keeps the test thread free to find and close the message
        // through dialog().
        display().asyncExec(() -> NotesLoggingService.getInstance()
                .displayPolicyDoesNotAllowSaveMsg(PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell()));
        // The warning dialog has an empty title, and its label holds the policy error text.
        assertEquals(Errors.error_policy_does_not_allow_save, dialog(""));
    }

    /** A chat window's transcript: HTML header and footer around the lines. */
    private static IChatTranscript withText(IChatTranscript transcript, String... lines) {
        // This style is what the saved HTML must show emptied.
        transcript.setHeader("<html><body style=\"overflow:hidden;\">");
        transcript.setFooter("</body></html>");
        for (String line : lines)
            transcript.append(line);
        return transcript;
    }

    private static Element sent() throws Exception {
        Element root = Clients.awaitXML("sent: ");
        assertEquals("request", root.getTagName());
        // The request is the first imtranscript element under the request root.
        return (Element) root.getElementsByTagName("imtranscript").item(0);
    }

    /**
     * All attributes are collected so that comparing whole maps also proves there are no extra
     * ones.
     */
    private static Map<String, String> attributes(Node element) {
        Map<String, String> map = new HashMap<>();
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++)
            map.put(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
        return map;
    }
}
