/*
 * Tap handler that dismisses the owning SellForexFragment's timeout dialog and does nothing else,
 * so the screen stays open.
 */
package app.ui;

import android.view.View;

public class DismissDialogListener6 implements View.OnClickListener {
    public final SellForexFragment owner;

    public DismissDialogListener6(SellForexFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.timeoutDialog.dismiss();
    }
}
