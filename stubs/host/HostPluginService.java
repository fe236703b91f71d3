/*
 * Stand-in for the host SSH app, which is not rebuilt: its plug-in service behind the
 * IPluginService binder contract. It keeps the open sessions and records what each one is sent;
 * no remote machine is reached.
 */
package host;

import android.os.RemoteException;

import com.bridavel.juicessh.pluginlibrary.IPluginService;
import com.bridavel.juicessh.pluginlibrary.listeners.ISessionExecuteListener;
import com.bridavel.juicessh.pluginlibrary.listeners.ISessionFinishedListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class HostPluginService extends IPluginService.Stub {

    public static final int ERROR_SESSION_NOT_OPEN = 1;

    public static class Session {
        public final int id;
        public final String key = UUID.randomUUID().toString();
        public final String connectionId;
        final List<ISessionFinishedListener> finishedListeners = new ArrayList<>();

        Session(int id, String connectionId) {
            this.id = id;
            this.connectionId = connectionId;
        }
    }

    /** The open sessions, by id. */
    public final Map<Integer, Session> sessions = new LinkedHashMap<>();
    /** One line for each call that reached a session, in order. */
    public final List<String> log = new ArrayList<>();
    private int nextId = 1;

    public synchronized Session open(String connectionId) {
        final Session session = new Session(nextId++, connectionId);
        sessions.put(session.id, session);
        return session;
    }

    /** The open session with this id and key, or null. */
    private synchronized Session session(int sessionId, String sessionKey) {
        final Session session = sessions.get(sessionId);
        return session != null && session.key.equals(sessionKey) ? session : null;
    }

    private synchronized boolean record(int sessionId, String sessionKey, String text) {
        final Session session = session(sessionId, sessionKey);
        final String line = session == null
            ? "session " + sessionId + " is not open: " + text
            : "session " + sessionId + " on connection " + session.connectionId + ": " + text;
        log.add(line);
        System.out.println("[host] " + line);
        return session != null;
    }

    @Override
    public void attach(int sessionId, String sessionKey) {
        record(sessionId, sessionKey, "attach");
    }

    @Override
    public void writeToSession(int sessionId, String sessionKey, String command) {
        record(sessionId, sessionKey, "write " + command);
    }

    @Override
    public void executeCommandOnSession(int sessionId, String sessionKey, String command,
            ISessionExecuteListener listener) throws RemoteException {
        if (record(sessionId, sessionKey, "execute " + command)) {
            // Reports exit code 0 at once for any open session, whatever the command, since no
            // command is run; a real host executes the command over SSH and reports that command's
            // own exit code.
            listener.onCompleted(0);
        } else {
            listener.onError(ERROR_SESSION_NOT_OPEN, "Session " + sessionId + " is not open");
        }
    }

    @Override
    public void disconnect(int sessionId, String sessionKey) throws RemoteException {
        final Session session = session(sessionId, sessionKey);
        record(sessionId, sessionKey, "disconnect");
        if (session == null) {
            return;
        }
        synchronized (this) {
            sessions.remove(sessionId);
        }
        for (ISessionFinishedListener listener : session.finishedListeners) {
            listener.onSessionFinished();
        }
    }

    @Override
    public void addSessionFinishedListener(int sessionId, String sessionKey, ISessionFinishedListener listener) {
        final Session session = session(sessionId, sessionKey);
        if (session != null) {
            session.finishedListeners.add(listener);
        }
    }
}
