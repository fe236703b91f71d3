/*
 * Models a text snippet with id, name and content, and maps it to and from the provider's snippet
 * table: loading all rows or one by id, and inserting, updating or deleting this object's row.
 * Content is kept as an empty string rather than null, while an empty name read by the list loader
 * becomes null so toString falls back to the content. The write methods return this so calls can
 * be chained. Insert assigns a fresh random id, so calling it on a snippet already stored creates
 * a second row.
 */
package com.melterex.juicesshclustersnippets.objects;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.bridavel.juicessh.pluginlibrary.PluginContract;

import java.util.ArrayList;
import java.util.UUID;

public class Snippet {
        private String id;
        private String name;
        private String content;

        public Snippet(String id, String name, String content) {
            this.setId(id);
            this.setContent(content);
            this.setName(name);
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return this.name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return this.content == null ? "" : this.content;
        }

        public void setContent(String content) {
            // Storing "" for null keeps the content column written by insert and update free of
            // null.
            this.content = content == null ? "" : content;
        }

        /**
         * Loads every snippet; on a null or empty cursor, or IllegalStateException during the
         * query, the list is empty or holds only the rows read so far.
         */
        public static ArrayList<Snippet> getSnippetsFromProvider(ContentResolver contentResolver) {

            ArrayList<Snippet> snippets = new ArrayList<>();

            Cursor c = null;
            try {
                // Define a projection that specifies which columns from the database
                // you will actually use after this query.
                String[] projection = PluginContract.Snippets.PROJECTION;

                // Return all entries
                c = contentResolver.query(
                    PluginContract.Snippets.CONTENT_URI,
                    projection,
                    null,
                    null,
                    null
                );

                // If the query was successful...
                if (c != null && c.moveToFirst()) {

                    do {
                        String id = c.getString(0);
                        String name = c.getString(3);
                        String content = c.getString(4);
                        // An empty name becomes null so toString shows the content, e.g. name ""
                        // and content "ls -la" display as "ls -la".
                        if ("".equals(name)) name = null;
                        Snippet snippet = new Snippet(id, name, content);
                        snippets.add(snippet);

                    } while (c.moveToNext());
                }

            } catch (IllegalStateException e) {
            } finally {
                if (c != null) {
                    c.close();
                }
            }

            return snippets;
        }

        /**
         * Looks up one row through a parameterised "id = ?" selection and returns null when
         * nothing matches; unlike the list loader it keeps an empty name as is and does not catch
         * IllegalStateException.
         */
        public static Snippet getSnippetFromProviderById(ContentResolver contentResolver, String id) {
            String[] projection = PluginContract.Snippets.PROJECTION;

            Cursor c = contentResolver.query(
                PluginContract.Snippets.CONTENT_URI,
                projection,
                "id = ?",
                new String[] { id },
                null
            );

            Snippet snippet = null;

            if (c != null && c.moveToFirst()) {
                snippet = new Snippet(
                    c.getString(0),
                    c.getString(3),
                    c.getString(4)
                );
            }

            if (c != null) {
                c.close();
            }

            return snippet;
        }

        public Snippet InsertSnippet(ContentResolver contentResolver) {
            // Any existing id is replaced by a new random UUID, so each call writes a new row.
            setId(UUID.randomUUID().toString());

            // Create ContentValues to insert
            ContentValues values = new ContentValues();
            values.put("id", id);
            // The modified time is stored in milliseconds since the epoch.
            values.put("modified", System.currentTimeMillis());
            values.put("name", name);
            values.put("content", content);

            contentResolver.insert(PluginContract.Snippets.CONTENT_URI, values);
            return this;
        }

        public Snippet UpdateSnippet(ContentResolver contentResolver) throws IllegalArgumentException {

            // Without an id the "id = ?" selection could not target a row, so the method fails
            // fast with an IllegalArgumentException subtype.
            if (null == id) throw new InvalidSnippetException("id can not be null");

            // Create ContentValues to update
            ContentValues values = new ContentValues();
            values.put("id", id);
            values.put("modified", System.currentTimeMillis());
            values.put("name", name);
            values.put("content", content);

            String[] whereArgs = { id };

            // The count of updated rows is ignored, so an id with no matching row changes nothing
            // and raises no error.
            contentResolver.update(PluginContract.Snippets.CONTENT_URI, values, "id = ?", whereArgs);
            return this;
        }

        public Snippet DeleteSnippet(ContentResolver contentResolver) {
            // Only the row is removed; the object keeps its fields and can still be shown or
            // inserted again under a new id.
            String[] whereArgs = { id };
            contentResolver.delete(PluginContract.Snippets.CONTENT_URI, "id = ?", whereArgs);
            return this;
        }

        @Override
        public String toString() {
            // Falls back to the content when the name is null or empty.
            return (this.name == null || "".equals(this.name)) ? this.content : this.name;
        }
}
