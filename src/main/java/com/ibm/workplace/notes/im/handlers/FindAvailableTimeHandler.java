/*
 * Enables a context-menu action only while the current selection holds live names with non-blank
 * names, and when run posts those names as one XML request to the plugin's dispatcher service.
 * selectionChanged rebuilds the shared _names list on every call and sets the action's enabled
 * state from it. run then reads that list, so it depends on selectionChanged having left at least
 * one name. The part stored by setActivePart is used only as a fallback source of the selection
 * when none is passed in.
 */
package com.ibm.workplace.notes.im.handlers;

import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.workplace.notes.im.NotesIMLogger;
import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class FindAvailableTimeHandler implements IObjectActionDelegate 
{   
	private IWorkbenchPart _part = null;
	/**
	 * Names collected from the last selection, in selection order; cleared and refilled on each
	 * selectionChanged call.
	 */
	List _names = new ArrayList(); 
	

	/**
	 * @see IObjectActionDelegate#setActivePart(IAction, IWorkbenchPart)
	 */
	public void setActivePart(IAction action, IWorkbenchPart targetPart) {
		_part = targetPart;		
	}

	/**
	 * @see IActionDelegate#run(IAction)
	 */
	public void run(IAction action) 
	{
	
		StringBuffer sb = new StringBuffer();
		
		sb.append(_names.get(0));
		
		// Joins the names with commas and no spaces, so the names alpha and beta become the
		// attribute value alpha,beta.
		for (int i=1; i<_names.size(); i++)
		{
			sb.append("," + _names.get(i));
		}
		
		//The Request need to be dispatched 
		XMLText xmlData = new XMLText("request");
		XMLElement xmlElemCommand = new XMLElement("findavailabletime");
		
		xmlElemCommand.addAttr("name", sb.toString());
		
		xmlData.addChild(xmlElemCommand);
		
		String strRequest = xmlData.toString();

		// A failed post is only logged at FINEST level, so the user gets no feedback and the
		// action stays enabled.
		try {			
			NotesImPlugin.getDefault().getDispatcherService().postMessage(strRequest);
		}catch (Exception e) {
			//Come here if we could not send the request successfully. We just write to log and continue.			
			if (NotesIMLogger.get().isLoggable(Level.FINEST))
				NotesIMLogger.get().finest("Exception " + " in postMessage for FindAvailableTime : " + e.getMessage());
		}
		
	}

	/**
	 * @see IActionDelegate#selectionChanged(IAction, ISelection)
	 */
	public void selectionChanged(IAction action, ISelection selection) 
	{
		_names.clear();
		
		if ((selection == null) && (_part != null)) 
		{
			ISelectionProvider selectionProvider = _part.getSite().getSelectionProvider();
			if (selectionProvider != null)
				selection = selectionProvider.getSelection();
		}
		
		if ( (selection != null) && (selection instanceof IStructuredSelection) )
		{		
			IStructuredSelection s = (IStructuredSelection)selection;
			Iterator it = s.iterator();
			
			// Collect the names of the selected live names into the _names List
			while (it.hasNext())
			{
				Object next = it.next();
				if (next instanceof LiveNameSelection) 
				{				
					LiveNameSelection lns = (LiveNameSelection)next;
					//emailName holds the name returned from the LiveNameSelection				
					String emailName = null;
					
					if (lns.getLiveName() != null)
						emailName = lns.getLiveName().getName();
					// Blank or whitespace-only names are skipped, so a selection holding only such
					// entries leaves the action disabled.
					if (emailName != null && emailName.trim().length() > 0 ) 
					{
						_names.add(emailName);
					}					
				}
			}
			
		}

		if (_names.isEmpty()) 
		{
			action.setEnabled(false);
		}
		else 
		{
			action.setEnabled(true);
		}
	}
	
}
