/*
 * Closes the delete dialog of the UserBillerAccountDetailsActivity it was built with when its view
 * is clicked, reading that activity's public deleteDialog field.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.UserBillerAccountDetailsActivity;

public class BillerDismissListener implements View.OnClickListener {

    public final UserBillerAccountDetailsActivity biller;

	public BillerDismissListener(UserBillerAccountDetailsActivity biller) {
        this.biller = biller;
    }

	@Override
	public void onClick(View v) {
        biller.deleteDialog.dismiss();
    }
}
