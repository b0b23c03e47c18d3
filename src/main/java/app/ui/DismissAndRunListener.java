package app.ui;

import android.view.View;

public class DismissAndRunListener implements View.OnClickListener {
    public final FundsTransferFragment3 owner;

    public DismissAndRunListener(FundsTransferFragment3 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // The dialog is dismissed before the PIN request runs, so it is not left on screen.
        owner.pinDialog.dismiss();
        FundsTransferFragment3.requestPinThenSubmit(owner);
    }
}
