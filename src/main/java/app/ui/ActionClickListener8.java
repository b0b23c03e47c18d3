package app.ui;

import android.view.View;

/**
 * Passes every click to CashTransferFragment.launchBankSelection for the fragment given at
 * construction.
 */
public class ActionClickListener8 implements View.OnClickListener {

    public final CashTransferFragment target;
    public ActionClickListener8(CashTransferFragment target) { this.target = target;
    }

    @Override
    public void onClick(View v) {
        CashTransferFragment.launchBankSelection(target);
    }
}
