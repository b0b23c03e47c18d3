/*
 * Confirm button for the load-card dialog. It dismisses the owner's confirmDialog first, then
 * starts the owner's PIN flow.
 */
package app.ui;

import android.view.View;

public class CardConfirmListener  implements View.OnClickListener {
    public final LoadCardFragment owner;

    public CardConfirmListener(LoadCardFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        this.owner.confirmDialog.dismiss();
        this.owner.startPinFlow();
    }
}
