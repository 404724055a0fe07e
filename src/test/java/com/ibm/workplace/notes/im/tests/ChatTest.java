/*
 * Checks that chats, group invites and contact additions go only to names the host knows. Names
 * are accepted in abbreviated, canonical (CN=/O=) and XML-escaped forms. An unknown name shows the
 * error dialog, whose message is the not-found text followed by the name.
 */
package com.ibm.workplace.notes.im.tests;

import static com.ibm.workplace.notes.im.tests.Clients.await;
import static com.ibm.workplace.notes.im.tests.Clients.dialog;
import static com.ibm.workplace.notes.im.tests.Clients.host;
import static com.ibm.workplace.notes.im.tests.Clients.settled;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.im.chat.NotesIMChat;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ChatTest {
    @BeforeEach
    void knownPersons() {
        // The apostrophe in O'Neil lets the escaped form in the chat action be matched against the
        // plain name.
        host("person Ann Lee/Acme|1|-|", "person Bob Ray/Acme|1|-|", "person Cy O'Neil/Acme|1|-|");
    }

    @Test
    void chatsOpenWithKnownNamesInAnyForm() {
        host("chat Ann Lee/Acme");
        await("conversation: Ann Lee/Acme");
        host("chat CN=Bob Ray/O=Acme");
        await("conversation: Bob Ray/Acme");
        // &apos; must be unescaped before lookup for the conversation to open with O'Neil.
        host("chat Cy O&apos;Neil/Acme");
        await("conversation: Cy O'Neil/Acme");
        // host() with no actions only clears the printed lines, so the awaits below can only be
        // met by the two direct calls.
        host();
        NotesIMChat.initiateChatWithSubject("Ann Lee/Acme", false, "unused");
        NotesIMChat.initiateChat("Bob Ray/Acme", false, "unused", false);
        await("conversation: Ann Lee/Acme");
        await("conversation: Bob Ray/Acme");
    }

    @Test
    void anUnknownNameShowsTheError() {
        host("chat Nobody");
        // notFoundError closes the dialog and returns its label texts concatenated, which must
        // equal the resource text plus the name.
        assertEquals(NotesImPlugin.getResourceString("str.err.user.not.found") + "Nobody", notFoundError());
        assertEquals(List.of(), settled("conversation:"));
    }

    @Test
    void groupChatsInviteThePersonsFound() {
        host("chatall Ann Lee/Acme|Nobody|Bob Ray/Acme");
        // The invite order is not fixed, so the names are compared as a set; Nobody is left out.
        String names = await("invite: ").substring("invite: ".length());
        assertEquals(Set.of("Ann Lee/Acme", "Bob Ray/Acme"), Set.of(names.split(", ")));
        // When no name is known, no invite is sent at all.
        host("chatall Nobody|Nemo");
        assertEquals(List.of(), settled("invite:"));
    }

    @Test
    void contactsAreAddedForKnownNamesOnly() {
        host("addcontact Bob Ray/Acme");
        await("contact added: Bob Ray/Acme");
        host("addcontact Nobody");
        assertEquals(NotesImPlugin.getResourceString("str.err.user.not.found") + "Nobody", notFoundError());
        assertEquals(List.of(), settled("contact added:"));
    }

    /** The not-found error dialog's message, once it has been closed. */
    static String notFoundError() {
        // dialog retries up to 100 times, 100 ms apart, and fails if no visible child shell has
        // this title.
        return dialog(NotesImPlugin.getResourceString("str.dialog.name"));
    }
}
