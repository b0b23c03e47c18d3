/*
 * Dismisses the activity's dialog and then calls startLinkRequest with the code 723. The dialog is
 * closed before the request starts.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HFCSchoolFeesUserRecipientsActivity;

public class SchoolFeesDialogClickListener implements View.OnClickListener {

    public final HFCSchoolFeesUserRecipientsActivity activity;

    public SchoolFeesDialogClickListener(HFCSchoolFeesUserRecipientsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dialog.dismiss();
        this.activity.startLinkRequest(723);
    }
}
