/*
 * Click handler that switches the transfer fragment to transfer type 13. It checks the second
 * radio of the type picker and the other-bank radio on the form. It hides the type picker and
 * removes it from the shared transfer screen of whichever activity the fragment's activity type
 * selects. It then shows the narration fields, hides both bank pickers, sets the account hint to
 * card number and opens bank selection.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import ke.co.hfgroup.android.HFCFundsTransferActivity;
import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class RadioGroupSelectListener implements View.OnClickListener {
    public final TransferFragment fragment;
    public final AppCompatRadioButton radioFirst;
    public final AppCompatRadioButton radioSecond;
    public final AppCompatRadioButton radioThird;
    public final View container;

    @Override
    public void onClick(View v) {
        radioFirst.setChecked(false);
        radioSecond.setChecked(true);
        radioThird.setChecked(false);
        fragment.transferType = 13;
        // Activity type 1 means the picker sits on the recipients activity's screen; any other
        // value uses the funds transfer activity's screen.
        if (fragment.activityType == 1) {
            HFCUserRecipientsActivity.transferScreen.setVisibility(View.GONE);
            HFCUserRecipientsActivity.transferScreen.removeView(container);
        } else {
            HFCFundsTransferActivity.transferScreen.setVisibility(View.GONE);
            HFCFundsTransferActivity.transferScreen.removeView(container);
        }
        fragment.transferType = 13;
        // The recipients activity's static flow type is set here whichever activity hosts the
        // picker, so it holds 13 afterwards.
        HFCUserRecipientsActivity.flowType = fragment.transferType; //use the same field to set type

        fragment.ownBankRadio.setChecked(false);
        fragment.mobileRadio.setChecked(false);
        fragment.otherBankRadio.setChecked(true);
        fragment.resetRecipientFields();
        fragment.selectBankHolder.setVisibility(View.GONE);
        fragment.narrationInput.setVisibility(View.VISIBLE);
        fragment.narrationLine.setVisibility(View.VISIBLE);
        fragment.selectBankMobileHolder.setVisibility(View.GONE);
        fragment.selectBankText.setText("SELECT BANK");
        fragment.recipientAccountInput.setHint("CARD  NUMBER");
        fragment.narrationInput.setVisibility(View.VISIBLE);
        fragment.narrationLine.setVisibility(View.VISIBLE);
        fragment.openBankSelection();
        fragment.enableScrolling();
    }

    public RadioGroupSelectListener(TransferFragment fundstranfrag, AppCompatRadioButton appradio1, AppCompatRadioButton appradio2, AppCompatRadioButton appradio3, View view) {
        fragment = fundstranfrag;
        radioFirst = appradio1;
        radioSecond = appradio2;
        radioThird = appradio3;
        container = view;
    }

}
