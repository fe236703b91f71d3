/*
 * Stand-in for the host SSH app, which is not rebuilt, installed into Robolectric: its package
 * with the five permissions it defines, its content provider, its plug-in service and its answer
 * to the app's open-session requests. Also the permission dialog's answer, as a user gives it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.bridavel.juicessh.pluginlibrary.PluginClient;
import com.bridavel.juicessh.pluginlibrary.PluginContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedList;

public class Host {

    public static final String PERMISSION_PREFIX = PluginClient.HOST_PACKAGE + ".api.v1.permission.";
    /** Each permission the host defines, with its label. */
    public static final String[][] PERMISSIONS = {
        {"OPEN_SESSIONS", "Open SSH sessions"},
        {"READ_SNIPPETS", "Read snippets"},
        {"WRITE_SNIPPETS", "Write snippets"},
        {"READ_CONNECTIONS", "Read connections"},
        {"READ_CONNECTION_GROUPS", "Read connection groups"},
    };

    public final HostPluginService service = new HostPluginService();
    private final Application application;

    private Host(Application application) {
        this.application = application;
    }

    /** Installs the host: package, permissions, provider and plug-in service. */
    public static Host install(Application application) {
        final PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = PluginClient.HOST_PACKAGE;
        packageInfo.permissions = new PermissionInfo[PERMISSIONS.length];
        for (int i = 0; i < PERMISSIONS.length; i++) {
            final PermissionInfo permission = new PermissionInfo();
            permission.name = PERMISSION_PREFIX + PERMISSIONS[i][0];
            permission.packageName = PluginClient.HOST_PACKAGE;
            permission.nonLocalizedLabel = PERMISSIONS[i][1];
            packageInfo.permissions[i] = permission;
            shadowOf(application.getPackageManager()).addPermissionInfo(permission);
        }
        shadowOf(application.getPackageManager()).installPackage(packageInfo);

        Robolectric.setupContentProvider(HostProvider.class, PluginContract.AUTHORITY);

        final Host host = new Host(application);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(
            new Intent(PluginClient.ACTION_PLUGIN_SERVICE).setPackage(PluginClient.HOST_PACKAGE),
            new ComponentName(PluginClient.HOST_PACKAGE, HostPluginService.class.getName()),
            acrossProcesses(host.service));
        return host;
    }

    /**
     * The binder as another process sees it: no local interface, so callers go through the
     * contract's Proxy and every call is parcelled.
     */
    public static IBinder acrossProcesses(final Binder local) {
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                return local.transact(code, data, reply, flags);
            }
        };
    }

    /** Loads a data file of table, then column=value pairs, tab-separated, into the provider. */
    public void loadSampleData(String path) throws IOException {
        for (String line : Files.readAllLines(Paths.get(path))) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            final String[] fields = line.split("\t");
            final ContentValues values = new ContentValues();
            for (String field : Arrays.copyOfRange(fields, 1, fields.length)) {
                final int equals = field.indexOf('=');
                values.put(field.substring(0, equals), field.substring(equals + 1));
            }
            application.getContentResolver().insert(
                Uri.parse("content://" + PluginContract.AUTHORITY + "/" + fields[0]), values);
        }
    }

    /**
     * Answers each pending open-session request of the activity: a new session on the asked
     * connection, or RESULT_CANCELED when the host has no such connection.
     */
    public void answerSessionRequests(Activity activity) {
        final ShadowActivity shadowActivity = shadowOf(activity);
        // Robolectric hands the newest request first: answer them in the order they were made
        final LinkedList<ShadowActivity.IntentForResult> requests = new LinkedList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowActivity.getNextStartedActivityForResult()) != null) {
            if (PluginClient.ACTION_OPEN_SESSION.equals(next.intent.getAction())) {
                requests.addFirst(next);
            }
        }
        for (ShadowActivity.IntentForResult request : requests) {
            final String connectionId = request.intent.getStringExtra(PluginClient.EXTRA_CONNECTION_ID);
            if (hasConnection(connectionId)) {
                final HostPluginService.Session session = service.open(connectionId);
                shadowActivity.receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PluginClient.EXTRA_SESSION_ID, session.id)
                    .putExtra(PluginClient.EXTRA_SESSION_KEY, session.key));
            } else {
                shadowActivity.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
            }
        }
    }

    private boolean hasConnection(String connectionId) {
        final ContentResolver resolver = application.getContentResolver();
        try (Cursor c = resolver.query(PluginContract.Connections.CONTENT_URI, PluginContract.Connections.PROJECTION,
                "id = ?", new String[] {connectionId}, null)) {
            return c != null && c.moveToFirst();
        }
    }

    /**
     * Answers the activity's last permission request, if any, as a user would: allow grants every
     * permission asked for, deny grants none.
     */
    public static void answerPermissions(Activity activity, boolean allow) {
        final ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // The permission dialog is gone once answered
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).getNextStartedActivity();
        final int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }
}
