/* Stand-in (stubs/) for the IM client's people service: prints the conversations and invitations it would open. */
package com.ibm.collaboration.realtime.people;

import java.util.Arrays;
import java.util.stream.Collectors;

public class PeopleService {
    public static final String SERVICE_TYPE = "com.ibm.collaboration.realtime.people.PeopleService";

    public void createConversation(Person partner) {
        System.out.println("conversation: " + partner.getDisplayName());
    }

    public void createNwayInvite(Person[] persons) {
        System.out.println("invite: "
                + Arrays.stream(persons).map(Person::getDisplayName).collect(Collectors.joining(", ")));
    }
}
