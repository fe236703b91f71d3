package com.bridavel.juicessh.pluginlibrary;

import android.net.Uri;

/**
 * Where the host app's content provider keeps the data that plug-ins read and write. Each table's
 * PROJECTION lists its columns in the positions that the callers read them by.
 */
public final class PluginContract {

    public static final String AUTHORITY = "com.bridavel.juicessh.api.v1";

    private static final Uri BASE_URI = Uri.parse("content://" + AUTHORITY);

    public static final class Connections {
        public static final String TABLE_NAME = "connections";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
        // 0 id, 3 name
        public static final String[] PROJECTION = {"id", "_id", "modified", "name"};
    }

    public static final class Snippets {
        public static final String TABLE_NAME = "snippets";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
        // 0 id, 3 name, 4 content
        public static final String[] PROJECTION = {"id", "_id", "modified", "name", "content"};
    }

    public static final class ConnectionGroups {
        public static final String TABLE_NAME = "connection_groups";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
        // 0 id, 3 name
        public static final String[] PROJECTION = {"id", "_id", "modified", "name"};
    }

    public static final class ConnectionGroupMemberships {
        public static final String TABLE_NAME = "connection_group_memberships";
        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_URI, TABLE_NAME);
        // 0 id, 3 group id, 4 connection id
        public static final String[] PROJECTION = {"id", "_id", "modified", "group_id", "connection_id"};
    }
}
