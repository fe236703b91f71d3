/*
 * Checks that every operation of the SFTP plugin service interface reaches the service stub from a
 * client proxy with its session id, host string, arguments and listener intact. A Service subclass
 * of the stub appends one entry per received call to its calls list. The test makes sixteen calls
 * through a client built with Stub.asInterface over Host.acrossProcesses, then compares the whole
 * recorded list, in call order, with the expected list. Listeners are compared by binder, so a
 * listener that arrives as another binder fails the match.
 */
package com.bridavel.juicessh.pluginlibrary;

import static org.junit.Assert.assertEquals;

import android.os.IBinder;
import android.os.IInterface;

import com.bridavel.juicessh.pluginlibrary.listeners.ICommandSuccessListener;
import com.bridavel.juicessh.pluginlibrary.listeners.ILsEntryListener;
import com.bridavel.juicessh.pluginlibrary.listeners.IStatResultListener;
import com.bridavel.juicessh.pluginlibrary.listeners.IStringResultListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ISftpPluginServiceTest {

    /** Service side: records each call it receives, with the listener's binder. */
    private static class Service extends ISftpPluginService.Stub {
        /**
         * Holds one entry per call in arrival order: method name, session id, host, the method's
         * own arguments, then the listener binder. An entry's length therefore depends on how many
         * arguments the method takes.
         */
        final List<List<Object>> calls = new ArrayList<>();

        /**
         * Storing listener.asBinder() lets an entry equal the IBinder the test created, whatever
         * interface object the stub hands the method. The listener must be non-null, and every
         * call in the test passes one.
         */
        private void record(String name, int sessionId, String host, Object[] arguments, IInterface listener) {
            // The copy into an ArrayList is needed because Arrays.asList returns a fixed-size
            // list, and the addAll and add below would throw UnsupportedOperationException on it.
            final List<Object> call = new ArrayList<>(Arrays.asList(name, sessionId, host));
            // The array is empty for lpwd and pwd, so their entries hold only name, session, host
            // and listener.
            call.addAll(Arrays.asList(arguments));
            call.add(listener.asBinder());
            calls.add(call);
        }

        /**
         * Each override passes its remaining parameters in declaration order, so the expected
         * lists must use the same order; for example, chgrp records the group before the path.
         */
        public void cd(int s, String h, String p, ICommandSuccessListener l) { record("cd", s, h, new Object[] {p}, l); }
        public void chgrp(int s, String h, int g, String p, ICommandSuccessListener l) { record("chgrp", s, h, new Object[] {g, p}, l); }
        public void chmod(int s, String h, int m, String p, ICommandSuccessListener l) { record("chmod", s, h, new Object[] {m, p}, l); }
        public void chown(int s, String h, int o, String p, ICommandSuccessListener l) { record("chown", s, h, new Object[] {o, p}, l); }
        public void get(int s, String h, String p, ICommandSuccessListener l) { record("get", s, h, new Object[] {p}, l); }
        public void lcd(int s, String h, String p, ICommandSuccessListener l) { record("lcd", s, h, new Object[] {p}, l); }
        public void lpwd(int s, String h, IStringResultListener l) { record("lpwd", s, h, new Object[] {}, l); }
        public void ls(int s, String h, String p, ILsEntryListener l) { record("ls", s, h, new Object[] {p}, l); }
        public void lstat(int s, String h, String p, IStatResultListener l) { record("lstat", s, h, new Object[] {p}, l); }
        public void pwd(int s, String h, IStringResultListener l) { record("pwd", s, h, new Object[] {}, l); }
        public void readlink(int s, String h, String p, IStringResultListener l) { record("readlink", s, h, new Object[] {p}, l); }
        public void realpath(int s, String h, String p, IStringResultListener l) { record("realpath", s, h, new Object[] {p}, l); }
        public void rename(int s, String h, String o, String n, ICommandSuccessListener l) { record("rename", s, h, new Object[] {o, n}, l); }
        public void rm(int s, String h, String p, ICommandSuccessListener l) { record("rm", s, h, new Object[] {p}, l); }
        public void rmdir(int s, String h, String p, ICommandSuccessListener l) { record("rmdir", s, h, new Object[] {p}, l); }
        public void stat(int s, String h, String p, IStatResultListener l) { record("stat", s, h, new Object[] {p}, l); }
    }

    @Test
    public void eachCallArrivesAtTheServiceWithItsArgumentsAndListener() throws Exception {
        final Service service = new Service();
        // The client side of another process: calls are parcelled by the Proxy, read by the Stub
        final ISftpPluginService client = ISftpPluginService.Stub.asInterface(Host.acrossProcesses(service));
        // One binder per listener type is reused for every call of that type, so the expectations
        // can name it, and a listener put in the wrong slot shows up as a different binder.
        final IBinder success = new ICommandSuccessListener.Stub() {};
        final IBinder entries = new ILsEntryListener.Stub() {};
        final IBinder stat = new IStatResultListener.Stub() {};
        final IBinder string = new IStringResultListener.Stub() {};

        // These stubs are local, so Stub.asInterface returns the stub itself, and its binder is
        // the one the expectation names.
        client.cd(1, "h1", "/p1", ICommandSuccessListener.Stub.asInterface(success));
        client.chgrp(2, "h2", 20, "/p2", ICommandSuccessListener.Stub.asInterface(success));
        // 0755 is an octal literal (493 decimal); the expectation uses the same literal, so the
        // int must arrive unchanged.
        client.chmod(3, "h3", 0755, "/p3", ICommandSuccessListener.Stub.asInterface(success));
        client.chown(4, "h4", 40, "/p4", ICommandSuccessListener.Stub.asInterface(success));
        client.get(5, "h5", "/p5", ICommandSuccessListener.Stub.asInterface(success));
        client.lcd(6, "h6", "/p6", ICommandSuccessListener.Stub.asInterface(success));
        client.lpwd(7, "h7", IStringResultListener.Stub.asInterface(string));
        client.ls(8, "h8", "/p8", ILsEntryListener.Stub.asInterface(entries));
        client.lstat(9, "h9", "/p9", IStatResultListener.Stub.asInterface(stat));
        client.pwd(10, "h10", IStringResultListener.Stub.asInterface(string));
        client.readlink(11, "h11", "/p11", IStringResultListener.Stub.asInterface(string));
        client.realpath(12, "h12", "/p12", IStringResultListener.Stub.asInterface(string));
        client.rename(13, "h13", "/old", "/new", ICommandSuccessListener.Stub.asInterface(success));
        client.rm(14, "h14", "/p14", ICommandSuccessListener.Stub.asInterface(success));
        client.rmdir(15, "h15", "/p15", ICommandSuccessListener.Stub.asInterface(success));
        client.stat(16, "h16", "/p16", IStatResultListener.Stub.asInterface(stat));

        // List equality compares element by element, so this one assertion checks the call count,
        // the call order and every argument; the boxed ints the service recorded equal the boxed
        // literals here.
        assertEquals(Arrays.asList(
            Arrays.asList("cd", 1, "h1", "/p1", success),
            Arrays.asList("chgrp", 2, "h2", 20, "/p2", success),
            Arrays.asList("chmod", 3, "h3", 0755, "/p3", success),
            Arrays.asList("chown", 4, "h4", 40, "/p4", success),
            Arrays.asList("get", 5, "h5", "/p5", success),
            Arrays.asList("lcd", 6, "h6", "/p6", success),
            Arrays.asList("lpwd", 7, "h7", string),
            Arrays.asList("ls", 8, "h8", "/p8", entries),
            Arrays.asList("lstat", 9, "h9", "/p9", stat),
            Arrays.asList("pwd", 10, "h10", string),
            Arrays.asList("readlink", 11, "h11", "/p11", string),
            Arrays.asList("realpath", 12, "h12", "/p12", string),
            Arrays.asList("rename", 13, "h13", "/old", "/new", success),
            Arrays.asList("rm", 14, "h14", "/p14", success),
            Arrays.asList("rmdir", 15, "h15", "/p15", success),
            Arrays.asList("stat", 16, "h16", "/p16", stat)), service.calls);
    }
}
