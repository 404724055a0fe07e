/* Stand-in (stubs/) for the IM client's hover business card: a plain small shell showing the looked-up name. */
package com.ibm.rcp.realtime.livenames.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class HoverBusinessCard {
    private final Shell shell;
    private final Label label;
    private String lookupName;
    private long timeBeforeDisplayed;

    public HoverBusinessCard(Shell parent) {
        shell = new Shell(parent, SWT.ON_TOP | SWT.BORDER);
        shell.setLayout(new FillLayout());
        label = new Label(shell, SWT.CENTER);
        label.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
    }

    /**
     * The delay is stored but never read here: show makes the card visible at once.
     */
    public void setTimeBeforeDisplayed(long millis) {
        timeBeforeDisplayed = millis;
    }

    public void setLookupName(String name) {
        lookupName = name;
        label.setText(name == null ? "" : name);
    }

    public void show(Point at) {
        shell.pack();
        shell.setSize(Math.max(160, shell.getSize().x + 20), 60);
        shell.setLocation(at);
        shell.setVisible(true);
        System.out.println("card: shown " + lookupName + " at " + at.x + "," + at.y);
    }

    public void hideNow() {
        shell.setVisible(false);
        System.out.println("card: hidden");
    }

    public boolean isVisible() {
        return shell.isVisible();
    }

    public boolean isDisposed() {
        return shell.isDisposed();
    }

    public Shell getShell() {
        return shell;
    }
}
