/*
 * Closes AmountInputFragment's pinDialog and then calls submitPayment, so the dialog is gone
 * before the payment submission starts.
 */
package app.ui;

import android.view.View;

public class DismissAndRetryListener2 implements View.OnClickListener {
    public final AmountInputFragment owner;

    public DismissAndRetryListener2(AmountInputFragment fragment) {
        this.owner = fragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.pinDialog.dismiss();
        this.owner.submitPayment();
    }
}
