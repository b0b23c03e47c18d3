/*
 * Forwards a click on whatever view it is attached to into the fragment's openFundsTransfer call,
 * keeping no state besides that fragment.
 */
package app.ui;

import android.view.View;

public class DialogClickListener implements View.OnClickListener {

    public final CashTransfersFragment controller;

    public DialogClickListener(CashTransfersFragment promoController) {
        controller = promoController;
    }

    @Override
    public void onClick(View v) {
        controller.openFundsTransfer();
    }
}
