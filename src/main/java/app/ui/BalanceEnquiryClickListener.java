/*
 * On click, opens BalanceEnquiryActivity from the host fragment's activity, passing no extras and
 * a null options bundle.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BalanceEnquiryActivity;

public class BalanceEnquiryClickListener implements View.OnClickListener {
    public final ServicesFragment host;

    public BalanceEnquiryClickListener(ServicesFragment host) {
        this.host = host;
    }

    public void onClick(View view) {
        Intent p = new Intent(this.host.getActivity(), BalanceEnquiryActivity.class);
        this.host.startActivity(p, null);
    }
}
