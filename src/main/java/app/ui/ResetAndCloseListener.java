/*
 * Retry handler: it dismisses the owner's retry dialog, clears the static timestampToken and runs
 * checkPinAndSubmit again for the same MerchantPayFragment.
 */
package app.ui;

import android.view.View;

public class ResetAndCloseListener implements View.OnClickListener {
    public final MerchantPayFragment owner;

    public ResetAndCloseListener(MerchantPayFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.retryDialog.dismiss();
        // Cleared first, so checkPinAndSubmit sees an empty token.
        MerchantPayFragment.timestampToken = "";
        MerchantPayFragment.checkPinAndSubmit(owner);
    }
}
