package com.ibm.workplace.notes.im;

import com.ibm.collaboration.realtime.chat.logging.IChatLoggingService;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveNameListener;
import com.ibm.rcp.realtime.livenames.LiveNameResolver;
import com.ibm.rcp.realtime.livenames.LiveNameService;
import com.ibm.workplace.notes.im.HoverText.HandleIMHoverText;
import com.ibm.workplace.notes.im.livename.LivenameAsynchEventProcessor;
import com.ibm.workplace.notes.im.livename.NotesLiveNameAwareness;
import com.ibm.workplace.notes.im.livename.NotesLiveNameListener;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;
import com.ibm.workplace.notes.ipc.xml.util.XMLTextBuilder;
import com.ibm.workplace.util.ResourceBundleHelper;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;

import org.eclipse.core.runtime.Platform;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;

/**
 * The main plugin class to be used in the desktop.
 */
public class NotesImPlugin extends AbstractUIPlugin {
	//The shared instance.
	private static NotesImPlugin plugin;

	//Resource bundle.
	private ResourceBundle resourceBundle;
	
	//Context from <code>start</code> method.
	private BundleContext context;
	
	private static LiveNameResolver _resolver;

	private static LiveNameListener _listener;
	
	//Intialize the Chat Logging service object
	private IChatLoggingService m_service = null;

	IDispatcherService _dispService = null;
	ServiceListener _dispServiceListener = null;
	
	//Communitiy Service
	CommunityService _commService;
	
	/**
	 * The constructor.
	 */
	public NotesImPlugin() {
		super();
		// The shared instance is set here, so getDefault() returns null until the plugin is
		// constructed.
		plugin = this;
	}

	/**
	 * Returns the shared instance.
	 */
	public static NotesImPlugin getDefault() {
		return plugin;
	}

	/**
	 * Returns the string from the plugin's resource bundle,
	 * or 'key' if not found.
	 */
	public static String getResourceString(String key) {
		ResourceBundle resBundle = getDefault().getResourceBundle();
		try {
			if (null != resBundle)
				return resBundle.getString(key);
		}
		catch (MissingResourceException e) {
		}
		return key;
	}

    /**
     * Any failure, including a null shared instance or bundle, falls back to the key.
     */
    public static String getResourceString(String key, String s1, String s2) {
        try {
            ResourceBundleHelper resBundle = new ResourceBundleHelper(getDefault().getResourceBundle());
            String msg = resBundle.getString(key, s1, s2);
            if (msg != null)
                return msg;
        } catch (Exception e) {
        }
        return key;
    }
	
	/**
	 * Returns the plugin's resource bundle,
	 */
	public ResourceBundle getResourceBundle() {
		// Only a loaded bundle is cached; with no context yet this returns null and a later call
		// retries.
		if (null != resourceBundle || null ==  context)
			return resourceBundle;
		Bundle bundle = context.getBundle();
		if (null != bundle) {
			resourceBundle = Platform.getResourceBundle(bundle);
		}
		
		return resourceBundle;
	}
	
	/**
	 * Returns context from <code>start</code> method call
	 */
	public BundleContext getContext() {
		return context;
	}

	/**
	 * Returns dispatcher service
	 */
	public IDispatcherService getDispatcherService() {
		// The first service found is cached until it unregisters; context must be set, which start
		// does before the first call.
		if (_dispService == null)
		{
			ServiceReference ref = context.getServiceReference(IDispatcherService.class.getName());
			if (ref != null)
				_dispService = (IDispatcherService) context.getService(ref);
		}
		return _dispService;
	}

	/**
	 * This method is called upon plug-in activation
	 */
	public void start(BundleContext context) throws Exception {
	    super.start(context);
	    this.context = context;
	    
	    // Register the listeners (23: hover popup events, 27: live name events)
		if (getDispatcherService() != null)
		{
			// 23 carries hover popup events and 27 live name events; HandleIMHoverText.handleEvent
			// ignores every type but 23.
			getDispatcherService().addListener(23, HandleIMHoverText.getInstance());
            getDispatcherService().addListener(27, LivenameAsynchEventProcessor.getInstance());
		}
		// In the event that the request to dispatcher service fails,
		// then attempt to register listener after the service is registered.
		_dispServiceListener = new ServiceListener() {
			public void serviceChanged(ServiceEvent event) {
				switch (event.getType()) {
					case ServiceEvent.REGISTERED: {
						if (getDispatcherService() != null)
						{	
							getDispatcherService().addListener(23, HandleIMHoverText.getInstance());
							getDispatcherService().addListener(27, LivenameAsynchEventProcessor.getInstance());
						}
					}
					break;
					case ServiceEvent.UNREGISTERING: {
						if (getDispatcherService() != null)
						{	
							getDispatcherService().removeListener(23, HandleIMHoverText.getInstance());
							getDispatcherService().removeListener(27, LivenameAsynchEventProcessor.getInstance());
							// A dispatcher registered later is looked up again.
							_dispService = null;
						}
					}
					break;
				}
			}
		};
		// OSGi filter that matches services registered under the dispatcher interface name.
		String filter =
			"(objectClass="+IDispatcherService.class.getName()+")";				//$NON-NLS-1$//$NON-NLS-2$
		this.context.addServiceListener(_dispServiceListener, filter);
	}

