/*
 * Handles the confirm tap of a biller account dialog. It dismisses the dialog, stores the chosen
 * biller and the typed account number in ActionFragment's static fields, and then opens
 * BillPaymentActivity. Those static fields are the only way the data reaches the new screen, so
 * they are written before startActivity.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.log.UiHelper;
import ke.co.hfgroup.android.BillPaymentActivity;

public class BillPaymentClickListener3 implements View.OnClickListener {
    public final MerchantListAdapter dialog;
    public final EditText text;
    public final OfferModel model;

    public BillPaymentClickListener3(MerchantListAdapter dialog, EditText text, OfferModel model) {
        this.dialog = dialog;
        this.text = text;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        dialog.dialog.dismiss();
        String accountNum = UiHelper.getTrimmedText(text);

        // A blank entry keeps the biller's existing code, but the blank string is still written to
        // recipientAccount and billReference below.
        if (!accountNum.equals("")) {
            model.code = accountNum;
        }
        ActionFragment.selectedBiller = model;
        ActionFragment.recipientAccount = accountNum;

        ActionFragment.billReference = accountNum;
        // Puts the schedule and service selection back to their defaults, so they do not carry
        // over from an earlier payment.
        ActionFragment.scheduledDays = 0;
        ActionFragment.serviceCode = AppConstants.defaultSelection;

        Intent intent = new Intent(dialog.context, BillPaymentActivity.class);
        dialog.context.startActivity(intent);
    }
}
