package com.ibm.workplace.notes.im.chat;

import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.workplace.notes.im.NotesIMLogger;
import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.im.NotesNameLookupException;
import com.ibm.workplace.notes.im.lookup.NotesIMNameLookup;
import com.ibm.workplace.noteswc.im.EmailName;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Chat support for IM.
 */
public class NotesIMChat {

	/**
	 * Shared by the static methods and the anonymous UI jobs, which log from the UI thread.
	 */
	private static Logger s_logger = NotesIMLogger.get();

	
    /**
    * Initiate chat with specified buddy.
    * @param buddyEmailId String containing email Id if the user for whom chat window
    *                     is to be opened
    * @param honorDNDSetting not used
    */
    public static void initiateChat(String buddyEmailId, boolean honorDNDSetting) {
		// This stays null when the lookup throws or finds nobody. startChat then shows the
		// not-found dialog instead of opening a conversation.
		Person buddy = null;

		try {
			buddy = NotesIMNameLookup.getPerson(buddyEmailId, null);
		} catch (NotesNameLookupException e) {
			
			if (s_logger.isLoggable(Level.FINEST)) {
				s_logger.finest("Got the exception while looking up: " + buddyEmailId
						+ " and Exception is: " + e.getMessage());
			}
		}
		startChat(buddy, buddyEmailId);
	}

	
	/**
	 * Start a group chat with all persons found for the given EmailName objects.
	 * Names that cannot be looked up are skipped.
	 * 
	 * @param buddiesEmailId EmailName objects in an array
	 */
    public static void initiateChatWithAll(Object[] buddiesEmailId) {
		// The array must not be null, and every element must be an EmailName. The set collapses
		// equal Person results, so a name listed twice joins the invite once.
		Set persons = new HashSet(buddiesEmailId.length);
		
		for (int i = 0; i < buddiesEmailId.length; i++) {
			EmailName emailName = (EmailName)buddiesEmailId[i];
			Person per = null;
			try {
				per = NotesIMNameLookup.getPerson(emailName.getEmailId(), null);
				if (per == null) {
					if (s_logger.isLoggable(Level.FINEST)) {
						s_logger.finest("Did not find Person instance for : " + emailName.getEmailId());
					}
					// Unlike the single chat, a name that is not found is skipped without any
					// dialog.
					continue;
				}
			} catch (NotesNameLookupException e) {
				if (s_logger.isLoggable(Level.FINEST)) {
					s_logger.finest("Exception while looking internet name for: "
							+ emailName.getEmailId());					
				}
				continue;
			}
			persons.add(per);
		}
		// An empty array, or one where no name resolves, starts nothing and shows nothing. Only a
		// FINEST message is logged.
		if (persons.size() > 0) {
			startChatWithAll(persons);
		} else {
			if (s_logger.isLoggable(Level.FINEST)) {
				s_logger
						.finest("Couldn't retrieve a list of internetIds with whom the meeting is to be started");
			}
		}
	}
	
	
	/**
     * Initiate chat with specified buddy and subject.
     * @param buddyEmailId String containing email Id if the user for whom chat window
     *                     is to be opened
     * @param honorDNDSetting not used
     * @param dialPlanSubject not used
     */
    synchronized public static void initiateChatWithSubject(String buddyEmailId, boolean honorDNDSetting, String dialPlanSubject) {
        initiateChat(buddyEmailId, honorDNDSetting);
    }

    
    /**
     * Start chat with specified buddy.
     * @param name String containing the buddy name
     * @param bBusinesscard not used
     * @param mailFile not used
     * @param honorDNDSetting not used
     */
    synchronized static public void initiateChat(String name, boolean bBusinesscard, String mailFile, boolean honorDNDSetting) {
        initiateChat(name, honorDNDSetting);
    }

	
	/**
	 * The conversation start and the error dialog both run on the UI thread. A missing partner
	 * gives a dialog naming buddyEmailId, unless there is no active window. Service failures are
	 * only logged, and the job still reports OK.
	 */
	private static void startChat(final Person partner, final String buddyEmailId) {
		Job job = new UIJob(NotesIMLogger.getResourceString("xstr.start.simplechat.job")) { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				if (partner != null) {
					try {
						PeopleService peopleService = (PeopleService) ServiceHub
								.getService(PeopleService.SERVICE_TYPE);
						peopleService.createConversation(partner);
					} catch (ServiceException e) {
						if (s_logger.isLoggable(Level.SEVERE)) {
							s_logger.log(Level.SEVERE,
									NotesIMLogger.getResourceString("err.startchat"), e); //$NON-NLS-1$
						}
					}
				} else {
					IWorkbenchWindow activeWindow = PlatformUI.getWorkbench()
							.getActiveWorkbenchWindow();
					if (activeWindow != null)
						MessageDialog.openError(activeWindow.getShell(),
								NotesImPlugin.getResourceString("str.dialog.name"), NotesImPlugin //$NON-NLS-1$
										.getResourceString("str.err.user.not.found") //$NON-NLS-1$
										+ buddyEmailId);
				}
				return Status.OK_STATUS;
			}
		};
		// This is a system job, so it is not shown in the progress views.
		job.setSystem(true);
		job.schedule();
	}
	
	
	private static void startChatWithAll(final Collection persons) {
		Job job = new UIJob("xstr.start.chatwithall.job") { //$NON-NLS-1$
			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {
					PeopleService peopleService = (PeopleService) ServiceHub
							.getService(PeopleService.SERVICE_TYPE);
					// The array is sized to the set, so toArray fills this array and returns it.
					// Every element must be a Person.
					Person[] personsArr = new Person[persons.size()];

					peopleService.createNwayInvite((Person[]) persons
							.toArray(personsArr));
				} catch (ServiceException e1) {
					if (s_logger.isLoggable(Level.SEVERE)) {
						s_logger
								.log(Level.SEVERE, NotesIMLogger.getResourceString("err.startchat"), e1); //$NON-NLS-1$
					}
				}
				return Status.OK_STATUS;
			}
		};

		job.setSystem(true);
		job.schedule();
	}	

}
