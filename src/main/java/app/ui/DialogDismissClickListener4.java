/*
 * Closes the timeout dialog and clears the static cached auth code, then uses the default loan
 * account for source type 2 or otherwise reopens the passcode prompt.
 */
package app.ui;

import android.view.View;

public class DialogDismissClickListener4 implements View.OnClickListener {
    public final AccountScreen owner;

    public DialogDismissClickListener4(AccountScreen owner1) {
        owner = owner1;
    }

    @Override
    public void onClick(View v) {
        owner._timeoutDialog.dismiss();
        AccountScreen._cachedAuthCode = "";

        if (owner._sourceType == 2) {
            owner.useDefaultLoanAccount();

        } else {
            owner.openPasscode();
        }
    }
}
