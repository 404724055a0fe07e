package com.ibm.workplace.notes.im.lookup;

import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.realtime.livenames.LiveName;
import com.ibm.rcp.realtime.livenames.LiveNameService;
import com.ibm.workplace.notes.im.NotesIMLogger;
import com.ibm.workplace.notes.im.NotesNameLookupException;

import java.util.Hashtable;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.logging.Level;

/**
 * This class hanldes the methods to do lookups of people overriding for Notes users.
 *
 */
public class NotesIMNameLookup {

    // Constants
    public final static String IBM_ATTRIBUTE_ORGANIZATIONAL_UNIT_NAME = "OU";
    public final static String IBM_ATTRIBUTE_ORGANIZATION_NAME = "O";
    public final static String IBM_ATTRIBUTE_CN = "CN";

    /**
     * Cache from a full name to its abbreviated name. Only names containing "CN=" with at least
     * two parts are stored, and nothing removes an entry.
     */
    private static final Hashtable emailMap = new Hashtable(10);

    /*
     * Takes a Notes name and returns it unchanged.
     *
     * @param notesName is the notesName of a notes user.
     *
     * @returns the given notesName.
     */
    public static synchronized String getInternetNameFromNotesName(String notesName)
            throws NotesNameLookupException {
        return notesName;
    }

    /**
     * Notes method: Converts a fully qualified Notes Name (CN=Joe Bloggs/O=IBM) to an abbreviated name
     *
     * See Notes doc for NotesName.getAbbreviated
     */
    public static String convertCNToAbbreviatedName(String fullname) {
        String abbrev = "";
        // Hashtable rejects null keys, so a null fullname throws NullPointerException at this
        // check.
        if (emailMap.containsKey(fullname)) {
            return (String) emailMap.get(fullname);
        }
        if (fullname.toUpperCase(Locale.ENGLISH).indexOf("CN=") != -1) {
            // Both '/' and ',' separate parts. "CN=Joe Bloggs/OU=Sales/O=IBM" and "CN=Joe
            // Bloggs,OU=Sales,O=IBM" both give "Joe Bloggs/Sales/IBM".
            StringTokenizer st = new StringTokenizer(fullname, ",/");
            // A one-part name such as "CN=Joe Bloggs" comes back unchanged and is not cached.
            if (st.countTokens() < 2)
                return fullname;
            StringBuffer sbAbbrev = new StringBuffer(st.countTokens());
            String token;
            // CN and OU values keep a trailing '/' but O does not, in any case of the prefix. Parts
            // with any other prefix are dropped, so "CN=Ann/OU=Dev/C=US" gives "Ann/Dev/".
            while (st.hasMoreTokens()) {
                token = st.nextToken();
                if (token.regionMatches(true, 0, "CN=", 0, 3)) {
                    sbAbbrev.append(token.substring(3) + "/");
                } else if (token.regionMatches(true, 0, "OU=", 0, 3)) {
                    sbAbbrev.append(token.substring(3) + "/");
                } else if (token.regionMatches(true, 0, "O=", 0, 2)) {
                    sbAbbrev.append(token.substring(2));
                }
            }
            abbrev = sbAbbrev.toString();
            emailMap.put(fullname, abbrev);
        } else {
            // A name without "CN=" is returned as given and is not cached.
            if (NotesIMLogger.get().isLoggable(Level.FINEST))
                NotesIMLogger.get().finest("Invalid Notes emailId to be looked up :" + fullname);
            return fullname;
        }
        return abbrev;
    }

    /**
     * Converts a Notes Abbreviated name to UCF name (CN=Joe Bloggs,O=IBM)
     *
     * @param Notes Abbreviated name
     * @return UCF name
     */
    public static String convertAbbrevNameToDN(String abbrevName) {
        if (abbrevName != null) {
            // The result joins parts with '/'. "Joe Bloggs/Sales/IBM" gives "CN=Joe
            // Bloggs/OU=Sales/O=IBM", and "Joe" gives "CN=Joe".
            String fixedAN = abbrevName.replace('/', ',');
            StringTokenizer st = new StringTokenizer(fixedAN, ",");
            StringBuffer sbDN = new StringBuffer(2);

            // first token is CN
            if (st.hasMoreTokens())
                sbDN.append(IBM_ATTRIBUTE_CN).append("=").append(st.nextToken());

            // next could be OU OR O -- must use "last" as delimiter
            while (st.hasMoreTokens()) {
                // countTokens counts only the parts not yet read, so every middle part becomes OU
                // and the last becomes O.
                if (st.countTokens() > 1)
                    sbDN.append("/").append(IBM_ATTRIBUTE_ORGANIZATIONAL_UNIT_NAME)
                            .append("=").append(st.nextToken());
                else
                    sbDN.append("/").append(IBM_ATTRIBUTE_ORGANIZATION_NAME)
                            .append("=").append(st.nextToken());
            }

            return sbDN.toString();
        }
        return null;
    }

    /**
     * Method to get the Person object for a person.
     *
     * Note: In Notes, the userID field may contain a Notes Abbreviated name (CN=Joe Bloggs/O=IBM) or
     * an internet name or some other vendor syntax. We need to handle
     * getting the person object either way
     */
    public static Person getPerson(String internetName, String userId)
            throws NotesNameLookupException {
        Person p = null;
        // A CN-form name is resolved in abbreviated form first. If that finds no Person, the name
        // is resolved again as given.
        if (internetName != null && internetName.startsWith("CN=")) {
            p = getPerson(convertCNToAbbreviatedName(internetName));
        }
        if (p == null)
            p = getPerson(internetName);

        return p;
    }

    /**
     * Returns null when the name does not resolve or resolves to something other than a Person. A
     * service failure is rethrown wrapped.
     */
    public static Person getPerson(String liveNameId) throws NotesNameLookupException {
        Person person = null;
        try {
            LiveNameService liveNameSvc = getLiveNameService();
            LiveName liveName = liveNameSvc.getResolvedLiveName(liveNameId);
            if (liveName != null && liveName instanceof Person)
                person = (Person) liveName;
        } catch (ServiceException e) {
            throw new NotesNameLookupException(e);
        }
        return person;
    }

    public static PeopleService getPeopleService() throws ServiceException {
        return (PeopleService) ServiceHub.getService(PeopleService.SERVICE_TYPE);
    }

    public static LiveNameService getLiveNameService() throws ServiceException {
        return (LiveNameService) ServiceHub.getService(LiveNameService.SERVICE_TYPE);
    }

}
