/*
 * Forwards every click to openBankSelection on the TransferFragment supplied at construction.
 */
package app.ui;

import android.view.View;

public class BillClickListener implements View.OnClickListener {
    public final TransferFragment owner;
    public BillClickListener(TransferFragment receiver) {
      owner = receiver;
    }

    @Override
    public void onClick(View v) {
        owner.openBankSelection();
    }
}
