/*
 * The stand-in host (stubs/): plays the mail client that loads the plug-in and the IM client that serves it,
 * in one workbench window, driven by host actions read from standard input, one a line (see README.md).
 */
package stubs.host;

import com.ibm.collaboration.realtime.chat.logging.ChatLoggingPreferences;
import com.ibm.collaboration.realtime.chat.logging.ChatLoggingServiceMgr;
import com.ibm.collaboration.realtime.chat.logging.IChatLoggingService;
import com.ibm.collaboration.realtime.chat.logging.IChatTranscript;
import com.ibm.collaboration.realtime.im.community.Community;
import com.ibm.collaboration.realtime.im.community.CommunityService;
import com.ibm.collaboration.realtime.people.PeopleService;
import com.ibm.collaboration.realtime.people.Person;
import com.ibm.collaboration.realtime.servicehub.ServiceHub;
import com.ibm.rcp.offline.api.service.INetworkAware;
import com.ibm.rcp.offline.api.service.IOfflineServiceHelperFactory;
import com.ibm.rcp.realtime.livenames.LiveNameSelection;
import com.ibm.rcp.realtime.livenames.LiveNameService;
import com.ibm.rcp.realtime.livenames.ui.BusinessCardService;
import com.ibm.workplace.notes.im.NotesIMAdapter;
import com.ibm.workplace.notes.im.comm.CommunityServiceListener;
import com.ibm.workplace.notes.im.transcript.NotesLoggingService;
import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.noteswc.im.EmailName;
import com.ibm.workplace.noteswc.im.INotesIMAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceRegistration;

public class Host implements IApplication, IPerspectiveFactory {
    private static final String IMHUB = "com.ibm.collaboration.realtime.imhub";

    public static final Dispatcher dispatcher = new Dispatcher();
    public static final CommunityService community = new CommunityService();
    public static final LiveNameService liveNames = new LiveNameService();
    public static final ChatLoggingServiceMgr chatLogging = new ChatLoggingServiceMgr();
    public static ServiceRegistration<IDispatcherService> dispatcherRegistration;
    public static INotesIMAdapter adapter;
    /** The open chat window's transcript. */
    private static IChatTranscript transcript;

    public Object start(IApplicationContext context) {
        return run(Host::readInput);
    }

    public void stop() {
    }

    /** The main window's perspective: empty. */
    public void createInitialLayout(IPageLayout layout) {
        layout.setEditorAreaVisible(false);
    }

