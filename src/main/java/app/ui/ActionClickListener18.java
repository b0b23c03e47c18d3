/*
 * Forwards a click on its view to the TransferFragment it was built with, which then runs
 * openBankSelection.
 */
package app.ui;

import android.view.View;

public class ActionClickListener18 implements View.OnClickListener {

    public final TransferFragment transferFrag;

    public ActionClickListener18(TransferFragment transferFrag) {
        this.transferFrag = transferFrag;
    }

    @Override
    public void onClick(View v) {
        transferFrag.openBankSelection();
    }
}
