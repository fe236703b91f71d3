package com.melterex.juicesshclustersnippets.objects;

import android.content.ContentResolver;
import android.database.Cursor;

import com.bridavel.juicessh.pluginlibrary.PluginContract;

import java.util.ArrayList;

/**
 * Saved connection read from the provider, with a selection flag for the UI.
 */
public class Connection {
    private String id;
    private String name;
    private boolean selected;

    public Connection(String id, String name) {
        this.selected = false;
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads all connections. The list is empty when the query returns null or no rows.
     */
    public static ArrayList<Connection> getConnectionsFromProvider(ContentResolver contentResolver) {

        ArrayList<Connection> connections = new ArrayList<>();

        Cursor c = null;
        try {
            // Return all entries
            c = contentResolver.query(
                PluginContract.Connections.CONTENT_URI,
                PluginContract.Connections.PROJECTION,
                null,
                null,
                null
            );

            // If the query was successful...
            if (c != null && c.moveToFirst()) {

                do {
                    // Column 0 is the connection id and column 3 the name.
                    connections.add(new Connection(c.getString(0), c.getString(3)));

                } while (c.moveToNext());
            }

        } catch (IllegalStateException e) {
        } finally {
            if (c != null) {
                c.close();
            }
        }

        return connections;
    }
}
