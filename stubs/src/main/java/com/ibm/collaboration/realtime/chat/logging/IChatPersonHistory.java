/* Stand-in (stubs/) for the IM client's chat history type. */
package com.ibm.collaboration.realtime.chat.logging;

public interface IChatPersonHistory {
}
