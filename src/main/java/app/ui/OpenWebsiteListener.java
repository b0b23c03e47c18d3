/*
 * Tap handler that asks ToolsActivity to open its website. Any exception thrown by openWebsite is
 * caught and reported as a long toast, so the failure shows on screen instead of ending the
 * activity.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import ke.co.hfgroup.android.ToolsActivity;

public class OpenWebsiteListener implements View.OnClickListener {
    public final ToolsActivity activity;

    public OpenWebsiteListener(ToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            activity.openWebsite();
        } catch (Exception e) {
            Toast.makeText(activity, "Sorry, a problem occurred while trying invoke open the website",
                    Toast.LENGTH_LONG).show();
        }
    }
}
