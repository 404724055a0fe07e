// Starts the stand-in host's Eclipse runtime: every jar beside this one (and each -Dplugins= entry) is a bundle.
package stubs.host;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringJoiner;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

public final class Launch {
    public static void main(String[] args) throws Exception {
        File plugins = new File(Launch.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
        List<File> dirs = new ArrayList<>(List.of(plugins));
        for (String d : System.getProperty("plugins", "").split(",")) {
            if (!d.isBlank()) dirs.add(new File(d));
        }
        StringJoiner bundles = new StringJoiner(",");
        for (File d : dirs) { // a folder of jars, or a bundle folder
            File[] jars = new File(d, "META-INF/MANIFEST.MF").isFile() ? new File[] {d} : d.listFiles((x, n) -> n.endsWith(".jar"));
            for (File f : jars) {
                String n = f.getName();
                if (n.startsWith("org.eclipse.osgi-")) continue; // the framework itself
                bundles.add("reference:file:" + f.getAbsolutePath() + (n.startsWith("org.apache.felix.scr-") ? "@2:start"
                        : n.startsWith("org.eclipse.core.runtime-") ? "@start" : ""));
            }
        }
        System.setProperty("osgi.bundles", bundles.toString());
        System.setProperty("eclipse.noRegistryCache", "true"); // a cached registry can miss rebuilt bundles' plugin.xml
        System.setProperty("org.eclipse.swt.internal.SessionManagerDBus.disable", "true"); // no dbus-launch noise
        File target = plugins.getParentFile();
        List<String> a = new ArrayList<>(List.of("-clean", "-clearPersistedState", "-consoleLog", "-application", "clients.stubs.host",
                "-configuration", new File(target, "configuration").getPath(), "-data", new File(target, "workspace").getPath()));
        a.addAll(List.of(args)); // later options win
        Object exit = EclipseStarter.run(a.toArray(new String[0]), null);
        System.exit(exit instanceof Integer ? (Integer) exit : 13);
    }
}
