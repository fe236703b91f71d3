/*
 * Stand-in for the host SSH app, which is not rebuilt: its content provider, over an in-memory
 * SQLite database with the tables and columns that PluginContract names.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.bridavel.juicessh.pluginlibrary.PluginContract;

public class HostProvider extends ContentProvider {

    private static final String[][] TABLES = {
        {PluginContract.Connections.TABLE_NAME, String.join(", ", PluginContract.Connections.PROJECTION)},
        {PluginContract.Snippets.TABLE_NAME, String.join(", ", PluginContract.Snippets.PROJECTION)},
        {PluginContract.ConnectionGroups.TABLE_NAME, String.join(", ", PluginContract.ConnectionGroups.PROJECTION)},
        {PluginContract.ConnectionGroupMemberships.TABLE_NAME, String.join(", ", PluginContract.ConnectionGroupMemberships.PROJECTION)},
    };

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String[] table : TABLES) {
                    db.execSQL("CREATE TABLE " + table[0] + " ("
                        + table[1].replaceFirst("\\b_id\\b", "_id INTEGER PRIMARY KEY AUTOINCREMENT") + ")");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table that the URI's last segment names; any other URI is refused. */
    private static String table(Uri uri) {
        for (String[] table : TABLES) {
            if (table[0].equals(uri.getLastPathSegment())) {
                return table[0];
            }
        }
        throw new IllegalArgumentException("Unknown URI " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, helper.getWritableDatabase().insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
