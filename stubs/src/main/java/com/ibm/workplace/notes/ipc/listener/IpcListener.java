/* Stand-in (stubs/) for the mail client's IPC listener type. */
package com.ibm.workplace.notes.ipc.listener;

public interface IpcListener {
    void handleEvent(IpcEvent event);
}
