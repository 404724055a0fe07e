/*
 * Collects the text of one chat in memory and hands it to Notes as a transcript. Header, body and
 * footer are written to a temporary file, and an XML "request" naming that file is sent through
 * the plugin's dispatcher service. The request also carries the start and end times, a subject and
 * the participants. NotesLoggingService creates instances and sets the community, partner,
 * initiator and conversation ID. The m_modified flag ties the class together: every setter and
 * append sets it, and only a successful send clears it. Until then, a save or close sends nothing
 * new.
 */
package com.ibm.workplace.notes.im.transcript;

import com.ibm.collaboration.realtime.chat.logging.IChatPersonHistory;
import com.ibm.collaboration.realtime.chat.logging.IChatTranscript;
import com.ibm.collaboration.realtime.contacts.search.DirectoryInfo;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.collaboration.realtime.util.OSUtils;
import com.ibm.workplace.notes.im.NotesIMLogger;
import com.ibm.workplace.notes.im.NotesImPlugin;
import com.ibm.workplace.notes.ipc.xml.util.XMLElement;
import com.ibm.workplace.notes.ipc.xml.util.XMLText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.URL;
import java.text.DateFormat;
import java.util.Date;
import java.util.logging.Level;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class NotesChatTranscript implements IChatTranscript {

    /**
     * The prefix and suffix are passed to File.createTempFile, so each save writes a new uniquely
     * named .htm file in the system temp directory.
     */
    private static final String TEMP_SAVE_FILE_PREFIX = "sametimeSaveTrans";
    private static final String TEMP_SAVE_FILE_SUFFIX = ".htm";

    /**
     * Date of creation of transcript
     */
    private Date m_starttime;

    /**
     * Date of last activity
     */
    private Date m_endtime;

    /**
     * whether transcript has been modified
     */
    private boolean m_modified = false;

    /**
     * chat partner ID
     */
    private String m_chatPartnerID = null;

    /**
     * Holds the partner's isExternal() result; it is reset to false when the partner is cleared.
     */
    private boolean m_chatPartnerExt = false;

    /**
     * Name of chat partner
     */
    private String m_chatPartnerName = null;

    /**
     * Chat initiator name
     */
    private String m_initiator;

    /**
     * Transcript header
     */
    private String m_headerText;

    /**
     * Transcript footer
     */
    private String m_footerText;

    /**
     * Buffer containing chat contents
     */
    private StringBuffer m_contents;

    /**
     * Associated conversation Id
     */
    private String m_conversationID;

    /**
     * Community Id associated with the chat
     */
    private String m_communityID;

    /**
     * community Associated with the chat
     */
    private CommunityService m_communityMgr;

    /**
     * Topic of the conversation
     */
    private String m_chatTopic;

    /**
     * Set to true by NotesLoggingService.getNewTranscript; nothing in this class reads it.
     */
    private boolean m_SavePersonProperties = false;

    /**
     * The partner's mail address from directory attributes, preferred over the ID and display name
     * when naming the partner participant.
     */
    private String m_chatPartnerMail = null;

    /**
     * Default constructor
     */
    public NotesChatTranscript() {
        // Uses the current time as both start and last activity, so a transcript with no appended
        // text reports a zero-length span.
        this(new Date());
    }

    public NotesChatTranscript(Date start) {
        m_starttime = start;
        m_endtime = start;
        if (NotesIMLogger.get().isLoggable(Level.FINEST))
            NotesIMLogger.get().finest("NotesChatTranscript contructed");
    }

    public Date getDate() {
        return m_starttime;
    }

    public Date getLastActivity() {
        return m_endtime;
    }

    /**
     * Called only from append, so header, footer or partner changes do not move the end time.
     */
    private void updateLastActivityDate() {
        m_endtime = new Date();
    }

    public String getChatInitiator() {
        return m_initiator;
    }

    public void setChatInitiator(String initiator) {
        m_initiator = initiator;
        m_modified = true;
    }

    /**
     * A null partner clears all partner fields, which makes isChatNWay return true. For a real
     * person, the mail comes from the "MailAddress" attribute, with "mail" used when that is
     * missing or empty. The mail is looked up only when directory info exists.
     */
    public void setChatPartner(Person chatPartner) {
        if (chatPartner == null) {
            m_chatPartnerID = null;
            m_chatPartnerExt = false;
            m_chatPartnerName = null;
            m_chatPartnerMail = null;
        } else {
            m_chatPartnerID = chatPartner.getContactId();
            m_chatPartnerExt = chatPartner.isExternal();
            m_chatPartnerName = chatPartner.getDisplayName();
            DirectoryInfo dInfo = chatPartner.getDirectoryInfo();
            if (dInfo != null) {
                m_chatPartnerMail = (String) dInfo.getAttributes().get("MailAddress");
                if (m_chatPartnerMail == null || m_chatPartnerMail.length() == 0) {
                    m_chatPartnerMail = (String) dInfo.getAttributes().get("mail");
                }
            }
        }
        m_modified = true;
    }

    /**
     * Always a one-element array, holding null for an n-way chat.
     */
    public String[] getChatRecipients() {
        String[] rc = {m_chatPartnerID};

        return rc;
    }

    protected String getChatPartnerID() {
        return m_chatPartnerID;
    }

    protected boolean getChatPartnerExt() {
        return m_chatPartnerExt;
    }

    protected String getChatPartnerName() {
        return m_chatPartnerName;
    }

    protected String getConversationID() {
        return m_conversationID;
    }

    protected String getChatPartnerMail() {
        return m_chatPartnerMail;
    }

    protected void setConversationID(String id) {
        m_conversationID = id;
        m_modified = true;
    }

    public String getChatTopic() {
        return m_chatTopic;
    }

    public IChatPersonHistory getChatPersonHistory() {
        return null;
    }

    public void setChatTopic(String topic) {
        m_chatTopic = topic;
        m_modified = true;
    }

    /**
     * A chat counts as n-way exactly when there is no partner ID, as for transcripts built by
     * createNWayTranscript.
     */
    public boolean isChatNWay() {
        return (m_chatPartnerID == null);
    }

    public String[] getMetaInfo() {
        return null;
    }

    public String getContents() {
        StringBuffer sb = new StringBuffer();
        sb.append(m_headerText);
        sb.append(m_contents);
        sb.append(m_footerText);
        return sb.toString();
    }

    public String getCommunityID() {
        return m_communityID;
    }

    /**
     * Returns null rather than an empty string when no text has been appended or only empty output
     * exists.
     */
    public String getContentsWithoutHeaderAndFooter() {
        String rc = null;

        if (m_contents != null) {
            if (m_contents.length() > 0) {
                rc = m_contents.toString();
            }
        }

        return rc;
    }

    public URL getContentsURL() {
        return null;
    }

    public File getContentsFile() {
        return null;
    }

    /**
     * Save option 1 means HTML in saveToNotes; the one- and two-argument forms default to it.
     */
    public boolean saveToFile(File file) {
        return saveToFile(file, 1, null);
    }

    public boolean saveToFile(File file, int saveOption) {
        return saveToFile(file, saveOption, null);
    }

    public boolean saveToFile(File file, String saveType) {
        return saveToFile(file, 1, saveType);
    }

    /**
     * The transcript is always handed to Notes as HTML; the file and option are not used.
     */
    public boolean saveToFile(File file, int saveOption, String saveType) {
        boolean rc = false;
        if (NotesLoggingService.getInstance() != null)
            rc = saveToNotes(1, saveType, false);
        return rc;
    }

    /**
     * Each appended piece is followed by a newline, marks the transcript modified and moves the
     * last-activity time to now.
     */
    public void append(String text) {
        if (m_contents == null)
            m_contents = new StringBuffer();
        m_contents.append(text);
        m_contents.append("\n");
        m_modified = true;
        updateLastActivityDate();
    }

    /**
     * These fixed results mean delete never succeeds and the plain save methods report success
     * without sending anything; only saveToFile and close reach Notes.
     */
    public boolean delete() {
        return false;
    }

    public boolean save() {
        return true;
    }

    public boolean save(String filepath) {
        return true;
    }

    public boolean save(int option, String saveType) {
        return true;
    }

    /**
     * Returns true without sending when nothing changed or no text exists, and false when the temp
     * file or the send fails. Mode 1 writes HTML and marks the request ishtml; any other mode
     * converts to plain text. The hrefText argument is not read.
     */
    private boolean saveToNotes(int mode, String hrefText, boolean closeTranscript) {
        byte[] buffer = null;
        byte[] mimeHeader = null;
        // Both entries are null, so the message goes out with no binary parts.
        byte[][] mpartobjs = {buffer, mimeHeader};
        XMLText xmlMsg;

        // Checked before building anything, so repeated close or save calls after a successful
        // send do nothing until new text or a setter marks the transcript modified again.
        if (!m_modified)
            return true;

        // no need to create a transcript if we don't have any content in it
        if (m_contents == null || m_contents.length() == 0)
            return true;

        xmlMsg = new XMLText("request");
        XMLElement xmlRoot = xmlMsg.addChild("imtranscript");
        // The chat ID is the hash of the conversation ID, so the same conversation always yields
        // the same chatid across saves.
        xmlRoot.addAttr("chatid", Integer.toString(m_conversationID.hashCode()));
        // Times use the default locale's short date and time style, as do the subject times.
        xmlRoot.addAttr("starttime", DateFormat
                .getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(m_starttime));
        xmlRoot.addAttr("endtime", DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT).format(m_endtime));
        if (closeTranscript)
            xmlRoot.addAttr("close", "true");
        else
            xmlRoot.addAttr("close", "false");
        if (1 == mode)
            xmlRoot.addAttr("ishtml", "true");

        if (m_chatTopic != null) {
            xmlRoot.addAttr("subject", m_chatTopic);
        } else {
            // Without a topic, the subject comes from a resource string filled with the partner's
            // display name and the start time.
            String timeStr = DateFormat.getTimeInstance(DateFormat.SHORT).format(m_starttime);
            xmlRoot.addAttr("subject", NotesImPlugin.getResourceString(
                    "str.noteschattranscript.subject.extstring", m_chatPartnerName, timeStr));
        }

        // A failure to write the temp file is printed and returns false without sending, leaving
        // m_modified set, so the next save or close tries again.
        try {
            // Save the transcript into a temporary file first.
            File tmpFile = File.createTempFile(TEMP_SAVE_FILE_PREFIX, TEMP_SAVE_FILE_SUFFIX);
            // Now save the transcript into the temp file.
            boolean written;
            // The file's canonical path is added to the XML only after a successful write.
            if (1 == mode)
                written = saveAsHTMLText(m_contents, tmpFile);
            else
                written = saveAsPlainText(m_contents, tmpFile);
            if (!written)
                return false;
            // Add element to XML
            xmlRoot.addChild("tempfile").addAttr("name", tmpFile.getCanonicalPath());
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }

        // who participated in this chat
        getCommunityMgr();
        // The local user is added only when the community service and the community are found. The
        // user is marked as initiator when their user ID equals m_initiator.
        if (m_communityMgr != null) {
            Community community = m_communityMgr.getCommunity(m_communityID);
            if (community != null) {
                // Add the selected user as a participant
                XMLElement partic = xmlRoot.addChild("participant");
                partic.addAttr("name", community.getUsername());
                partic.addAttr("user", "true");
                if (community.getUserId().equals(m_initiator))
                    partic.addAttr("initiator", "true");
            }
        }

        // Add the chat parter as also a participant.
        if (m_chatPartnerName != null) {
            XMLElement partic = xmlRoot.addChild("participant");
            // The partner is named by mail if known, otherwise by contact ID, and only as a last
            // resort by display name.
            if (m_chatPartnerMail != null)
                partic.addAttr("name", m_chatPartnerMail);
            else if (m_chatPartnerID != null)
                partic.addAttr("name", m_chatPartnerID);
            else
                partic.addAttr("name", m_chatPartnerName);
            // Initiator matching for the partner uses the contact ID, not the mail or display
            // name.
            if (m_chatPartnerID != null && m_chatPartnerID.equals(m_initiator))
                partic.addAttr("initiator", "true");
        }

        // message to send.
        String bodystr = xmlMsg.toString();
        try {
            // Any exception from the dispatcher returns false before m_modified is cleared, so a
            // later save sends the full transcript again.
            NotesImPlugin.getDefault().getDispatcherService().sendMessageFromUIThread(bodystr,
                    mpartobjs);
        } catch (Exception e) {
            return false;
        }

        // Cleared only after a successful send.
        m_modified = false;


        return true;
    }

    public boolean close() {
        boolean rc = false;
        // Unlike saveToFile, closing sends only while logging is enabled, and it marks the request
        // close="true". It returns false when there is no logging service or logging is off.
        if ((NotesLoggingService.getInstance() != null)
                && NotesLoggingService.getInstance().isLogging())
            rc = saveToNotes(1, null, true);
        return rc;
    }

    /**
     * Writes header, body and footer to the file as UTF-8, copying through a 1024-char buffer.
     * Returns true only when every step succeeds.
     */
    private boolean saveAsHTMLText(StringBuffer sb, File f) {
        final int size = 1024;
        boolean rc = false;

        // Removes the first "overflow:hidden;" from the header and stores the result back in
        // m_headerText. For example, "a;overflow:hidden;b" becomes "a;b", so the change persists
        // into later saves and getContents.
        String[] strs = m_headerText.split("overflow:hidden;", 2);

        if ((strs != null) && (strs.length >= 2)) {
            m_headerText = strs[0] + strs[1];
        }

        if ((sb != null) && (f != null)) {
            try {
                // The writer and reader are closed only on the success path.
                OutputStreamWriter outs = new OutputStreamWriter(new FileOutputStream(f), "UTF-8");
                StringReader instr = null;
                int len;
                char[] buf;

                instr = new StringReader(m_headerText + sb.toString() + m_footerText);

                buf = new char[size];

                while ((len = instr.read(buf)) != -1) {
                    outs.write(buf, 0, len);
                }

                outs.close();
                instr.close();

                rc = true;

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return rc;
    }

    /**
     * Runs the appended text through the XSLT file ChatXhtmlToTextTransform.xsl from the plugin's
     * directory and writes the result to the file. A transform error is printed; the stream is
     * then still closed and true returned. Only a failure to open or close the file gives false.
     */
    private boolean saveAsPlainText(StringBuffer sb, File f) {
        FileOutputStream os;
        boolean rc = false;

        String xslPath = OSUtils.getFilePath(NotesImPlugin.getDefault(),
                "xslt/ChatXhtmlToTextTransform.xsl");

        try {
            os = new FileOutputStream(f);
            try {
                TransformerFactory factory = TransformerFactory.newInstance();
                StreamSource strmsrc = new StreamSource(xslPath);
                Transformer myTransformer = factory.newTransformer(strmsrc);
                StreamSource inSource = new StreamSource(new StringReader(sb.toString()));
                StreamResult outStrmResult = new StreamResult(os);
                myTransformer.transform(inSource, outStrmResult);
            } catch (Throwable th) {
                th.printStackTrace();
            }
            os.close();

            rc = true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rc;
    }

    public void setFooter(String text) {
        m_footerText = text;
        m_modified = true;
    }

    public void setHeader(String text) {
        m_headerText = text;
        m_modified = true;
    }

    protected void setCommunityID(String communityID) {
        m_communityID = communityID;
        m_modified = true;
    }

    /**
     * Looks the community service up lazily and keeps it. Any failure leaves the field null, so
     * participants for the local user are skipped and the lookup is retried on the next save.
     */
    private void getCommunityMgr() {
        if (m_communityMgr == null) {
            try {
                m_communityMgr = (CommunityService) ServiceHub
                        .getService(CommunityService.SERVICE_TYPE);
            } catch (Throwable th) {
                m_communityMgr = null;
            }
        }
    }

    /**
     * @return Returns the m_SavePersonProperties.
     */
    public boolean isSavePersonProperties() {
        return m_SavePersonProperties;
    }

    /**
     * @param saveProperties The m_SavePersonProperties to set.
     */
    public void setSavePersonProperties(boolean saveProperties) {
        m_SavePersonProperties = saveProperties;
    }

    /**
     * Empty: no mail is sent.
     */
    public void sendAsEmail(String emails, String subject, String messageContent) {
    }
}
