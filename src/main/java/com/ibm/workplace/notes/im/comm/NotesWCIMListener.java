package com.ibm.workplace.notes.im.comm;

import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelper;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.workplace.notes.im.livename.NotesLiveNameAwareness;

/**
 * Network state listener which cleans up the live name awareness
 * when the application goes offline or is disconnected.
 * 
 */
public class NotesWCIMListener  implements INetworkAware {
	IOfflineServiceHelper _offlineHelper;
	private static NotesWCIMListener s_imListener;

	private NotesWCIMListener() {
		super();

		// Register the listener with the OfflineServiceHelper
		_offlineHelper = IOfflineServiceHelperFactory.INSTANCE.create(this);
	}

	/**
	 * Created on the first call. Constructing it registers it with the offline service helper, so
	 * no network events arrive before then.
	 */
	public static NotesWCIMListener getInstance() {
		if (s_imListener == null)
			s_imListener = new NotesWCIMListener();
		return s_imListener;
	}

	/**
	 * Receives a request to go offline, which users may choose to cancel.
	 * 
	 * @return <code>true</code> to allow the switch; <code>false</code> to
	 *         cancel.
	 */
	public boolean offlineRequested() {
		// go offline without saying anything
		return true;
	}

	/**
	 * A user requested to cancel goOffline.
	 */
	public void offlineRequestCancelled() {
		// no cleanup necessary
	}

	/**
	 * Notifies the application to go offline
	 */
	public void goOffline() {
		// disconnected delegates here, so an unexpected disconnect clears live name awareness the
		// same way as going offline.
		NotesLiveNameAwareness.cleanup();
	}

	/**
	 * Notifies the application of the system network state.
	 */
	public void offlineStateChanged() {
	}

	/**
	 * Receives a request to go online, which users may choose to cancel.
	 * 
	 * @return <code>true</code> to allow the switch; <code>false</code> to
	 *         cancel.
	 */
	public boolean onlineRequested() {
		// go online without saying anything
		return true;
	}

	/**
	 * A user requested to cancel goOnline.
	 */
	public void onlineRequestCancelled() {
		// no cleanup necessary
	}

	/**
	 * Notifies the application to go online
	 */
	public void goOnline() {
	}

	/**
	 * Informs the application that it was disconnected unexpectedly
	 */
	public void disconnected() {
		// treat as going offline
		goOffline();
	}

	/**
	 * Informs the application it reconnected unexpectedly.
	 */
	public void reconnected() {
	}

	/**
	 * Returns the helper created for this listener; every call gives the same one.
	 */
	public IOfflineServiceHelper getOfflineServiceHelper() {
		return _offlineHelper;
	}
}
