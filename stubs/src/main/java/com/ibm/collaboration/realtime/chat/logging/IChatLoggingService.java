/* Stand-in (stubs/) for the IM client's chat logging service type: what its chat windows call. */
package com.ibm.collaboration.realtime.chat.logging;

import com.ibm.collaboration.realtime.people.Person;

public interface IChatLoggingService {
    IChatTranscript getNewTranscript(String communityID, String conversationID, Person chatPartner,
            String chatInitiator);

    IChatTranscript getNewNwayTranscript(String communityID, String conversationID, String chatInitiator,
            String topic);
}
