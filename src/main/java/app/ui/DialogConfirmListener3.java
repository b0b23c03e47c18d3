/*
 * Confirm button of the transfer result dialog: it closes the dialog, empties the shared static
 * timestamp token, then re-enters the PIN-or-submit flow.
 */
package app.ui;

import android.view.View;

/**
 * Dialog confirmation listener
 */
public class DialogConfirmListener3 implements View.OnClickListener {
    public final TransferFragment target;

    public DialogConfirmListener3(TransferFragment target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.resultDialog.dismiss();
        // Cleared before requestPinOrSubmit runs, so the token is already empty when that call
        // starts.
        TransferFragment.timestampToken = "";
        TransferFragment.requestPinOrSubmit(target);
    }
}
