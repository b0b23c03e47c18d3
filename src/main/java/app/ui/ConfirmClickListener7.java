/*
 * Click handler that delegates to CashTransfersFragment's static launchContactsWithPermission
 * helper, passing the fragment it was built with.
 */
package app.ui;

import android.view.View;

public class ConfirmClickListener7 implements View.OnClickListener {
    public final CashTransfersFragment owner;

    public ConfirmClickListener7(CashTransfersFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        CashTransfersFragment.launchContactsWithPermission(owner);
    }
}
