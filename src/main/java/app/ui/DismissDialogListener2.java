/*
 * Closes the delete dialog of the recipient-details activity on click. deleteDialog is read at
 * click time, so whatever dialog that field then holds is dismissed.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.UserRecipientDetailsActivity;

public class DismissDialogListener2 implements View.OnClickListener {
    public final UserRecipientDetailsActivity detailsActivity;

    public DismissDialogListener2(UserRecipientDetailsActivity detailsActivity) {
        this.detailsActivity = detailsActivity;
    }

    @Override
    public void onClick(View view) {
        detailsActivity.deleteDialog.dismiss();
    }
}
