/* Stand-in (stubs/) for the IM client's community: its id and the user logged in, if any. */
package com.ibm.collaboration.realtime.im.community;

public class Community {
    private final String id;
    volatile String user;

    Community(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean isLoggedIn() {
        return user != null;
    }

    public String getUsername() {
        return user;
    }

    public String getUserId() {
        return user;
    }
}
