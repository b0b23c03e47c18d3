/*
 * Click handler that opens the balance enquiry screen from the services fragment, using the
 * fragment's host activity as the context and passing no options bundle.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BalanceEnquiryActivity;

public class Set250BalanceListener implements View.OnClickListener {
    public final ServicesFragment owner;

    public Set250BalanceListener(ServicesFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getActivity(), BalanceEnquiryActivity.class);
        owner.startActivity(intent, null);
    }
}
