/* Stand-in (stubs/) for the IM client's add-contact message: posting it adds the person to the contact list. */
package com.ibm.collaboration.realtime.messages;

public class AddContactToBuddyListMessage {
    private String personId;

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public void post() {
        System.out.println("contact added: " + personId);
    }
}
