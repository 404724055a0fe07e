package com.ibm.workplace.notes.im.livename;

import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.im.NotesNameLookupException;
import com.ibm.workplace.notes.im.lookup.NotesIMNameLookup;

import java.util.Hashtable;

/**
 * The table is static and shared with the listener. removeEntries and the listener hold the
 * table's lock while removing entries.
 */
public class NotesLiveNameAwareness
{
    //for store of what users we are awareness-aware of. The Key of the hash table
    //is Lotus Notes name, the value is the internet name
    static final Hashtable s_memberInfo = new Hashtable(30);
    
    /**
     * getIMAwarenessStatus - records the internet name for the given Notes name
     * and asks the live name resolver to resolve the Notes name.
     * 
     * @param notesName
     * @param bInternetName true if notesName is already an internet name
     */
    public void getIMAwarenessStatus(String notesName, boolean bInternetName) throws NotesNameLookupException
    {	
		String internetName = null;

		if (bInternetName) 
		{
			internetName = notesName;
		}
		else 
		{
			internetName = NotesIMNameLookup.getInternetNameFromNotesName(notesName);
		}

		// The entry is stored before resolve is called, so a status callback for this name can
		// already find its internet name.
		s_memberInfo.put(notesName,internetName);
		
	    NotesImPlugin.getDefault().getLiveNameResolver().resolve(notesName);
	   
    }
    
    public static void removeEntries(String [] names)
    {			
		// A null array does nothing.
		if (names == null) return;
		
		// Holding the table lock for the whole loop makes the batch of removals one step for other
		// code that locks the same table.
		synchronized (s_memberInfo)
		{
		 	int i=0;
			while(i<names.length)
			{
				s_memberInfo.remove(names[i]);
				i++;
			}
		}    	
    }
    
    public static void cleanup()
    {
    	s_memberInfo.clear();
    }    
}
