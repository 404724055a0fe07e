/* Stand-in (stubs/) for the IM client's service life cycle type. */
package com.ibm.collaboration.realtime.servicehub;

public interface IInitializable {
    void init() throws Exception;

    void stop();
}
