/* Stand-in (stubs/) for the mail client's IPC dispatcher service type; stubs.host.Dispatcher implements it. */
package com.ibm.workplace.notes.ipc;

import com.ibm.workplace.notes.ipc.listener.IpcListener;

public interface IDispatcherService {
    void addListener(int type, IpcListener listener);

    void removeListener(int type, IpcListener listener);

    /** Hands a request to the mail client. */
    void postMessage(String xml);

    /** Hands a request with its binary parts to the mail client, from the UI thread. */
    void sendMessageFromUIThread(String xml, byte[][] parts);
}
