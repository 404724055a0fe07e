/* Stand-in (stubs/) for the IM client's service registry: services by type, and listeners told when one starts. */
package com.ibm.collaboration.realtime.servicehub;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceHub {
    private static final Map<String, Object> services = new ConcurrentHashMap<>();
    private static final List<ServiceListener> listeners = new CopyOnWriteArrayList<>();

    public static Object getService(String type) throws ServiceException {
        Object service = services.get(type);
        if (service == null)
            throw new ServiceException("No service of type " + type);
        return service;
    }

    /** Registers a started service and tells the service listeners. */
    public static void addService(String type, Object service) {
        services.put(type, service);
        for (ServiceListener listener : listeners)
            listener.handleServiceEvent(new ServiceEvent(type, service));
    }

    public static void addServiceListener(ServiceListener listener) {
        listeners.add(listener);
    }
}
