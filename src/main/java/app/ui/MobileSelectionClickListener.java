/*
 * On click, hands the owning transfer state to the static TransferState.runMobileSelection. The
 * listener holds no other state.
 */
package app.ui;

import android.view.View;

public class MobileSelectionClickListener   implements View.OnClickListener {
    public final TransferState owner;

    public MobileSelectionClickListener(TransferState itemDetails) {
        this.owner = itemDetails;
    }

    public void onClick(View v) {
        TransferState.runMobileSelection(this.owner);
    }
}
