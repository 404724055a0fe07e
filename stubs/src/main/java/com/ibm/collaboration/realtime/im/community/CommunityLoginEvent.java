/* Stand-in (stubs/) for the IM client's community login event: type 2 logged off, 4 logged in. */
package com.ibm.collaboration.realtime.im.community;

public class CommunityLoginEvent {
    private final int type;
    private final String communityId;

    public CommunityLoginEvent(int type, String communityId) {
        this.type = type;
        this.communityId = communityId;
    }

    public int getType() {
        return type;
    }

    public String getCommunityId() {
        return communityId;
    }
}
