/*
 * Binds one biller list item to a click; the fragment is held only so its host activity can start
 * the next screen.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BillPaymentActivity;

/**
 * Writes the chosen biller's details into ActionFragment's static fields, and only then
 * starts BillPaymentActivity.
 */
public class BillPaymentClickListener5 implements View.OnClickListener {
    public final BillsListFragment payBills;
    public final ListItem intendedBiller;

    public BillPaymentClickListener5(final BillsListFragment payBills, final ListItem selectedItem) {
        this.payBills = payBills;
        intendedBiller = selectedItem;
    }

    @Override
    public void onClick(View v) {
        // Populate ActionFragment statics with received details
        ActionFragment.billAccount = intendedBiller;
        // selectedBiller now refers to the item's own account object. The next three lines
        // therefore change that account in place rather than a copy, setting its code, its rounded
        // rate and its start time.
        ActionFragment.selectedBiller = intendedBiller.account;
        ActionFragment.selectedBiller.code = intendedBiller.code;
        ActionFragment.selectedBiller.roundAmount(intendedBiller.rate);
        ActionFragment.selectedBiller.sequence = intendedBiller.startTime;
        ActionFragment.scheduledDays = intendedBiller.count;
        ActionFragment.recipientAccount = intendedBiller.code;
        // Clear bill reference
        ActionFragment.billReference = "";

        // Show BillPaymentActivity
        Intent intent = new Intent(payBills.getActivity(), BillPaymentActivity.class);
        payBills.getActivity().startActivity(intent);
    }
}
