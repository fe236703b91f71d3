/*
 * Reports a problem to the user by showing a header and a message in the no-snippets layout, with
 * its add button hidden. Chained setters fill in the message, header and click action before the
 * view is created. onCreateView copies any non-null texts in and makes them clickable. A click
 * goes through messageOnClick: for GETJUICESSH it sends the user to the store listing of the app
 * named by required_app_name, and for NONE it does nothing.
 */
package com.melterex.juicesshclustersnippets.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melterex.juicesshclustersnippets.R;

public class IssueFragment extends Fragment {
    private String message;
    private String header;

    public enum ClickAction {
        NONE,
        GETJUICESSH
    }

    /**
     * Package-private with a default of NONE, so taps do nothing unless a setter picks another
     * action; it is read at click time, so changing it after the view exists still applies.
     */
    ClickAction clickAction = ClickAction.NONE;

    public IssueFragment setMessage(String message) {
        this.message = message;
        return this;
    }

    public IssueFragment setHeader(String header) {
        this.header = header;
        return this;
    }

    public IssueFragment setClickAction(ClickAction clickAction) {
        this.clickAction = clickAction;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_no_snippets, container, false);

        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        view.findViewById(R.id.btnAddSnippet).setVisibility(View.INVISIBLE);

        // When message is null, the layout's own text stays and no listener is added, so that text
        // does nothing when tapped.
        if (message != null) {
            ((TextView) view.findViewById(R.id.no_snippet_message)).setText(message);

            view.findViewById(R.id.no_snippet_message).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageOnClick();
                }
            });

        }

        if (header != null) {
            ((TextView) view.findViewById(R.id.no_snippet_header)).setText(header);

            view.findViewById(R.id.no_snippet_header).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageOnClick();
                }
            });
        }

        return view;
    }


    public void messageOnClick() {
        switch (clickAction) {
            case GETJUICESSH:
                fixNoJuiceSSHOnClick();
                break;
            default:
                break;
        }
    }

    public void fixNoJuiceSSHOnClick() {
        try {
            // Tries the store app's URI scheme first. When no activity handles it, falls back to
            // the store's web address, and if that also has no handler, shows a toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getString(R.string.required_app_name))));
        } catch (android.content.ActivityNotFoundException anfe) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getString(R.string.required_app_name))));
            } catch (android.content.ActivityNotFoundException anfe2) {
                Toast.makeText(getActivity(), "Unable to load play store automatically, please use play store app instead.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
