/* Stand-in (stubs/) for the platform's offline service helper, handed to each registered INetworkAware. */
package com.ibm.rcp.offline.api.service;

public interface IOfflineServiceHelper {
}
