/*
 * Reads connection groups from the host's sample data and checks each group's members, in order,
 * and that ticking an adapter row selects only that group. Member names are read by reflection
 * from the group's private connections field and joined after the group name.
 */
package com.melterex.juicesshclustersnippets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import com.melterex.juicesshclustersnippets.adapters.ConnectionGroupAdapter;
import com.melterex.juicesshclustersnippets.objects.Connection;
import com.melterex.juicesshclustersnippets.objects.ConnectionGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class ConnectionGroupTest {

    /**
     * Yields text such as "Web servers: web-1 web-2", in the field's list order, so the assertions
     * also check member order.
     */
    private static String names(ConnectionGroup group) {
        final StringBuilder names = new StringBuilder(group.getName() + ":");
        for (Connection connection : ReflectionHelpers.<ArrayList<Connection>>getField(group, "connections")) {
            names.append(' ').append(connection.getName());
        }
        return names.toString();
    }

    @Test
    public void hostGroupsComeWithTheirMembersThenAllAndRecordTheirTick() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        Host.install(RuntimeEnvironment.getApplication()).loadSampleData("stubs/host-sample-data.tsv");

        final ArrayList<ConnectionGroup> groups = ConnectionGroup.getConnectionGroupsFromProvider(context.getContentResolver());
        assertEquals(2, groups.size());
        assertEquals("Web servers: web-1 web-2", names(groups.get(0)));
        // The last group lists all three sample connections, after the host's own group.
        assertEquals("All: web-1 web-2 db-1", names(groups.get(1)));

        final ConnectionGroupAdapter adapter = new ConnectionGroupAdapter(context, android.R.layout.simple_list_item_1, groups);
        final CheckBox row = adapter.getView(0, null, new FrameLayout(context)).findViewById(R.id.connectionCheckBox);
        assertEquals("Web servers", row.getText());
        // Clicking the row's check box selects the group at that position, and the second group
        // must stay unselected.
        row.performClick();
        assertTrue(groups.get(0).isSelected());
        assertFalse(groups.get(1).isSelected());
    }
}
