/* Stand-in (stubs/) for the IM client's chat transcript type: what its chat windows call. */
package com.ibm.collaboration.realtime.chat.logging;

import java.io.File;

public interface IChatTranscript {
    void setHeader(String text);

    void setFooter(String text);

    void append(String text);

    boolean saveToFile(File file);

    boolean close();
}
