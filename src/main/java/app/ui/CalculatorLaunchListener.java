/*
 * On click, closes the activity's dialog and then calls the activity's static launchLinkFlow with
 * the activity and the value 723.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.CalculatorsActivity;

public class CalculatorLaunchListener  implements View.OnClickListener {

    public final CalculatorsActivity activity;

    public CalculatorLaunchListener(CalculatorsActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.dialog.dismiss();
        CalculatorsActivity.launchLinkFlow(activity, 723);
    }
}
