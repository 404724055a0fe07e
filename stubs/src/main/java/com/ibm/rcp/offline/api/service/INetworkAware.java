/* Stand-in (stubs/) for the platform's network state listener type. */
package com.ibm.rcp.offline.api.service;

public interface INetworkAware {
    boolean offlineRequested();

    void offlineRequestCancelled();

    void goOffline();

    void offlineStateChanged();

    boolean onlineRequested();

    void onlineRequestCancelled();

    void goOnline();

    void disconnected();

    void reconnected();
}
