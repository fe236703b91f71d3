/*
 * Screen for listing, adding, editing and deleting snippets through the content resolver. onStart
 * shows an IssueFragment when the required app is missing, or a ManageFragment otherwise, and then
 * loads the list once READ_SNIPPETS is held. Each change first stores the snippet in mSnippet and
 * checks the permission it needs; it then either acts at once or requests the permission with its
 * own code, so onRequestPermissionsResult can resume the same action from that field. The add/edit
 * dialog reports back through ManageSnippetListener, and every save or delete ends by reloading
 * the list.
 */
package com.melterex.juicesshclustersnippets.activities;

import android.app.DialogFragment;
import android.app.Fragment;
import android.content.ContentResolver;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.melterex.juicesshclustersnippets.R;
import com.melterex.juicesshclustersnippets.fragments.IssueFragment;
import com.melterex.juicesshclustersnippets.fragments.ManageFragment;
import com.melterex.juicesshclustersnippets.fragments.ModifySnippetFragment;
import com.melterex.juicesshclustersnippets.objects.InvalidSnippetException;
import com.melterex.juicesshclustersnippets.objects.Snippet;

public class ManageSnippetActivity extends ClusterSnippetsActivity implements
        ModifySnippetFragment.ManageSnippetListener {

    /**
     * Temporary variable used in process of deleting and editing snippets.
     */
    Snippet mSnippet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_snippet);
    }

    @Override
    public void onStart() {
        super.onStart();

        // What fragment do we show?
        Fragment mainFragment = getBasicFragment();
        if (mainFragment == null) {
            mainFragment = new ManageFragment();
        }

        // Replacing the fragment on every start switches the screen between the issue message and
        // the list as the required app is installed or removed.
        getFragmentManager().beginTransaction().replace(R.id.container, mainFragment).commit();

        // Did we change the content?  Then get out of here!
        if (mainFragment instanceof IssueFragment) {
            return;
        }

        // Populate the list of snippets
        refreshSnippetListWithCheck();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Do we have the permission we need
        if (ContextCompat.checkSelfPermission(this, "com.bridavel.juicessh.api.v1.permission.READ_SNIPPETS")
                == PackageManager.PERMISSION_GRANTED) {
            // Unlike onStart, this never prompts; it refreshes only when the read permission is
            // already held.
            refreshSnippetList();
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final @NonNull String[] permissions,
                                           final @NonNull int[] grantResults) {
        switch (requestCode) {

            // Each code resumes the action stored in mSnippet, and an empty grantResults counts as
            // a denial.
            case REQUEST_SAVE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    saveSnippet();
                } else {
                    Toast.makeText(this, R.string.no_snippet_write_permission, Toast.LENGTH_LONG).show();
                }

                break;
            case REQUEST_DELETE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    deleteSnippet();
                } else {
                    Toast.makeText(this, R.string.no_snippet_write_permission, Toast.LENGTH_LONG).show();
                }

                break;
            case REQUEST_EDIT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    editSnippet();
                } else {
                    Toast.makeText(this, R.string.no_snippet_read_permission, Toast.LENGTH_LONG).show();
                }

                break;
            case REQUEST_SNIPPETS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    refreshSnippetList();
                } else {
                    Toast.makeText(this, R.string.no_snippet_read_permission, Toast.LENGTH_LONG).show();
                }

                break;
        }

    }

    private void refreshSnippetList() {
        // Returns while the container holds an IssueFragment or nothing, so a refresh does nothing
        // before the list fragment exists.
        final Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        if (fragment == null || !(fragment instanceof ManageFragment)) {
            return;
        }

        ((ManageFragment) fragment).refreshSnippetList();
    }

    /**
     * Called after every change so the list shows the new rows; when READ_SNIPPETS is missing, it
     * asks for it, and the reload then happens under REQUEST_SNIPPETS.
     */
    private void refreshSnippetListWithCheck() {
        if (ContextCompat.checkSelfPermission(this, "com.bridavel.juicessh.api.v1.permission.READ_SNIPPETS")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"com.bridavel.juicessh.api.v1.permission.READ_SNIPPETS"},
                    REQUEST_SNIPPETS);
        } else {
            refreshSnippetList();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The edit and delete items of this menu are handled in onContextItemSelected, which reads
        // the long-pressed row from the menu info.
        getMenuInflater().inflate(R.menu.manage_snippet_menu, menu);
    }

    /**
     * Click listener on the "Add Snippet" button.
     *
     * @param view The clicked on button
     */
    public void btnAddSnippetOnClick(final View view) {
        // Create an instance of the dialog fragment and show it
        final DialogFragment dialog = new ModifySnippetFragment();
        // The dialog is shown without setSnippetId, unlike the edit path in editSnippet.
        dialog.show(getFragmentManager().beginTransaction(), "dialog");
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        // Extract the snippetId from the on-screen clicked item
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The snippet id is read from the row's snippetId TextView, so the row layout must contain
        // that view.
        final TextView tv = info.targetView.findViewById(R.id.snippetId);
        final String snippetId = tv.getText().toString();

        switch (item.getItemId()) {
            case R.id.action_edit_snippet:
                // Only the id is known here; editing is gated on read permission and deleting on
                // write permission.
                mSnippet = new Snippet(snippetId, null, null);
                if (ContextCompat.checkSelfPermission(this, "com.bridavel.juicessh.api.v1.permission.READ_SNIPPETS")
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{"com.bridavel.juicessh.api.v1.permission.READ_SNIPPETS"},
                            REQUEST_EDIT);
                } else {
                    editSnippet();
                }

                return true;
            case R.id.action_delete_snippet:
                mSnippet = new Snippet(snippetId, null, null);
                if (ContextCompat.checkSelfPermission(this, "com.bridavel.juicessh.api.v1.permission.WRITE_SNIPPETS")
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{"com.bridavel.juicessh.api.v1.permission.WRITE_SNIPPETS"},
                            REQUEST_DELETE);
                } else {
                    deleteSnippet();
                }

                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Get the information from the dialog presented to the user
        final ModifySnippetFragment theDialog = (ModifySnippetFragment) dialog;
        final String content = theDialog.getContent();
        // Empty content is rejected before anything is stored, and an empty name is saved as null.
        if ("".equals(content)) {
            Toast.makeText(this, R.string.addEmptyError, Toast.LENGTH_LONG).show();
            return;
        }

        final String name = theDialog.getName();
        final String nameToSave = "".equals(name) ? null : name;
        // The dialog's snippet id decides the operation in saveSnippet: null inserts a new row,
        // and any other value updates that row.
        final String snippetId = theDialog.getSnippetId();

        // Set up the snippet object
        mSnippet = new Snippet(snippetId, nameToSave, content);

        if (ContextCompat.checkSelfPermission(this, "com.bridavel.juicessh.api.v1.permission.WRITE_SNIPPETS")
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{"com.bridavel.juicessh.api.v1.permission.WRITE_SNIPPETS"},
                    REQUEST_SAVE);
        } else {
            // With write permission already held the save happens now; otherwise it resumes under
            // REQUEST_SAVE using the mSnippet set above.
            saveSnippet();
        }
    }

    /**
     * Save the snippet to the content provider through an INSERT or
     * UPDATE request.
     */
    private void saveSnippet() {
        // Set up the content resolver and insert the row
        final ContentResolver cr = getContentResolver();
        // On both paths an IllegalArgumentException shows addNoUriError; an update that throws
        // InvalidSnippetException shows updateInvalid instead.
        if (mSnippet.getId() == null)  // Insert request
        {
            try {
                mSnippet.InsertSnippet(cr);
            } catch (IllegalArgumentException ex) {
                Toast.makeText(this, R.string.addNoUriError, Toast.LENGTH_LONG).show();
            }
        } else  // Update Request
        {
            try {
                mSnippet.UpdateSnippet(cr);
            } catch (InvalidSnippetException n) {
                Toast.makeText(this, R.string.updateInvalid, Toast.LENGTH_LONG).show();
            } catch (IllegalArgumentException x) {
                Toast.makeText(this, R.string.addNoUriError, Toast.LENGTH_LONG).show();
            }
        }

        // Reload the list of snippets
        refreshSnippetListWithCheck();
    }

    /**
     * Delete the selected snippet.
     */
    private void deleteSnippet() {
        // Set up the content resolver and delete the row
        final ContentResolver cr = getContentResolver();
        // For a delete, mSnippet carries only the id taken from the context menu row.
        mSnippet.DeleteSnippet(cr);

        // Reload the list of snippets
        refreshSnippetListWithCheck();
    }

    /**
     * Show the edit dialog for the selected snippet.
     */
    private void editSnippet() {
        // Create an instance of the dialog fragment and show it
        final DialogFragment dialog = new ModifySnippetFragment().setSnippetId(mSnippet.getId());
        // Only the id is passed to the dialog, and this path runs only once READ_SNIPPETS is
        // granted.
        dialog.show(getFragmentManager().beginTransaction(), "dialog");
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // User touched the dialog's negative button
        // Right now, that means do nothing.
    }
}
