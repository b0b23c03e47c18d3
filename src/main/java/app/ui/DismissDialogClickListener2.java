/*
 * A click handler that only dismisses the dialog held by the given TransferState; it changes no
 * other state and starts nothing.
 */
package app.ui;

import android.view.View;

public class DismissDialogClickListener2 implements View.OnClickListener {
    private final TransferState fragment;

    public DismissDialogClickListener2(TransferState fundsTransferFragment2) {
        this.fragment = fundsTransferFragment2;
    }

    @Override
    public void onClick(View view) {
        fragment.dialog.dismiss();
    }
}
