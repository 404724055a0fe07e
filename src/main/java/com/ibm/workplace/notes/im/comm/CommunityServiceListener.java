package com.ibm.workplace.notes.im.comm;

import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.servicehub.ServiceEvent;
import com.ibm.collaboration.realtime.servicehub.ServiceListener;
import com.ibm.workplace.notes.im.NotesIMLogger;

import java.util.logging.Level;

/**
 * Initiate IM classes after the community is established.
 * This is the IM entrance initialization point.
 */
public class CommunityServiceListener implements ServiceListener {
	/**
	 * Instantiate CommunityServiceListener.
	 * 
	 * @see java.lang.Object#Object()
	 */
	public CommunityServiceListener() {
		super();
	}

	/**
	 * If the community service is started, then add the community adapter as
	 * listener to the community.
	 * 
	 * @see com.ibm.collaboration.realtime.servicehub.ServiceListener#handleServiceEvent(com.ibm.collaboration.realtime.servicehub.ServiceEvent)
	 */
	public void handleServiceEvent(ServiceEvent event) {
		// Other service types are ignored. Each matching event registers a new adapter with its
		// own login count.
		if (CommunityService.SERVICE_TYPE.equals(event.getServiceType())) {
			if (NotesIMLogger.get().isLoggable(Level.FINEST)) {
				NotesIMLogger.get().finest(
						"Got CommunityService started event in CommunityServiceListener"); //$NON-NLS-1$
			}

			CommunityService communityService = (CommunityService) event
					.getService();
			// The adapter reads existing logins while it is constructed, before it is added as a
			// listener.
			communityService.addCommunityListener(new CommunityAdapter());
		}
	}

}
