/*
 * Dismisses the confirmDialog held by the account search fragment on each click; that dialog must
 * already exist.
 */
package app.ui;

import android.view.View;

public class DialogDismissListener9 implements View.OnClickListener {
    public final AccountSearchFragment holder;

    public DialogDismissListener9(AccountSearchFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        this.holder.confirmDialog.dismiss();
    }
}
