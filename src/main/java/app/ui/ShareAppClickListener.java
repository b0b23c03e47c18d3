/*
 * Click handler on the tools screen that shares a store link to this app as plain text through a
 * chooser, then logs a share event.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

public class ShareAppClickListener implements View.OnClickListener {
    public final ToolsActivity activity;

    public ShareAppClickListener(ToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        // The link ends in the running package name, so it follows whatever id the app is built
        // with.
        sendIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(sendIntent, "Share Using"));
        // Logged right after the chooser starts, whether or not a share completes.
        AppUtils.logEvent(activity, "share_app");
    }
}
