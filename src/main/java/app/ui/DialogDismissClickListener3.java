/*
 * Closes the action screen's PIN dialog and then starts the add-payee flow, so the dialog is gone
 * before that flow begins.
 */
package app.ui;

import android.view.View;

/**
 * Dialog dismiss listener
 */
public class DialogDismissClickListener3 implements View.OnClickListener {
    public final ActionScreen target;

    public DialogDismissClickListener3(ActionScreen target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.pinDialog.dismiss();
        target.startAddPayee();
    }
}
