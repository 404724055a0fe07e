/* Stand-in (stubs/) for the mail client's IPC dispatcher: keeps listeners by event type and prints what it is handed. */
package stubs.host;

import com.ibm.workplace.notes.ipc.IDispatcherService;
import com.ibm.workplace.notes.ipc.listener.IpcEvent;
import com.ibm.workplace.notes.ipc.listener.IpcListener;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class Dispatcher implements IDispatcherService {
    private final Map<Integer, Set<IpcListener>> listeners = new ConcurrentHashMap<>();

    private Set<IpcListener> listeners(int type) {
        return listeners.computeIfAbsent(type, t -> new CopyOnWriteArraySet<>());
    }

    public void addListener(int type, IpcListener listener) {
        listeners(type).add(listener);
        System.out.println("dispatcher: add " + type);
    }

    public void removeListener(int type, IpcListener listener) {
        listeners(type).remove(listener);
        System.out.println("dispatcher: remove " + type);
    }

    /** The mail client sends an event of that type with the payload's UTF-8 bytes to the type's listeners. */
    public void send(int type, String payload) {
        IpcEvent event = new IpcEvent(type, payload.getBytes(StandardCharsets.UTF_8));
        for (IpcListener listener : listeners(type))
            listener.handleEvent(event);
    }

    /**
     * Only prints the request; nothing reaches a mail client.
     */
    public void postMessage(String xml) {
        System.out.println("posted: " + xml);
    }

    /**
     * Prints the request and the text of each tempfile it names; the parts array is ignored, and
     * any failure becomes an IllegalStateException.
     */
    public void sendMessageFromUIThread(String xml, byte[][] parts) {
        System.out.println("sent: " + xml);
        try {
            NodeList files = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName("tempfile");
            for (int i = 0; i < files.getLength(); i++)
                System.out.println("file: " + Files.readString(Path.of(((Element) files.item(i)).getAttribute("name"))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
