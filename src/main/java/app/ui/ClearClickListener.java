/*
 * Calls the owner's static runBankSelection on each click, ignoring which view was clicked.
 */
package app.ui;

import android.view.View;

public class ClearClickListener implements View.OnClickListener {
    public final TransferState owner;

    public ClearClickListener(TransferState owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TransferState.runBankSelection( owner );
    }
}
