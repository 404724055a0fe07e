/* Stand-in (stubs/) for the IM client's chat logging preferences; "logging.default" 0 means logging on. */
package com.ibm.collaboration.realtime.chat.logging;

import org.eclipse.core.runtime.Preferences;

public class ChatLoggingPreferences {
    private static final Preferences preferences = new Preferences();

    static {
        preferences.setDefault("logging.default", 0);
    }

    public static Preferences getPreferences() {
        return preferences;
    }
}
