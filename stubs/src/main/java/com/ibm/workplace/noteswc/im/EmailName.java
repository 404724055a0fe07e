/* Stand-in (stubs/) for the mail client's e-mail name, as it hands names to initiateChatWithAll. */
package com.ibm.workplace.noteswc.im;

public class EmailName {
    private final String emailId;

    public EmailName(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailId() {
        return emailId;
    }
}
