package com.ibm.workplace.notes.im.chat;

import com.ibm.collaboration.realtime.messages.AddContactToBuddyListMessage;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.workplace.notes.im.NotesIMLogger;
import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.im.NotesNameLookupException;
import com.ibm.workplace.notes.im.lookup.NotesIMNameLookup;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

/**
 * Contact manager for IM. 
 */
public class NotesIMContactManager {
	
	
	/**
	 * Add IM ID to buddy list in the Sametime client
	 * 
	 * @param buddyEmailId Notes buddy email address
	 * @param dynamicContact not used
	 */
	public static void addToIMContactList(String buddyEmailId, boolean dynamicContact) {
		// The job is scheduled even when the lookup returns null, so the user still sees the
		// not-found dialog. A lookup exception schedules nothing and shows no dialog; it is only
		// logged at FINEST.
		Person person = null;
		try {					
			person = NotesIMNameLookup.getPerson(buddyEmailId, null);
							
			AddContactUIJob job = new AddContactUIJob(NotesIMLogger.getResourceString("xstr.add.imcontact.job")); //$NON-NLS-1$
			job.person = person;
			job.emailName = buddyEmailId;
			job.setSystem(true);
			job.schedule();				
							
		} catch (NotesNameLookupException e) {
			if (NotesIMLogger.get().isLoggable(Level.FINEST)) {
				NotesIMLogger.get().log(Level.FINEST,
						"Exception in looking up partner for chat", e); //$NON-NLS-1$
			}
		}		
	}
		
	
	/**
	 * Job to send the request to add to the buddy list.
	 */	
	private static class AddContactUIJob extends UIJob {
		
		private Person person;
		private String emailName;
		
		/**
		 * Instantiate AddContactUIJob.
		 * 
		 * @param name Name
		 */
		public AddContactUIJob(String name) {
			super(name);
		}
		
		/**
		 * Send request to add to the buddy list if partner is not null,
		 * otherwise display an error dialog. Does nothing without an active
		 * workbench window.
		 * 
		 * @see org.eclipse.ui.progress.UIJob#runInUIThread(org.eclipse.core.runtime.IProgressMonitor)
		 */
		public IStatus runInUIThread(IProgressMonitor progressMonitor) {			
			IWorkbenchWindow activeWindow = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
			// Without an active window nothing happens: the contact is not added and no error
			// dialog is shown.
			if (activeWindow != null) {
				if (person != null) { // add to contact list if partner is not null
					AddContactToBuddyListMessage addContactMsg = new AddContactToBuddyListMessage();
					if(addContactMsg != null){					    
					    addContactMsg.setPersonId(person.getId());
					    addContactMsg.post();
			        }
				} else { // display error message dialog
					MessageDialog.openError(activeWindow.getShell(), NotesImPlugin
							.getResourceString("str.dialog.name"), NotesImPlugin //$NON-NLS-1$
							.getResourceString("str.err.user.not.found") //$NON-NLS-1$
							+ emailName);
				}
			}
			// Always returns OK; the outcome is not reported through the status.
			return Status.OK_STATUS;
		}
	}
}
