/*
 * Shared base for the app's activities: it holds the permission request codes that both subclasses
 * pass to the system and match in their permission callbacks, checks whether the required SSH
 * client app is installed, and sets the recent-apps entry on creation. Subclasses call
 * getBasicFragment from onStart and show the IssueFragment it returns, when it is non-null,
 * instead of their normal content.
 */
package com.melterex.juicesshclustersnippets.activities;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

import com.melterex.juicesshclustersnippets.R;
import com.melterex.juicesshclustersnippets.fragments.IssueFragment;

public class ClusterSnippetsActivity extends AppCompatActivity {

    /**
     * Request codes shared by the subclasses; each must stay distinct so
     * onRequestPermissionsResult can tell which pending action a grant belongs to.
     */
    public static final int REQUEST_SNIPPETS = 0;
    public static final int REQUEST_RUN = 2;
    public static final int REQUEST_SAVE = 3;
    public static final int REQUEST_DELETE = 4;
    public static final int REQUEST_EDIT = 5;
    public static final int REQUEST_MAIN_ACTIVITY = 6;

    /**
     * Is the required application installed?
     *
     * @return If the required application is installed
     */
    protected boolean checkForPackage() {
        final PackageManager packageManager = getPackageManager();
        boolean appInstalled;
        try {
            // getPackageInfo throws NameNotFoundException when no package with the name in
            // R.string.required_app_name is installed, so reaching the next line means it was
            // found.
            packageManager.getPackageInfo(getString(R.string.required_app_name), PackageManager.GET_ACTIVITIES);
            appInstalled = true;
        } catch (final PackageManager.NameNotFoundException e) {
            appInstalled = false;
        }

        return appInstalled;
    }

    /**
     * Get the initial fragment based upon the current state of the app.
     *
     * @return Which fragment are we displaying?
     */
    protected Fragment getBasicFragment() {
        Fragment basicFragment = null;

        // A null result means the app is installed and callers should show their own fragment;
        // otherwise an IssueFragment is returned whose click action leads the user to get the
        // missing app.
        if (!checkForPackage()) {
            basicFragment = new IssueFragment()
                .setHeader(getString(R.string.no_juicessh_header))
                .setMessage(getString(R.string.no_juicessh_message))
                .setClickAction(IssueFragment.ClickAction.GETJUICESSH);
        }

        return basicFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        configureTaskDescription();
    }

    /**
     * Use the task description to control how we look in the recent app's list
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void configureTaskDescription() {
        // TaskDescription and setTaskDescription exist only from API 21, so older devices keep the
        // default recents entry.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        final Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.cluster_launcher);
        final ActivityManager.TaskDescription taskDescription = new ActivityManager.TaskDescription(
            this.getString(R.string.app_name), bitmap, ContextCompat.getColor(this, R.color.action_bar_background));
        setTaskDescription(taskDescription);
    }

}
