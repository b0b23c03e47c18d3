/*
 * Shows the bill fragment's amount input and its underline, then resets the school selection
 * through the fragment's static helper.
 */
package app.ui;

import android.view.View;

public class PanelShowListener implements View.OnClickListener {
    public final BillFragment2 host;

    public PanelShowListener(BillFragment2 fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View view) {
        host.amountInput.setVisibility(View.VISIBLE);
        host.amountLine.setVisibility(View.VISIBLE);
        BillFragment2.resetSchoolSelection(host);
    }
}
