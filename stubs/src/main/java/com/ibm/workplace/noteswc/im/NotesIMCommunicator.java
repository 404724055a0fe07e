/* Stand-in (stubs/) for the mail client's awareness display: prints each state that reaches it. */
package com.ibm.workplace.noteswc.im;

public class NotesIMCommunicator {
    public static void setIMLogin(boolean loggedIn) {
        System.out.println("im login: " + loggedIn);
    }

    public static void setIMAwareness(String emailName, String internetId, short status, short telStatus) {
        System.out.println("awareness: " + emailName + " internet=" + internetId + " status=" + status
                + " telephony=" + telStatus);
    }
}
