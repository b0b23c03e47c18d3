/*
 * Switches a transfer form to mobile transfer. It checks only the third radio, sets transferType
 * to 6 and raises the static selectionPending flag. It then hides and empties the picker overlay
 * on the hosting activity, selects mobile transfer and re-enables scrolling.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import ke.co.hfgroup.android.HFCFundsTransferActivity;
import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class RecipientTypeClickListener4 implements View.OnClickListener {
    public final TransferFragment host;
    public final AppCompatRadioButton firstRadio;
    public final AppCompatRadioButton secondRadio;
    public final AppCompatRadioButton thirdRadio;
    public final View container;

    public RecipientTypeClickListener4(TransferFragment fragment, AppCompatRadioButton radioButton, AppCompatRadioButton radioButton2, AppCompatRadioButton radioButton3, View view) {
        host = fragment;
        firstRadio = radioButton;
        secondRadio = radioButton2;
        thirdRadio = radioButton3;
        container = view;
    }

    @Override
    public void onClick(View view) {
        firstRadio.setChecked(false);
        secondRadio.setChecked(false);
        thirdRadio.setChecked(true);

        host.transferType = 6;
        TransferFragment.selectionPending = true;
        // activityType 1 means the fragment sits in the user-recipients activity; any other value
        // uses the funds-transfer activity's static transferScreen.
        if (host.activityType == 1) {
            HFCUserRecipientsActivity.transferScreen.setVisibility(View.GONE);
            // Removes the view passed at construction, not the clicked one, so the overlay content
            // is removed rather than only hidden.
            HFCUserRecipientsActivity.transferScreen.removeView(container);
        } else {
            HFCFundsTransferActivity.transferScreen.setVisibility(View.GONE);
            HFCFundsTransferActivity.transferScreen.removeView(container);
        }
        host.selectMobileTransfer();
        host.enableScrolling();
    }
}
