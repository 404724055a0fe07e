/* Stand-in (stubs/) for the IM client's community service event; the host raises none. */
package com.ibm.collaboration.realtime.im.community;

public class CommunityServiceEvent {
}
