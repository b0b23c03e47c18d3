package app.ui;

import android.view.View;

public class DismissAndResetListener implements View.OnClickListener {
    public final BalanceFragment target;

    public DismissAndResetListener(BalanceFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        // Clears the shared static savedPin to empty before submitPin runs.
        this.target.authDialog.dismiss();
        BalanceFragment.savedPin = "";
        this.target.submitPin();
    }
}
