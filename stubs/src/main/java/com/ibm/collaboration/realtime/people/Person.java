/* Stand-in (stubs/) for the IM client's person: a live name of its directory, with status, telephony and mail. */
package com.ibm.collaboration.realtime.people;

import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.rcp.realtime.livenames.LiveName;

public class Person implements LiveName, PersonInternal {
    /** The data key under which the telephony status is kept. */
    public static final String TELEPHONY_STATUS = "com.ibm.collaboration.realtime.telephony.status/status";

    private final String name;
    private final DirectoryInfo directoryInfo = new DirectoryInfo();
    private volatile int status;
    private volatile String telephonyStatus;

    public Person(String name) {
        this.name = name;
    }

    /** A new status, telephony status (or null) and mail address (or null). */
    public void update(int status, String telephonyStatus, String mail) {
        this.status = status;
        this.telephonyStatus = telephonyStatus;
        directoryInfo.getAttributes().put("MailAddress", mail);
    }

    public String getId() {
        return name;
    }

    public String getContactId() {
        return name;
    }

    public boolean isExternal() {
        return false;
    }

    public String getDisplayName() {
        return name;
    }

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public DirectoryInfo getDirectoryInfo() {
        return directoryInfo;
    }

    public Object getData(String key) {
        return TELEPHONY_STATUS.equals(key) ? telephonyStatus : null;
    }
}
