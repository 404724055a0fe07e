/* Stand-in (stubs/) for the IM client's community listener type. */
package com.ibm.collaboration.realtime.im.community;

public interface CommunityListener {
    void handleCommunityLoginEvent(CommunityLoginEvent event);

    void handleCommunityLifecycleEvent(CommunityLifecycleEvent event);

    void handleCommunityServiceEvent(CommunityServiceEvent event);

    void handleCommunityStatusEvent(CommunityStatusEvent event);
}
