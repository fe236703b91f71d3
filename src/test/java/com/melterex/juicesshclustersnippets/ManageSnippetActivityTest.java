/*
 * Tests the snippet management screen against the host's sample snippets: listing them once read
 * permission is granted, then adding, editing and deleting. The first write on a screen waits for
 * the write-permission answer; once write is granted, later writes reach the host without another
 * answer. The helpers start the screen with permissions granted, fill and confirm the latest add
 * or edit dialog, and call a row's context menu item directly with built menu info. Assertions
 * read the stored snippets back through Snippet.getSnippetsFromProvider and compare them with the
 * list adapter.
 */
package com.melterex.juicesshclustersnippets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.juicesshclustersnippets.activities.ManageSnippetActivity;
import com.melterex.juicesshclustersnippets.objects.Snippet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ManageSnippetActivityTest {

    /**
     * This is the id of the first sample snippet, used to read that snippet back after it is
     * edited.
     */
    private static final String DISK_USAGE_ID = "9c3d7e20-1a2b-4c3d-8e4f-5a6b7c8d9e01";

    @Before
    public void installHost() throws Exception {
        Host.install(RuntimeEnvironment.getApplication()).loadSampleData("stubs/host-sample-data.tsv");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Snippets are read from the provider on every call, so the results show what the host stored,
     * not what the screen's list shows.
     */
    private static ArrayList<Snippet> hostSnippets() {
        return Snippet.getSnippetsFromProvider(RuntimeEnvironment.getApplication().getContentResolver());
    }

    private static ManageSnippetActivity start() {
        final ManageSnippetActivity activity = Robolectric.buildActivity(ManageSnippetActivity.class).setup().get();
        Host.answerPermissions(activity, true);
        idle();
        return activity;
    }

    private static ListView list(ManageSnippetActivity activity) {
        return activity.findViewById(R.id.snippetList);
    }

    /**
     * Returns the text of a field in the dialog's custom view.
     */
    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Fills the open dialog and presses Save. */
    private static void save(String name, String content) {
        // Takes the dialog opened by the last add or edit action, so that action must already have
        // been idled.
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.addSnippetName)).setText(name);
        ((EditText) dialog.findViewById(R.id.addSnippetContent)).setText(content);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Chooses an item of a row's long-press menu. */
    private static void longPressMenu(ManageSnippetActivity activity, int row, int itemId) {
        // Position and id are both set to the row index, and the overridden getMenuInfo hands the
        // activity the same info a long press on that row would give.
        final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(list(activity).getChildAt(row), row, row);
        activity.onContextItemSelected(new RoboMenuItem(itemId) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return info;
            }
        });
        idle();
    }

    @Test
    public void listsTheHostsSnippetsOnceReadIsAllowed() {
        ManageSnippetActivity activity = Robolectric.buildActivity(ManageSnippetActivity.class).setup().get();
        // Denying read shows the toast and leaves the list without an adapter; a new screen with
        // read granted then lists the two sample snippets.
        Host.answerPermissions(activity, false);
        assertEquals(activity.getString(R.string.no_snippet_read_permission), ShadowToast.getTextOfLatestToast());
        assertNull(list(activity).getAdapter());

        activity = start();
        assertEquals(2, list(activity).getAdapter().getCount());
        // Each row shows the snippet's id, name and content in separate text views.
        assertEquals(DISK_USAGE_ID, ((TextView) list(activity).getChildAt(0).findViewById(R.id.snippetId)).getText());
        assertEquals("Disk usage", ((TextView) list(activity).getChildAt(0).findViewById(R.id.snippetName)).getText());
        assertEquals("df -h", ((TextView) list(activity).getChildAt(0).findViewById(R.id.snippetContent)).getText());
    }

    @Test
    public void addSavesIntoTheHostOnceWriteIsAllowed() {
        final ManageSnippetActivity activity = start();

        activity.findViewById(R.id.btnAddSnippet).performClick();
        idle();
        save("Load", "cat /proc/loadavg");
        // Denying write shows the toast and stores nothing, so the host still holds two snippets.
        Host.answerPermissions(activity, false);
        assertEquals(activity.getString(R.string.no_snippet_write_permission), ShadowToast.getTextOfLatestToast());
        assertEquals(2, hostSnippets().size());

        activity.findViewById(R.id.btnAddSnippet).performClick();
        idle();
        save("Load", "cat /proc/loadavg");
        // Granting write stores the new snippet as the third entry, and the list grows to three
        // rows.
        Host.answerPermissions(activity, true);
        idle();
        assertEquals("Load", hostSnippets().get(2).getName());
        assertEquals("cat /proc/loadavg", hostSnippets().get(2).getContent());
        assertEquals(3, list(activity).getAdapter().getCount());

        // Empty content is refused; an empty name is saved as none
        activity.findViewById(R.id.btnAddSnippet).performClick();
        idle();
        // Empty content is rejected with a toast before any write; the next save has an empty
        // name, and the stored snippet's toString falls back to its content.
        save("Nothing", "");
        assertEquals(activity.getString(R.string.addEmptyError), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.btnAddSnippet).performClick();
        idle();
        save("", "whoami");
        assertEquals(4, hostSnippets().size());
        assertNull(hostSnippets().get(3).getName());
        assertEquals("whoami", hostSnippets().get(3).toString());
    }

    @Test
    public void editFromARowTapOrItsMenuUpdatesThatSnippet() {
        final ManageSnippetActivity activity = start();

        final ListView list = list(activity);
        // Tapping a row opens the edit dialog prefilled with that snippet, titled with the edit
        // message.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Disk usage", text(dialog, R.id.addSnippetName));
        assertEquals("df -h", text(dialog, R.id.addSnippetContent));
        assertEquals(activity.getString(R.string.editTitle), shadowOf(dialog).getMessage());
        save("Disk", "df -hT");
        Host.answerPermissions(activity, true);
        idle();
        // The edit updates the snippet in place under the same id, so the count stays at two.
        final Snippet edited = Snippet.getSnippetFromProviderById(activity.getContentResolver(), DISK_USAGE_ID);
        assertEquals("Disk", edited.getName());
        assertEquals("df -hT", edited.getContent());
        assertEquals(2, hostSnippets().size());

        // Write was already granted above, so this edit from row 1's long-press menu is stored
        // with no further permission answer.
        longPressMenu(activity, 1, R.id.action_edit_snippet);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("uptime", text(dialog, R.id.addSnippetContent));
        save("Up", "uptime -p");
        assertEquals("Up", hostSnippets().get(1).getName());
        assertEquals("uptime -p", hostSnippets().get(1).getContent());
    }

    @Test
    public void deleteFromARowsMenuRemovesThatSnippet() {
        final ManageSnippetActivity activity = start();

        // Deleting row 0 waits for the write-permission answer; once write is granted, only the
        // uptime snippet remains, in both the host and the list.
        longPressMenu(activity, 0, R.id.action_delete_snippet);
        Host.answerPermissions(activity, true);
        idle();
        assertEquals(1, hostSnippets().size());
        assertEquals("uptime", hostSnippets().get(0).getContent());
        assertEquals(1, list(activity).getAdapter().getCount());
    }
}
