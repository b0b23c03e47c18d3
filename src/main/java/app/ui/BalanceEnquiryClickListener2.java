/*
 * Click handler that opens BalanceEnquiryActivity from the services fragment, using the fragment's
 * host activity as the intent context and passing no options bundle.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BalanceEnquiryActivity;

public class BalanceEnquiryClickListener2 implements View.OnClickListener {
    public final ServicesFragment owner;

    public BalanceEnquiryClickListener2(ServicesFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getActivity(), BalanceEnquiryActivity.class);
        owner.startActivity(intent, null);
    }
}
