/*
 * Click handler whose only action is to dismiss the dialog held by the given
 * HFCUserRecipientsActivity, which it keeps a reference to.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class DismissDialogListener9 implements View.OnClickListener {

    public final HFCUserRecipientsActivity activity;

    public DismissDialogListener9(HFCUserRecipientsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.dialog.dismiss();
    }
}
