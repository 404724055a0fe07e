/* Stand-in (stubs/) for the IM client's service lookup failure. */
package com.ibm.collaboration.realtime.servicehub;

public class ServiceException extends Exception {
    public ServiceException(String message) {
        super(message);
    }
}
