/*
 * Click handler that closes the owning TransferState's dialog, clears its static auth code, then
 * calls proceedAfterPasscode with the owner.
 */
package app.ui;

import android.view.View;

public class PaymentClickListener implements View.OnClickListener {
    public final TransferState owner;
    public PaymentClickListener(TransferState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        TransferState.authCode = "";
        TransferState.proceedAfterPasscode(owner);
    }
}
