/*
 * Dismisses the activity's dialog field as it stands at click time, so whichever dialog the
 * activity holds then is the one closed.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class DismissDialogClickListener implements View.OnClickListener {
    public final HFCSchoolFeesUserRecipientsActivity activity;

    public DismissDialogClickListener(HFCSchoolFeesUserRecipientsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
