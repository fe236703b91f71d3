package com.melterex.juicesshclustersnippets.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;

import com.melterex.juicesshclustersnippets.R;
import com.melterex.juicesshclustersnippets.adapters.ConnectionAdapter;
import com.melterex.juicesshclustersnippets.adapters.SnippetAdapter;
import com.melterex.juicesshclustersnippets.objects.Connection;
import com.melterex.juicesshclustersnippets.objects.Snippet;

import java.util.ArrayList;

/**
 * A variant of MainFragment that overrides view creation and both refresh methods with the same
 * steps, while inheriting the padding handling in onStart and the connectionAdapter field. Because
 * these overrides replace the base versions, edits to MainFragment's refresh methods do not reach
 * this class and must be repeated here.
 */
public class StandardMainFragment extends MainFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    @Override
    public void refreshConnectionList() {
        ListView lv = getView().findViewById(R.id.connectionList);
        if (lv == null) {
            return;
        }

        ArrayList<Connection> connections = Connection.getConnectionsFromProvider(getActivity().getContentResolver());

        // Create an ArrayAdapter to show our connection profiles
        connectionAdapter = new ConnectionAdapter(getActivity(), android.R.layout.simple_list_item_1, connections);
        connectionAdapter.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
        lv.setAdapter(connectionAdapter);

    }

    @Override
    public void refreshSnippetList() {
        Spinner snippetSpinner = getView().findViewById(R.id.snippetSpinner);
        if (snippetSpinner == null) {
            return;
        }

        Activity activity = getActivity();

        // Use the Snippet class to read snippets from provider
        SnippetAdapter adapter = new SnippetAdapter(activity, android.R.layout.simple_spinner_item, Snippet.getSnippetsFromProvider(activity.getContentResolver()));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        snippetSpinner.setAdapter(adapter);

    }
}
