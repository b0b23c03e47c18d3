/*
 * On click, starts the bill payment screen with a fresh payment state.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BillPaymentActivity;

public class BillPaymentClickListener implements View.OnClickListener {
    public final ServicesFragment host;

    public BillPaymentClickListener(ServicesFragment host) {
        this.host = host;
    }

    public void onClick(View view) {
        // These are static fields, so a biller, account or reference from an earlier payment would
        // otherwise carry over into the new screen.
        ActionFragment.selectedBiller = AppUtils.createWithdrawBiller();
        ActionFragment.recipientAccount = "";
        ActionFragment.billReference = "";
        ActionFragment.scheduledDays = 0;
        ActionFragment.serviceCode = AppConstants.defaultSelection;
        Intent p = new Intent(this.host.getActivity(), BillPaymentActivity.class);
        this.host.startActivity(p, null);
    }
}
