/*
 * Dismisses the fragment's option dialog. When _sourceType is 2 it pays from the default loan
 * account; any other value goes to the passcode screen.
 */
package app.ui;

import android.view.View;

public class PaymentOptionClickListener2 implements View.OnClickListener {
    public final AccountScreen fragment;

    public PaymentOptionClickListener2(AccountScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment._dialog.dismiss();

        if (fragment._sourceType==2) {
            fragment.useDefaultLoanAccount();

        } else {
            // use passcode
            fragment.openPasscode();
        }
    }
}
