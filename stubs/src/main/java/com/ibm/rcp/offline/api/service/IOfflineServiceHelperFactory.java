/* Stand-in (stubs/) for the platform's offline service: keeps the INetworkAware listeners that the network state tells. */
package com.ibm.rcp.offline.api.service;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public interface IOfflineServiceHelperFactory {
    /** Every listener registered through create. */
    List<INetworkAware> LISTENERS = new CopyOnWriteArrayList<>();

    IOfflineServiceHelperFactory INSTANCE = listener -> {
        LISTENERS.add(listener);
        return new IOfflineServiceHelper() {
        };
    };

    IOfflineServiceHelper create(INetworkAware listener);
}
