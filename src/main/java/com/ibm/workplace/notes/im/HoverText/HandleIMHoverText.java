/*
 * Shows and hides a hover business card in response to IPC events whose UTF-8 XML payload carries
 * a showIMPopup element with livename, showIMPopup, xPos and yPos attributes. handleEvent parses
 * the payload and stores the results in shared fields (_username, _showIMPopup, _cardPos), then
 * cancels and reschedules one reusable UI job. That job reads those fields on the UI thread to
 * create, show or hide the card on the active workbench window's shell. A preference listener
 * keeps _enableHoverBusinessCard in step with the imhub preference store, and getInstance hands
 * out one lazily created handler.
 */
package com.ibm.workplace.notes.im.HoverText;

import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.ui.BusinessCardService;
import com.ibm.rcp.realtime.livenames.ui.HoverBusinessCard;
import com.ibm.workplace.notes.im.NotesIMLogger;
import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;
import com.ibm.workplace.notes.ipc.xml.util.Util;

import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.eclipse.ui.progress.UIJob;

public class HandleIMHoverText implements IpcListener {

	private static HandleIMHoverText _handler = null;
	private static final String IMHUB_PLUGIN = "com.ibm.collaboration.realtime.imhub";
    private static final String PROP_SHOW_HOVER_BIZCARD = "showHoverBizCard";
	/**
	 * Starts true; the constructor and the listener overwrite it from the preference string, where
	 * any text other than "true" (case ignored) yields false.
	 */
	private boolean _enableHoverBusinessCard = true;
	/**
	 * Set by showHoverBusinessCard and cleared by hideHoverBusinessCard; while it is true, hide
	 * requests still get through with the preference off.
	 */
	private boolean _isHoverBusinessCardDisplayed = false;
	private HoverBusinessCard _card = null;
	private Shell shell;
	private IPropertyChangeListener _imPropertyListener = null;
	/**
	 * Reads the showHoverBizCard key from the imhub plugin's instance-scope store rather than from
	 * this plugin's own preferences.
	 */
	private IPreferenceStore _imhub = new ScopedPreferenceStore(new InstanceScope(), IMHUB_PLUGIN);
	private UIJob _uiDisplayHoverTextjob;

	/**
	 * Last name handed to the card; a show event repeating this name does not reschedule the job.
	 */
	private String _username;
	private boolean _showIMPopup = false;
	/**
	 * Changed in place by handleEvent and passed to the card's show call at job run time.
	 */
	private Point _cardPos = new Point(0,0);  
	
