package app.ui;

import android.content.Intent;
import android.view.View;

import ke.co.hfgroup.android.BillPaymentActivity;

/**
 * Writes the chosen biller's details into BillPaymentFragment's static fields, and only then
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
        // Populate BillPaymentFragment statics with received details
        BillPaymentFragment.pointsEntry = intendedBiller;
        // This assigns a reference, not a copy, so the writes below also change
        // intendedBiller.account.
        BillPaymentFragment.selectedBiller = intendedBiller.account;
        BillPaymentFragment.selectedBiller.code = intendedBiller.code;
        BillPaymentFragment.selectedBiller.roundAmount(intendedBiller.rate);
        BillPaymentFragment.selectedBiller.sequence = intendedBiller.startTime;
        BillPaymentFragment.scheduledDays = intendedBiller.count;
        // recipientAccount and selectedBiller.code both take the same item code.
        BillPaymentFragment.recipientAccount = intendedBiller.code;
        // Clear bill reference
        BillPaymentFragment.billReference = "";

        // Show BillPaymentActivity
        Intent intent = new Intent(payBills.g(), BillPaymentActivity.class);
        payBills.g().startActivity(intent);
    }
}
