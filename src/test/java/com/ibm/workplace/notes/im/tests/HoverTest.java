/*
 * Checks that IPC event type 23 payloads show the person card at the given position or hide it.
 * Turning the hover preference off must suppress cards, and other event types must be ignored.
 * After each test the preference is turned back on and any card is hidden, and the test waits
 * until that is handled so no card carries into the next test.
 */
package com.ibm.workplace.notes.im.tests;

import static com.ibm.workplace.notes.im.tests.Clients.await;
import static com.ibm.workplace.notes.im.tests.Clients.host;
import static com.ibm.workplace.notes.im.tests.Clients.settled;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ibm.workplace.notes.im.HoverText.HandleIMHoverText;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HoverTest {
    private static final String SHOW_ANN = "<response><showIMPopup livename=\"Ann Lee@acme\" showIMPopup=\"true\""
            + " xPos=\"200\" yPos=\"150\"/></response>";
    private static final String HIDE = "<response><showIMPopup showIMPopup=\"false\"/></response>";

    @AfterEach
    void hidden() {
        host("hover on", "ipc 23 " + HIDE);
        // settled waits for the jobs and the UI thread, so the hide is done before the next test
        // clears the printed lines.
        settled("");
    }

    @Test
    void cardsShowAndHideOnRequest() {
        host("ipc 23 " + SHOW_ANN);
        // "Ann Lee@acme" is shown as "Ann Lee", at the xPos,yPos pair from the payload.
        await("card: shown Ann Lee at 200,150");
        host("ipc 23 <response><showIMPopup livename=\"Bo O&amp;apos;Neil@acme.example\" showIMPopup=\"true\""
                + " xPos=\"10\" yPos=\"20\"/></response>");
        await("card: shown Bo O'Neil@acme.example at 10,20");
        host("ipc 23 " + HIDE);
        await("card: hidden");
    }

    @Test
    void thePreferenceTurnsCardsOffAndOn() {
        host("hover off", "ipc 23 " + SHOW_ANN);
        assertEquals(List.of(), settled("card:"));
        host("hover on", "ipc 23 " + SHOW_ANN);
        await("card: shown Ann Lee at 200,150");
    }

    @Test
    void otherEventTypesAreIgnored() {
        host();
        // Calling handleEvent directly with type 24 bypasses the dispatcher, so only the handler's
        // own type check can keep the card hidden.
        HandleIMHoverText.getInstance().handleEvent(new IpcEvent(24, SHOW_ANN.getBytes(StandardCharsets.UTF_8)));
        assertEquals(List.of(), settled("card:"));
    }
}
