/*
 * Runs the main screen, which holds a list of connection checkboxes and a spinner of snippets,
 * both filled from the JuiceSSH content providers. The refresh methods call getView, so they need
 * the view from onCreateView to exist first; each one builds a fresh adapter and attaches it.
 * onStart sets the connection list's dividers and top padding from a preference each time the
 * fragment starts.
 */
package com.melterex.juicesshclustersnippets.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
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

public class MainFragment extends Fragment {

    /**
     * Protected so subclasses can replace it when they refresh; hosts read it through the getter
     * to find which connections the user ticked.
     */
    protected ConnectionAdapter connectionAdapter;

    public ConnectionAdapter getConnectionAdapter() { return this.connectionAdapter; }

    public void setConnectionAdapter(ConnectionAdapter connectionAdapter) { this.connectionAdapter = connectionAdapter; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main, container, false);
    }

    public void refreshConnectionList() {
        ListView lv = getView().findViewById(R.id.connectionList);
        if (lv == null) {
            return;
        }

        // Each call reads the provider again and replaces connectionAdapter, so a caller still
        // holding the old adapter reads a list that is no longer shown.
        ArrayList<Connection> connections = Connection.getConnectionsFromProvider(getActivity().getContentResolver());
        // Create an ArrayAdapter to show our connection profiles
        connectionAdapter = new ConnectionAdapter(getActivity(), android.R.layout.simple_list_item_1, connections);
        connectionAdapter.setDropDownViewResource(android.R.layout.simple_list_item_multiple_choice);
        lv.setAdapter(connectionAdapter);
    }

    public void refreshSnippetList() {
        Spinner snippetSpinner = getView().findViewById(R.id.snippetSpinner);
        if (snippetSpinner == null) {
            return;
        }

        Activity activity = getActivity();

        // Use the Snippet class to read snippets from provider
        SnippetAdapter adapter = new SnippetAdapter(
                activity,
                android.R.layout.simple_spinner_item,
                Snippet.getSnippetsFromProvider(activity.getContentResolver()));

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // The spinner gets a new adapter on each refresh, so any earlier selection position is
        // whatever the spinner does on an adapter change.
        snippetSpinner.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Apply preference for padding between lists items
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getBaseContext());
        // A missing preference gives "none", which no case matches, so the list gets 2.
        String padding = sharedPreferences.getString("pref_list_item_padding", "none");
        ListView lv = getView().findViewById(R.id.connectionList);
        if (lv == null) {
            return;
        }

        // Convert the padding setting to a pixel value: short = 10, medium = 20, tall = 30
        int finalPadding = 2; // used for any other setting
        switch (padding) {
            case "short":
                finalPadding = 10;
                break;
            case "medium":
                finalPadding = 20;
                break;
            case "tall":
                finalPadding = 30;
                break;
        }

        // The same value sets both the gap between rows and the space above the first row; for
        // example, "medium" gives 20 for each.
        lv.setDividerHeight(finalPadding);
        lv.setPadding(0, finalPadding, 0, 0);
    }
}
