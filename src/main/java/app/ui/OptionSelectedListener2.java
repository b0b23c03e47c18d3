/*
 * Spinner listener that records the chosen loan reason on the fragment, both as its label and as
 * its position.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class OptionSelectedListener2 implements AdapterView.OnItemSelectedListener {
    public final MobiLoanRequestFragment owner;

    public OptionSelectedListener2(MobiLoanRequestFragment outer) {
        owner = outer;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 only records the index and leaves selectedReason as it was; from 1 up, the
        // label is read from reasonOptions at the same position under the AppConstants.sourceLabel
        // key.
        if (position > 0) {
            HashMap<String, String> item = owner.reasonOptions.get(position);
            owner.selectedReason = item.get(AppConstants.sourceLabel);
            owner.selectedReasonId = position;
            return;
        }
        owner.selectedReasonId = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
