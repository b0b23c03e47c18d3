/*
 * Closes the confirmation dialog, clears the static BillFragment2.sessionKey, then continues
 * through proceedAfterPin for the same fragment.
 */
package app.ui;

import android.view.View;

public class DialogDismissListener11 implements View.OnClickListener {
    public final BillFragment2 owner;

    public DialogDismissListener11(BillFragment2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.confirmDialog.dismiss();
        BillFragment2.sessionKey = "";
        BillFragment2.proceedAfterPin(owner);
    }
}
