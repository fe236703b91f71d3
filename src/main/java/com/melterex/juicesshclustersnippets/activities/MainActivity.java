/*
 * Main screen that runs the chosen snippet on every selected connection through the SSH client's
 * plugin service. onStart shows either an IssueFragment or a StandardMainFragment, asks for any
 * missing plugin permissions and, once all are held, starts the plugin client and fills the
 * connection and snippet lists; permissions granted later trigger the same steps one by one in
 * onRequestPermissionsResult. A run stores the snippet text in command and asks the client to
 * connect, and each session that starts arrives in onSessionStarted, which records its id and key
 * and hands them to a new SnippetController. onActivityResult passes connect results back to the
 * client, and onDestroy disconnects the last session and stops the client.
 */
package com.melterex.juicesshclustersnippets.activities;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.melterex.juicesshclustersnippets.R;
import com.melterex.juicesshclustersnippets.controllers.BaseController;
import com.melterex.juicesshclustersnippets.controllers.SnippetController;
import com.melterex.juicesshclustersnippets.fragments.IssueFragment;
import com.melterex.juicesshclustersnippets.fragments.StandardMainFragment;
import com.melterex.juicesshclustersnippets.objects.Connection;
import com.melterex.juicesshclustersnippets.objects.Snippet;
import com.bridavel.juicessh.pluginlibrary.PluginClient;
import com.bridavel.juicessh.pluginlibrary.exceptions.ServiceNotConnectedException;
import com.bridavel.juicessh.pluginlibrary.listeners.OnClientStartedListener;
import com.bridavel.juicessh.pluginlibrary.listeners.OnSessionFinishedListener;
import com.bridavel.juicessh.pluginlibrary.listeners.OnSessionStartedListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public class MainActivity extends ClusterSnippetsActivity
        implements OnSessionStartedListener, OnSessionFinishedListener {

    private static final String TAG = "MainActivity";

    /**
     * Request code passed to client.connect; onActivityResult forwards only results carrying this
     * code to the plugin client.
     */
    private static final int JUICESSH_REQUEST_CODE = 2585;
    private static final String[] requiredPermissions = {"com.bridavel.juicessh.api.v1.permission.OPEN_SESSIONS", "com.bridavel.juicessh.api.v1.permission.READ_SNIPPETS",
            "com.bridavel.juicessh.api.v1.permission.READ_CONNECTIONS",
            "com.bridavel.juicessh.api.v1.permission.READ_CONNECTION_GROUPS",
            "com.bridavel.juicessh.api.v1.permission.READ_CONNECTION_GROUPS"};
    /**
     * Static, so one plugin client is shared by every instance of this activity; an instance stops
     * it in onDestroy only if it saw the client start.
     */
    private static final PluginClient client = new PluginClient();
    /**
     * Set in onSessionStarted and cleared in onSessionFinished; onDestroy disconnects only while
     * it is true.
     */
    private volatile boolean isConnected = false;

    // Are we connected to JuiceSSH already?
    private volatile boolean isClientStarted = false;

    // Track our connection
    private volatile int sessionId;
    /**
     * Together with sessionId, this holds the most recently started session; with several
     * connections selected, each new session overwrites the previous pair.
     */
    private volatile String sessionKey;

    // What command are we running?
    private String command;

    // The command controller (once we have a session)
    private BaseController snippetController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The fragment is added only on first creation, because after a recreation the fragment
        // manager restores it and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.main_container, new StandardMainFragment()).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Handle action bar item clicks here.
        final int id = item.getItemId();
        switch (id) {
            case R.id.action_manage_snippets:
                startActivity(new Intent(MainActivity.this, ManageSnippetActivity.class));
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_visit:
                // open the website
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.melterex.com/")));
                return true;
            case R.id.action_rate:
                // go to rate this app
                try {
                    // Tries the store app's market: link first, then the store web page, and
                    // finally shows a toast when no activity can handle either.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (final ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    } catch (final ActivityNotFoundException e2) {
                        Toast.makeText(this, "Unable to load play store place for rating.", Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Do we show something other than our regular fragment?
        Fragment mainFragment = getBasicFragment();
        if (mainFragment == null) {
            mainFragment = new StandardMainFragment();
        }

        // The fragment is replaced on every start, so installing or removing the required app
        // since the last visit changes what is shown.
        getFragmentManager().beginTransaction().replace(R.id.main_container, mainFragment).commit();

        // Did we change the content?  Then get out of here!
        if (mainFragment instanceof IssueFragment) {
            return;
        }

        // Determine if we have all the permissions we need
        final ArrayList<String> permissionRequests = new ArrayList<>();
        // Only the permissions not yet granted are collected, so the request dialog lists just
        // those.
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionRequests.add(permission);
            }
        }

        // Do we need any permissions?
        if (permissionRequests.size() > 0) {
            // Connecting and list loading wait for the user's answer; onRequestPermissionsResult
            // with REQUEST_MAIN_ACTIVITY performs them for each permission the user accepts.
            ActivityCompat.requestPermissions(this, permissionRequests.toArray(new String[permissionRequests.size()]),
                    REQUEST_MAIN_ACTIVITY);

            return;
        }

        // We have what we need, let's move on!
        connectClient();
        refreshConnectionList();
        refreshSnippetList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // populate the list of snippets
        if (ContextCompat.checkSelfPermission(this, "com.bridavel.juicessh.api.v1.permission.READ_SNIPPETS")
                == PackageManager.PERMISSION_GRANTED) {
            refreshSnippetList();
        }

        // populate the list of connections
        if (ContextCompat.checkSelfPermission(this, "com.bridavel.juicessh.api.v1.permission.READ_CONNECTIONS")
                == PackageManager.PERMISSION_GRANTED) {
            refreshConnectionList();
        }
    }

    /**
     * Handle connecting to the JuiceSSH plugin service.
     */
    private void connectClient() {
        // The listener enables btnRunSnippet only while the plugin client is running, so a run
        // can't begin before client.connect is usable; if the button isn't in the view hierarchy,
        // the client isn't started at all.
        final Button btnRunSnippet = findViewById(R.id.btnRunSnippet);
        if (btnRunSnippet == null) {
            return;
        }

        client.start(this, new OnClientStartedListener() {
            @Override
            public void onClientStarted() {
                isClientStarted = true;
                btnRunSnippet.setEnabled(true);
            }

            @Override
            public void onClientStopped() {
                isClientStarted = false;
                btnRunSnippet.setEnabled(false);
            }
        });
    }

    private void refreshConnectionList() {
        // Both refresh helpers do nothing while the container holds an IssueFragment or no
        // fragment yet.
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
        if (!(fragment instanceof StandardMainFragment)) {
            return;
        }

        ((StandardMainFragment) fragment).refreshConnectionList();
    }

    private void refreshSnippetList() {
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.main_container);
        if (!(fragment instanceof StandardMainFragment)) {
            return;
        }

        ((StandardMainFragment) fragment).refreshSnippetList();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions,
            final @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_RUN:
                // A cancelled request delivers an empty grantResults, which the length check
                // treats as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runSelection();
                } else {
                    Toast.makeText(this, R.string.no_session_open_permission, Toast.LENGTH_LONG).show();
                }

                break;
            case REQUEST_MAIN_ACTIVITY:
                // Builds one toast that lists the label of every denied permission; for example,
                // two denials give the header plus two label lines. Each granted permission runs
                // its follow-up step at once.
                String permissionList = "We require the following permissions:\n";

                int permissionCount = 0;

                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        permissionCount++;

                        final PackageManager packageManager = getPackageManager();
                        // If a permission's label can't be found, it is left out of the text but
                        // still counted, so the toast still appears.
                        try {
                            permissionList += packageManager
                                    .getPermissionInfo(permissions[i], PackageManager.GET_META_DATA).loadLabel
                                    (packageManager).toString()
                                    + "\n";
                        } catch (final PackageManager.NameNotFoundException e) {
                        }

                        continue;
                    }

                    // What action do we need to take now?
                    switch (permissions[i]) {
                        case "com.bridavel.juicessh.api.v1.permission.OPEN_SESSIONS":
                            connectClient();
                            break;

                        case "com.bridavel.juicessh.api.v1.permission.READ_CONNECTIONS":
                            refreshConnectionList();
                            break;

                        case "com.bridavel.juicessh.api.v1.permission.READ_SNIPPETS":
                            refreshSnippetList();
                            break;
                    }
                }

                if (permissionCount > 0) {
                    Toast.makeText(this, permissionList, Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // should we disconnect?
        if (isClientStarted) {
            if (isConnected) {
                try {
                    client.disconnect(sessionId, sessionKey);
                } catch (final ServiceNotConnectedException e) {
                    Log.e(TAG, "Failed to disconnect JuiceSSH session used performance monitor plugin");
                }
            }

            // if the plugin client is started, remove this
            client.stop(this);
        }
    }

    /**
     * Entry point for the run button; when OPEN_SESSIONS is missing, the run resumes from
     * onRequestPermissionsResult with REQUEST_RUN once the user grants it.
     */
    public void btnRunOnClick(final View view) throws Exception {
        // opening sessions needs permission first
        if (ContextCompat.checkSelfPermission(this, "com.bridavel.juicessh.api.v1.permission.OPEN_SESSIONS")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"com.bridavel.juicessh.api.v1.permission.OPEN_SESSIONS"},
                    REQUEST_RUN);
        } else {
            runSelection();
        }
    }

    /**
     * Run whatever the user has selected on his/her device.
     */
    public void runSelection() {
        final Spinner snippetSpinner = findViewById(R.id.snippetSpinner);
        if (snippetSpinner == null) {
            return;
        }

        // With nothing selected the spinner returns null, so getContent throws and the run ends
        // without a message.
        final Snippet snippet = (Snippet) snippetSpinner.getSelectedItem();
        try {
            // command is kept in a field because sessions start later, in onSessionStarted, which
            // passes it to the controller.
            command = snippet.getContent();
        } catch (final NullPointerException e) {
            return;
        }

        final StandardMainFragment fragment = (StandardMainFragment) getFragmentManager()
                .findFragmentById(R.id.main_container);
        if (fragment == null || fragment.getConnectionAdapter() == null
                || fragment.getConnectionAdapter().getConnectionList() == null) {
            return;
        }

        // Makes one connect call per selected connection, using the UUID form of its id; each
        // session that starts calls onSessionStarted separately, and a client that isn't connected
        // only logs the failure.
        for (final Connection connection : fragment.getConnectionAdapter().getConnectionList()) {
            if (connection.isSelected()) {
                try {
                    client.connect(this, UUID.fromString(connection.getId()), this, JUICESSH_REQUEST_CODE);
                } catch (final ServiceNotConnectedException e) {
                    Log.v(TAG, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
                }
            }
        }

    }

    /**
     * The next three methods handle really simple status updating for this app
     */
    @Override
    public void onSessionCancelled() {
    }

    @Override
    public void onSessionStarted(final int _sessionId, final String _sessionKey) {
        sessionId = _sessionId;
        sessionKey = _sessionKey;
        isConnected = true;

        try {
            // Registers so that onSessionFinished is called when this session ends, unless a later
            // session has taken its place in the fields above.
            client.addSessionFinishedListener(_sessionId, _sessionKey, new OnSessionFinishedListener() {
                @Override
                public void onSessionFinished() {
                    if (sessionId == _sessionId) {
                        MainActivity.this.onSessionFinished();
                    }
                }
            });
        } catch (final ServiceNotConnectedException e) {
            Log.v(TAG, e.getMessage() + "\n" + Arrays.toString(e.getStackTrace()));
        }

        // Each session gets its own SnippetController, built with the stored command and the
        // attach preference (default true); the field keeps only the newest, so onSessionFinished
        // stops only that one.
        snippetController = new SnippetController(this)
                .setCommand(command)

                .setAttachToSessions(PreferenceManager.getDefaultSharedPreferences(getBaseContext())
                        .getBoolean("pref_attach_to_sessions", true))

                .setSessionId(_sessionId)
                .setSessionKey(_sessionKey)
                .setPluginClient(client)
                .start();
    }

    @Override
    public void onSessionFinished() {
        // -1 and null mark that no session is open, and onDestroy skips the disconnect because
        // isConnected is false.
        sessionId = -1;
        sessionKey = null;
        isConnected = false;

        if (snippetController != null) {
            snippetController.stop();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // We have a new JuiceSSH result!
        if (requestCode == JUICESSH_REQUEST_CODE) {
            // Hands the plugin client the result of the activity it launched from client.connect.
            client.gotActivityResult(requestCode, resultCode, data);
        }
    }
}
