/*
 * Handles the button on the bills status card. When paymentStatus is 1 it sends the host
 * PayMultipleBillsActivity home; otherwise it hides the status card and shows the bill reminders
 * card again.
 */
package app.ui;

import android.view.View;

import ke.co.hfgroup.android.PayMultipleBillsActivity;

public class PayBillsClickListener implements View.OnClickListener {
    public final BillsListFragment fragment;

    public PayBillsClickListener(BillsListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.paymentStatus==1) {
            ((PayMultipleBillsActivity) fragment.getActivity()).goHome();
        } else {
            fragment.billRemindersCard.setVisibility(View.VISIBLE);
            fragment.statusCard.setVisibility(View.GONE);
        }
    }
}
