/*
 * Retry button of BillPaymentFragment's confirmation dialog: it dismisses the dialog, then resumes
 * the fragment's flow through continueWithPasscode.
 */
package app.ui;

import android.view.View;

public class AuthRetryClickListener implements View.OnClickListener {
    public final BillPaymentFragment owner;

    public AuthRetryClickListener(BillPaymentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.confirmDialog.dismiss();
        owner.continueWithPasscode();
    }
}
