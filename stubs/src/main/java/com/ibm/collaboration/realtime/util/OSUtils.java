/* Stand-in (stubs/) for the IM client's file helpers: a path inside a plug-in's bundle as a file path. */
package com.ibm.collaboration.realtime.util;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;

public class OSUtils {
    /** The file path of that entry of the plug-in's bundle, or null when it has none. */
    public static String getFilePath(Plugin plugin, String path) {
        try {
            return FileLocator.toFileURL(FileLocator.find(plugin.getBundle(), new Path(path), null)).getPath();
        } catch (Exception e) {
            return null;
        }
    }
}
