/*
 * Runs as an Equinox application that builds a JUnit Platform launcher with only the Jupiter
 * engine. Inside Host.run it finds every *Test.class in the tests fragment and runs those classes.
 * It prints one status line per test, then the failures and a count. It returns EXIT_OK only when
 * Host.run returned 0, no test failed and at least one passed.
 */
package com.ibm.workplace.notes.im.tests;

import static org.junit.platform.engine.discovery.DiscoverySelectors.selectClass;

import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.junit.jupiter.engine.JupiterTestEngine;
import org.junit.platform.engine.DiscoverySelector;
import org.junit.platform.engine.TestExecutionResult;
import org.junit.platform.engine.support.descriptor.MethodSource;
import org.junit.platform.launcher.Launcher;
import org.junit.platform.launcher.TestExecutionListener;
import org.junit.platform.launcher.TestIdentifier;
import org.junit.platform.launcher.core.LauncherConfig;
import org.junit.platform.launcher.core.LauncherDiscoveryRequestBuilder;
import org.junit.platform.launcher.core.LauncherFactory;
import org.junit.platform.launcher.listeners.SummaryGeneratingListener;
import org.junit.platform.launcher.listeners.TestExecutionSummary;
import org.osgi.framework.Bundle;

import stubs.host.Host;

/** Test application: runs this fragment's *Test classes with the JUnit Platform inside the stand-in host's workbench. */
public class TestApp implements IApplication {

    @Override
    public Object start(IApplicationContext context) throws Exception {
        // With auto-registration off, only Jupiter runs, whatever other engines are on the class
        // path.
        Launcher launcher = LauncherFactory.create(LauncherConfig.builder()
                .enableTestEngineAutoRegistration(false).addTestEngines(new JupiterTestEngine()).build());
        SummaryGeneratingListener summary = new SummaryGeneratingListener();
        TestExecutionListener lines = new TestExecutionListener() {
            @Override
            public void executionFinished(TestIdentifier id, TestExecutionResult result) {
                // isTest skips containers such as the engine and the classes, so only test methods
                // get a line.
                if (id.isTest()) {
                    // A method source prints as Class.method, for example
                    // ChatTest.anUnknownNameShowsTheError; any other source falls back to the
                    // display name.
                    System.out.println(result.getStatus() + " " + (id.getSource().orElse(null) instanceof MethodSource m
                            ? m.getClassName() + "." + m.getMethodName() : id.getDisplayName()));
                }
            }
        };
        int code = Host.run(() -> {
            // Test classes are loaded only now: loading them activates the plug-in, as the host's adapter does.
            Bundle fragment = Platform.getBundle("com.ibm.workplace.notes.im.tests");
            List<DiscoverySelector> classes = new ArrayList<>();
            // The search is recursive; an entry path such as
            // /com/ibm/workplace/notes/im/tests/ChatTest.class loses its leading slash and the six
            // characters of ".class", and its slashes become dots.
            for (Enumeration<URL> e = fragment.findEntries("/", "*Test.class", true); e.hasMoreElements();) {
                String path = e.nextElement().getPath();
                classes.add(selectClass(path.substring(1, path.length() - 6).replace('/', '.')));
            }
            // Jupiter resolves the selected class names through the context class loader, so it
            // must be the fragment's loader for these classes to be found.
            Thread.currentThread().setContextClassLoader(TestApp.class.getClassLoader());
            launcher.execute(LauncherDiscoveryRequestBuilder.request().selectors(classes).build(), summary, lines);
        });
        TestExecutionSummary s = summary.getSummary();
        // Prints each failure with up to 25 stack frames.
        s.printFailuresTo(new PrintWriter(System.out, true), 25);
        System.out.println(s.getTestsSucceededCount() + " passed, " + s.getTotalFailureCount() + " failed");
        // Requiring at least one passed test makes a run that found no tests count as a failure.
        return code == 0 && s.getTotalFailureCount() == 0 && s.getTestsSucceededCount() > 0 ? EXIT_OK : Integer.valueOf(1);
    }

    @Override
    public void stop() {
    }
}
