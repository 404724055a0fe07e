/* Stand-in (stubs/) for the IM client's business card service. */
package com.ibm.rcp.realtime.livenames.ui;

import org.eclipse.swt.widgets.Shell;

public class BusinessCardService {
    public static final String SERVICE_TYPE = "com.ibm.rcp.realtime.livenames.ui.BusinessCardService";

    public HoverBusinessCard getHoverBusinessCard(Shell parent) {
        return new HoverBusinessCard(parent);
    }
}
