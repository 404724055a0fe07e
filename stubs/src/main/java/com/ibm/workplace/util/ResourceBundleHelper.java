/* Stand-in (stubs/) for the mail client's resource bundle helper: a bundle's text formatted with its arguments. */
package com.ibm.workplace.util;

import java.text.MessageFormat;
import java.util.ResourceBundle;

public class ResourceBundleHelper {
    private final ResourceBundle bundle;

    public ResourceBundleHelper(ResourceBundle bundle) {
        this.bundle = bundle;
    }

    public String getString(String key, String arg0, String arg1) {
        return MessageFormat.format(bundle.getString(key), arg0, arg1);
    }
}
