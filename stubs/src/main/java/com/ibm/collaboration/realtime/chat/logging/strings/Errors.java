/* Stand-in (stubs/) for the IM client's chat logging error texts. */
package com.ibm.collaboration.realtime.chat.logging.strings;

public class Errors {
    public static String error_policy_does_not_allow_save = "Your administrator's policy does not allow chat transcripts to be saved.";
}
