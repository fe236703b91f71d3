/*
 * Tests the main screen end to end against a test host loaded with sample connections and
 * snippets. Each test starts MainActivity through start, which sets the screen up, answers its
 * permission request and drains the main looper; tick and run then drive the connection list and
 * the run button. Outcomes are checked against the host service's log of session actions, its open
 * sessions, toasts, started activities and stored preferences. The last tests cover the settings
 * keys the screen reads and the fallback shown when the host package is absent.
 */
package com.melterex.juicesshclustersnippets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridavel.juicessh.pluginlibrary.PluginClient;
import com.melterex.juicesshclustersnippets.activities.MainActivity;
import com.melterex.juicesshclustersnippets.activities.ManageSnippetActivity;
import com.melterex.juicesshclustersnippets.activities.SettingsActivity;
import com.melterex.juicesshclustersnippets.controllers.SnippetController;
import com.melterex.juicesshclustersnippets.objects.Connection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * A new host is installed before every test, so each test starts from the same sample data and
     * an empty service log.
     */
    private Host host;

    @Before
    public void installHost() throws Exception {
        host = Host.install(RuntimeEnvironment.getApplication());
        host.loadSampleData("stubs/host-sample-data.tsv");
    }

    /**
     * Idling runs only tasks that are already due; delayed work stays queued until idleFor
     * advances the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the main screen and answers its permission request. */
    private static ActivityController<MainActivity> start(boolean allow) {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The permission answer is given before idling, so the work that follows a grant or a
        // denial has run by the time start returns.
        Host.answerPermissions(controller.get(), allow);
        idle();
        return controller;
    }

    private static void tick(MainActivity activity, int row) {
        final ListView list = activity.findViewById(R.id.connectionList);
        // Rows are found among the list's child views by position, so the list must already be
        // laid out; rows 0 to 2 are the three sample connections.
        list.getChildAt(row).findViewById(R.id.connectionCheckBox).performClick();
    }

    private void run(MainActivity activity) {
        activity.findViewById(R.id.btnRunSnippet).performClick();
        // The host answers the session requests that the click started before idling, so the
        // attach or execute calls that follow have been delivered when run returns.
        host.answerSessionRequests(activity);
        idle();
    }

    @Test
    public void mainScreenShowsHostConnectionsAndSnippetsAndRecordsTicks() {
        final MainActivity activity = start(true).get();

        final ListView list = activity.findViewById(R.id.connectionList);
        // The adapter count of 3 matches the three sample connections, and ticking row 2 must
        // select only the third one.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("web-1", ((Connection) list.getAdapter().getItem(0)).getName());
        tick(activity, 2);
        assertTrue(((Connection) list.getAdapter().getItem(2)).isSelected());
        assertFalse(((Connection) list.getAdapter().getItem(0)).isSelected());

        final Spinner spinner = activity.findViewById(R.id.snippetSpinner);
        // Spinner items follow the host's snippet order, with the Disk usage snippet first.
        assertEquals("Disk usage", spinner.getAdapter().getItem(0).toString());
        // A snippet without a name shows its content
        assertEquals("uptime", spinner.getAdapter().getItem(1).toString());
        assertTrue(((Button) activity.findViewById(R.id.btnRunSnippet)).isEnabled());
    }

    @Test
    public void deniedPermissionsAreNamedAndRunAsksAgain() throws Exception {
        final MainActivity activity = start(false).get();

        final String toast = ShadowToast.getTextOfLatestToast();
        // The toast names each denied permission by a readable label on its own line.
        assertTrue(toast, toast.contains("Open SSH sessions\n") && toast.contains("Read connections\n"));
        // Having no adapter shows the connection list was never filled after the denial.
        assertNull(((ListView) activity.findViewById(R.id.connectionList)).getAdapter());
        assertFalse(activity.findViewById(R.id.btnRunSnippet).isEnabled());

        // Pressing run while permissions are still denied asks again only for the open-sessions
        // permission; denying it again shows the no-session toast and starts no session request.
        activity.btnRunOnClick(null);
        assertEquals(Arrays.asList("com.bridavel.juicessh.api.v1.permission.OPEN_SESSIONS"),
            Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
        Host.answerPermissions(activity, false);
        assertEquals(activity.getString(R.string.no_session_open_permission), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void runWritesTheSnippetToEachTickedConnectionThenClosingDisconnects() throws Exception {
        final ActivityController<MainActivity> controller = start(true);
        final MainActivity activity = controller.get();
        tick(activity, 0);
        tick(activity, 2);
        // Rows 0 and 2 are ticked, so the default first snippet, df -h, goes to the first and
        // third connections.
        run(activity);

        // Each command is written 2 s after attaching, without holding up the main thread
        final String first = "session 1 on connection 5a0e2c1e-3b1f-4f5e-9a51-0c6d2f1b7a01: ";
        final String second = "session 2 on connection 5a0e2c1e-3b1f-4f5e-9a51-0c6d2f1b7a03: ";
        // Attaching is on by default, so right after the run only the two attaches appear in the
        // log and the writes are still queued.
        assertEquals(Arrays.asList(first + "attach", second + "attach"), host.service.log);
        // Advancing the clock by two seconds releases both delayed writes, in session order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Arrays.asList(first + "attach", second + "attach", first + "write df -h",
            second + "write df -h"), host.service.log);

        // The host ends the first session; closing the app still disconnects the last session
        // opened, and stops the client
        host.service.disconnect(1, host.service.sessions.get(1).key);
        // Pause, stop and destroy stand for closing the app; the app disconnects only session 2,
        // since the host already ended session 1.
        controller.pause().stop().destroy();
        assertEquals(second + "disconnect", host.service.log.get(5));
        // One unbound service connection shows the plugin client was stopped when the activity was
        // destroyed.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void withoutAttachTheCommandIsExecutedOnEachSessionAndEachIsDisconnected() {
        // With the attach preference off, a run executes the command on each session and then
        // disconnects it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putBoolean("pref_attach_to_sessions", false).commit();
        final ActivityController<MainActivity> controller = start(true);
        final MainActivity activity = controller.get();
        // Rows 1 and 2 with spinner item 1 send uptime to the second and third connections.
        tick(activity, 1);
        tick(activity, 2);
        ((Spinner) activity.findViewById(R.id.snippetSpinner)).setSelection(1);
        run(activity);

        final String first = "session 1 on connection 5a0e2c1e-3b1f-4f5e-9a51-0c6d2f1b7a02: ";
        final String second = "session 2 on connection 5a0e2c1e-3b1f-4f5e-9a51-0c6d2f1b7a03: ";
        // In the log, each session is executed and then disconnected before the next session's
        // entries.
        assertEquals(Arrays.asList(first + "execute uptime", first + "disconnect",
            second + "execute uptime", second + "disconnect"), host.service.log);
        // An empty session map shows that every disconnect closed its session on the host.
        assertTrue(host.service.sessions.isEmpty());

        // The app was told the sessions ended, so closing it disconnects nothing more
        controller.pause().stop().destroy();
        // The log stays at four entries because both sessions had already ended.
        assertEquals(4, host.service.log.size());
    }

    @Test
    public void anExecuteErrorIsToasted() {
        final MainActivity activity = start(true).get();
        // The plugin client is a static field of MainActivity; it is read by reflection so the
        // controller uses the activity's connected client.
        final PluginClient client = ReflectionHelpers.getStaticField(MainActivity.class, "client");
        // Session 7 with an unknown key is not open on the host, so execute fails; the host's code
        // 1 and its message appear in the toast.
        new SnippetController(activity).setCommand("uptime").setAttachToSessions(false)
            .setSessionId(7).setSessionKey("no-such-key").setPluginClient(client).start();
        idle();
        assertEquals("Error Code [1]:\nSession 7 is not open", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nothingRunsWithoutATickedConnectionOrASnippet() {
        MainActivity activity = start(true).get();
        // With nothing ticked, run opens no session.
        run(activity);

        // Deleting every snippet through the provider leaves the spinner of a fresh screen empty,
        // so even a ticked connection gets no session.
        RuntimeEnvironment.getApplication().getContentResolver().delete(
            com.bridavel.juicessh.pluginlibrary.PluginContract.Snippets.CONTENT_URI, null, null);
        activity = start(true).get();
        tick(activity, 0);
        run(activity);
        assertTrue(host.service.sessions.isEmpty());
        assertTrue(host.service.log.isEmpty());
    }

    @Test
    public void optionsMenuOpensScreensAndLinks() {
        final MainActivity activity = start(true).get();

        // Each menu item starts exactly one activity: the two app screens by class name, and the
        // site and rating entries as view intents with a data string.
        shadowOf(activity).clickMenuItem(R.id.action_manage_snippets);
        assertEquals(ManageSnippetActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_visit);
        assertEquals("https://www.melterex.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertEquals("market://details?id=com.melterex.juicesshclustersnippets",
            shadowOf(activity).getNextStartedActivity().getDataString());

        // Without a store app the web page is tried, and without a browser a toast says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checks on and no app to handle either the store or the web intent, nothing
        // starts and the rating toast is shown instead.
        shadowOf(activity).clickMenuItem(R.id.action_rate);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Unable to load play store place for rating.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listItemPaddingSettingSpacesTheConnectionList() {
        ListView list = start(true).get().findViewById(R.id.connectionList);
        // With the default padding setting, none, the divider height is 2; medium sets both the
        // divider height and the top padding to 20.
        assertEquals(2, list.getDividerHeight());

        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("pref_list_item_padding", "medium").commit();
        list = start(true).get().findViewById(R.id.connectionList);
        assertEquals(20, list.getDividerHeight());
        assertEquals(20, list.getPaddingTop());
    }

    @Test
    public void settingsScreenWritesTheKeysTheAppReads() {
        // The settings fragment sits in the content container, and its preferences are found by
        // the same keys the other tests write directly.
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        final PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager()
            .findFragmentById(android.R.id.content);
        final CheckBoxPreference attach = (CheckBoxPreference) fragment.findPreference("pref_attach_to_sessions");
        final ListPreference padding = (ListPreference) fragment.findPreference("pref_list_item_padding");
        // The defaults are attach checked and padding none, with four padding choices.
        assertTrue(attach.isChecked());
        assertEquals("none", padding.getValue());
        assertEquals(Arrays.asList("none", "short", "medium", "tall"), Arrays.asList(padding.getEntryValues()));

        // Changing the preferences through the widgets stores them in the default shared
        // preferences, which the main screen reads.
        attach.setChecked(false);
        padding.setValue("tall");
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(preferences.getBoolean("pref_attach_to_sessions", true));
        assertEquals("tall", preferences.getString("pref_list_item_padding", "none"));
    }

    @Test
    public void withoutTheHostBothScreensShowTheIssueAndLinkToItsStorePage() {
        // Once the host package is removed, both screens show the missing-host header, hide the
        // add button and request no permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(PluginClient.HOST_PACKAGE);
        for (Class<? extends Activity> screen : Arrays.asList(MainActivity.class, ManageSnippetActivity.class)) {
            final Activity activity = Robolectric.buildActivity(screen).setup().get();
            final TextView header = activity.findViewById(R.id.no_snippet_header);
            assertEquals(activity.getString(R.string.no_juicessh_header), header.getText());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.btnAddSnippet).getVisibility());
            assertNull(shadowOf(activity).getLastRequestedPermission());
            // Tapping the header opens the host's store page.
            header.performClick();
            assertEquals("market://details?id=com.bridavel.juicessh",
                shadowOf(activity).getNextStartedActivity().getDataString());
        }

        // Without a store app the web page is tried, and without a browser a toast says so
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The message view gives the same store link as the header, and falls back to this toast
        // when no activity can open the store or web page.
        activity.findViewById(R.id.no_snippet_message).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Unable to load play store automatically, please use play store app instead.",
            ShadowToast.getTextOfLatestToast());
    }
}
