/*
 * On click, dismisses the owner's timeoutDialog, clears the sessionId that all RedeemCashFragment
 * instances share, then calls openPasscode.
 */
package app.ui;

import android.view.View;

public class DismissAndResetListener2 implements View.OnClickListener {
    public final RedeemCashFragment owner;

    public DismissAndResetListener2(RedeemCashFragment owner) {
        this.owner = owner;

    }

    @Override
    public void onClick(View view) {
        owner.timeoutDialog.dismiss();
        RedeemCashFragment.sessionId = "";
        owner.openPasscode();
    }
}
