package com.ibm.workplace.notes.im;

import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Logger;

public class NotesIMLogger {
	
	private static final String PKG = NotesIMLogger.class.getPackage().getName();
	/**
	 * The bundle name is the package plus its last segment, e.g. "com.ibm.workplace.notes.im.im".
	 */
	private static final String LOG_RB = PKG + "." + PKG.substring(PKG.lastIndexOf('.') + 1); //$NON-NLS-1$
	
	private static final Logger _logger = Logger.getLogger(PKG, LOG_RB);
	
	/** doesn't allow anyone to instantiate this class */
	private NotesIMLogger() {}
	
	/**
	 * Returns the logger to use for this package
     * @return Logger
	 */
	public static final Logger get() {
		return _logger;
	}
	
    /*
     * Returns resource string bundle information for a given name
     */
    public static String getResourceString(String name) {
		ResourceBundle resBundle = get().getResourceBundle();
		try {
			if (null != resBundle)
				return resBundle.getString(name);
		}
		catch (MissingResourceException e) {
		}
		// Falls back to the key itself when there is no bundle or the key is missing.
		return name;
    }
	
}
