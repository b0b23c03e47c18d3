/*
 * Click handler that only dismisses the dialog held in the statement fragment's dialog field.
 */
package app.ui;

import android.view.View;

public class DismissDetailListener implements View.OnClickListener {
    public final AccountStatementFragment host;

    public DismissDetailListener(AccountStatementFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        this.host.dialog.dismiss();
    }
}
