package com.ibm.workplace.notes.im.comm;

import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent;
import com.ibm.collaboration.realtime.im.community.CommunityListener;
import com.ibm.collaboration.realtime.im.community.CommunityLoginEvent;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.im.community.CommunityServiceEvent;
import com.ibm.collaboration.realtime.im.community.CommunityStatusEvent;
import com.ibm.workplace.notes.im.NotesIMLogger;
import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.im.livename.NotesLiveNameAwareness;
import com.ibm.workplace.noteswc.im.NotesIMCommunicator;

import java.util.List;
import java.util.logging.Level;

/**
 * The handler for community related events
 * 
 */
public class CommunityAdapter implements CommunityListener {
	/**
	 * Counts login events not yet matched by a logoff. It counts events, not distinct communities,
	 * so a repeated login for one community also needs a matching logoff.
	 */
	private int _loginCount;

	/**
	 * Instantiate CommunityAdapter.
	 * 
	 * @see java.lang.Object#Object()
	 */
	public CommunityAdapter() {
		super();
		CommunityService communityService = NotesImPlugin.getDefault().getCommunityService();
		List communityList = communityService.getAllCommunities();
		// Seeds the count with communities that are already logged in, since their login events
		// came before this adapter existed. Two logged-in communities give a count of 2, with the
		// IM login set once.
		for (int i = 0; i<communityList.size(); i++) {
			Community community = (Community)communityList.get(i);
			if (community.isLoggedIn()) {
				handleCommunityLogged_In();
			}
		}
	}
	
	/**
	 * When we get this event, basically we call setIMLogin based on the login
	 * state of the Sametime. If we are already logged in as a Sametime user, and if the 
	 * user logs off in the Sametime client, we set setIMLogin of 
	 * NotesIMCommunicator to false and remove the live name listener.
	 * 
	 * @see com.ibm.collaboration.realtime.im.community.CommunityListener#handleCommunityLoginEvent(com.ibm.collaboration.realtime.im.community.CommunityLoginEvent)
	 */
	public void handleCommunityLoginEvent(CommunityLoginEvent loginEvent) {
		// Only the logoff and login types handled below are passed on; other types are ignored.
		switch (loginEvent.getType()) {
		case 2:
		case 4:
			handleCommunityLogin(loginEvent);
			break;
		}
	}
	
	private void handleCommunityLogin(CommunityLoginEvent loginEvent) {
		if (NotesIMLogger.get().isLoggable(Level.FINEST)) {
			NotesIMLogger.get().finest("Sametime User is logged into community: "
			                                + loginEvent.getCommunityId());
		}
		switch ( loginEvent.getType() )
		{
			case 2: // logged off
				// A logoff with nothing counted is ignored, so the count never goes below zero.
				if ( _loginCount == 0 ) break;
				// Only the last logoff, from 1 to 0, clears the IM login and removes the live name
				// listener.
				if ( _loginCount == 1 )
				{
					NotesIMCommunicator.setIMLogin(false);	
					if (NotesImPlugin.getDefault().getLiveNameResolver() != null) {
						NotesImPlugin.getDefault().getLiveNameResolver().removeLiveNameListener(NotesImPlugin.getLiveNameListener());
					}
				}
				_loginCount--;
				break;
			case 4: // logged in
				handleCommunityLogged_In();
				break;
		}     
	}
	
	private void handleCommunityLogged_In() {
	    // Only the first login, from 0 to 1, sets the IM login and adds the listener. Later logins
	    // only raise the count.
	    if (_loginCount == 0) {
			NotesIMCommunicator.setIMLogin(true);
			NotesLiveNameAwareness.cleanup();
			if (NotesImPlugin.getDefault().getLiveNameResolver() != null)
				NotesImPlugin.getDefault().getLiveNameResolver().addLiveNameListener(NotesImPlugin.getLiveNameListener());
		}
		_loginCount++;			
	}
	
	/**
	 * @see com.ibm.collaboration.realtime.im.community.CommunityListener#handleCommunityLifecycleEvent(com.ibm.collaboration.realtime.im.community.CommunityLifecycleEvent)
	 */
	public void handleCommunityLifecycleEvent(CommunityLifecycleEvent lifecycleEvent) {
		switch (lifecycleEvent.getType()) {
		default:
			break;
		}
	}

	/**
	 * @see com.ibm.collaboration.realtime.im.community.CommunityListener#handleCommunityServiceEvent(com.ibm.collaboration.realtime.im.community.CommunityServiceEvent)
	 */
	public void handleCommunityServiceEvent(CommunityServiceEvent serviceEvent) {
	}

	/**
	 * The handler for community status change event. Does nothing.
	 * 
	 * @see com.ibm.collaboration.realtime.im.community.CommunityListener#handleCommunityStatusEvent(com.ibm.collaboration.realtime.im.community.CommunityStatusEvent)
	 */
	public void handleCommunityStatusEvent(CommunityStatusEvent statusEvent) {
	}

}
