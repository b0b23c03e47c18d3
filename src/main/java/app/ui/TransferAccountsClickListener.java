/*
 * Forwards a click to the transfer fragment's accounts spinner through performClick, opening it as
 * if tapped directly.
 */
package app.ui;

import android.view.View;

public class TransferAccountsClickListener  implements View.OnClickListener {
    public final TransferFragment owner;

    public TransferAccountsClickListener(TransferFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.accountsSpinner.performClick();
    }
}
