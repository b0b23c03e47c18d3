/*
 * Forwards each click to the cash transfers fragment's static launcher for transfers to other
 * accounts, passing the owning fragment.
 */
package app.ui;

import android.view.View;

public class ActionClickListener22 implements View.OnClickListener {
    public final CashTransfersFragment owner;

    public ActionClickListener22(CashTransfersFragment owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(View v) {
        CashTransfersFragment.launchOtherAccountsTransfer(owner);
    }
}
