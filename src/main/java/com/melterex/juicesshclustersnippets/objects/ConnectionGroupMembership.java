/*
 * Holds one row that links a connection to a group and reads every such row from a content
 * provider. Each record keeps its own id plus the group id and connection id, which
 * ConnectionGroup uses to join groups to their connections. The selected flag starts false.
 */
package com.melterex.juicesshclustersnippets.objects;

import android.content.ContentResolver;
import android.database.Cursor;

import com.bridavel.juicessh.pluginlibrary.PluginContract;

import java.util.ArrayList;

public class ConnectionGroupMembership {
    private String id;
    private String groupId;
    private String connectionId;
    private boolean selected;

    public ConnectionGroupMembership(String id, String groupId, String connectionId) {
        this.selected = false;
        this.setId(id);
        this.setGroupId(groupId);
        this.setConnectionId(connectionId);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getConnectionId() {
        return connectionId;
    }

    public void setConnectionId(String connectionId) {
        this.connectionId = connectionId;
    }

    /**
     * Queries all membership rows with no selection or sort order; the list is empty when the
     * cursor is null or has no rows.
     */
    public static ArrayList<ConnectionGroupMembership> getConnectionGroupMembershipsFromProvider(ContentResolver contentResolver) {

        ArrayList<ConnectionGroupMembership> groupMemberships = new ArrayList<>();

        Cursor c = null;
        try {
            // Define a projection that specifies which columns from the database
            // you will actually use after this query.
            String[] projection = PluginContract.ConnectionGroupMemberships.PROJECTION;

            // Return all entries
            c = contentResolver.query(
                PluginContract.ConnectionGroupMemberships.CONTENT_URI,
                projection,
                null,
                null,
                null
            );

            // If the query was successful...
            if (c != null && c.moveToFirst()) {

                do {
                    // Columns 0, 3 and 4 are read as id, group id and connection id, by position
                    // in PluginContract.ConnectionGroupMemberships.PROJECTION.
                    ConnectionGroupMembership connectionGroupMembership = new ConnectionGroupMembership(
                        c.getString(0),
                        c.getString(3),
                        c.getString(4)
                    );

                    groupMemberships.add(connectionGroupMembership);

                } while (c.moveToNext());
            }

        } catch (IllegalStateException e) {
        } finally {
            // Closing in finally releases the cursor whether or not iteration threw.
            if (c != null) {
                c.close();
            }
        }

        // If IllegalStateException interrupts iteration, the rows read before it stay in the list,
        // so the result can be partial.
        return groupMemberships;
    }
}