	public HandleIMHoverText() {
	    // Read the initial hover business card preference and track its changes
	    if (_imhub != null)
	    {
			String value = _imhub.getString(PROP_SHOW_HOVER_BIZCARD);
			if (value != null)
				_enableHoverBusinessCard = Boolean.valueOf(value).booleanValue();	
	    }
		if (_imPropertyListener == null)
		{
			_imPropertyListener = new IPropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent event) {
					if (event.getProperty().equals(HandleIMHoverText.PROP_SHOW_HOVER_BIZCARD))
					{
						// The cast expects the new value to be a String; only "true" in any case
						// gives an enabled card.
						Boolean enabled = new Boolean((String)event.getNewValue());
						HandleIMHoverText.this._enableHoverBusinessCard = enabled.booleanValue();
					}
				} 
			};
		}
		if (_imhub != null)
		    _imhub.addPropertyChangeListener(_imPropertyListener);
	}

	public static HandleIMHoverText getInstance()
	{
		if (_handler == null)
		{
			_handler = new HandleIMHoverText();
		}
		return _handler;
	}
	
	public void handleEvent(IpcEvent ev) {
		Object data = ev.data;

		// 23 is the show hover popup event
		if (ev.type != 23)
			return;

		// While the preference is off, events are dropped unless a card is still shown; then only
		// hide requests go on.
		if (!_enableHoverBusinessCard && !_isHoverBusinessCardDisplayed)
			return;

        // Payloads that are not byte arrays are ignored.
        if (data instanceof byte[]) {
    		byte[] dataBytes = (byte[]) data;
    		String lookupName = null;

    	    String payload = null;			
    		try {
    			payload = new String(dataBytes, "UTF-8"); //$NON-NLS-1$
    		}
    		catch (UnsupportedEncodingException e1) {
    			// utf-8 should always be available.
    			return;
    		}

    		// Null comes back when the XML does not parse or lacks the element or attribute, and
    		// then no name trimming or decoding happens.
    		lookupName = NotesImPlugin.getDefault().extractFromResponseXML(payload, "showIMPopup", "livename");
    		if (lookupName != null)
    		{
        		/* If the lookup name looks like <username>@<hostname> with no
        		 * dot after the '@', keep only the user name.
        		 */
        		int atIndex = lookupName.indexOf('@');
        		
        		if(atIndex > 0 && lookupName.substring(atIndex).indexOf('.') == -1)
        		{
        			lookupName = lookupName.substring(0,atIndex);
        		}
        		lookupName = Util.XMLDecode(lookupName.trim());
    		}
    		
    		if (_uiDisplayHoverTextjob == null)
    		{
	    		// Built once and reused; its body reads the fields when it runs, not their values
	    		// at the time of this event.
	    		_uiDisplayHoverTextjob = new UIJob("Display HoverText on NotesView"){ //$NON-NLS-1$
	    			public IStatus runInUIThread(IProgressMonitor monitor){
						if(_showIMPopup)
						{
							if (PlatformUI.getWorkbench() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null)
							{
								shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
								if (shell != null) {
									initializeHoverBusinessCard(shell);
									// initializeHoverBusinessCard has already hidden a visible
									// card and cleared the displayed flag, so the card is shown
									// again with the new name at _cardPos.
									if (_card != null && !(_isHoverBusinessCardDisplayed && _card.isVisible()))
									{
										showHoverBusinessCard();
									}
								}
							}
						}
						else
						{
							hideHoverBusinessCard();
						}
						return Status.OK_STATUS;
	    			}
	    		};
	    		// A system job does not appear in the progress UI.
	    		_uiDisplayHoverTextjob.setSystem(true);
    		}
			// Update state variable
			String showIMPopup = NotesImPlugin.getDefault().extractFromResponseXML(payload, "showIMPopup", "showIMPopup");
			// If the attribute is missing, the previous show/hide state is kept.
			if (showIMPopup != null)
				_showIMPopup = Boolean.valueOf(showIMPopup).booleanValue(); 
			// With the preference off, show requests stop here, but hide requests fall through and
			// are scheduled.
			if (!_enableHoverBusinessCard && _showIMPopup)
				return;
			String xPos = NotesImPlugin.getDefault().extractFromResponseXML(payload, "showIMPopup", "xPos");
			String yPos = NotesImPlugin.getDefault().extractFromResponseXML(payload, "showIMPopup", "yPos");
			if (xPos != null && yPos != null)
			{
				// Non-numeric text throws NumberFormatException out of handleEvent before the job
				// is scheduled.
				_cardPos.x = Integer.parseInt(xPos);
				_cardPos.y = Integer.parseInt(yPos);
			}
			// If name is different or we have showIMPopup == false, go ahead and schedule the job.
			if (!_showIMPopup || (lookupName != null && !lookupName.equals(_username)))
			{
				// On hide this may store null, so a later show of the same name counts as new and
				// is displayed again.
				_username = lookupName;
				// Cancelling first drops any pending run, so only the newest state gets applied.
				_uiDisplayHoverTextjob.cancel();
				_uiDisplayHoverTextjob.schedule();
			}
        }
	}
	
	private void hideHoverBusinessCard()
	{
		if (_card != null && !_card.isDisposed() && _card.isVisible())
		{
			_card.hideNow();
			// The card's shell is hidden as well after hideNow.
			_card.getShell().setVisible(false);
		}
		// Cleared even when there is no card, so the next show is not suppressed.
		_isHoverBusinessCardDisplayed = false;
	}

	private void initializeHoverBusinessCard(Shell parentShell)
	{
		// One card is created and reused until it is disposed; on reuse the parentShell argument
		// is ignored.
		if (_card == null || _card.isDisposed())
		{
			BusinessCardService lnService = getLiveNameBizCardService();
			// No card while the service is not to be had; the next event tries again.
			if (lnService == null)
				return;
			_card = lnService.getHoverBusinessCard(parentShell);
			// Zero delay makes the card appear as soon as show is called.
			_card.setTimeBeforeDisplayed(0L);
		}
		if (_card.isVisible())
		{
			hideHoverBusinessCard();
		}
		_card.setLookupName(_username);
	}
	
	private void showHoverBusinessCard()
	{
		if (_card != null && !_card.isDisposed())
			_card.show(_cardPos);
		_isHoverBusinessCardDisplayed = true;
	}
	
	/**
	 * Obtains BusinessCardService instance via ServiceHub API
	 * @return BusinessCardService
	 */
	private BusinessCardService getLiveNameBizCardService() {
		BusinessCardService bizCardService = null;
		try {
			// Any exception is logged at FINEST and null is returned, which
			// initializeHoverBusinessCard treats as no card.
			bizCardService = (BusinessCardService) ServiceHub.getService(BusinessCardService.SERVICE_TYPE);
		}
		catch(Exception e) {
			NotesIMLogger.get().log(Level.FINEST, "Error retrieving BusinessCardService : " + e.getMessage());			
		}
		return bizCardService;
	}
}
