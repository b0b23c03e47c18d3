/*
 * Confirms a cash transfer by submitting it, re-enabling scrolling and removing the banner from
 * the shared static confirmScreen, unless the terms check blocks it.
 */
package app.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import ke.co.hfgroup.android.HFCStkPushActivity;

public class TermsConfirmListener implements View.OnClickListener {
    public final CheckBox termsCheckBox;
    public final View bannerView;
    public final CashTransferFragment screen;

    public TermsConfirmListener(CashTransferFragment screen, CheckBox checkBox, View confirmBanner) {
        this.screen = screen;
        this.termsCheckBox = checkBox;
        this.bannerView = confirmBanner;
    }

    @Override
    public void onClick(View view) {
        // The transfer is blocked only when all four conditions hold: pesalinkRegistered is false,
        // refreshRequired is true, the box is unchecked and transferType is not 3. A transfer of
        // type 3 always proceeds.
        if (!CashTransferFragment.pesalinkRegistered && CashTransferFragment.refreshRequired &&
                !termsCheckBox.isChecked() && screen.transferType != 3) {
            Toast.makeText(screen.getActivity(), "Please accept terms and conditions to proceed", Toast.LENGTH_LONG).show();
        } else {
            // The reference is reset to "0" before submitTransfer runs.
            screen.requestReference = "0";
            screen.submitTransfer();
            screen.enableScrolling();
            HFCStkPushActivity.confirmScreen.setVisibility(View.GONE);
            HFCStkPushActivity.confirmScreen.removeView(bannerView);
        }
    }
}
