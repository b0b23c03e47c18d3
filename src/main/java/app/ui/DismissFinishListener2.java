/*
 * Dismisses the bill payment fragment's confirmation dialog and then finishes its host activity,
 * so one tap closes both the dialog and the screen.
 */
package app.ui;

import android.view.View;

public class DismissFinishListener2 implements View.OnClickListener {

    public final BillPaymentFragment fragment;

    public DismissFinishListener2(BillPaymentFragment billPaymentFragment) {
        this.fragment = billPaymentFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        this.fragment.confirmDialog.dismiss();
        this.fragment.getActivity().finish();
    }
}
