package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

public class ToolsClickListener4 implements View.OnClickListener {
    public final ToolsActivity activity;

    public ToolsClickListener4(ToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Hands off to the activity. The clicked view is not used.
        activity.openPlayStore();
    }
}
