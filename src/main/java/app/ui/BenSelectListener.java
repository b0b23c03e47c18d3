/*
 * Click handler that records "BEN" as the bill fragment's charges type and keeps the two charge
 * radios exclusive by checking BEN and clearing SHA.
 */
package app.ui;

import android.view.View;

/**
 * Selects the "BEN" charges option
 */
public class BenSelectListener implements View.OnClickListener {
    public final BillFragment2 target;

    public BenSelectListener(BillFragment2 target) {
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        target.chargesType = "BEN";
        target.radioChargesBen.setChecked(true);
        target.radioChargesSha.setChecked(false);
    }
}
