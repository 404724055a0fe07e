/* Stand-in (stubs/) for the IM client's community life cycle event; the host raises none. */
package com.ibm.collaboration.realtime.im.community;

public class CommunityLifecycleEvent {
    private int type;

    public int getType() {
        return type;
    }
}
