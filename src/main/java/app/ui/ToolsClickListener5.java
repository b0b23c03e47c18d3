/*
 * Click handler bound to one ToolsActivity instance; each click calls that activity's
 * openQuickServices and keeps no state of its own.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

public class ToolsClickListener5 implements View.OnClickListener {
    public final ToolsActivity activity;

    public ToolsClickListener5(ToolsActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        // Hands off to the owning activity.
        activity.openQuickServices();
    }
}
