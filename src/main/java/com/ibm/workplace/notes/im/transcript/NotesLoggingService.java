/*
 * Acts as the chat logging service for Notes: on construction it registers itself with
 * ChatLoggingServiceMgr and stores itself as the static instance that transcripts consult before
 * saving. Logging on or off follows the "logging.default" preference, read once at start and then
 * tracked through property-change events, with 0 meaning enabled. Transcript requests build
 * NotesChatTranscript objects filled with community, partner, initiator and conversation. The
 * community policy check returns true, so these requests always get a transcript. History and
 * transcript queries return null, and the policy checks return fixed values.
 */
package com.ibm.workplace.notes.im.transcript;

import com.ibm.collaboration.realtime.chat.logging.ChatLoggingPreferences;
import com.ibm.collaboration.realtime.chat.logging.ChatLoggingServiceMgr;
import com.ibm.collaboration.realtime.chat.logging.IChatLoggingService;
import com.ibm.collaboration.realtime.chat.logging.IChatLoggingServiceListener;
import com.ibm.collaboration.realtime.chat.logging.IChatPersonHistory;
import com.ibm.collaboration.realtime.chat.logging.IChatTranscript;
import com.ibm.collaboration.realtime.chat.logging.strings.Errors;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.IInitializable;
import com.ibm.collaboration.realtime.servicehub.ServiceException;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.workplace.notes.im.NotesIMLogger;

import java.util.logging.Level;

