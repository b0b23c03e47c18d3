/*
 * Handles choosing the option tied to radioA in a transfer form. It checks radioA and unchecks the
 * other two, then sets transferType to 5. Next it closes the transfer overlay, resets the bank
 * selection and re-enables the form.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import ke.co.hfgroup.android.FundsTransferActivity;
import ke.co.hfgroup.android.UserRecipientsActivity;

public class PaymentOptionClickListener implements View.OnClickListener {
    public final TransferState host;
    public final AppCompatRadioButton radioA;
    public final AppCompatRadioButton radioB;
    public final AppCompatRadioButton radioC;
    public final View container;

    public PaymentOptionClickListener(TransferState host,
                                      AppCompatRadioButton radioA, AppCompatRadioButton radioB,
                                      AppCompatRadioButton radioC, View container) {
        this.host = host;
        this.radioA = radioA;
        this.radioB = radioB;
        this.radioC = radioC;
        this.container = container;
    }

    @Override
    public void onClick(View view) {
        radioA.setChecked(true);
        radioB.setChecked(false);
        radioC.setChecked(false);

        host.transferType = 5;

        // activityType 1 means the overlay is UserRecipientsActivity.transferScreen; any other
        // value uses FundsTransferActivity.transferScreen. In either case the screen is hidden and
        // container removed from it.
        if (host.activityType == 1) {
            UserRecipientsActivity.transferScreen.setVisibility(View.GONE);
            UserRecipientsActivity.transferScreen.removeView(container);
        } else {
            FundsTransferActivity.transferScreen.setVisibility(View.GONE);
            FundsTransferActivity.transferScreen.removeView(container);
        }

        // resetBankSelection runs before enableForm, so the form comes back with the bank choice
        // already reset.
        TransferState.resetBankSelection(host);
        host.enableForm();
    }
}
