/* Stand-in (stubs/) for the IM client's live name resolver: tracks names and tells its listeners their status. */
package com.ibm.rcp.realtime.livenames;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveNameResolver {
    private final LiveNameService service;
    private final Set<String> tracked = ConcurrentHashMap.newKeySet();
    private final List<LiveNameListener> listeners = new CopyOnWriteArrayList<>();

    LiveNameResolver(LiveNameService service) {
        this.service = service;
    }

    /**
     * Answers at once, on the caller's thread, from the service's directory; an unknown name
     * always fails with the fixed reason "unknown name".
     */
    public void resolve(String name) {
        tracked.add(name);
        LiveName liveName = service.getResolvedLiveName(name);
        for (LiveNameListener listener : listeners)
            if (liveName != null)
                listener.statusChanged(name, liveName);
            else
                listener.resolveFailed(name, "unknown name");
    }

    void changed(LiveName liveName) {
        if (tracked.contains(liveName.getName()))
            for (LiveNameListener listener : listeners)
                listener.statusChanged(liveName.getName(), liveName);
    }

    public void ignore(String[] names) {
        tracked.removeAll(List.of(names));
        System.out.println("resolver: ignore " + String.join(", ", names));
    }

    public void addLiveNameListener(LiveNameListener listener) {
        listeners.add(listener);
        System.out.println("resolver: listener added");
    }

    public void removeLiveNameListener(LiveNameListener listener) {
        listeners.remove(listener);
        System.out.println("resolver: listener removed");
    }

    public void dispose() {
        listeners.clear();
        tracked.clear();
        service.resolvers.remove(this);
    }
}
