/*
 * Closes the transfer tab's current dialog when the attached view is clicked; owner.dialog must
 * already be set.
 */
package app.ui;

import android.view.View;

public class CancelClickListener implements View.OnClickListener {
    public final TransferTabFragment owner;

    public CancelClickListener(TransferTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dialog.dismiss();
    }
}
