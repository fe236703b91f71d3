/*
 * Call start first: once the host's service binds, connection stores its IPluginService and tells
 * the OnClientStartedListener. Until then, or after stop or a lost connection, service is null, so
 * connect and each session call throw ServiceNotConnectedException. Opening a session is two steps
 * tied by a request code: connect starts the host's activity, and gotActivityResult, fed from the
 * activity's onActivityResult, hands the id and key to the waiting listener. Session calls wrap
 * the plain listeners in binder Stubs for the host to call back, and report a RemoteException as
 * ServiceNotConnectedException.
 */
package com.bridavel.juicessh.pluginlibrary;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.SparseArray;

import com.bridavel.juicessh.pluginlibrary.exceptions.ServiceNotConnectedException;
import com.bridavel.juicessh.pluginlibrary.listeners.ISessionExecuteListener;
import com.bridavel.juicessh.pluginlibrary.listeners.ISessionFinishedListener;
import com.bridavel.juicessh.pluginlibrary.listeners.OnClientStartedListener;
import com.bridavel.juicessh.pluginlibrary.listeners.OnSessionExecuteListener;
import com.bridavel.juicessh.pluginlibrary.listeners.OnSessionFinishedListener;
import com.bridavel.juicessh.pluginlibrary.listeners.OnSessionStartedListener;

import java.util.UUID;

/**
 * A plug-in's side of the host app: binds to the host's plug-in service, asks the host to open
 * sessions, and makes the session calls through the IPluginService binder contract.
 */
public class PluginClient {

    /**
     * setPackage on both intents keeps the bind and the open-session request to the host package
     * only, not any app declaring the same actions.
     */
    public static final String HOST_PACKAGE = "com.bridavel.juicessh";
    public static final String ACTION_PLUGIN_SERVICE = HOST_PACKAGE + ".api.v1.action.PLUGIN_SERVICE";
    public static final String ACTION_OPEN_SESSION = HOST_PACKAGE + ".api.v1.action.OPEN_SESSION";
    public static final String EXTRA_CONNECTION_ID = "connection_id";
    public static final String EXTRA_SESSION_ID = "session_id";
    public static final String EXTRA_SESSION_KEY = "session_key";

    /**
     * Written by the connection callbacks and stop, read by service(); volatile makes each write
     * visible to other threads at once.
     */
    private volatile IPluginService service;
    private OnClientStartedListener clientListener;
    // The listener of each open-session request, by its request code
    private final SparseArray<OnSessionStartedListener> sessionStartedListeners = new SparseArray<>();

    /**
     * The framework calls these on the main thread; onServiceDisconnected comes when the host's
     * process is lost, and a later restart calls onServiceConnected again with a new binder.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = IPluginService.Stub.asInterface(binder);
            clientListener.onClientStarted();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
            clientListener.onClientStopped();
        }
    };

    public void start(Context context, OnClientStartedListener listener) {
        clientListener = listener;
        context.bindService(new Intent(ACTION_PLUGIN_SERVICE).setPackage(HOST_PACKAGE), connection,
                Context.BIND_AUTO_CREATE);
    }

    public void stop(Context context) {
        // unbindService throws IllegalArgumentException for a connection that is not bound, so
        // stop must follow start on the same context.
        context.unbindService(connection);
        service = null;
        // Unbinding does not trigger onServiceDisconnected, so the listener is told here instead.
        clientListener.onClientStopped();
    }

    private IPluginService service() throws ServiceNotConnectedException {
        // Read once into a local so a disconnect between the check and the return cannot hand back
        // null.
        final IPluginService bound = service;
        if (bound == null) {
            throw new ServiceNotConnectedException();
        }
        return bound;
    }

    /**
     * Asks the host to open a session on the connection. The host answers through the activity's
     * onActivityResult, which hands the answer to gotActivityResult.
     */
    public void connect(Activity activity, UUID connectionId, OnSessionStartedListener listener, int requestCode)
            throws ServiceNotConnectedException {
        // Called only for its check, so connect fails before a listener is stored or the activity
        // is started.
        service();
        // A second connect with the same request code replaces the earlier listener.
        sessionStartedListeners.put(requestCode, listener);
        activity.startActivityForResult(new Intent(ACTION_OPEN_SESSION).setPackage(HOST_PACKAGE)
                .putExtra(EXTRA_CONNECTION_ID, connectionId.toString()), requestCode);
    }

    public void gotActivityResult(int requestCode, int resultCode, Intent data) {
        final OnSessionStartedListener listener = sessionStartedListeners.get(requestCode);
        // Results for request codes with no stored listener are ignored.
        if (listener == null) {
            return;
        }

        // Example: RESULT_OK with session_id 3 gives onSessionStarted(3, key), and a missing id
        // extra gives -1; any other result, or a null intent, counts as cancelled.
        if (resultCode == Activity.RESULT_OK && data != null) {
            listener.onSessionStarted(data.getIntExtra(EXTRA_SESSION_ID, -1), data.getStringExtra(EXTRA_SESSION_KEY));
        } else {
            listener.onSessionCancelled();
        }
    }

    public void attach(int sessionId, String sessionKey) throws ServiceNotConnectedException {
        try {
            service().attach(sessionId, sessionKey);
        } catch (RemoteException e) {
            throw new ServiceNotConnectedException();
        }
    }

    public void writeToSession(int sessionId, String sessionKey, String command) throws ServiceNotConnectedException {
        try {
            service().writeToSession(sessionId, sessionKey, command);
        } catch (RemoteException e) {
            throw new ServiceNotConnectedException();
        }
    }

    public void executeCommandOnSession(int sessionId, String sessionKey, String command,
            final OnSessionExecuteListener listener) throws ServiceNotConnectedException {
        try {
            // The host calls this Stub on a binder thread, so the forwarded listener methods do
            // not run on the main thread.
            service().executeCommandOnSession(sessionId, sessionKey, command, new ISessionExecuteListener.Stub() {
                @Override
                public void onOutputLine(String line) {
                    listener.onOutputLine(line);
                }

                @Override
                public void onCompleted(int exitCode) {
                    listener.onCompleted(exitCode);
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    listener.onError(errorCode, errorMessage);
                }
            });
        } catch (RemoteException e) {
            throw new ServiceNotConnectedException();
        }
    }

    public void disconnect(int sessionId, String sessionKey) throws ServiceNotConnectedException {
        try {
            service().disconnect(sessionId, sessionKey);
        } catch (RemoteException e) {
            throw new ServiceNotConnectedException();
        }
    }

    public void addSessionFinishedListener(int sessionId, String sessionKey, final OnSessionFinishedListener listener)
            throws ServiceNotConnectedException {
        try {
            service().addSessionFinishedListener(sessionId, sessionKey, new ISessionFinishedListener.Stub() {
                @Override
                public void onSessionFinished() {
                    listener.onSessionFinished();
                }
            });
        } catch (RemoteException e) {
            throw new ServiceNotConnectedException();
        }
    }
}
