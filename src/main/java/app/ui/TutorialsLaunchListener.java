/*
 * From the tools activity, starts TutorialsActivity with an explicit intent that carries no
 * extras. The tools activity is not finished, so it stays on the back stack underneath.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.ToolsActivity;
import ke.co.hfgroup.android.TutorialsActivity;

public class TutorialsLaunchListener  implements View.OnClickListener {
    public final ToolsActivity activity;

    public TutorialsLaunchListener(ToolsActivity toolsActivity) {
        this.activity = toolsActivity;
    }

    public void onClick(View v) {
        Intent intent = new Intent(this.activity, TutorialsActivity.class);
        this.activity.startActivity(intent);
    }
}
