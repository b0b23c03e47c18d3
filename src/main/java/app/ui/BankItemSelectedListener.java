/*
 * Records the loan reason picked in a spinner on the owning fragment.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;

public class BankItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final TopUpMobiloanFragment owner;

    public BankItemSelectedListener(TopUpMobiloanFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // reasonId always takes the position. Position 0 does not read owner.reasons, so
        // loanReason keeps whatever value it had before.
        if (position > 0) {
            HashMap<String, String> meter = owner.reasons.get(position);
            owner.loanReason = meter.get(AppConstants.sourceLabel);

            owner.reasonId = position;
        } else {
            owner.reasonId = position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
