/* Stand-in (stubs/) for the IM client's event telling that a service started. */
package com.ibm.collaboration.realtime.servicehub;

public class ServiceEvent {
    private final String serviceType;
    private final Object service;

    public ServiceEvent(String serviceType, Object service) {
        this.serviceType = serviceType;
        this.service = service;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Object getService() {
        return service;
    }
}
