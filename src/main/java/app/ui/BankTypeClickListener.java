/*
 * Switches the cash-transfer form to the other-bank option when tapped. It checks the second of
 * the three radio buttons passed in and `otherBankRadio` over `kcbRadio` and `mobileRadio`, sets
 * the fragment's `transferType` to 13 and clears the recipient fields. It then shows the narration
 * input and label, hides both bank holders and sets the account hint to a card number. When
 * `activityType` is 1, it also hides the activity's `transferScreen` and detaches the given
 * container view from it. It finishes by opening bank selection and enabling scrolling.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class BankTypeClickListener implements View.OnClickListener {
    public final CashTransferFragment fragment;
    public final AppCompatRadioButton firstRadio;
    public final AppCompatRadioButton secondRadio;
    public final AppCompatRadioButton thirdRadio;
    public final View containerView;

    public BankTypeClickListener(CashTransferFragment fragment,
                                 AppCompatRadioButton firstRadio,
                                 AppCompatRadioButton secondRadio,
                                 AppCompatRadioButton thirdRadio,
                                 View containerView) {
        this.fragment = fragment;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.containerView = containerView;
    }

    @Override
    public void onClick(View v) {
        // Adjust radio button checked states
        firstRadio.setChecked(false);
        secondRadio.setChecked(true);
        thirdRadio.setChecked(false);

        // Update fragment transfer type and UI
        fragment.transferType = 13;
        // `transferScreen` is reached through the `HFCUserRecipientsActivity` class, so it is
        // shared across instances; other activity types leave it untouched.
        if (fragment.activityType == 1) {
            HFCUserRecipientsActivity.transferScreen.setVisibility(View.GONE);
            HFCUserRecipientsActivity.transferScreen.removeView(containerView);
        }

        // Further setup based on transferType
        fragment.transferType = 13;
        // `flowType` is read through the class as well, so any code using it sees 13 after this
        // tap.
        HFCUserRecipientsActivity.flowType = fragment.transferType;

        fragment.kcbRadio.setChecked(false);
        fragment.mobileRadio.setChecked(false);
        fragment.otherBankRadio.setChecked(true);

        // Reset recipient fields and prepare the UI for the selected transfer type
        fragment.resetRecipientFields();
        fragment.selectBankMobileHolder.setVisibility(View.GONE);
        fragment.narrationInput.setVisibility(View.VISIBLE);
        fragment.narrationLabel.setVisibility(View.VISIBLE);
        fragment.selectBankHolder.setVisibility(View.GONE);
        fragment.selectBankText.setText("SELECT BANK");
        fragment.recipientAccountInput.setHint("CARD  NUMBER");
        fragment.narrationInput.setVisibility(View.VISIBLE);
        fragment.narrationLabel.setVisibility(View.VISIBLE);

        // Open the bank selection interface
        fragment.openBankSelection();

        fragment.enableScrolling();
    }
}
