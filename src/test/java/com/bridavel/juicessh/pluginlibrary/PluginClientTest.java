/*
 * Drives PluginClient against the test host. Before start and after stop, every session call must
 * throw ServiceNotConnectedException; between them, calls reach the host and their outcomes come
 * back as listener callbacks. One Recorder implements all four listener interfaces and appends a
 * short text per callback to the shared events list, so each test checks the whole callback
 * sequence with one assertion. The second test covers connect, which starts a host activity for
 * result and reports through gotActivityResult.
 */
package com.bridavel.juicessh.pluginlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bridavel.juicessh.pluginlibrary.exceptions.ServiceNotConnectedException;
import com.bridavel.juicessh.pluginlibrary.listeners.OnClientStartedListener;
import com.bridavel.juicessh.pluginlibrary.listeners.OnSessionExecuteListener;
import com.bridavel.juicessh.pluginlibrary.listeners.OnSessionFinishedListener;
import com.bridavel.juicessh.pluginlibrary.listeners.OnSessionStartedListener;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import host.Host;
import host.HostPluginService;

@RunWith(RobolectricTestRunner.class)
public class PluginClientTest {

    /** Records every callback the client makes, in order. */
    private final List<String> events = new ArrayList<>();

    /**
     * The class is not static, so it can append to the enclosing test's events list. Each text
     * includes the callback's arguments, so a wrong id, key or code changes the string.
     */
    private class Recorder implements OnClientStartedListener, OnSessionStartedListener, OnSessionExecuteListener,
            OnSessionFinishedListener {
        public void onClientStarted() { events.add("started"); }
        public void onClientStopped() { events.add("stopped"); }
        public void onSessionStarted(int sessionId, String sessionKey) { events.add("session " + sessionId + " " + sessionKey); }
        public void onSessionCancelled() { events.add("cancelled"); }
        public void onOutputLine(String line) { events.add("output " + line); }
        public void onCompleted(int exitCode) { events.add("completed " + exitCode); }
        public void onError(int errorCode, String errorMessage) { events.add("error " + errorCode + " " + errorMessage); }
        public void onSessionFinished() { events.add("finished"); }
    }

    /**
     * Each of the six session calls must throw this exception; a call that succeeds or throws
     * another type fails the test. Connect is made with a fresh random UUID and request code 1.
     */
    private static void assertNotConnected(final PluginClient client, final Activity activity, final Recorder recorder) {
        for (ThrowingRunnable call : new ThrowingRunnable[] {
            () -> client.connect(activity, UUID.randomUUID(), recorder, 1),
            () -> client.attach(1, "key"),
            () -> client.writeToSession(1, "key", "ls"),
            () -> client.executeCommandOnSession(1, "key", "ls", recorder),
            () -> client.disconnect(1, "key"),
            () -> client.addSessionFinishedListener(1, "key", recorder),
        }) {
            assertThrows(ServiceNotConnectedException.class, call);
        }
    }

    @Test
    public void sessionCallsReachTheHostOnlyWhileTheClientIsConnected() throws Exception {
        final Host host = Host.install(RuntimeEnvironment.getApplication());
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PluginClient client = new PluginClient();
        final Recorder recorder = new Recorder();
        assertNotConnected(client, activity, recorder);

        // Binding completes on the main looper, so idling it is what delivers onClientStarted
        // before the session calls below.
        client.start(activity, recorder);
        shadowOf(Looper.getMainLooper()).idle();
        // Opens a session directly on the host, so the client gets a valid id and key without
        // going through connect.
        final HostPluginService.Session session = host.service.open(UUID.randomUUID().toString());
        client.addSessionFinishedListener(session.id, session.key, recorder);
        client.executeCommandOnSession(session.id, session.key, "ls", recorder);
        // Here id + 1 names a session the host has not opened; the expectation shows it comes back
        // as onError with code 1, not as a thrown exception.
        client.executeCommandOnSession(session.id + 1, session.key, "ls", recorder);
        client.disconnect(session.id, session.key);
        // The order shows that the execute on the open session completes with exit code 0 before
        // the error for the bad id, and that disconnect fires the finished listener registered
        // earlier.
        assertEquals(List.of("started", "completed 0", "error 1 Session 2 is not open", "finished"), events);

        client.stop(activity);
        // The stop event is at index 4 because the four earlier events are still in the list.
        assertEquals("stopped", events.get(4));
        assertNotConnected(client, activity, recorder);
    }

    @Test
    public void theHostsAnswerToConnectReportsTheSessionOrItsCancellation() throws Exception {
        Host.install(RuntimeEnvironment.getApplication());
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PluginClient client = new PluginClient();
        final Recorder recorder = new Recorder();
        client.start(activity, recorder);
        shadowOf(Looper.getMainLooper()).idle();

        final UUID connection = UUID.randomUUID();
        client.connect(activity, connection, recorder, 7);
        // connect opens no session itself; it starts an activity for result, carrying the
        // open-session action and the connection id as a string extra.
        final Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PluginClient.ACTION_OPEN_SESSION, request.getAction());
        assertEquals(connection.toString(), request.getStringExtra(PluginClient.EXTRA_CONNECTION_ID));

        // Results are routed by request code. Code 7 matches the connect above, so RESULT_OK with
        // an id and key gives onSessionStarted and RESULT_CANCELED gives onSessionCancelled; code
        // 8 adds no event.
        client.gotActivityResult(7, Activity.RESULT_OK, new Intent()
            .putExtra(PluginClient.EXTRA_SESSION_ID, 3).putExtra(PluginClient.EXTRA_SESSION_KEY, "k3"));
        client.gotActivityResult(7, Activity.RESULT_CANCELED, null);
        client.gotActivityResult(8, Activity.RESULT_OK, new Intent());
        assertEquals(List.of("started", "session 3 k3", "cancelled"), events);
    }
}
