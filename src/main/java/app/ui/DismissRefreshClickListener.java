/*
 * Each click first closes the owner's dialog and then calls openPasscode on the same
 * RedeemCashFragment.
 */
package app.ui;

import android.view.View;

public class DismissRefreshClickListener implements View.OnClickListener {
    public final RedeemCashFragment owner;

    public DismissRefreshClickListener(RedeemCashFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
        owner.openPasscode();
    }
}