import org.eclipse.core.runtime.ListenerList;
import org.eclipse.core.runtime.Preferences;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class NotesLoggingService implements IChatLoggingService, IInitializable,
        Preferences.IPropertyChangeListener {

    /**
     * Listeners who are remotely listening to my service
     */
    private ListenerList m_serviceListeners;
    /**
     * Logging enabled status
     */
    private boolean m_loggingEnabled;
    /**
     * Last status of displaying chat in tree
     */
    private boolean m_showingContext;
    /**
     * Last status of displaying chat background in tree
     */
    private boolean m_showingContextBackground;

    /**
     * Looked up once in the constructor; stays null if the service hub has no such service.
     */
    private ChatLoggingServiceMgr logMgr;

    /**
     * Set by every constructor call, so the most recently built service is the one transcripts
     * see.
     */
    private static NotesLoggingService s_instance = null;

    public NotesLoggingService() {

        // Assigned before any lookup, so getInstance returns this object even when the manager or
        // preferences are unavailable.
        s_instance = this;

        try {
            logMgr = (ChatLoggingServiceMgr) ServiceHub
                    .getService(ChatLoggingServiceMgr.SERVICE_TYPE);
        } catch (ServiceException e) {
            if (NotesIMLogger.get().isLoggable(Level.FINEST))
                NotesIMLogger.get().finest(
                        "Error getting ChatLoggingServiceMgr service from ServiceHub : "
                                + e.getMessage());
        }

        // Without the manager the service still works for its callers, but is not registered as
        // the active logging service.
        if (logMgr != null)
            logMgr.setService(this);

        if (NotesIMLogger.get().isLoggable(Level.FINEST))
            NotesIMLogger.get().finest("NotesLoggingService constructor called");

        // Create the remote notification list
        m_serviceListeners = new ListenerList();

        // Add the preference change listener; a value of 0 means logging is enabled
        Preferences preferences = ChatLoggingPreferences.getPreferences();
        if (preferences != null) {
            // With no preferences object, logging stays disabled and later preference changes are
            // never heard.
            m_loggingEnabled = (preferences.getInt("logging.default") == 0);
            preferences.addPropertyChangeListener(this);
            if (NotesIMLogger.get().isLoggable(Level.FINEST))
                NotesIMLogger.get()
                        .finest(
                                "NotesLogging Service : Added Property Change listener to ChatLoggingPreferences");
        }
        // Both context flags are fixed to true here and never changed afterwards.
        m_showingContext = true;
        m_showingContextBackground = true;

        if (m_loggingEnabled) {
            startLogging();

            if (NotesIMLogger.get().isLoggable(Level.FINEST))
                NotesIMLogger.get().finest("NotesLoggingService constructor finished");
        }
    }

    public static NotesLoggingService getInstance() {
        return s_instance;
    }

    /*
     * @see com.ibm.collaboration.realtime.servicehub.IInitializable#stop()
     */
    public void stop() {
    }

    /*
     * Start logging
     */
    private void startLogging() {
        return;
    }

    private void stopLogging() {
        return;
    }

    /*
     * @see com.ibm.collaboration.realtime.servicehub.IInitializable#init()
     */
    public void init() throws Exception {
    }

    /**
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#isLogging()
     */
    public boolean isLogging() {
        return m_loggingEnabled;
    }

    /**
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#isShowingContext()
     */
    public boolean isShowingContext() {
        return m_showingContext;
    }

    /**
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#isShowingContextBackground()
     */
    public boolean isShowingContextBackground() {
        return m_showingContextBackground;
    }

    /**
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#addListener(com.ibm.collaboration.realtime.chat.logging.IChatLoggingServiceListener)
     */
    public void addListener(IChatLoggingServiceListener l) {
        m_serviceListeners.add(l);
    }

    /**
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#removeListener(com.ibm.collaboration.realtime.chat.logging.IChatLoggingServiceListener)
     */
    public void removeListener(IChatLoggingServiceListener l) {
        m_serviceListeners.remove(l);
    }

    /**
     * Listen for property changes in ChatLoggingPreferences
     */
    public void propertyChange(Preferences.PropertyChangeEvent event) {
        // Acts only on "logging.default" and only when its value actually changed. For example,
        // old "1" and new "0" enables logging, and new "2" disables it. A null old value or a
        // non-numeric new value throws, is caught and logged at FINEST, and leaves the enabled
        // state as it was.
        String property = event.getProperty();

        if (property.equals("logging.default")) {
            try {
                String oldValue = event.getOldValue().toString();
                String newValue = event.getNewValue().toString();
                if (NotesIMLogger.get().isLoggable(Level.FINEST))
                    NotesIMLogger.get().finest(
                            "Got propertyChange for Property : " + property + " with oldValue : "
                                    + oldValue + " and newValue : " + newValue);
                if (!oldValue.equals(newValue)) {
                    if (Integer.parseInt(newValue) == 0) {
                        m_loggingEnabled = true;
                        startLogging();
                    } else {
                        m_loggingEnabled = false;
                        stopLogging();
                    }
                }
            } catch (Throwable th) {
                if (NotesIMLogger.get().isLoggable(Level.FINEST))
                    NotesIMLogger.get().finest(
                            "Error processing propertyChange for Property : " + property
                                    + " Error : " + th.getMessage());
            }
        }
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#createTranscript(java.lang.String,
     *      java.lang.String, com.ibm.collaboration.realtime.people.Person, java.lang.String)
     */
    public IChatTranscript createTranscript(String communityID, String conversationID,
            Person chatPartner, String chatInitiator) {
        // Every setter marks the new transcript modified. Nothing is sent, though, until text has
        // been appended, because saveToNotes skips empty transcripts.
        NotesChatTranscript transcript = new NotesChatTranscript();
        transcript.setCommunityID(communityID);
        transcript.setChatPartner(chatPartner);
        transcript.setChatInitiator(chatInitiator);
        transcript.setConversationID(conversationID);

        return transcript;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#createNWayTranscript(java.lang.String,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    public IChatTranscript createNWayTranscript(String communityID, String conversationID,
            String chatInitiator, String topic) {
        // The cast holds because createTranscript always returns a NotesChatTranscript. Passing a
        // null partner is what makes the result n-way.
        NotesChatTranscript transcript = (NotesChatTranscript) createTranscript(communityID,
                conversationID, null, chatInitiator);
        if (transcript != null)
            transcript.setChatTopic(topic);

        return transcript;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#getNewTranscript(java.lang.String,
     *      java.lang.String, com.ibm.collaboration.realtime.people.Person, java.lang.String)
     */
    public IChatTranscript getNewTranscript(String communityID, String conversationID,
            Person chatPartner, String chatInitiator) {
        NotesChatTranscript transcript = null;
        // The policy check returns true, so every call creates a transcript, and each one is
        // flagged to save person properties.
        if (checkAllowAutoSavePolicyCommunity(communityID)) {
            transcript = (NotesChatTranscript) createTranscript(communityID, conversationID,
                    chatPartner, chatInitiator);
            transcript.setSavePersonProperties(true);
        }
        return transcript;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#getNewNwayTranscript(java.lang.String,
     *      java.lang.String, java.lang.String, java.lang.String)
     */
    public IChatTranscript getNewNwayTranscript(String communityID, String conversationID,
            String chatInitiator, String topic) {
        IChatTranscript transcript = null;
        // Unlike getNewTranscript, the n-way path does not set the save-person-properties flag.
        if (checkAllowAutoSavePolicyCommunity(communityID))
            transcript = createNWayTranscript(communityID, conversationID, chatInitiator, topic);
        return transcript;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#getChatHistories()
     */
    public IChatPersonHistory[] getChatHistories() {
        // The history and lookup queries below return null, so callers get no stored transcripts
        // or people from this service.
        return null;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#getChatHistoryFor(java.lang.String)
     */
    public IChatPersonHistory getChatHistoryFor(String id) {
        return null;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#getLastTranscript(java.lang.String)
     */
    public IChatTranscript getLastTranscript(String id) {
        return null;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#getChatPersons()
     */
    public IChatPersonHistory[] getChatPersons() {
        return null;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#getAutoDeleteChatDaysPolicy()
     */
    public int getAutoDeleteChatDaysPolicy() {
        // A policy of zero days is reported.
        return 0;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#displayPolicyDoesNotAllowSaveMsg(org.eclipse.swt.widgets.Shell)
     */
    public void displayPolicyDoesNotAllowSaveMsg(Shell shell) {
        // The dialog has a null title, and the message text comes from the shared Errors strings.
        MessageDialog.openWarning(shell, null, Errors.error_policy_does_not_allow_save);
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#checkAllowSavePolicy(java.lang.String)
     */
    public boolean checkAllowSavePolicy(String logonId) {
        // The private overload returns its displayMsg argument, so this public check always yields
        // true.
        return this.checkAllowSavePolicy(logonId, true);
    }

    private boolean checkAllowSavePolicy(String logonId, boolean displayMsg) {
        return displayMsg;

    }

    /**
     * Check policy which affects all community logging for a specific community.
     *
     * @param CommunityID
     * @return true means that auto-saving of transcripts should be enabled for this community, false means it should be
     *         disabled.
     */
    private boolean checkAllowAutoSavePolicyCommunity(String communityID) {
        // Every community is allowed to auto-save, which is why the getNew methods always create a
        // transcript.
        return true;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#checkAllowAutoSavePolicy()
     */
    public boolean checkAllowAutoSavePolicy() {
        return true;
    }

    /*
     * @see com.ibm.collaboration.realtime.chat.logging.IChatLoggingService#getNwayTranscripts()
     */
    public IChatTranscript[] getNwayTranscripts() {
        // No n-way transcripts are tracked here, so null is returned.
        return null;
    }
}
