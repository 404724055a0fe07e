/* Stand-in (stubs/) for the mail client's IPC event: its type and its payload. */
package com.ibm.workplace.notes.ipc.listener;

public class IpcEvent {
    public int type;
    public Object data;

    public IpcEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }
}
