/* Stand-in (stubs/) for the IM client's service listener type. */
package com.ibm.collaboration.realtime.servicehub;

public interface ServiceListener {
    void handleServiceEvent(ServiceEvent event);
}
