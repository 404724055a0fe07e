/*
 * Listens for IPC events and handles those of type 27 whose data is a byte array. It parses those
 * bytes as XML with LiveNameAsynchEventReader, which yields a list of email names and a subscribe
 * flag. Unless the message asked to subscribe, the names are passed to the live name resolver's
 * ignore call and dropped from NotesLiveNameAwareness's shared member table. Parse failures and
 * other errors are only logged at FINEST level. Events of other types, or with non-byte data, are
 * ignored.
 */
package com.ibm.workplace.notes.im.livename;

import com.ibm.workplace.notes.im.NotesIMLogger;
import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.parser.ParserException;

import java.io.ByteArrayInputStream;
import java.util.logging.Level;

public class LivenameAsynchEventProcessor implements IpcListener
{
    /**
     * Created lazily by getInstance on first use and never reset.
     */
    private static LivenameAsynchEventProcessor s_singleton = null;
    
    //---------------------------------------------------------------------------
    /**
     * Private constructor, callable only from getInstance
     */
    private LivenameAsynchEventProcessor()
    {
    }

    //---------------------------------------------------------------------------
    /**
     * Singleton accessor
     */
    public static LivenameAsynchEventProcessor getInstance()
    {
        if (s_singleton == null)
            s_singleton = new LivenameAsynchEventProcessor();

        return s_singleton;
    }
    
    /* (non-Javadoc)
     * @see com.ibm.workplace.notes.ipc.listener.IpcListener#handleEvent(com.ibm.workplace.notes.ipc.listener.IpcEvent)
     */
    public void handleEvent(IpcEvent anEvent)
    {
		// only live name asynchronous events are handled
		if (anEvent.type != 27)
			return;

		Object data = anEvent.data;
		byte[] bytes;
		if(data instanceof byte[])
		{
		    bytes = (byte[])data;
		    
		    LiveNameAsynchEventReader reader = null;
		    String[] names = null;
		    try
		    {
		    	if (NotesIMLogger.get().isLoggable(Level.FINEST))
		    		NotesIMLogger.get().log(Level.FINEST,
		    				"We have been asked to remove these names: \n" + new String(bytes));
		    							
				reader = new LiveNameAsynchEventReader(new ByteArrayInputStream(bytes));
				reader.Parse();	
				names = (String[])reader.getResultObject();
				
				// Both steps are skipped when the XML had a livenamesubscription element whose
				// action is subscribe. They are also skipped when no livename element carried an
				// emailname attribute, because the reader then returns null.
				if(!reader.shouldSubscribe() && names != null)
				{
					NotesImPlugin.getDefault().getLiveNameResolver().ignore(names);
					NotesLiveNameAwareness.removeEntries(names);
				}			
		    }
		    catch (ParserException e)
		    {
		    	if (NotesIMLogger.get().isLoggable(Level.FINEST))
		    		NotesIMLogger.get().log(Level.FINEST,
		    				"Exception in parsing LivenameAsynchEvent xml message", e);			
		    }
		    catch (Exception e)
		    {
		    	if (NotesIMLogger.get().isLoggable(Level.FINEST))
		    		NotesIMLogger.get().log(Level.FINEST,
		    				"Unhandled Exception in parsing LivenameAsynchEvent xml message", e);
		    }
		}
    }
}
