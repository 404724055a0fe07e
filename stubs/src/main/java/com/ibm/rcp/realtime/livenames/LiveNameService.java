/* Stand-in (stubs/) for the IM client's live name service: its directory of persons and their resolvers. */
package com.ibm.rcp.realtime.livenames;

import com.ibm.collaboration.realtime.people.Person;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LiveNameService {
    public static final String SERVICE_TYPE = "com.ibm.rcp.realtime.livenames.LiveNameService";

    private final Map<String, Person> directory = new ConcurrentHashMap<>();
    final List<LiveNameResolver> resolvers = new CopyOnWriteArrayList<>();

    public LiveNameResolver getLiveNameResolver() {
        LiveNameResolver resolver = new LiveNameResolver(this);
        resolvers.add(resolver);
        return resolver;
    }

    /** The known person of that name, or null. */
    public LiveName getResolvedLiveName(String name) {
        return directory.get(name);
    }

    /** The directory learns a person, or a known person's status changes; the resolvers tell their listeners. */
    public void putPerson(String name, int status, String telephonyStatus, String mail) {
        Person person = directory.computeIfAbsent(name, Person::new);
        person.update(status, telephonyStatus, mail);
        for (LiveNameResolver resolver : resolvers)
            resolver.changed(person);
    }
}