    /**
     * Opens the workbench window and starts the clients' services, runs work on a thread of its own, then
     * closes the workbench; returns the workbench's exit code.
     */
    public static int run(Runnable work) {
        Display display = PlatformUI.createDisplay();
        try {
            return PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
                public String getInitialWindowPerspectiveId() {
                    return "clients.stubs.perspective";
                }

                public void postStartup() {
                    startClients();
                    // The work starts after the startup events already posted, whose handlers need the display.
                    IEventBroker broker = PlatformUI.getWorkbench().getService(IEventBroker.class);
                    broker.subscribe("stubs/host/ready", event -> new Thread(() -> {
                        try {
                            work.run();
                        } finally {
                            display.asyncExec(() -> PlatformUI.getWorkbench().close());
                        }
                    }, "host").start());
                    broker.post("stubs/host/ready", null);
                }
            });
        } finally {
            display.dispose();
        }
    }

    private static void startClients() {
        DefaultScope.INSTANCE.getNode(IMHUB).put("showHoverBizCard", "true");
        registerDispatcher();
        ServiceHub.addService(PeopleService.SERVICE_TYPE, new PeopleService());
        ServiceHub.addService(LiveNameService.SERVICE_TYPE, liveNames);
        ServiceHub.addService(BusinessCardService.SERVICE_TYPE, new BusinessCardService());
        ServiceHub.addService(ChatLoggingServiceMgr.SERVICE_TYPE, chatLogging);
        // The mail client's IM adapter: loading its class activates the plug-in bundle.
        adapter = new NotesIMAdapter();
        // The listener is added before the community service so that ServiceHub.addService, which
        // tells only listeners already registered, reports that service to it.
        ServiceHub.addServiceListener(new CommunityServiceListener());
        ServiceHub.addService(CommunityService.SERVICE_TYPE, community);
        new NotesLoggingService();
    }

    /** Registers the mail client's dispatcher as an OSGi service. */
    public static void registerDispatcher() {
        dispatcherRegistration = FrameworkUtil.getBundle(Host.class).getBundleContext()
                .registerService(IDispatcherService.class, dispatcher, null);
    }

    private static void readInput() {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            // Reads host actions until end of input or a line "quit"; a line that throws a
            // RuntimeException prints "?" and reading goes on.
            for (String line; (line = in.readLine()) != null && !line.equals("quit");) {
                try {
                    handle(line);
                } catch (RuntimeException e) {
                    System.out.println("?");
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Carries out one host action; throws on a line it does not know. */
    public static void handle(String line) {
        int space = line.indexOf(' ');
        String command = space < 0 ? line : line.substring(0, space);
        String arg = space < 0 ? "" : line.substring(space + 1);
        // The limit -1 keeps empty trailing fields: "a|5|-|" gives four fields, the last one empty
        // rather than missing.
        String[] list = arg.split("\\|", -1);
        switch (command) {
        case "person":
            // A telephony field of "-" stands for no telephony status; the mail address is null
            // when the line has only three fields.
            liveNames.putPerson(list[0], Integer.parseInt(list[1]), list[2].equals("-") ? null : list[2],
                    list.length > 3 ? list[3] : null);
            break;
        case "login":
            community.setLogin(arg);
            break;
        case "logoff":
            community.setLogin(null);
            break;
        case "awareness":
            System.out.println("-> " + adapter.getIMAwarenessStatus(arg, false));
            break;
        case "chat":
            adapter.initiateChat(arg, false);
            break;
        case "chatall":
            adapter.initiateChatWithAll(Arrays.stream(list).map(EmailName::new).toArray());
            break;
        case "addcontact":
            adapter.addToIMContactList(arg, false);
            break;
        case "clean":
            adapter.cleanAwarenessListeners();
            break;
        case "offline":
            for (INetworkAware listener : IOfflineServiceHelperFactory.LISTENERS)
                if (listener.offlineRequested())
                    listener.goOffline();
            break;
        case "disconnect":
            for (INetworkAware listener : IOfflineServiceHelperFactory.LISTENERS)
                listener.disconnected();
            break;
        case "ipc":
            // The type is the text before the first space and the payload is all after it; an
            // argument without a space throws.
            dispatcher.send(Integer.parseInt(arg.substring(0, arg.indexOf(' '))), arg.substring(arg.indexOf(' ') + 1));
            break;
        case "hover":
            InstanceScope.INSTANCE.getNode(IMHUB).put("showHoverBizCard", String.valueOf(on(arg)));
            break;
        case "logging":
            ChatLoggingPreferences.getPreferences().setValue("logging.default", on(arg) ? 0 : 1);
            break;
        case "findtime":
            ui(() -> findTime(list));
            break;
        case "chatlog":
        case "nwaylog":
            ui(() -> openChat(command.equals("nwaylog"), arg));
            break;
        case "say":
            ui(() -> transcript.append(arg));
            break;
        case "save":
            ui(() -> System.out.println(transcript.saveToFile(new File("transcript.htm"))));
            break;
        case "close":
            ui(() -> System.out.println(transcript.close()));
            break;
        default:
            throw new IllegalArgumentException(line);
        }
    }

    private static boolean on(String arg) {
        if (!arg.equals("on") && !arg.equals("off"))
            throw new IllegalArgumentException(arg);
        return arg.equals("on");
    }

    /** Action delegates and chat windows are called on the UI thread. */
    private static void ui(Runnable action) {
        PlatformUI.getWorkbench().getDisplay().syncExec(action);
    }

    /** The workbench's part: the plug-in's action for selected live names, created from its contribution. */
    private static void findTime(String[] names) {
        try {
            for (IConfigurationElement contribution : Platform.getExtensionRegistry()
                    .getConfigurationElementsFor("org.eclipse.ui.popupMenus")) {
                if (!LiveNameSelection.class.getName().equals(contribution.getAttribute("objectClass")))
                    continue;
                IObjectActionDelegate delegate = (IObjectActionDelegate) contribution.getChildren("action")[0]
                        .createExecutableExtension("class");
                Action action = new Action() {
                };
                delegate.selectionChanged(action, new StructuredSelection(Arrays.stream(names)
                        .map(name -> new LiveNameSelection(name.isEmpty() ? null : new Person(name))).toArray()));
                System.out.println(action.isEnabled() ? "enabled" : "disabled");
                if (action.isEnabled())
                    delegate.run(action);
            }
        } catch (CoreException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The IM client opens a chat window: a one-to-one chat with a known person, or an n-way chat on a topic. */
    private static void openChat(boolean nway, String arg) {
        IChatLoggingService service = chatLogging.getService();
        // Uses the first community only; a one-to-one chat throws when the partner is not in the
        // directory.
        Community c = (Community) community.getAllCommunities().get(0);
        String conversation = UUID.randomUUID().toString();
        transcript = nway ? service.getNewNwayTranscript(c.getId(), conversation, c.getUserId(), arg)
                : service.getNewTranscript(c.getId(), conversation,
                        (Person) Objects.requireNonNull(liveNames.getResolvedLiveName(arg)), c.getUserId());
        transcript.setHeader("<html><head><style>body { overflow:hidden; }</style></head><body>");
        transcript.setFooter("</body></html>");
    }
}
