/*
 * Implements INotesIMAdapter by passing chat, contact-list and awareness requests on to
 * NotesIMChat, NotesIMContactManager and NotesLiveNameAwareness. The constructor schedules a
 * background system job that creates the NotesWCIMListener singleton, so construction does not
 * wait for it. It also creates an awareness object right away. Every int method returns 0 except
 * getIMAwarenessStatus, which returns -1 when the lookup throws NotesNameLookupException.
 */
package com.ibm.workplace.notes.im;

import com.ibm.workplace.notes.im.chat.NotesIMChat;
import com.ibm.workplace.notes.im.chat.NotesIMContactManager;
import com.ibm.workplace.notes.im.comm.NotesWCIMListener;
import com.ibm.workplace.notes.im.livename.NotesLiveNameAwareness;
import com.ibm.workplace.noteswc.im.INotesIMAdapter;

import java.util.logging.Level;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class NotesIMAdapter implements INotesIMAdapter {

	/**
	 * XML entity form of the apostrophe, replaced by aposSymbol in initiateChat.
	 */
	private static final String apos = "&apos;";
	private static final String aposSymbol = "'";
	private NotesLiveNameAwareness _awareness;

	public NotesIMAdapter() {
		
		// instantiating this singleton will instantiate all the needed listener stuff.
		Job initializeNotesWCIMListener = new Job(NotesIMLogger.getResourceString("xstr.richclient.im.listener")) { //$NON-NLS-1$
	        protected IStatus run(IProgressMonitor monitor) {
	            // Runs on a job worker thread; only the singleton's creation matters here, and its
	            // return value is not kept.
	            NotesWCIMListener.getInstance();
	            return Status.OK_STATUS;
	        }
		};
		initializeNotesWCIMListener.setSystem(true);
		initializeNotesWCIMListener.schedule();
		
		// Created without waiting for the listener job to finish.
		_awareness = new NotesLiveNameAwareness();
	}


	/**
	 * The awareness result is not passed back; 0 is returned on success and also when _awareness
	 * is null.
	 */
	public int getIMAwarenessStatus(String username, boolean fullMessageBox) {
		try{
			if (null != _awareness)
				_awareness.getIMAwarenessStatus(username, fullMessageBox);
		}
    	catch (NotesNameLookupException e) {
    		if (NotesIMLogger.get().isLoggable(Level.FINEST))
    			NotesIMLogger.get().finest("Exception thrown during instantiation of NotesLiveNameAwareness: " + e.getMessage());
    		return -1;
    	}
		return 0;
	}

	public int initiateChat(String username, boolean fullMessageBox) {
		// Need to replace all the &apos; with '
		if (username.contains(apos)) {
			// Turns the XML entity back into a plain apostrophe, e.g. "a&apos;b" becomes "a'b";
			// username must not be null.
			username = username.replace(apos, aposSymbol);
		}
		NotesIMChat.initiateChat(username, fullMessageBox);
		return 0;
	}

	/**
	 * Returns 0 whatever the contact manager does.
	 */
	public int addToIMContactList(String username, boolean isEditable) {
		NotesIMContactManager.addToIMContactList(username, isEditable);
		return 0;
	}


	public int initiateChatWithAll(Object[] usernames) {
		NotesIMChat.initiateChatWithAll(usernames);
		return 0;
	}


	/**
	 * No configuration data is used.
	 */
	public void setInitializationData(IConfigurationElement element,
			String propertyName, Object data) throws CoreException {
	}

	public int cleanAwarenessListeners() {
		// A static call, not tied to this adapter's _awareness instance.
		NotesLiveNameAwareness.cleanup();
		return 0;
	}

}
