/* Stand-in (stubs/) for the IM client's community service: one community, logged in or off by the host. */
package com.ibm.collaboration.realtime.im.community;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommunityService {
    public static final String SERVICE_TYPE = "com.ibm.collaboration.realtime.im.community.CommunityService";

    private final Community community = new Community("community");
    private final List<CommunityListener> listeners = new CopyOnWriteArrayList<>();

    public List getAllCommunities() {
        return List.of(community);
    }

    public Community getCommunity(String id) {
        return community.getId().equals(id) ? community : null;
    }

    public void addCommunityListener(CommunityListener listener) {
        listeners.add(listener);
    }

    /** Logs the community in as user (its user name and id), or off for null; listeners get event 4 or 2. */
    public void setLogin(String user) {
        community.user = user;
        CommunityLoginEvent event = new CommunityLoginEvent(user == null ? 2 : 4, community.getId());
        for (CommunityListener listener : listeners)
            listener.handleCommunityLoginEvent(event);
    }
}
