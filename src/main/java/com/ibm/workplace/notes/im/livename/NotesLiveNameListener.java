/*
 * Receives live name callbacks and turns each status change into a background job. The job pushes
 * the email name, its recorded internet name, the presence status and a telephony status to
 * NotesIMCommunicator. Names that fail to resolve are dropped from NotesLiveNameAwareness's shared
 * table. Telephony status is read from the person's data under STATUS_DATA_KEY and mapped onto the
 * TELEPHONE_STATUS constants. Jobs are system jobs that share a rule from a BatchJobScheduler,
 * which each listener instance creates lazily for itself.
 */
package com.ibm.workplace.notes.im.livename;

import com.ibm.collaboration.realtime.people.PersonInternal;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.workplace.notes.im.NotesIMLogger;
import com.ibm.workplace.noteswc.im.NotesIMCommunicator;
import com.ibm.workplace.noteswc.util.BatchJobScheduler;

import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class NotesLiveNameListener implements LiveNameListener
{
    public static final int TELEPHONE_STATUS_UNKNOWN = 0;
    public static final int TELEPHONE_STATUS_AVAILABLE = 1;
    public static final int TELEPHONE_STATUS_BUSY = 2;
    public static final int TELEPHONE_STATUS_DO_NOT_DISTURB = 3;
    public static final int TELEPHONE_STATUS_NOT_SUT_USER = 4;
    public static final int TELEPHONE_STATUS_HIDDEN = 99;
    public static final int SUT_NOT_INSTALLED = 128;
    public static final int TELEPHONY_STATUS_KEY = 400;

	public static final String STATUS_DATA_KEY = "com.ibm.collaboration.realtime.telephony.status/status";

    /**
     * LiveNames informs us if it ever fails to resolve a specific name
     */
	public void resolveFailed(String internetName,
							  String reason)
	{
    	if (NotesIMLogger.get().isLoggable(Level.FINEST))
    	     NotesIMLogger.get().finest("resolveFailed in NotesLiveNameListener for : " + internetName);	
		
		// Locks the same table that NotesLiveNameAwareness.removeEntries locks, so removals from
		// both places do not interleave.
		synchronized (NotesLiveNameAwareness.s_memberInfo)
		{ 
			NotesLiveNameAwareness.s_memberInfo.remove(internetName);			
		}
		
	}
	
	/**
	 * Returns SUT_NOT_INSTALLED when the person has no status data, the matching constant for a
	 * known numeric status, and TELEPHONE_STATUS_UNKNOWN otherwise. For example, "2" gives
	 * TELEPHONE_STATUS_BUSY and "7" gives unknown. A LiveName that is not a PersonInternal also
	 * gives unknown.
	 */
	private int getTelephonyStatus(LiveName liveName)
	{
		int toFire = TELEPHONE_STATUS_UNKNOWN;
		if (liveName instanceof PersonInternal)
		{	
			
			String status = (String)((PersonInternal)liveName).getData(STATUS_DATA_KEY);
			if (status == null)
				return SUT_NOT_INSTALLED;
			int i = Integer.parseInt(status);
			switch(i)
			{
			case TELEPHONE_STATUS_AVAILABLE : toFire = TELEPHONE_STATUS_AVAILABLE;
											break;
			case TELEPHONE_STATUS_BUSY : toFire = TELEPHONE_STATUS_BUSY;
											break;
			case TELEPHONE_STATUS_DO_NOT_DISTURB : toFire = TELEPHONE_STATUS_DO_NOT_DISTURB;
											break;
			case TELEPHONE_STATUS_HIDDEN : toFire = TELEPHONE_STATUS_HIDDEN;
											break;
			case TELEPHONE_STATUS_UNKNOWN :  toFire = TELEPHONE_STATUS_UNKNOWN;
											break;									
			case TELEPHONE_STATUS_NOT_SUT_USER : toFire = TELEPHONE_STATUS_NOT_SUT_USER;
										  break;
			default : toFire = TELEPHONE_STATUS_UNKNOWN;
			}								
		}
		return toFire;
	}

    /**
     * Method called when the status of a particular email name changes.
     * @param emailName
     * @param liveName
     */  
    public void statusChanged(final String emailName, LiveName liveName)
    {    	
    	final short status = (short)liveName.getStatus();
    	final short telStatus = (short)getTelephonyStatus(liveName);
    	// May be null when the email name was never recorded through getIMAwarenessStatus or has
    	// since been removed; it is passed on as is.
    	final String internetId = (String) NotesLiveNameAwareness.s_memberInfo.get(emailName);

    	if (NotesIMLogger.get().isLoggable(Level.FINEST))
    		NotesIMLogger.get().finest("The status of EmailName: " + emailName + 
    				" and InternetName: " + internetId  + " is changed to :" + "SameTime Status: " + status + " , Telephony Status : " + telStatus);

    	// The values are captured in final locals, so the job reports the status as it was at the
    	// time of the callback, not when the job runs.
    	Job imAwareness = new Job(NotesIMLogger.getResourceString("xstr.notify.im.awareness")) {
			protected IStatus run(IProgressMonitor monitor)
			{
    			NotesIMCommunicator.setIMAwareness(emailName,  internetId, status, telStatus);
    			return Status.OK_STATUS;
			}
		};

		imAwareness.setSystem(true);
		imAwareness.setRule(getJobScheduler().getPooledRule());
		imAwareness.schedule();

    }
    
    //schedules the awareness notification jobs in batches
    private BatchJobScheduler scheduler;
	private static final int JOBS_BATCH_SIZE = 15;
    /**
     * Synchronized so that concurrent callbacks create only one scheduler per listener.
     */
    private synchronized BatchJobScheduler getJobScheduler()
    {
    	if( scheduler == null )
    		scheduler = new BatchJobScheduler( JOBS_BATCH_SIZE );
    	return scheduler;
    }
}
