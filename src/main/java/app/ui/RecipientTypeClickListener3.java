/*
 * Switches the transfer form to the recipient type behind showRecipientLabel. It checks that radio
 * and clears the other two, and sets owner.transferType to 5. It then hides and detaches the
 * recipient-type chooser from the host activity's static transferScreen, and calls
 * TransferFragment.selectOtherBankTransfer before re-enabling scrolling.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import ke.co.hfgroup.android.HFCFundsTransferActivity;
import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class RecipientTypeClickListener3 implements View.OnClickListener {
    public final TransferFragment owner;
    public final AppCompatRadioButton showRecipientLabel;
    public final AppCompatRadioButton unregisteredLabel;
    public final AppCompatRadioButton favoriteBtn;
    public final View recipientTypeLayout;

    public RecipientTypeClickListener3(TransferFragment owner, AppCompatRadioButton showRecipientLabel, AppCompatRadioButton unregisteredLabel, AppCompatRadioButton favoriteBtn, View recipientTypeLayout) {
        this.owner = owner;
        this.showRecipientLabel = showRecipientLabel;
        this.unregisteredLabel = unregisteredLabel;
        this.favoriteBtn = favoriteBtn;
        this.recipientTypeLayout = recipientTypeLayout;
    }

    @Override
    public void onClick(View v) {
        showRecipientLabel.setChecked(true);
        unregisteredLabel.setChecked(false);
        favoriteBtn.setChecked(false);
        owner.transferType = 5;

        // activityType 1 picks HFCUserRecipientsActivity's static transferScreen and any other
        // value picks HFCFundsTransferActivity's; the chosen one must already be set or this
        // throws NullPointerException.
        if (owner.activityType == 1) {
            HFCUserRecipientsActivity.transferScreen.setVisibility(View.GONE);
            HFCUserRecipientsActivity.transferScreen.removeView(this.recipientTypeLayout);
        } else {
            HFCFundsTransferActivity.transferScreen.setVisibility(View.GONE);
            HFCFundsTransferActivity.transferScreen.removeView(this.recipientTypeLayout);
        }

        TransferFragment.selectOtherBankTransfer(owner);
        owner.enableScrolling();
    }
}
