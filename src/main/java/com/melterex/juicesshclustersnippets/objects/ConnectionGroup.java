/*
 * Builds the list of connection groups from a content provider, then fills each group with its
 * connections by matching membership rows to the full connection list on their ids. Connections
 * and memberships are loaded first through their own loaders, so each call runs three provider
 * queries. A group with a null id, named "All" and holding every connection, is always appended
 * last. The selected flag starts false for every group.
 */
package com.melterex.juicesshclustersnippets.objects;

import android.content.ContentResolver;
import android.database.Cursor;

import com.bridavel.juicessh.pluginlibrary.PluginContract;

import java.util.ArrayList;

public class ConnectionGroup {
    private String id;
    private String name;
    private boolean selected;
    /**
     * Filled only by the static loader, which appends matched connections or, for the "All" group,
     * replaces the list with the full one.
     */
    private ArrayList<Connection> connections;

    public ConnectionGroup(String id, String name) {
        this.connections = new ArrayList<Connection>();
        this.selected = false;
        this.setId(id);
        this.setName(name);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Returns an empty list of provider groups when the cursor is null or empty or the query
     * throws IllegalStateException, but the "All" group is still added, so the result never has
     * fewer than one entry.
     */
    public static ArrayList<ConnectionGroup> getConnectionGroupsFromProvider(ContentResolver contentResolver) {
        ArrayList<Connection> connections = Connection.getConnectionsFromProvider(contentResolver);
        ArrayList<ConnectionGroupMembership> connectionGroupMemberships = ConnectionGroupMembership.getConnectionGroupMembershipsFromProvider(contentResolver);

        ArrayList<ConnectionGroup> connectionGroups = new ArrayList<>();

        Cursor c = null;
        try {
            // Define a projection that specifies which columns from the database
            // you will actually use after this query.
            String[] projection = PluginContract.ConnectionGroups.PROJECTION;

            // Return all entries
            c = contentResolver.query(
                PluginContract.ConnectionGroups.CONTENT_URI,
                projection,
                null,
                null,
                null
            );

            // If the query was successful...
            if (c != null && c.moveToFirst()) {

                do {
                    // Column 0 is the id and column 3 the name, by position in
                    // PluginContract.ConnectionGroups.PROJECTION, so a change to that projection's
                    // order changes what is read here.
                    ConnectionGroup connectionGroup = new ConnectionGroup(
                        c.getString(0),
                        c.getString(3)
                    );

                    connectionGroups.add(connectionGroup);

                } while (c.moveToNext());
            }

        } catch (IllegalStateException e) {

        } finally {
            // Closing in finally releases the cursor even when iteration throws.
            if (c != null) {
                c.close();
            }
        }

        // The nested join costs groups × memberships × connections id checks, e.g. 3 groups, 10
        // memberships and 20 connections give up to 600 checks; a membership listed twice adds its
        // connection twice.
        for (ConnectionGroup connectionGroup: connectionGroups) {
            for (ConnectionGroupMembership connectionGroupMembership: connectionGroupMemberships) {
                // Comparing from the group side means a null group id is skipped and a null
                // membership group id simply fails equals.
                if (connectionGroup.getId() == null || !connectionGroup.getId().equals(connectionGroupMembership.getGroupId())) {
                    continue;
                }
                for (Connection connection: connections) {
                    if (connection.getId().equals(connectionGroupMembership.getConnectionId())) {
                        connectionGroup.connections.add(connection);
                    }
                }
            }
        }

        // The "All" group gets the same list object the connection loader returned, and is added
        // after the join loop so it is never matched against memberships.
        ConnectionGroup allConnectionGroup = new ConnectionGroup(null, "All");
        allConnectionGroup.connections = connections;
        connectionGroups.add(allConnectionGroup);
        return connectionGroups;
    }
}
