/* Stand-in (stubs/) for the IM client's selected live name, as the workbench hands it to object actions. */
package com.ibm.rcp.realtime.livenames;

public class LiveNameSelection {
    private final LiveName liveName;

    public LiveNameSelection(LiveName liveName) {
        this.liveName = liveName;
    }

    public LiveName getLiveName() {
        return liveName;
    }
}
