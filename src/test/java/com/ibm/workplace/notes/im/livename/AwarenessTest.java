/*
 * Checks how live-name awareness reports status to the mail client across IM logins. It covers
 * status lines after awareness requests and person updates pushed while logged in. It also covers
 * counting only the first login and the last logoff, dropping names on unsubscribe IPC messages,
 * and the events that empty NotesLiveNameAwareness.s_memberInfo. Each test starts with three known
 * persons and ends logged off, so the shared static map and the login count carry nothing into the
 * next test.
 */
package com.ibm.workplace.notes.im.livename;

import static com.ibm.workplace.notes.im.tests.Clients.await;
import static com.ibm.workplace.notes.im.tests.Clients.host;
import static com.ibm.workplace.notes.im.tests.Clients.settled;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AwarenessTest {
    @BeforeEach
    void knownPersons() {
        // Each person action reads as name|status|telephony|email; the awaited lines show an empty
        // telephony field printed as 0 and "-" printed as 128.
        host("person Ann Lee/Acme|1|2|ann@acme.example", "person Bob Ray/Acme|3|7|", "person Cy Fox/Acme|2|-|");
    }

    /** Logs off until a logoff changes nothing, as often as the test logged in. */
    @AfterEach
    void loggedOff() {
        // settled("") returns every line printed since the last host call, so the loop ends at the
        // first logoff that prints nothing; it logs off once per outstanding login and not at all
        // if none is left.
        while (!settled("").isEmpty())
            host("logoff");
    }

    @Test
    void statusReachesTheMailClientWhileLoggedIn() {
        host("login me", "awareness Ann Lee/Acme", "awareness Bob Ray/Acme", "awareness Cy Fox/Acme");
        await("awareness: Ann Lee/Acme internet=Ann Lee/Acme status=1 telephony=2");
        await("awareness: Bob Ray/Acme internet=Bob Ray/Acme status=3 telephony=0");
        await("awareness: Cy Fox/Acme internet=Cy Fox/Acme status=2 telephony=128");
        // A status change for a watched person must push a new awareness line without a new
        // awareness request.
        host("person Ann Lee/Acme|2|2|");
        await("awareness: Ann Lee/Acme internet=Ann Lee/Acme status=2 telephony=2");
        // An unknown name answers "-> 0" and must leave no entry behind in the shared map.
        host("awareness Nobody");
        await("-> 0");
        assertFalse(NotesLiveNameAwareness.s_memberInfo.containsKey("Nobody"));
    }

    @Test
    void onlyTheFirstLoginAndTheLastLogoffCount() {
        // Two logins must print the login and listener lines exactly once, in that order.
        host("login me", "login me");
        assertEquals(List.of("im login: true", "resolver: listener added"), settled(""));
        // The first of two logoffs prints nothing; only the last one reports the logoff and
        // removes the listener.
        host("logoff");
        assertEquals(List.of(), settled(""));
        host("logoff");
        assertEquals(List.of("im login: false", "resolver: listener removed"), settled(""));
    }

    @Test
    void unsubscribedNamesAreIgnoredAndDropped() {
        host("login me", "awareness Ann Lee/Acme", "awareness Bob Ray/Acme",
                "ipc 27 <x><livenamesubscription action=\"subscribe\"/><livename emailname=\"Bob Ray/Acme\"/></x>");
        // The payload carries a subscribe action, so no ignore line may appear and Bob stays
        // watched.
        assertEquals(List.of(), settled("resolver: ignore"));
        host("ipc 27 <x><livename emailname=\"Ann Lee/Acme\"/><livename emailname=\"Bob Ray/Acme\"/></x>");
        // Without a subscription element both names are ignored, joined by ", " in payload order,
        // and the map is emptied.
        assertEquals(List.of("resolver: ignore Ann Lee/Acme, Bob Ray/Acme"), settled("resolver: ignore"));
        assertTrue(NotesLiveNameAwareness.s_memberInfo.isEmpty());
        // Once Ann is dropped, her status change must no longer reach the mail client.
        host("person Ann Lee/Acme|3|2|");
        assertEquals(List.of(), settled("awareness:"));
    }

    @Test
    void awarenessIsClearedOfflineDisconnectedOnRequestAndAtLogin() {
        // Each action must empty a map just filled; the action is passed as the assertion message
        // to show which one failed.
        for (String clearing : new String[] {"offline", "disconnect", "clean", "login me"}) {
            host("awareness Ann Lee/Acme");
            assertFalse(NotesLiveNameAwareness.s_memberInfo.isEmpty());
            host(clearing);
            assertTrue(NotesLiveNameAwareness.s_memberInfo.isEmpty(), clearing);
        }
    }
}
