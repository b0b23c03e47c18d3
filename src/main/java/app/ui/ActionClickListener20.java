/*
 * Click handler that forwards any tap to the bank selection launcher of the cash transfer fragment
 * it was built with.
 */
package app.ui;

import android.view.View;

public class ActionClickListener20 implements View.OnClickListener {
    public final CashTransferFragment fragment;

    @Override
    public void onClick(View view) {
        CashTransferFragment.launchBankSelection(fragment);
    }

    public ActionClickListener20(CashTransferFragment cashtranfrag) {
        fragment = cashtranfrag;
    }
}
