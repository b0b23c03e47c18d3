package app.ui;

import android.view.View;

public class PaymentClickListener implements View.OnClickListener {
    public final FundsTransferFragment2 owner;
    public PaymentClickListener(FundsTransferFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
        // The shared auth code is cleared before the flow goes through the passcode step again.
        FundsTransferFragment2.authCode = "";
        FundsTransferFragment2.proceedAfterPasscode(owner);
    }
}
