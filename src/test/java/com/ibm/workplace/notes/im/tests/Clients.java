package com.ibm.workplace.notes.im.tests;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

import stubs.host.Host;

/** Drives the stand-in host, and sees what reaches the stand-in clients: the lines they print and the dialogs. */
public final class Clients {
    private static final List<String> lines = new CopyOnWriteArrayList<>();

    static {
        PrintStream console = System.out;
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            public synchronized void write(int b) {
                console.write(b);
                if (b != '\n')
                    line.write(b);
                else {
                    lines.add(line.toString(StandardCharsets.UTF_8));
                    line.reset();
                }
            }
        }, true, StandardCharsets.UTF_8));
    }

    /** Forgets the lines printed so far, then carries out the host actions. */
    public static void host(String... actions) {
        lines.clear();
        for (String action : actions)
            Host.handle(action);
    }

    /** The first line printed since the last host call that starts with prefix; waits up to 10 s for it. */
    public static String await(String prefix) {
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; pause())
            for (String line : lines)
                if (line.startsWith(prefix))
                    return line;
        throw new AssertionError("no line '" + prefix + "' in " + lines);
    }

    /** The root element of the XML that follows prefix on the first line printed with it. */
    public static Element awaitXML(String prefix) throws Exception {
        String xml = await(prefix).substring(prefix.length());
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    /** The lines starting with prefix printed since the last host call, once the jobs and the UI thread are idle. */
    public static List<String> settled(String prefix) {
        for (int i = 0; i < 100 && !Job.getJobManager().isIdle(); i++)
            pause();
        display().syncExec(() -> {
        });
        return lines.stream().filter(line -> line.startsWith(prefix)).collect(Collectors.toList());
    }

    /** Waits for the dialog of that title, closes it and returns the texts of its labels. */
    public static String dialog(String title) {
        AtomicReference<String> texts = new AtomicReference<>();
        for (int i = 0; i < 100 && texts.get() == null; i++, pause())
            display().syncExec(() -> {
                for (Shell shell : display().getShells())
                    if (shell.isVisible() && shell.getParent() != null && title.equals(shell.getText())) {
                        texts.set(labels(shell));
                        shell.close();
                    }
            });
        if (texts.get() == null)
            throw new AssertionError("no dialog " + title);
        return texts.get();
    }

    private static String labels(Control control) {
        String texts = control instanceof Label ? ((Label) control).getText() : "";
        if (control instanceof Composite)
            for (Control child : ((Composite) control).getChildren())
                texts += labels(child);
        return texts;
    }

    public static Display display() {
        return PlatformUI.getWorkbench().getDisplay();
    }

    private static void pause() {
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
