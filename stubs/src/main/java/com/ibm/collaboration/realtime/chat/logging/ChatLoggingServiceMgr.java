/* Stand-in (stubs/) for the IM client's chat logging manager: keeps the logging service its chat windows use. */
package com.ibm.collaboration.realtime.chat.logging;

public class ChatLoggingServiceMgr {
    public static final String SERVICE_TYPE = "com.ibm.collaboration.realtime.chat.logging.ChatLoggingServiceMgr";

    private volatile IChatLoggingService service;

    public void setService(IChatLoggingService service) {
        this.service = service;
        System.out.println("logging service set");
    }

    public IChatLoggingService getService() {
        return service;
    }
}
