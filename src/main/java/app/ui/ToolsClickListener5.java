package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

public class ToolsClickListener5 implements View.OnClickListener {
    public final ToolsActivity activity;

    public ToolsClickListener5(ToolsActivity activity) {
        this.activity = activity;
    }

    @Override public void onClick(View v) {
        // Passes the owning activity to ToolsActivity's static helper.
        ToolsActivity.openQuickServices(activity);
    }
}
