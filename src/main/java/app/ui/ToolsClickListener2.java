/*
 * Holds the tools activity and calls its openOffers on each click. The clicked view is not used.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;

public class ToolsClickListener2 implements View.OnClickListener {
    public final ToolsActivity activity;

    public ToolsClickListener2(ToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openOffers();
    }
}
