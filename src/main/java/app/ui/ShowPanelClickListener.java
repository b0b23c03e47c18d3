/*
 * Click handler that shows the bill fragment's amount input and amount line, then resets the
 * school selection through the fragment's static helper.
 */
package app.ui;

import android.view.View;

public class ShowPanelClickListener implements View.OnClickListener {

    public final BillFragment2 fragment;
    @Override
    public void onClick(View v) {
        fragment.amountInput.setVisibility(View.VISIBLE);
        fragment.amountLine.setVisibility(View.VISIBLE);
        BillFragment2.resetSchoolSelection(fragment);
    }

    public ShowPanelClickListener(BillFragment2 billfrag) {
        fragment = billfrag;
    }

}
