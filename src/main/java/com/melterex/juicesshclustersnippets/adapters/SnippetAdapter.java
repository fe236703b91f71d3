/*
 * Shows each Snippet in a row from the given layout resource, which must be a single TextView; the
 * field keeps the passed list for subclasses.
 */
package com.melterex.juicesshclustersnippets.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melterex.juicesshclustersnippets.objects.Snippet;

import java.util.ArrayList;

/**
 * Adapter over the snippets; each row shows the snippet's toString().
 */
public class SnippetAdapter extends ArrayAdapter<Snippet> {
    protected ArrayList<Snippet> snippetList;

    public SnippetAdapter(Context context, int textViewResourceId, ArrayList<Snippet> snippetList) {
        super(context, textViewResourceId, snippetList);
        this.snippetList = snippetList;
    }
}
