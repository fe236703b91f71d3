/*
 * Binds snippets to rows that show id, name and content, reading them from the snippetList held by
 * the SnippetAdapter superclass. The id text written here is what ManageFragment's click listener
 * reads back to open the edit dialog.
 */
package com.melterex.juicesshclustersnippets.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melterex.juicesshclustersnippets.R;
import com.melterex.juicesshclustersnippets.objects.Snippet;

import java.util.ArrayList;

public class SnippetListAdapter extends SnippetAdapter {

    private Context context;

    public SnippetListAdapter(Context context, int textViewResourceId, ArrayList<Snippet> snippetList) {
        super(context, textViewResourceId, snippetList);
        this.context = context;
    }


    private class ViewHolder {
        TextView id;
        TextView name;
        TextView content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.snippet_item, parent, false);
        }

        // A new holder is built and all three views are looked up on every call, even for a
        // recycled row; the holder stored with setTag at the end is never read back in this class.
        ViewHolder holder = new ViewHolder();
        holder.id = convertView.findViewById(R.id.snippetId);
        holder.name = convertView.findViewById(R.id.snippetName);
        holder.content = convertView.findViewById(R.id.snippetContent);


        Snippet snippet = snippetList.get(position);
        holder.id.setText(snippet.getId());
        // A null name clears the text a recycled row may still show.
        if (snippet.getName() != null) {
            holder.name.setText(snippet.getName());
        } else {
            holder.name.setText("");
        }
        holder.content.setText(snippet.getContent());

        convertView.setTag(holder);

        return convertView;

    }

}
