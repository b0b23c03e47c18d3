/*
 * Click handler that calls BillFragment2's static resetSchoolSelection on the fragment it was
 * given when built.
 */
package app.ui;

import android.view.View;

public class SchoolSelectionClickListener implements View.OnClickListener {
    public final BillFragment2 target;

    public SchoolSelectionClickListener(BillFragment2 target) {
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        BillFragment2.resetSchoolSelection(this.target);
    }
}
