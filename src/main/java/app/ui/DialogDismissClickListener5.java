/*
 * Click handler that dismisses the dialog stored on the transfer tab fragment and does nothing
 * else with the click.
 */
package app.ui;

import android.view.View;

public class DialogDismissClickListener5 implements View.OnClickListener {
    public final TransferTabFragment owner;

    public DialogDismissClickListener5(TransferTabFragment outer) {
        owner = outer;
    }

    @Override
    public void onClick(View view) {
        owner.dialog.dismiss();
    }
}
