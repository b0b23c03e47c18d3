package app.ui;

import android.view.View;

public class DismissAndContinueListener implements View.OnClickListener {
    public final AccountSearchFragment owner;

    public DismissAndContinueListener(AccountSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The dialog is closed before the passcode screen opens.
        owner.confirmDialog.dismiss();
        owner.openPasscode();
    }
}
