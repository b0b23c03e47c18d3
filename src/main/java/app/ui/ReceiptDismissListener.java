/*
 * Dismisses the account statement fragment's dialog on click; that dialog must already exist when
 * the click arrives.
 */
package app.ui;

import android.view.View;

public class ReceiptDismissListener implements View.OnClickListener {
    public final AccountStatementFragment fragment;

    public ReceiptDismissListener(AccountStatementFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onClick(View v) {
        fragment.dialog.dismiss();
    }
}
