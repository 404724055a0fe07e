/* Stand-in (stubs/) for the IM client's person data type. */
package com.ibm.collaboration.realtime.people;

public interface PersonInternal {
    Object getData(String key);
}
