/*
 * Shows the editable snippet list and opens the edit dialog for a tapped snippet. onCreateView
 * registers the list for a context menu. refreshSnippetList needs the created view; it loads
 * snippets into a SnippetListAdapter and sets the click listener. A tap reads the snippet id from
 * the row and opens ModifySnippetFragment with it, which puts that dialog into edit mode.
 */
package com.melterex.juicesshclustersnippets.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ContentResolver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.melterex.juicesshclustersnippets.R;
import com.melterex.juicesshclustersnippets.adapters.SnippetAdapter;
import com.melterex.juicesshclustersnippets.adapters.SnippetListAdapter;
import com.melterex.juicesshclustersnippets.objects.Snippet;

public class ManageFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_manage_snippet, container, false);
        ListView lv = view.findViewById(R.id.snippetList);
        if (lv == null) {
            return view;
        }

        // This only registers the list for long-press menus; the menu's contents and handling are
        // not set in this class.
        registerForContextMenu(lv);

        return view;
    }

    public void refreshSnippetList() {
        ListView lv = getView().findViewById(R.id.snippetList);
        if (lv == null) {
            return;
        }

        Activity activity = getActivity();
        ContentResolver resolver = activity.getContentResolver();

        // Use the Snippet class to read snippets from provider
        SnippetAdapter arrayAdapter = new SnippetListAdapter(
                activity,
                android.R.layout.simple_list_item_1,
                Snippet.getSnippetsFromProvider(resolver));

        arrayAdapter.setDropDownViewResource(android.R.layout.simple_selectable_list_item);
        // A new adapter and listener are installed on every refresh, so the list shows the
        // provider's current snippets after edits.
        lv.setAdapter(arrayAdapter);

        // Set up the onItemClick listener for our ListView to bring up the modify dialog
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row view holds the text view with the snippet id
                TextView tv = view.findViewById(R.id.snippetId);
                // This relies on SnippetListAdapter writing the id into the snippetId view;
                // ModifySnippetFragment loads the snippet by this string only when the
                // read-snippets permission is granted.
                String snippetId = tv.getText().toString();

                // Construct the modify dialog
                ModifySnippetFragment modifyFragment = new ModifySnippetFragment();
                modifyFragment.setSnippetId(snippetId);

                // Open the modify dialog
                modifyFragment.show(getFragmentManager().beginTransaction(), "dialog");
            }
        });

    }

}
