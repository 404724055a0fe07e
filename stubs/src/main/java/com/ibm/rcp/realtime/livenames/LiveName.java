/* Stand-in (stubs/) for the IM client's live name type: a name with an IM status. */
package com.ibm.rcp.realtime.livenames;

public interface LiveName {
    int getStatus();

    String getName();
}
