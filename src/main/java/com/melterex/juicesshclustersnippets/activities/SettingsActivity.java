/*
 * Shows one PreferenceFragment that loads R.xml.preferences into the window's content view.
 */
package com.melterex.juicesshclustersnippets.activities;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.melterex.juicesshclustersnippets.R;

/**
 * Settings screen: attach to sessions and the connection list's padding.
 */
public class SettingsActivity extends ClusterSnippetsActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only on first creation: after recreation the framework restores the existing fragment,
        // so replacing again would discard it and build another.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.preferences);
        }
    }
}
