package com.melterex.juicesshclustersnippets.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.melterex.juicesshclustersnippets.R;
import com.melterex.juicesshclustersnippets.objects.Snippet;

/**
 * Dialog for adding a snippet, or editing one when a snippet id is set; the host activity handles
 * saving or cancelling.
 */
public class ModifySnippetFragment extends DialogFragment {
    /**
     * The host activity must implement this to receive the button events.
     */
    public interface ManageSnippetListener {
        void onDialogPositiveClick(DialogFragment dialog);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    private ManageSnippetListener listener;
    private String snippetId;

    private EditText nameText;
    /**
     * Access the name of the new snippet input
     * @return String
     */
    public String getName() {
        // Only valid after onCreateDialog has assigned nameText.
        return nameText.getText().toString();
    }

    private EditText contentText;
    /**
     * Access the content of the new snippet input
     * @return String
     */
    public String getContent() {
        // Only valid after onCreateDialog has assigned contentText.
        return contentText.getText().toString();
    }

    /*
     * The snippet id to modify in this dialog.
     * Used to load the snippet details to edit.
     * If set then the dialog is in
     * edit mode, else it is in add mode.
     */
    public String getSnippetId() { return this.snippetId; }
    /**
     * Must be called before the dialog is shown, because onCreateDialog reads it only once.
     */
    public ModifySnippetFragment setSnippetId(String snippetId) {
        this.snippetId = snippetId;

        return this;
    }


    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);

        // Fails at attach time if the host activity does not implement ManageSnippetListener.
        try {
            this.listener = (ManageSnippetListener) a;
        } catch (ClassCastException e) {
            throw new ClassCastException(a.toString() + " must implement ManageSnippetListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity a = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(a);

        // Get the layout inflater
        LayoutInflater inflater = a.getLayoutInflater();

        // Pass null as the parent view because its going in the dialog layout
        View v = inflater.inflate(R.layout.fragment_new, null);

        builder.setView(v);

        nameText = v.findViewById(R.id.addSnippetName);
        contentText = v.findViewById(R.id.addSnippetContent);

        // Starts with the add title; edit mode replaces it further down.
        builder.setMessage(R.string.addTitle)
                // Add action buttons
                .setPositiveButton(R.string.addSave, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Send the positive button event back to the host activity
                        listener.onDialogPositiveClick(ModifySnippetFragment.this);
                    }
                })
                .setNegativeButton(R.string.addCancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        listener.onDialogNegativeClick(ModifySnippetFragment.this);
                    }
                });

        if (this.snippetId != null) {

            // Without READ_SNIPPETS the dialog keeps empty fields and the add title even though
            // snippetId is set, so the host still sees the id through getSnippetId.
            if (ContextCompat.checkSelfPermission(getActivity(), "com.bridavel.juicessh.api.v1.permission.READ_SNIPPETS") == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                ContentResolver resolver = a.getContentResolver();
                Snippet s = Snippet.getSnippetFromProviderById(resolver, snippetId);

                nameText.setText(s.getName());
                contentText.setText(s.getContent());
                // Replaces the add title set earlier on the same builder.
                builder.setMessage(R.string.editTitle);
            }
        }

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
