/*
 * Click handler that asks MvisaPayeeActivity.selectTabFor to switch to tab index 1 in the activity
 * it was created with.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.MvisaPayeeActivity;

public class EnterPayeeTabListener implements View.OnClickListener {
    public final MvisaPayeeActivity activity;

    public EnterPayeeTabListener(MvisaPayeeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MvisaPayeeActivity.selectTabFor(activity, 1);
    }
}
