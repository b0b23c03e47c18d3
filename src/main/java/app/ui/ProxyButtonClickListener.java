/*
 * Forwards a click on its view to the owning dialog fragment's accounts spinner, which opens the
 * spinner.
 */
package app.ui;

import android.view.View;

public class ProxyButtonClickListener implements View.OnClickListener {
    public final ConfirmDialogFragment owner;

    public ProxyButtonClickListener(ConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.accountsSpinner.performClick();
    }
}
