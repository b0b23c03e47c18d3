package app.ui;

import android.view.View;

public class DialogClickListener implements View.OnClickListener {

    public final PromoController controller;

    public DialogClickListener(PromoController promoController) {
        controller = promoController;
    }

    @Override
    public void onClick(View v) {
        PromoController.launchFundsTransfer(controller);
    }
}
