/*
 * Tap handler that dismisses the dialog field of the HFCSchoolFeesUserRecipientsActivity it was
 * given, without finishing that activity or changing any other state.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class DismissRecipientsListener implements View.OnClickListener {
    public final HFCSchoolFeesUserRecipientsActivity activity;

    public DismissRecipientsListener(HFCSchoolFeesUserRecipientsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
