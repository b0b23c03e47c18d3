package app.ui;

import android.view.View;

public class MobileSelectionClickListener   implements View.OnClickListener {
    public final FundsTransferFragment2 owner;

    public MobileSelectionClickListener(FundsTransferFragment2 itemDetails) {
        this.owner = itemDetails;
    }

    public void onClick(View v) {
        // Hands the tap to the fragment's static mobile-selection routine, passing this owner.
        FundsTransferFragment2.runMobileSelection(this.owner);
    }
}
