/*
 * Click handler that checks the first of the three radio buttons it was given and clears the other
 * two. It sets the host's transferType to 5, switches the host to bank-transfer mode and
 * re-enables scrolling. The radios and panel come from the caller rather than from the host.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class RecipientTypeClickListener2 implements View.OnClickListener {
    public final CashTransferFragment host;
    public final AppCompatRadioButton firstRadio;
    public final AppCompatRadioButton secondRadio;
    public final AppCompatRadioButton thirdRadio;
    public final View panel;

    public RecipientTypeClickListener2(CashTransferFragment host,
                                       AppCompatRadioButton firstRadio,
                                       AppCompatRadioButton secondRadio,
                                       AppCompatRadioButton thirdRadio,
                                       View panel) {
        this.host = host;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.panel = panel;
    }

    @Override
    public void onClick(View view) {
        firstRadio.setChecked(true);
        secondRadio.setChecked(false);
        thirdRadio.setChecked(false);
        host.transferType = 5;
        // When activityType is 1, the static HFCUserRecipientsActivity.transferScreen is hidden
        // and the given panel is removed from it before the mode switch.
        if (host.activityType == 1) {
            HFCUserRecipientsActivity.transferScreen.setVisibility(View.GONE);
            HFCUserRecipientsActivity.transferScreen.removeView(panel);

        }
        // transferType 5 must be set before selectBankTransferMode reads it.
        CashTransferFragment.selectBankTransferMode(host);
        host.enableScrolling();
    }
}
