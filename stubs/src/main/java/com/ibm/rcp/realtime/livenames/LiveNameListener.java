/* Stand-in (stubs/) for the IM client's live name listener type. */
package com.ibm.rcp.realtime.livenames;

public interface LiveNameListener {
    void statusChanged(String name, LiveName liveName);

    void resolveFailed(String name, String reason);
}
