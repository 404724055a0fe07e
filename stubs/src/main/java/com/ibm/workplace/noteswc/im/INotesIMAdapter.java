/* Stand-in (stubs/) for the mail client's IM adapter type: what the mail client calls on the plug-in's adapter. */
package com.ibm.workplace.noteswc.im;

import org.eclipse.core.runtime.IExecutableExtension;

public interface INotesIMAdapter extends IExecutableExtension {
    int getIMAwarenessStatus(String username, boolean fullMessageBox);

    int initiateChat(String username, boolean fullMessageBox);

    int addToIMContactList(String username, boolean isEditable);

    int initiateChatWithAll(Object[] usernames);

    int cleanAwarenessListeners();
}