	/**
	 * This method is called when plug-in is stopped
	 */
	public void stop(BundleContext context) throws Exception {
		// Order matters: the live name listener is removed before the resolver is disposed, and
		// dispatcher listeners are removed while context is still set, because
		// getDispatcherService needs it.
		NotesLiveNameAwareness.cleanup();
		// get rid of any references we may hold
		if (_resolver != null)
		{
			_resolver.removeLiveNameListener(getLiveNameListener());
			_resolver.dispose();
			_resolver = null;
		}
		// Remove the listeners
		if (getDispatcherService() != null)
		{	
			getDispatcherService().removeListener(23, HandleIMHoverText.getInstance());
            getDispatcherService().removeListener(27, LivenameAsynchEventProcessor.getInstance());
		}
	    if (_dispServiceListener != null)
	    {
			this.context.removeServiceListener(_dispServiceListener);			
		}		
		// Cleared only after the service listener is removed, since that call uses this.context.
		this.context = null;
		super.stop(context);
	}
	
	/**
	 * Obtain a live name resolver for this plugin
	 */
	public synchronized LiveNameResolver getLiveNameResolver()
	{
		// Lazily created under the lock; stays null, and is retried on the next call, while
		// LiveNameService is unavailable.
		if (_resolver == null)
		{
			LiveNameService service = getLiveNameService();
			if (service != null)
			{
				_resolver = service.getLiveNameResolver();
			}
		}
		return _resolver;
	}

	/**
	 * Obtain a community service
	 */
	public CommunityService getCommunityService()
	{
		// Not synchronized; after a ServiceException the field stays null and the next call tries
		// again.
		if (_commService == null)
		{
			try
			{
				_commService = (CommunityService) ServiceHub.getService(CommunityService.SERVICE_TYPE);
			}
			catch (ServiceException e) {
				if (NotesIMLogger.get().isLoggable(Level.FINEST))
					NotesIMLogger.get().finest("ServiceException in CommunityService : " + e.getMessage());
			}
		}
		return _commService;
	}

	/**
	 * Get the live name listener for this plugin
	 * @return LiveNameListener The live name listener
	 */
	public static LiveNameListener getLiveNameListener()
	{
		// Lazy and unsynchronized; the same listener must be passed to removeLiveNameListener in
		// stop.
		if (_listener == null)
		{
			_listener = new NotesLiveNameListener();
		}
		return _listener;
	}
	
	/**
	 * Sets the chat logging service object
	 * @param service
	 * 			IChatLoggingService object
	 */
	public void setService(IChatLoggingService service)
	{
		this.m_service = service;
	}
	
	/**
	 * Returns the chat logging service object 
	 * @return IChatLoggingService object
	 */
	public IChatLoggingService getService()
	{
		return this.m_service;
	}

	/**
	 * Get the LiveNameService instance via ServiceHub API
	 * @return LiveNameService instance
	 */
	private LiveNameService getLiveNameService() {
		LiveNameService liveNameService = null;
		try {
			liveNameService = (LiveNameService)ServiceHub.getService(LiveNameService.SERVICE_TYPE);
		}
		catch(ServiceException e)
		{
			if (NotesIMLogger.get().isLoggable(Level.FINEST))
				NotesIMLogger.get().finest("Did not get LiveNameService : " + e.getMessage());
		}
		return liveNameService;
	}

	/**
	 * Extracts attribute value from the response XML
	 */
	public String extractFromResponseXML(String payload, String subTagName, String attrName)
	{
		// With subTagName null the root element's attributes are read. Returns null on a parse
		// error or a missing element or attribute, e.g. subTagName "showIMPopup" and attrName
		// "xPos" gives that child's xPos value.
		HashMap map = null;
		String value = null;
		
		try {
			XMLTextBuilder builder = new XMLTextBuilder(payload, "UTF-8", false); //$NON-NLS-1$
			XMLText xmlText = builder.getXMLText();
			if( xmlText != null )
			{
				if ( subTagName != null )
				{
					XMLElement xmlEle = xmlText.getChild(subTagName);
					if ( xmlEle != null )
					{
						map = xmlEle.getAttrMap();
					}
				}
				else
					map = xmlText.getAttrMap();

				if ( map != null )
				{
					// Attribute values are cast to String.
					value = (String) map.get(attrName);
				}
			}
		}
		catch(Exception e) {
			if (NotesIMLogger.get().isLoggable(Level.FINEST))
				NotesIMLogger.get().finest("Exception  in parsing response XML : " + payload + " Error : " + e.getMessage());
		}
		
		return value;
	}
	
}
