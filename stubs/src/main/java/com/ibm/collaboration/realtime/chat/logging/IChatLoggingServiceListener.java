/* Stand-in (stubs/) for the IM client's chat logging listener type. */
package com.ibm.collaboration.realtime.chat.logging;

public interface IChatLoggingServiceListener {
}
