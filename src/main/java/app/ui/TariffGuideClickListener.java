/*
 * Click handler that starts TariffActivity with an explicit intent, using the held ToolsActivity
 * as both the context and the launcher.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.TariffActivity;
import ke.co.hfgroup.android.ToolsActivity;

public class TariffGuideClickListener implements View.OnClickListener {
    public final ToolsActivity activity;

    public TariffGuideClickListener(ToolsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, TariffActivity.class));
    }
}
