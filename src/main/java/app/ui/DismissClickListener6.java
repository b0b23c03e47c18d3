/*
 * Closes the dialog held in the given activity's dialog field on any click, so that field must be
 * set before a click arrives.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class DismissClickListener6 implements View.OnClickListener {
    public final HFCUserRecipientsActivity activity;

    public DismissClickListener6(HFCUserRecipientsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
