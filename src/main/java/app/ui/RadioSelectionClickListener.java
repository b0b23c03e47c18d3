/*
 * Click listener for one of three transfer radios in CashTransferFragment. It checks the third
 * radio, clears the other two, sets transferType to 6 and raises the shared selectionMade flag.
 * When the owner's activityType is 1, it hides the recipients activity's static transferScreen and
 * detaches the given panel from it. It then switches the fragment to mobile mode and re-enables
 * scrolling.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.AppCompatRadioButton;

import ke.co.hfgroup.android.HFCUserRecipientsActivity;

public class RadioSelectionClickListener implements View.OnClickListener {
    public final CashTransferFragment owner;
    public final AppCompatRadioButton firstRadio;
    public final AppCompatRadioButton secondRadio;
    public final AppCompatRadioButton thirdRadio;
    /**
     * Panel that is removed from the recipients screen when the owner's activityType is 1.
     */
    public final View panel;

    public RadioSelectionClickListener(CashTransferFragment owner, AppCompatRadioButton firstRadio, AppCompatRadioButton secondRadio, AppCompatRadioButton thirdRadio, View panel) {
        this.owner = owner;
        this.firstRadio = firstRadio;
        this.secondRadio = secondRadio;
        this.thirdRadio = thirdRadio;
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        firstRadio.setChecked(false);
        secondRadio.setChecked(false);
        thirdRadio.setChecked(true);
        this.owner.transferType = 6;
        // Static, so the flag is visible to every CashTransferFragment instance, not just this
        // owner.
        CashTransferFragment.selectionMade = true;
        if (this.owner.activityType == 1) {
            HFCUserRecipientsActivity.transferScreen.setVisibility(View.GONE);
            HFCUserRecipientsActivity.transferScreen.removeView(panel);
        }
        // Runs after transferType is set, so the mode switch already sees the value 6.
        owner.selectMobileMode();
        owner.enableScrolling();
    }
}
