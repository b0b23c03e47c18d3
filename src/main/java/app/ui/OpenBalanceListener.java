/*
 * Starts the balance enquiry activity from the services fragment on each click. No extras are put
 * on the intent, and startActivity gets a null options bundle, so the launch uses default options.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BalanceEnquiryActivity;

public class OpenBalanceListener implements View.OnClickListener {

    public final ServicesFragment fragment;

    public OpenBalanceListener(ServicesFragment servicesFragment) {
        this.fragment = servicesFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        Intent intent = new Intent(this.fragment.getActivity(), BalanceEnquiryActivity.class);
        this.fragment.startActivity(intent, null);
    }
}
