/* Stand-in (stubs/) for the IM client's directory entry: its attributes by name. */
package com.ibm.collaboration.realtime.contacts.search;

import java.util.HashMap;
import java.util.Map;

public class DirectoryInfo {
    private final Map attributes = new HashMap();

    public Map getAttributes() {
        return attributes;
    }
}
